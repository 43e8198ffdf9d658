/*
 * Runs on ice. onEnter plays the run or carrying-run animation, spawns a run particle and reflects
 * velocity according to the previous state. Each frame the inherited ice movement runs,
 * distanceToGround is set to halfHeight, and getIceState picks the next state.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

/**
 * Ice running state.
 * Handles player running on icy surfaces.
 */
public class PlayerStateIceRun extends PlayerStateIceMoveAbstract {

    /**
     * Single instance created lazily by getInstance and reset to null by deallocateCurrent and
     * clearReferences.
     */
    public static PlayerStateIceRun instance;
    public boolean hasEnteredRun;
    public boolean isExiting = false;

    public PlayerStateIceRun() {
        stateId = 17;
    }

    public static PlayerStateIceRun getInstance() {
        if (instance == null) {
            instance = new PlayerStateIceRun();
        }
        return instance;
    }

    @Override
    public void unlock() {
        // This guard is separate from the ice parent's isIceUnlocking guard; each level stops
        // re-entry into its own unlock.
        if (isExiting) return;
        isExiting = true;
        super.unlock();
        isExiting = false;
    }

    public static void deallocateCurrent() {
        if (instance != null) instance.unlock();
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    @Override
    public void onAnimationFrame(int animId) {
        // Empty
    }
    @Override
    public void onEvent(int eventId, float time, String eventName) {}

    @Override
    public void onEnter(PlayerState previousState) {
        if (carriedObject != null) {
            currentPlayer.animation.play(Constants.Player.pickedUpRunAnim, false, -1);
        } else {
            currentPlayer.animation.play(Constants.Player.runAnim, false, -1);
        }

        currentPlayer.spawnRunParticle();
        reflectVelocity(previousState);
    }

    @Override
    public void onExit(PlayerState currentState) {
        super.onExit(currentState);
        hasEnteredRun = false;
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState nextState = super.computeNextState();
        if (nextState != null) return nextState;

        // Keeps the ground distance at half the player's height on every running frame.
        currentPlayer.distanceToGround = currentPlayer.halfHeight;
        return selectNextState();
    }

    @Override
    public void updateFacing() {
        super.updateFacing();
    }

    public PlayerState selectNextState() {
        return getIceState();
    }
}
