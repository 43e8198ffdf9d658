/*
 * Switch-using state: on entry the player turns toward the switch and plays a push or pull
 * animation. It stays until the animation reports a frame, then hands off to resolveNextState.
 * Animation events are forwarded to the switch as event 605. switchPending is the only link
 * between the animation callbacks and computeNextState, and it is cleared on both entry and exit.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateSwitch extends PlayerState {
    public static PlayerStateSwitch instance;
    public boolean exiting = false;
    public boolean switchPending = false;


    public PlayerStateSwitch() {
        super.stateId = 16;
    }

    public static void _deallocateStatic() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
    }

    public static void _initStatic() {
        instance = null;
    }

    public static PlayerStateSwitch getInstance() {
        if (instance == null) {
            instance = new PlayerStateSwitch();
        }
        return instance;
    }

    @Override
    public void unlock() {
        if (exiting) {
            return;
        }
        exiting = true;

        super.unlock();

        exiting = false;
    }

    @Override
    public void onEnter(PlayerState prevState) {

        // An inactive switch gets push when the player's x is below the switch's and pull
        // otherwise, and an active switch gets the reverse. Facing changes only when it points
        // away from the switch: left of it while facing -1, the player turns to 1. With no switch,
        // no animation starts.
        if (currentPlayer.currentSwitch != null) {
            if (!currentPlayer.currentSwitch.isActive()) {
                if (currentPlayer.position.posX < currentPlayer.currentSwitch.position.posX) {
                    if (currentPlayer.facingDirection == -1) {
                        currentPlayer.movingDirection = 1;
                        currentPlayer.facingDirection = 1;
                    }
                    currentPlayer.animation.play(Constants.Player.switchActivationPushAnim, false, 1);
                } else {
                    if (currentPlayer.facingDirection == 1) {
                        currentPlayer.movingDirection = -1;
                        currentPlayer.facingDirection = -1;
                    }
                    currentPlayer.animation.play(Constants.Player.switchActivationPullAnim, false, 1);
                }
            } else {
                if (currentPlayer.position.posX < currentPlayer.currentSwitch.position.posX) {
                    if (currentPlayer.facingDirection == -1) {
                        currentPlayer.movingDirection = 1;
                        currentPlayer.facingDirection = 1;
                    }
                    currentPlayer.animation.play(Constants.Player.switchActivationPullAnim, false, 1);
                } else {
                    if (currentPlayer.facingDirection == 1) {
                        currentPlayer.movingDirection = -1;
                        currentPlayer.facingDirection = -1;
                    }
                    currentPlayer.animation.play(Constants.Player.switchActivationPushAnim, false, 1);
                }
            }
        }

        // Cleared last on entry, so the state lasts until the next animation frame callback.
        switchPending = false;
    }

    @Override
    public void onExit(PlayerState nextState) {
        switchPending = false;
    }

    @Override
    public PlayerState computeNextState() {
        return nextState();
    }

    public PlayerState nextState() {
        if (switchPending) {
            return resolveNextState();
        }
        return null;
    }

    @Override
    public void onAnimationFrame(int frameId) {
        // Any frame callback, whatever its id, marks the action done, so the next computeNextState
        // leaves the state.
        switchPending = true;
    }

    @Override
    public void onEvent(int eventId, float trackTime, String eventName) {
        // Every event, regardless of its id or name, is forwarded to the switch as event 605 with
        // the player as the source.
        if (currentPlayer.currentSwitch != null) {
            currentPlayer.currentSwitch.onExternalEvent(605, currentPlayer);
        }
    }

}
