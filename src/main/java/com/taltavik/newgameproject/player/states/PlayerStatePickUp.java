/*
 * Runs the player's pick-up as one shared state. The static setPickUpTarget stores the object to
 * lift, and onEnter plays the picking-up animation once. An animation event then makes that object
 * the carried object, and the frame callback sets pickUpDone so computeNextState can leave through
 * resolveNextState. The target is static, so it has to be set before the event fires; onExit
 * clears it along with pickUpDone.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStatePickUp extends PlayerState {

    public static PlayerStatePickUp instance;
    public static GameObject pickUpTarget;

    public boolean pickUpDone;

    /**
     * Unlocks the shared instance and deallocates the pending target, whereas clearReferences only
     * drops both references.
     */
    public static void deallocateCurrent() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
        if (pickUpTarget != null) {
            pickUpTarget._deallocateClass();
        }
        pickUpTarget = null;
    }

    public static void clearReferences() {
        instance = null;
        pickUpTarget = null;
    }

    public static PlayerStatePickUp getInstance() {
        if (instance == null) {
            instance = new PlayerStatePickUp();
        }
        return instance;
    }

    public PlayerStatePickUp() {
        stateId = 14;
    }

    public boolean inUpdate = false;

    @Override
    public void unlock() {
        // The inUpdate flag turns an unlock call made while super.unlock is still running into a
        // no-op.
        if (inUpdate) return;
        inUpdate = true;
        super.unlock();
        inUpdate = false;
    }

    public static void setPickUpTarget(GameObject pickUpObject) {
        pickUpTarget = pickUpObject;
    }

    @Override
    public void onAnimationFrame(int index) {
        pickUpDone = true;
    }

    @Override
    public void onEvent(int index, float frame, String event) {
        // With no target the event does nothing, and the animation still finishes and leaves the
        // state.
        if (pickUpTarget != null) {
            carriedObject = pickUpTarget;
            pickUpTarget.isOnGround = false;
            pickUpTarget.onPlayerPickUp();
        }
    }

    @Override
    public void onEnter(PlayerState previous) {
        currentPlayer.animation.play(Constants.Player.pickingUpAnim, false, 1);
    }

    @Override
    public void onExit(PlayerState next) {
        pickUpDone = false;
        pickUpTarget = null;
    }

    @Override
    public PlayerState computeNextState() {
        return checkExit();
    }

    public PlayerState checkExit() {
        if (pickUpDone) {
            return resolveNextState();
        }
        return null;
    }
}
