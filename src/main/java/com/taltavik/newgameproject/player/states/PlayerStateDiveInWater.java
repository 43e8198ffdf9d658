/*
 * Runs a three-part dive on entering water, start then loop then end, each part started from the
 * frame callback of the one before; after the end part the player switches to swimming. Gravity
 * and vertical velocity are zeroed on entry. Inherited movement from PlayerStateMoveAbstract
 * applies only while entryDone is false, which is during the loop part. The player's rotation
 * eases toward a static target: it starts at -90, rises while left or right is held, and snaps to
 * 0 when the loop ends.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateDiveInWater extends PlayerStateMoveAbstract {
    public static PlayerStateDiveInWater instance;
    /**
     * Static, so it is shared across instances; onExit and clearReferences restore it to -90.
     */
    public static float targetRotation = -90f;
    public boolean entryDone;
    public boolean swimReady;
    public boolean releasing = false;

    public PlayerStateDiveInWater()
    {
        stateId = 33;
    }

    @Override
    public void unlock() {
        // Guards against re-entrant release
        if (releasing) {
            return;
        }
        releasing = true;
        super.unlock();
        releasing = false;
    }

    public static void clearReferences() {
        instance = null;
        targetRotation = -90f;
    }

    public static void deallocateStatic() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
    }

    @Override
    public void onAnimationFrame(int frameNo) {
        // entryDone goes false only while the loop part plays, which turns on applyMovement.
        if(frameNo == Constants.Player.swimDiveStartAnim) {
            entryDone = false;
            currentPlayer.animation.play(Constants.Player.swimDiveLoopAnim, false, 2);
        }

        if(frameNo == Constants.Player.swimDiveLoopAnim) {
            targetRotation = 0f;
            entryDone = true;
            currentPlayer.animation.play(Constants.Player.swimDiveEndAnim, false, 1);
        }

        if(frameNo == Constants.Player.swimDiveEndAnim) {
            swimReady = true;
        }
    }

    @Override
    public void onEvent(int eventId, float argf, String args) {

    }

    @Override
    public void onEnter(PlayerState previousState) {
        entryDone = true;
        currentPlayer.gravity = 0;
        currentPlayer.velocity.posY = 0;
        currentPlayer.animation.play(Constants.Player.swimDiveStartAnim, false, 1);
    }

    @Override
    public void onExit(PlayerState nextState) {
        entryDone = false;
        swimReady = false;
        targetRotation = -90f;
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState nextState = super.computeNextState();
        if(nextState != null)
            return nextState;

        if (currentPlayer.isPressingRight || currentPlayer.isPressingLeft) {
            // Adds 2 per update while either direction is held; it is capped at 0 just below.
            targetRotation += 2;
        }

        if (targetRotation > 0) {
            targetRotation = 0;
        }
        // Moves halfway each update. Example: from rotation 0 with a target of -90, the rotation
        // goes to -45, then -67.5.
        currentPlayer.rotation = Utility.lerp(currentPlayer.rotation, targetRotation, 0.5f);

        return chooseNextState();
    }

    @Override
    public void applyMovement()
    {
        if(!entryDone)
            super.applyMovement();
    }

    public PlayerState chooseNextState()
    {
        // swimReady is set only by the end-part frame callback and is cleared in onExit.
        if(swimReady)
            return PlayerStateSwim.getInstance();
        return null;
    }
}
