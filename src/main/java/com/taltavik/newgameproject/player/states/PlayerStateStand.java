/*
 * Standing state of the player state machine, kept as a lazily created singleton. On entry it
 * restarts an idle timer and plays a stand pose chosen by whether an object is carried. On each
 * update, computeNextState resets distanceToGround and then asks nextState for a successor, and a
 * null result keeps the player standing. _initStatic and _deallocateStatic both clear the shared
 * instance, and the latter unlocks it first.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateStand extends PlayerState {
    public static PlayerStateStand instance;
    /**
     * Reentrancy guard: while unlock runs, a nested unlock call on the same instance returns at
     * once instead of unlocking twice.
     */
    public boolean exiting = false;
    /**
     * Counts Player.idleDelay while standing; it is restarted on every entry and stopped on exit,
     * so idle time never carries over between stands.
     */
    public Timer idleTimer;

    public PlayerStateStand() {
        super.stateId = 2;
        idleTimer = new Timer(Player.idleDelay);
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

    public static PlayerStateStand getInstance() {
        if (instance == null) {
            instance = new PlayerStateStand();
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
        idleTimer.restart();
        if (carriedObject != null) {
            currentPlayer.animation.play(Constants.Player.pickedUpStandAnim, false, -1);
        } else {
            currentPlayer.animation.play(Constants.Player.standAnim, false, -1);
        }

        // Horizontal velocity is zeroed unless the previous state has stateId 27; with a null
        // prevState the velocity is kept.
        if (prevState != null && prevState.stateId != 27){
            currentPlayer.velocity.posX = 0;
        }

    }

    @Override
    public void onExit(PlayerState nextState) {
        idleTimer.stop();
    }

    @Override
    public PlayerState computeNextState() {
        currentPlayer.distanceToGround = currentPlayer.halfHeight;

        PlayerState nextstate = nextState();
        return nextstate;
    }

    /**
     * Priority order: a wall jump beats facing a wall, which beats movement input, then leaving
     * the ground, then idling. For example, pressing right while airborne returns the run state
     * rather than fall unless hitWallTop is set. Because of short-circuiting, idleTimer.tick()
     * only runs while the controller is active, and idle also needs an unfrozen camera.
     */
    public PlayerState nextState() {
        if (currentPlayer.hasWallJumped) {
            return PlayerStateVictory.getInstance();
        } else if (currentPlayer.isFacingWall()) {
            return PlayerStateFlip.getInstance();
        } else if ((currentPlayer.isPressingRight || currentPlayer.isPressingLeft) && !currentPlayer.hitWallTop) {
            return PlayerStateRun.getInstance();
        } else if (!currentPlayer.isOnGround) {
            return PlayerStateFall.getInstance();
        } else if (ControllerManager.isActive() && idleTimer.tick() && !CameraController.isFrozen()) {
            return PlayerStateIdle.getInstance();
        } else {
            return null;
        }
    }

    @Override
    public void onAnimationFrame(int frameId) {

    }

    @Override
    public void onEvent(int eventId, float trackTime, String eventName) {

    }
}
