/*
 * Airborne fall state (id 5) that picks an in-air animation from the state it came from, may keep
 * horizontal speed, and hands off to landing, wall slide or vine traverse. onEnter may copy the
 * entry X velocity into the static savedVelocityX, which resetMoveSpeed then uses in place of the
 * base speed; onExit clears it and restores gravity. Each frame the base class's computeNextState
 * gets the first chance to change state, then this class sets distanceToGround, ticks fallTimer
 * and asks nextState. fallTimer restarts on every entry and is stopped once it elapses, which
 * isFallTimerStopped reports statically.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateFall extends PlayerStateMoveAbstract {
    public static PlayerStateFall instance;
    public static float savedVelocityX;
    /**
     * Guard for unlock: it is set while super.unlock runs, so a nested call back into unlock
     * returns at once.
     */
    public boolean releasing = false;
    public Timer fallTimer;


    public PlayerStateFall() {
        this.stateId = 5;
        fallTimer = new Timer(0.8f);
    }

    public static PlayerStateFall getInstance() {
        if (instance == null) instance = new PlayerStateFall();
        return instance;
    }

    public static void deallocateStatic() {
        if (instance != null) instance.unlock();
        instance = null;
    }

    public static void resetStatic() {
        instance = null;
        savedVelocityX = 0f;
    }

    @Override
    public void unlock() {
        if (releasing) return;
        releasing = true;
        super.unlock();
        releasing = false;
    }

    @Override
    public void onAnimationFrame(int animId) {
        // A frame callback from the parachute-opening or flutter animation switches the player to
        // the in-air animation.
        if (animId == Constants.Player.parachuteOpeningAnim || animId == Constants.Player.flutter1Anim)
            currentPlayer.animation.play(Constants.Player.inAirAnim, false, -1);
    }

    @Override
    public void onEvent(int entityID, float animId, String eventName) {
    }

    @Override
    public void onEnter(PlayerState previousState) {
        // 32: fall from swing
        if ( previousState.stateId != 32 && previousState.stateId != 27 )
        {
            // 25: exit pet ride, 22: flutter
            if (previousState.stateId == 25) {
                currentPlayer.animation.play(Constants.Player.doubleJump1Anim, true, -1);
            } else if (previousState.stateId == 22) currentPlayer.animation.play(Constants.Player.flutter1Anim, true, 1);
            else {
                // In the remaining cases the in-air animation replaces whatever runs, except a
                // running parachute-opening animation. That one is kept, or replaced by the
                // carried in-air animation when something is carried.
                if (currentPlayer.animation.currentIndex != Constants.Player.parachuteOpeningAnim) currentPlayer.animation.play(Constants.Player.inAirAnim, false, -1);
                else if (carriedObject != null) currentPlayer.animation.play(Constants.Player.pickedUpInAirAnim, false, -1);
            }
        }

        initMovement();
        savedVelocityX = 0f;
        // Entries from states 20, 21, 27 and 25 keep their X velocity; any other entry leaves
        // savedVelocityX at zero, so resetMoveSpeed falls back to the base speed.
        if (previousState.stateId == 20 || previousState.stateId == 21|| previousState.stateId == 27
                || previousState.stateId == 25){
            savedVelocityX = currentPlayer.velocity.posX;
            if(previousState.stateId == 27){
                // From state 27 the Y velocity is scaled by launchAngle and gravity is switched
                // off; onExit brings gravity back through restoreGravity.
                currentPlayer.velocity.posY *= currentPlayer.launchAngle;
                currentPlayer.gravity = 0;
            }
        }
        fallTimer.restart();

    }

    @Override
    public void onExit(PlayerState previousState) {
        currentPlayer.restoreGravity();
        savedVelocityX = 0f;
    }
    @Override
    public PlayerState computeNextState() {
        PlayerState nextState = super.computeNextState();
        if(nextState != null)
            return nextState;

        currentPlayer.distanceToGround = currentPlayer.halfHeight;

        resetFallTimer();

        return nextState();
    }

    /**
     * True whenever fallTimer is not running; calling it also creates the singleton if needed.
     */
    public static boolean isFallTimerStopped() {
        return getInstance().fallTimer.isRunning() ? false : true;
    }

    public final void resetFallTimer() {
        // Once tick reports the timer done it is stopped, so isFallTimerStopped returns true until
        // the next entry restarts it.
        if (fallTimer.tick()) {
            fallTimer.stop();
        }
    }

    @Override
    public void resetMoveSpeed() {
        // A zero saved velocity counts as none, so an entry at exactly zero X speed also uses the
        // base speed.
        if (savedVelocityX != 0) moveSpeed = savedVelocityX;
        else super.resetMoveSpeed();

    }
    public PlayerState nextState() {
        // Order matters: ground first, then isFalling to slide on wall, then isOnVine to vine
        // traverse. A null result keeps the player falling.
        if (currentPlayer.isOnGround) {
            PlayerState nextState = getSpecialState();
            if(nextState != null)
                return nextState;

            return PlayerStateLand.getInstance();
        }

        if(currentPlayer.isFalling)
            return PlayerStateSlideOnWall.getInstance();

        if(currentPlayer.isOnVine)
            return PlayerStateVineTraverse.getInstance();

        return null;
    }
}
