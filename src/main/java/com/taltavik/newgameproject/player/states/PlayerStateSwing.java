/*
 * Swinging state: the player holds a SwingObject given beforehand through setSwing and is pulled
 * onto its grab bone on every update. onEnter drops any carried object, starts the swing animation
 * and picks the pull step by theme. computeNextState runs the parent move logic, syncs the
 * player's animation time to the swing, snaps to the bone, then leaves for the jump-from-swing
 * state when jumpRequested is set. currentSwing is static and cleared on exit, so setSwing must
 * precede each entry.
 */
package com.taltavik.newgameproject.player.states;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Interactables.SwingObject;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateSwing extends PlayerStateMoveAbstract {
    public static PlayerStateSwing instance;
    public static SwingObject currentSwing;
    /**
     * Static request flag read by checkJumpFromSwing; it is cleared on entry, on exit and by
     * _initStatic.
     */
    public static boolean jumpRequested;
    public boolean exiting = false;

    public Bone swingBone;

    /**
     * Per-update pull step toward the grab bone: 20 for HANDLE swings, 10 otherwise.
     */
    public float maxDistance;
    /**
     * Becomes true once the player is within maxDistance of the bone, and stays true for the rest
     * of the swing.
     */
    public boolean reachedAnchor;

    /**
     * Direction seen at the last update; a change triggers two extra animation updates in
     * computeNextState.
     */
    public int savedDirection;

    @Override
    public void onAnimationFrame(int frameId) {

    }

    @Override
    public void onEvent(int eventId, float trackTime, String eventName) {

    }

    public PlayerStateSwing() {
        super.stateId = 30;
    }

    public static PlayerStateSwing getInstance() {
        if (instance == null) {
            instance = new PlayerStateSwing();
        }
        return instance;
    }

    // Sets the swing object the player grabs when entering this state.
    public static void setSwing(SwingObject swingObj) {
        currentSwing = swingObj;
    }

    public static void _deallocateStatic() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;


        // Besides the instance, the shared swing is deallocated and cleared.
        if (currentSwing != null) {
            currentSwing._deallocateClass();
        }
        currentSwing = null;
    }

    public static void _initStatic() {
        jumpRequested = false;
        instance = null;
        currentSwing = null;
    }

    @Override
    public void unlock() {
        if (exiting) {
            return;
        }
        exiting = true;

        swingBone = null;

        super.unlock();

        exiting = false;
    }

    @Override
    public void onEnter(PlayerState prevState) {

        savedDirection = currentPlayer.movingDirection;
        jumpRequested = false;
        reachedAnchor = false;

        if (carriedObject != null) {
            releaseCarriedObject(-1.0f);
        }

        // currentSwing must be set before entry; a null swing here throws.
        swingBone = currentSwing.getGrabBone();

        currentSwing.playSwingAnimation(currentPlayer.movingDirection == 1);

        int swingAnim = 0;
        switch (currentSwing.theme) {
            case HANDLE:
                swingAnim = Constants.Player.handWalkStandAnim;
                maxDistance = 20;
                break;
            default:
                swingAnim = Constants.Player.swingAnim;
                maxDistance = 10;
                break;
        }

        currentPlayer.animation.play(swingAnim, false, -1);

        currentPlayer.onSwingGrabbed();
    }

    @Override
    public void onExit(PlayerState nextState) {

        currentSwing.drawOrder = currentSwing.baseDrawOrder;
        currentSwing.playActiveAnimation();
        // Clearing the static swing means every new entry needs a fresh setSwing call.
        currentSwing = null;

        jumpRequested = false;

        // The time scale is reset to 1 for whatever state follows.
        currentPlayer.animation.skeleton.setTimeScale(1.f);
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState retval = super.computeNextState();
        if (retval != null) {
            return retval;
        }


        // For non-HANDLE swings, the skeleton time is the swing's animation end, plus half its
        // start when moving left. For example, end 1.0 and start 0.4 give 1.2 for movingDirection
        // -1 and 1.0 otherwise. HANDLE swings leave the time alone.
        float offsetX = 0;
        switch (currentSwing.theme) {
            case HANDLE:
                break;
            default:
                offsetX = currentSwing.getAnimationEnd();
                float animationStart = currentSwing.getAnimationStart();
                if (currentPlayer.movingDirection == -1) {
                    offsetX += animationStart / 2.f;
                }
                currentPlayer.animation.skeleton.setTime(offsetX);
                break;
        }

        // A direction change advances the animation by two extra updates before the new direction
        // is stored.
        if (currentPlayer.movingDirection != savedDirection) {
            currentPlayer.animation.update();
            currentPlayer.animation.update();

            savedDirection = currentPlayer.movingDirection;
        }

        snapToBone();

        return checkJumpFromSwing();
    }

    @Override
    public void updateMoveSpeed() {
        currentPlayer.velocity.posX = 0;
    }

    public PlayerState checkJumpFromSwing() {
        if(currentPlayer.isFacingWall()){
            currentPlayer.animation.update();
        }
        // The swing and its bone are handed to the jump state before returning it, because onExit
        // clears currentSwing.
        if (jumpRequested) {
            currentPlayer.grabSwing(currentSwing);
            PlayerStateJumpFromSwing.setSwing(currentSwing,this.swingBone);
            return PlayerStateJumpFromSwing.getInstance();
        }

        return null;
    }

    // Pulls the player towards the grab bone until it is reached, then keeps it attached there.
    public final void snapToBone() {

        float targetX = swingBone.getWorldX();
        float targetY = swingBone.getWorldY();

        // While not anchored and farther than maxDistance, each axis moves at most maxDistance
        // toward the target. For example, with maxDistance 10 and the bone 25 units away along x,
        // x moves 10 per update; once the distance is 10 or less, the player is placed exactly on
        // the bone from then on.
        if (!reachedAnchor) {
            float distance = Utility.distance(currentPlayer.position.posX, currentPlayer.position.posY, targetX, targetY);
            if (distance > maxDistance) {
                currentPlayer.position.posX = Utility.moveTowards(currentPlayer.position.posX, targetX, maxDistance);
                currentPlayer.position.posY = Utility.moveTowards(currentPlayer.position.posY, targetY, maxDistance);
                currentPlayer.velocity.posY = 0;
                return;
            }
        }

        reachedAnchor = true;
        currentPlayer.position.posX = targetX;
        currentPlayer.position.posY = targetY;
        currentPlayer.velocity.posY = 0;
    }
}
