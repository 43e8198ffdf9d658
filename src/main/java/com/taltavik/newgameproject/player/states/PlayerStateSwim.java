/*
 * Swimming state: a singleton that sets water gravity (or cancels it with a booster), tilts the
 * player toward its vertical motion and drives the dive and swim animations. computeNextState
 * first runs the parent move logic, then applies dive and dash input, eases the rotation,
 * refreshes the animation and ticks surfaceTimer before nextState picks an exit. The flags
 * flipping, animReady and flipRequested are shared between updateFacing, updateSwimAnimation,
 * onAnimationFrame and nextState. onEnter and onExit switch the controller press state for water.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateSwim extends PlayerStateMoveAbstract {
    public static PlayerStateSwim instance;

    public boolean exiting = false;
    /**
     * Multiplier used by updateMoveSpeed; computeNextState resets it to 1.0 each update and raises
     * it to 2.3 while down is held or surfaceTimer runs.
     */
    public float swimSpeed = 1.0f;
    /**
     * surfaceTimer lasts 0.2 and is restarted by startDiveTimer while down is held; while it runs,
     * the dive boost and the -20 tilt target stay active after down is released.
     */
    public Timer surfaceTimer, pendingTimer;
    /**
     * Set when the dive-start animation is launched, so holding down does not restart it on every
     * update; it is cleared again when the swim or stand animation is chosen.
     */
    public boolean flipping;
    /**
     * False while the dive-start animation plays; this blocks updateSwimAnimation from replacing
     * it until onAnimationFrame reports that animation's id.
     */
    public boolean animReady;
    public boolean flipRequested;

    @Override
    public void onAnimationFrame(int frameId) {
        // When the dive-start animation reports its frame, the dive loop takes over and animReady
        // lets updateSwimAnimation choose swim or stand again.
        if (frameId == Constants.Player.swimDiveStartAnim) {
            animReady = true;
            currentPlayer.animation.play(Constants.Player.swimDiveLoopAnim, false, -1);
        }
    }

    @Override
    public void onEvent(int eventId, float trackTime, String eventName) {

    }

    public PlayerStateSwim() {
        super.stateId = 7;
        surfaceTimer = new Timer(0.2f);
    }

    public static PlayerStateSwim getInstance() {
        if (instance == null) {
            instance = new PlayerStateSwim();
        }
        return instance;
    }

    /**
     * Stops only a running timer; dash uses it to end the dive boost and tilt early.
     */
    public final void resetSurfaceTimer() {
        if (surfaceTimer.isRunning()) {
            surfaceTimer.stop();
        }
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

        if (surfaceTimer != null) {
            surfaceTimer.unlock();
        }
        // Both timers are released and nulled before the parent unlock; _deallocateStatic then
        // drops the instance, so getInstance builds a new one with a fresh surfaceTimer.
        surfaceTimer = null;

        if (pendingTimer != null) {
            pendingTimer.unlock();
        }
        pendingTimer = null;

        super.unlock();

        exiting = false;
    }

    @Override
    public void onEnter(PlayerState prevState) {

        // animReady is set so the first updateSwimAnimation call can pick swim or stand
        // immediately.
        animReady = true;

        applySwimForce();
        updateSwimAnimation();
        clampVelocityRight();

        ControllerManager.setPressStateWater();
    }

    @Override
    public void onExit(PlayerState nextState) {

        // Flags, speed multiplier and tilt are reset so the next entry starts level. The press
        // state stays in water mode only while the player is still in water, for example when
        // leaving for the flip or victory state.
        animReady = true;
        flipping = false;

        swimSpeed = 1.0f;

        currentPlayer.rotation = 0;
        currentPlayer.boundingBox.setRotation(0);

        currentPlayer.resetJumpState();
        flipRequested = false;

        if (currentPlayer.isInWater) {
            ControllerManager.setPressStateWater();
        } else {
            ControllerManager.restorePressState();
        }
    }

    @Override
    public PlayerState computeNextState() {

        applySwimForce();

        // A non-null state from the parent move logic ends swimming before any swim-specific
        // change is made.
        PlayerState retval = super.computeNextState();
        if (retval != null) {
            return retval;
        }

        // Because this reset runs every update, the 2.3 boost lasts only while down is held or
        // surfaceTimer runs.
        swimSpeed = 1.0f;

        if (currentPlayer.isPressingDown || surfaceTimer.isRunning()) {
            startDiveTimer();

            currentPlayer.velocity.posY = Player.swimUpwardVelocity * 1.7f;
            currentPlayer.maxVelocityY = Player.swimUpwardVelocity * 1.7f;
            currentPlayer.velocity.posY = 0;
            currentPlayer.maxVelocityY = Player.defaultMaxVelocityY;
            swimSpeed = 2.3f;
        }

        // Dash cancels the dive timer and sets vertical velocity to minus
        // Player.swimUpwardVelocity.
        if (currentPlayer.isPressingDash) {
            resetSurfaceTimer();
            currentPlayer.velocity.posY = -Player.swimUpwardVelocity;
        }

        // Rotation is eased with factor 0.2 toward 20 for negative vertical velocity, toward 0
        // while diving or for velocities above 0 up to 3 (unless surfaceTimer runs), and toward
        // -20 at swimUpwardVelocity or above or while surfaceTimer runs.
        if (currentPlayer.velocity.posY < 0 ) {
            currentPlayer.rotation = Utility.lerp(currentPlayer.rotation, 20, 0.2f);
        } else if (currentPlayer.isPressingDown) {
            currentPlayer.rotation = Utility.lerp(currentPlayer.rotation, 0, 0.2f);
        } else if (currentPlayer.velocity.posY > 0 && currentPlayer.velocity.posY <= 3) {
            if (!surfaceTimer.isRunning())
                currentPlayer.rotation = Utility.lerp(currentPlayer.rotation, 0, 0.2f);
        } else if (currentPlayer.velocity.posY >= Player.swimUpwardVelocity || surfaceTimer.isRunning()) {
            currentPlayer.rotation = Utility.lerp(currentPlayer.rotation, -20, 0.2f);
        }
        // The bounding box receives the negated player rotation.
        currentPlayer.boundingBox.setRotation(-currentPlayer.rotation);

        updateSwimAnimation();

        // Once tick returns true the timer is stopped, which ends the dive boost and upward tilt
        // on later updates.
        if (surfaceTimer.tick()) {
            surfaceTimer.stop();
        }

        return nextState();
    }

    @Override
    public float computeVelocity(float targetVelocity) {
        // With no target, horizontal speed goes through Utility.applyDeadZone with 0.06; otherwise
        // it eases toward the target with factor 0.06, which gives the slow response in water.
        if (targetVelocity == 0) {
            return Utility.applyDeadZone(currentPlayer.velocity.posX, 0.06f);
        } else {
            return Utility.lerp(currentPlayer.velocity.posX, targetVelocity, 0.06f);
        }
    }

    @Override
    public void updateFacing() {
        // Facing a wall only raises flipRequested; nextState later turns it into the flip state.
        if (currentPlayer.isFacingWall()) {
            flipRequested = true;
        } else {
            // While diving, movingDirection follows facingDirection and speed is recomputed; the
            // parent facing logic runs only when down is not held.
            if (currentPlayer.isPressingDown) {
                if (currentPlayer.facingDirection == -1) {
                    currentPlayer.movingDirection = -1;
                    updateMoveSpeed();
                }
                if (currentPlayer.facingDirection == 1) {
                    currentPlayer.movingDirection = 1;
                    updateMoveSpeed();
                }
            } else {
                super.updateFacing();
            }
        }
    }

    @Override
    public void updateMoveSpeed() {
        // Speed scales with the slope: on a 60-degree slope with swimSpeed 2.3, moveSpeed =
        // Player.swimSpeed * 2.3 * 0.5.
        moveSpeed = Player.swimSpeed * swimSpeed * Utility.cosDeg(currentPlayer.slopeAngleDeg);
    }

    /**
     * Order: wall jump, then pending flip, then, only out of water, dash to jump, ground to
     * resolveNextState and otherwise fall. In water it returns null to keep swimming.
     */
    public PlayerState nextState() {
        if (currentPlayer.hasWallJumped) {
            return PlayerStateVictory.getInstance();
        } else if (flipRequested) {
            return PlayerStateFlip.getInstance();
        } else if (!currentPlayer.isInWater) {
            if (currentPlayer.isPressingDash) {
                return PlayerStateJump.getInstance();
            } else if (currentPlayer.isOnGround) {
                return resolveNextState();
            } else {
                return PlayerStateFall.getInstance();
            }
        }
        return null;
    }

    public boolean isFlipping() {
        return flipping;
    }

    /**
     * Restarts only while down is held, so a call made just because the timer is running does not
     * extend it.
     */
    public final void startDiveTimer() {
        if (currentPlayer.isPressingDown) {
            surfaceTimer.restart();
        }
    }

    /**
     * With a booster, gravity and vertical speed are zeroed so the player holds its height;
     * otherwise gravity values 0.2 and 3 are set.
     */
    public final void applySwimForce() {
        if (currentPlayer.hasBooster) {
            currentPlayer.setGravityValues(0, 0);
            currentPlayer.velocity.posY = 0;
        } else {
            currentPlayer.setGravityValues(0.2f, 3f);
        }
    }

    public final void updateSwimAnimation() {

        // Holding down starts the dive-start animation once per dive. Otherwise, once animReady is
        // set, the stand animation is played if the player has no horizontal speed, is not dashing
        // and has non-negative vertical speed; in every other case the swim loop is played.
        if (currentPlayer.isPressingDown) {
            if (!flipping) {
                flipping = true;
                animReady = false;
                currentPlayer.animation.play(Constants.Player.swimDiveStartAnim, false, 1);
            }
        } else {
            if (animReady) {
                if (currentPlayer.velocity.posX == 0 && !currentPlayer.isPressingDash && currentPlayer.velocity.posY >= 0) {
                    flipping = false;
                    currentPlayer.animation.play(Constants.Player.swimStandAnim, false, -1);

                } else {
                    if (surfaceTimer.isRunning()) {
                        flipping = false;
                        currentPlayer.animation.play(Constants.Player.swimAnim, false, -1);
                    } else {
                        flipping = false;
                        currentPlayer.animation.play(Constants.Player.swimAnim, false, -1);
                    }
                }
            }
        }
    }
}
