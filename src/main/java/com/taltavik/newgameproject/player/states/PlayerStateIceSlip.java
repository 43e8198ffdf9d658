/*
 * Standing slide on ice. onEnter plays the stand or carrying-stand animation and reflects velocity
 * from the previous state. The inherited ice movement then slides the player toward the negated
 * iceSlipSpeed, and resolveNextState picks the next state every frame. While the player faces a
 * wall, facing input is ignored and hasEnteredSlip is set; onExit restores gravity and clears the
 * flag.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateIceSlip extends PlayerStateIceMoveAbstract {

    /**
     * Single instance created lazily by getInstance and reset to null by deallocateCurrent and
     * clearReferences.
     */
    public static PlayerStateIceSlip instance;
    public boolean hasEnteredSlip;
    public boolean isExiting = false;

    public PlayerStateIceSlip() {
        stateId = 18;
    }

    public static PlayerStateIceSlip getInstance() {
        if (instance == null) {
            instance = new PlayerStateIceSlip();
        }
        return instance;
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
    public void onAnimationFrame(int animId) {}
    @Override
    public void onEvent(int eventId, float time, String eventName) {}


    @Override
    public void onEnter(PlayerState previousState) {
        if (carriedObject != null) {
            currentPlayer.animation.play(Constants.Player.pickedUpStandAnim, false, -1);
        } else {
            currentPlayer.animation.play(Constants.Player.standAnim, false, -1);
        }
        reflectVelocity(previousState);
    }

    @Override
    public void onExit(PlayerState currentState) {
        super.onExit(currentState);
        hasEnteredSlip = false;
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState nextState = super.computeNextState();
        if (nextState != null) return nextState;

        return selectNextState();
    }

    @Override
    public void updateFacing() {
        // Facing a wall skips key handling, so the target stays at the slip speed rather than the
        // run speed.
        if (currentPlayer.isFacingWall()) {
            hasEnteredSlip = true;
            return;
        }
        super.updateFacing();
    }

    public PlayerState selectNextState() {
        return resolveNextState();
    }
}
