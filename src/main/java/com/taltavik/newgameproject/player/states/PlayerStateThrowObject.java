/*
 * Throwing state for a carried object. onEnter picks an in-air or ground throw animation, the
 * animation's event launches and releases the object, and the frame callback marks the throw
 * finished. computeNextState runs the parent move logic first; nextState leaves only after the
 * throw is marked done. Horizontal movement is applied only in the air.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateThrowObject extends PlayerStateMoveAbstract {
    public static PlayerStateThrowObject instance;

    public boolean exiting = false;
    /**
     * Set by onAnimationFrame; it gates nextState and is cleared on entry and exit.
     */
    public boolean thrown;

    public PlayerStateThrowObject() {
        super.stateId = 37;
    }

    public static PlayerStateThrowObject getInstance() {
        if (instance == null) {
            instance = new PlayerStateThrowObject();
        }
        return instance;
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
    public void onAnimationFrame(int frameId) {
        thrown = true;
    }

    @Override
    public void onEvent(int eventId, float trackTime, String eventName) {

        if (carriedObject != null) {
            // The object is cached on the player, thrown with Player.throwSpeed and -throwHeight
            // in facingDirection, then released, and the attack timer starts. After release
            // nothing is carried, so later events do nothing.
            currentPlayer.cachedEntity = carriedObject;
            carriedObject.throwObj(Player.throwSpeed, -Player.throwHeight, currentPlayer.facingDirection);
            releaseCarriedObject(-Player.throwHeight);

            currentPlayer.startAttackTimer();
        }

    }

    @Override
    public void onEnter(PlayerState prevState) {
        thrown = false;

        if (carriedObject != null) {
            // When an object is carried, prevState must be non-null; stateId 34 picks the in-air
            // throw regardless of ground contact.
            if (prevState.stateId == 34) {
                currentPlayer.animation.play(Constants.Player.inAirThrowAnim, false, 1);
            } else {
                if (currentPlayer.isOnGround) {
                    currentPlayer.animation.play(Constants.Player.pickedUpThrowAnim, false, 1);
                } else {
                    currentPlayer.animation.play(Constants.Player.pickedUpInAirThrowAnim, false, 1);
                }
            }
        }
    }

    @Override
    public void onExit(PlayerState nextState) {
        // If the active bag item equals "null" (ignoring case) the button is hidden; any other
        // value restores the default button state.
        if (PlayerBagPack.getActive().equalsIgnoreCase("null"))
            ControllerManager.setButtonStateHidden();
        else
            ControllerManager.setButtonStateDefault();

        thrown = false;
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState retval = super.computeNextState();
        if (retval != null) {
            return retval;
        }

        return nextState();
    }

    @Override
    public void applyMovement() {
        // On ground the player does not move while throwing; in the air the parent movement still
        // applies.
        if (!currentPlayer.isOnGround) {
            super.applyMovement();
        }
    }

    public PlayerState nextState() {
        // Once thrown, the order is fountain, then ground via resolveNextState, otherwise fall;
        // unlike the stone throw, the fountain check ignores ground contact.
        if (thrown) {
            if (currentPlayer.isOnFountain) {
                return PlayerStateOnFountainPlatform.getInstance();
            } else if (currentPlayer.isOnGround) {
                return resolveNextState();
            } else {
                return PlayerStateFall.getInstance();
            }
        }
        return null;
    }
}
