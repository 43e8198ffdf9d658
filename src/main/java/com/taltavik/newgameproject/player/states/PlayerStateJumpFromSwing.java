/*
 * Jump state entered when leaving a swing, kept as one lazily created shared instance. setSwing
 * must run before entry, because onEnter reads the static swing and bone. onEnter picks a
 * direction from the facing direction (handle swings) or from the bone's side, lets held input
 * override it, launches with fixed speeds and plays the jump sound. Each tick the base class moves
 * the player, then chooseNextState hands off to the swing fall state once moving down, or to a
 * ground smash on Down.
 */
package com.taltavik.newgameproject.player.states;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Interactables.Interactable;
import com.taltavik.newgameproject.Interactables.SwingObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateJumpFromSwing extends PlayerStateMoveAbstract {
    public static PlayerStateJumpFromSwing sharedInstance;
	public boolean isUpdating = false;
	public static SwingObject swing;
	public static Bone swingBone;

	public static PlayerStateJumpFromSwing getInstance() {
		if (sharedInstance == null)
			sharedInstance = new PlayerStateJumpFromSwing();

		return sharedInstance;
	}

	public PlayerStateJumpFromSwing() {
		stateId = 31;
	}

	/**
	 * Unlike clearReferences, this also calls _deallocateClass on the swing before dropping it.
	 */
	public static void deallocateCurrent() {
		if (sharedInstance != null)
			sharedInstance.unlock();
		sharedInstance = null;
		if (swing != null)
			swing._deallocateClass();
		swing = null;
		swingBone = null;
	}

	public static void clearReferences() {
		sharedInstance = null;
		swing = null;
		swingBone = null;
	}

	// Guards against re-entrant unlock calls.
	@Override
	public void unlock() {
		if (isUpdating)
			return;
		isUpdating = true;
		super.unlock();
		isUpdating = false;
	}
    public static void setSwing(SwingObject swing, Bone bone) {
        PlayerStateJumpFromSwing.swing = swing;
        PlayerStateJumpFromSwing.swingBone = bone;
    }

	@Override
	public void onAnimationFrame(int lastCompletedFrame) {

	}

	@Override
	public void onEvent(int eventIndex, float time, String name) {

	}

	@Override
	public void onEnter(PlayerState previousState) {
        // Only this value's sign is used below, and only for non-handle swings.
        float boneOffset = swing.getNormalizedBoneX(swingBone);
        int _nextMovingDirection;

        if(swing.theme == Interactable.THEME.HANDLE) {
            _nextMovingDirection = currentPlayer.facingDirection;
        } else {
            _nextMovingDirection = Utility.signOrPositive(boneOffset);
        }
        swing.drawOrder = swing.baseDrawOrder;

        // Fixed launch speeds: 25 upward and 7 sideways. launch takes absolute values, so the sign
        // given to the sideways speed is dropped and the direction comes only from launch's last
        // argument.
        float swingDefaultJump = 25;
        float _swingHorizontalSpeed =  7 ;

        _swingHorizontalSpeed *= ((float) _nextMovingDirection);

        // Held direction input overrides the swing direction.
        int inputDirection;
        if (currentPlayer.isPressingRight) {
            inputDirection = -1;
        } else {
            inputDirection = 0;
        }
        // Left is checked after Right, so holding both gives 1. Right maps to -1, matching
        // updateFacing in PlayerStateMoveAbstract.
        if (currentPlayer.isPressingLeft) {
            inputDirection = 1;
        }

        launch(_swingHorizontalSpeed, swingDefaultJump, inputDirection != 0 ? inputDirection : _nextMovingDirection);

        SoundManager.playSoundWithLoop(Constants.SOUND.jumpSound, false);
	}

	@Override
	public void onExit(PlayerState nextState) {
        // Only the swing is cleared; swingBone keeps its value until the next setSwing or
        // deallocation.
        swing = null;
	}

	@Override
	public PlayerState computeNextState() {
		PlayerState nextState = super.computeNextState();
		if(nextState != null) {
			return nextState;
		}
		return chooseNextState();
	}

	@Override
	public float computeVelocity(float targetVelocity) {
		return Utility.lerp(currentPlayer.velocity.posX, targetVelocity, acceleration);
	}

	/**
	 * updateFacing, updateMoveSpeed and resetMoveSpeed are all empty, so the moveSpeed and
	 * direction set in launch hold for the whole state.
	 */
	@Override
	public void updateFacing() {

	}

	@Override
	public void updateMoveSpeed() {

	}

	public PlayerState chooseNextState() {
		// Downward velocity (positive posY) takes priority over the Down-held smash.
		if(currentPlayer.velocity.posY > 0) {
			return PlayerStateFallFromSwing.getInstance();
		}
		if(currentPlayer.isPressingDown) {
			return PlayerStateSmashOnGround.getInstance();
		}
		return null;
	}

	/**
	 * The animation depends on carrying and ghost jump. Vertical speed is stored as negative
	 * (upward). The acceleration of 1.0 stays on this shared instance after the state ends.
	 */
	public final void launch(float hSpeed, float vSpeed, int movingDir) {

        if ( PlayerState.carriedObject != null){
            currentPlayer.animation.play(Constants.Player.pickedUpStandJumpAnim, false, 1);
        } else if (!PlayerProfile.ghostJumpEnabled && !BoosterManager.isActive("ghostJump")){
            currentPlayer.animation.play(Constants.Player.doubleJump1Anim, false, -1);
        }else {
            currentPlayer.animation.play(Constants.Player.doubleJump1NinjaAnim, false, -1);
        }

		moveSpeed = Math.abs(hSpeed);
		currentPlayer.velocity.posY = -Math.abs(vSpeed);
		currentPlayer.movingDirection = movingDir;
		currentPlayer.facingDirection = movingDir;
		acceleration = 1.0f;
	}

	@Override
	public void resetMoveSpeed() {

	}
}
