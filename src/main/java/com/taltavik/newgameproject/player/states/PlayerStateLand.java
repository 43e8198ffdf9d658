/*
 * Landing state kept as one lazily created shared instance. On entry it plays a smash, big,
 * running or small landing animation with a dust effect and waits for that animation to finish.
 * Any completed animation sets wantsIdle and allowMove, so the next tick hands off to
 * PlayerState.resolveNextState. Until then, a held direction steers only if a side was held at
 * landing. The state falls again if ground is lost, unless the player is on a parent with ID 518
 * or in the smash landing. A smash landing on a floating fountain switches to the fountain
 * platform state at a set animation frame.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateLand extends PlayerStateMoveAbstract {
    public static PlayerStateLand sharedInstance;
    public boolean wantsIdle;
    public boolean allowMove;
    /**
     * Set on entry when the parent has ID 518; it keeps the lost-ground check in chooseNextState
     * from switching to falling.
     */
    public boolean onMovingParent;
    public boolean isUpdating = false;

    public PlayerStateLand() {
        stateId = 6;
    }

    public static PlayerStateLand getInstance() {
        if (sharedInstance == null)
            sharedInstance = new PlayerStateLand();

        return sharedInstance;
    }

    public static void deallocateCurrent() {
        if (sharedInstance != null)
            sharedInstance.unlock();
        sharedInstance = null;
    }

    public static void clearReferences() {
        sharedInstance = null;
    }

    public final boolean isPressingSide() {
        return currentPlayer.isPressingLeft || currentPlayer.isPressingRight;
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

    @Override
    public void onAnimationFrame(int lastCompletedFrame) {
        wantsIdle = true;
        allowMove = true;
    }

    @Override
    public void onEvent(int eventIndex, float time, String name) {
        // Animation event 20 spawns the smash dust; other events are ignored.
        switch (eventIndex) {
            case 20:
                VFX.createVFX(VFX.PLAYER_SMASH, currentPlayer.position.posX, currentPlayer.collision.getMaxY(), 1, currentPlayer);
                break;
            default:
                return;
        }
    }

    @Override
    public void onEnter(PlayerState previousState) {
        clampVelocityRight();
        wantsIdle = false;
        playLandAnimation(previousState);
        onMovingParent = false;
        if (currentPlayer.parent != null && currentPlayer.parent.ID == 518) {
            onMovingParent = true;
        }
    }

    @Override
    public void onExit(PlayerState nextState) {
        allowMove = false;
        wantsIdle = false;
        // Resets the controller press state on the way out, as the jump state does when its timer
        // fires.
        ControllerManager.setPressStateDefault();
    }


    private void playLandAnimation(PlayerState previousState) {

        // A landing from state 11 always plays the smash landing, even when carrying, and returns
        // before the landing dust effect.
        if ( previousState.stateId == 11 ) {
            currentPlayer.animation.play(Constants.Player.smashLandAnim, false, 1);
            return;
        }

        if (carriedObject != null) { //if Already Picked Up
            // A big landing needs the fall timer still running and a previous state id of 5.
            // Otherwise, holding a side enables steering immediately through allowMove.
            if (!PlayerStateFall.isFallTimerStopped() && previousState.stateId == 5) {
                currentPlayer.animation.play(Constants.Player.pickUpLandBigAnim, false, 1);
            } else if (isPressingSide()) {
                allowMove = true;
                currentPlayer.animation.play(Constants.Player.pickUpLandRunAnim, false, 1);
            } else {
                currentPlayer.animation.play(Constants.Player.pickedUpLandAnim, false, 1);
            }
        } else {   //if NOT Picked Up
            if (!PlayerStateFall.isFallTimerStopped() && previousState.stateId == 5) {
                currentPlayer.animation.play(Constants.Player.landBigAnim, false, 1);
            } else if (isPressingSide()) {
                allowMove = true;
                currentPlayer.animation.play(Constants.Player.landRunAnim, false, 1);
            } else {
                currentPlayer.animation.play(Constants.Player.landSmallAnim, false, 1);
            }
        }

        VFX.createVFX(VFX.PLAYER_LAND, currentPlayer.position.posX, currentPlayer.collision.getMaxY(), 1, currentPlayer);

    }


    @Override
    public PlayerState computeNextState() {
        PlayerState nextState = super.computeNextState();

        if (nextState != null) {

            return nextState;
        }
        // Runs after the base movement on every tick that does not return early.
        currentPlayer.distanceToGround = currentPlayer.halfHeight;

        return chooseNextState();
    }

    @Override
    public void updateFacing() {
        if (allowMove) {
            super.updateFacing();
        }
    }

    
    public PlayerState chooseNextState() {
        if (wantsIdle) {
            return PlayerState.resolveNextState();
        }
        // During the smash landing the lost-ground check is skipped. On a fountain that should
        // float, the state moves to the fountain platform once skeleton.getFrame(30) reports frame
        // 18.
        if (currentPlayer.animation.currentIndex == Constants.Player.smashLandAnim) {
            if (currentPlayer.isOnFountain &&  currentPlayer.fountain.shouldFloat ) {
                int checkFrame = 18;
                float timeToSeek = 30.0f;
                if ( (int) currentPlayer.animation.skeleton.getFrame(timeToSeek) == checkFrame ){
                    return PlayerStateOnFountainPlatform.getInstance();
                }
            }
        } else if (!currentPlayer.isOnGround && !onMovingParent) {
            return PlayerStateFall.getInstance();
        }
        return null;
    }

}
