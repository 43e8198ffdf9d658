/*
 * Handles hanging from a vine or riding a zip line, on top of the shared move logic of
 * PlayerStateMoveAbstract. onEnter turns off gravity and attaches the player to the vine. When the
 * player arrives standing still from most states, it first plays a sped-up grab animation, and
 * onAnimationFrame ends that grab. Each frame computeNextState defers to the base class, then
 * picks a hand-walk pose from horizontal speed. nextState then keeps the state, asks for a flip
 * when the player faces a wall, or falls when the vine is lost or down is held. onExit restores
 * gravity and time scale and detaches from the vine.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateVineTraverse extends PlayerStateMoveAbstract {

    public static PlayerStateVineTraverse instance;
    /**
     * False only while the grab animation plays; updateAnimation leaves the animation alone until
     * this turns true again.
     */
    public boolean vineAttached;
    /**
     * Set by updateFacing when the player faces a wall, read by nextState to switch to
     * PlayerStateFlip, and cleared in onExit.
     */
    public boolean flipRequested;

    /**
     * Re-entry guard, so a nested unlock call during super.unlock returns instead of recursing.
     */
    public boolean running = false;

    public PlayerStateVineTraverse() {
        this.stateId = 21;
    }

    public static PlayerStateVineTraverse getInstance() {
        if (instance == null) {
            instance = new PlayerStateVineTraverse();
        }
        return instance;
    }

    /**
     * Releases the instance's resources before dropping it; clearReferences only forgets it.
     */
    public static void deallocateCurrent() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    @Override
    public void unlock() {
        if (running) return;
        running = true;

        super.unlock();
        running = false;
    }


    @Override
    public void onAnimationFrame(int frame) {
        // When the grab animation's frame is reported, the 1.5x time scale set in onEnter is
        // undone and the standing hand-walk pose takes over.
        if (frame == Constants.Player.vineGrabAnim) {
            PlayerState.currentPlayer.animation.skeleton.setTimeScale(1);
            this.vineAttached = true;
            PlayerState.currentPlayer.animation.play(Constants.Player.handWalkStandAnim, false, -1);
        }

    }

    @Override
    public void onEvent(int eventId, float frame, String animName) {
    }

    /**
     * previousState must be non-null, since its stateId is read directly.
     */
    @Override
    public void onEnter(PlayerState previousState) {
        PlayerState.currentPlayer.setGravityScale(0f);
        ControllerManager.setPressStateDefault();
        initMovement();
        if (previousState.stateId == 22)
            PlayerState.currentPlayer.velocity.posY = 0;
        // Assumed attached by default; only the standing-still grab case below clears it.
        this.vineAttached = true;
        if (PlayerState.currentPlayer.isOnZipLine) {
            PlayerState.currentPlayer.animation.play(Constants.Player.zipLineAnim, false, -1);
        } else if (PlayerState.currentPlayer.velocity.posX == 0 && previousState.stateId != 15 && previousState.stateId != 8 && previousState.stateId != 9) {
            this.vineAttached = false;
            PlayerState.currentPlayer.animation.skeleton.setTimeScale(1.5f);
            PlayerState.currentPlayer.animation.play(Constants.Player.vineGrabAnim, false, 1);
        }
        PlayerState.currentPlayer.attachToVine();
        releaseCarriedObject(-1f);
        PlayerState.currentPlayer.setStickOffset(10);
    }

    @Override
    public void onExit(PlayerState nextState) {
        PlayerState.currentPlayer.animation.skeleton.setTimeScale(1f);
        this.flipRequested = false;
        PlayerState.currentPlayer.setGravityScale(1);
        PlayerState.currentPlayer.detachFromVine();
    }

    @Override
    public PlayerState computeNextState() {
        // A transition from the base class wins, and the animation and stick offset are then not
        // updated this frame.
        PlayerState PlayerState = super.computeNextState();
        if (PlayerState != null) {
            return PlayerState;
        }

        updateAnimation();

        // The local named PlayerState is null here, but PlayerState.currentPlayer is a static
        // field, so it still resolves to the shared player without an exception.
        PlayerState.currentPlayer.setStickOffset(10);
        return nextState();
    }

    @Override
    public void updateFacing() {
        if (PlayerState.currentPlayer.isOnZipLine) {
            return;
        }

        // Facing a wall requests a flip rather than turning in place.
        if (PlayerState.currentPlayer.isFacingWall()) {
            this.flipRequested = true;
        } else {
            super.updateFacing();
        }
    }

    @Override
    public void updateMoveSpeed() {
        if (PlayerState.currentPlayer.isOnZipLine) return;

        // Example: on a 60 degree slope the cosine is 0.5, so the player moves at half of
        // vineSpeed; on flat ground, at full speed.
        moveSpeed = Player.vineSpeed * Utility.cosDeg(PlayerState.currentPlayer.groundSlopeAngle);
    }

    private void updateAnimation() {
        if (vineAttached) {
            if (!PlayerState.currentPlayer.isOnZipLine) {
                if (PlayerState.currentPlayer.velocity.posX == 0) {
                    PlayerState.currentPlayer.animation.play(Constants.Player.handWalkStandAnim, false, -1);
                } else {
                    PlayerState.currentPlayer.animation.play(Constants.Player.handWalkAnim, false, -1);
                }
            }
        }
    }

    public PlayerState nextState() {
        // With the vine held and down not pressed, the state stays (null) or flips. Holding down
        // starts a landing and falls, and losing the vine falls without a landing.
        if (PlayerState.currentPlayer.isOnVine && !PlayerState.currentPlayer.isPressingDown) {
            if (this.flipRequested) {
                return PlayerStateFlip.getInstance();
            } else {
                return null;
            }
        } else {
            if(PlayerState.currentPlayer.isPressingDown) PlayerState.currentPlayer.startLanding();
            return PlayerStateFall.getInstance();
        }
    }

}
