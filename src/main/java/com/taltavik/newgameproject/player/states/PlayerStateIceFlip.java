/*
 * Turns the player around on ice. onEnter plays a slip animation. The first frame callback
 * reverses facingDirection and sets hasFlipped, after which selectNextState hands off to
 * getIceState. Facing input and move-speed updates do nothing here, so the inherited ice movement
 * keeps sliding toward the negated iceSlipSpeed during the turn.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateIceFlip extends PlayerStateIceMoveAbstract {

    public static PlayerStateIceFlip instance;
    public boolean hasFlipped;
    public boolean isExiting = false;

    public PlayerStateIceFlip() {
        stateId = 19;
    }

    @Override
    public void unlock() {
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
        // Each callback negates facing again, 1 to -1 and back. hasFlipped lets the next
        // computeNextState leave.
        currentPlayer.facingDirection = -currentPlayer.facingDirection;
        hasFlipped = true;
    }

    @Override
    public void onEnter(PlayerState previousState) {
        currentPlayer.animation.play(Constants.Player.slipSmallAnim, false, 1);
    }

    @Override
    public void onExit(PlayerState currentState) {
        // The parent restores the gravity that applyIceGravity changed before the flag is cleared.
        super.onExit(currentState);
        hasFlipped = false;
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState nextState = super.computeNextState();
        if (nextState != null) return nextState;
        return selectNextState();
    }

    public PlayerState selectNextState() {
        return hasFlipped ? getIceState() : null;
    }

    @Override
    public void updateFacing() {
        // Intentionally do nothing: facing is controlled by animation
    }

    @Override
    public void updateMoveSpeed() {
        // Intentionally does nothing
    }

    @Override
    public void onEvent(int trackId, float time, String eventName) {
        // Empty
    }
}
