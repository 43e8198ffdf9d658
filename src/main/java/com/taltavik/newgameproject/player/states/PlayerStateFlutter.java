/*
 * Hover state (id 22) that releases any carried object on entry. Once the Y velocity exceeds
 * Player.flutterInitialSpeed, it switches gravity off and eases Y velocity towards
 * -flutterTargetSpeed with a growing step, until flutterTimer elapses and gravity returns.
 * Horizontal movement runs in one of three modes. The first is the base movement. The second is a
 * forced speed set by setForcedSpeed, which drives the player at run speed in the facing
 * direction. The third is direct control, switched on once the player presses the same way as
 * movingDirection, which eases X velocity towards the move speed. onExit clears the forced speed,
 * direct control, gravity flag, target velocity and step, so each entry starts fresh.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateFlutter extends PlayerStateMoveAbstract {
    public static PlayerStateFlutter instance;
    /**
     * Guard for unlock: it is set while the timer and super.unlock are released, so a nested call
     * back into unlock returns at once.
     */
    public boolean releasing = false;
    public boolean gravityRestored;
    public float flutterStep = 0.02f;
    public Timer flutterTimer;
    public float flutterVelocityY;
    /**
     * Non-zero while a forced speed is active; zero means the speed follows input.
     */
    public float forcedMoveSpeed;

    /**
     * Once set, it stays set until setForcedSpeed or onExit clears it.
     */
    public boolean directControl;

    public PlayerStateFlutter() {
        this.stateId = 22;
        flutterTimer = new Timer(Player.flutterDuration);

        // The constructor reads currentPlayer's skeleton, so the player must exist before the
        // first getInstance. These calls register mix times of 0.3 from the jump animations into
        // flutter and from flutter into in-air.
        currentPlayer.animation.skeleton.setMixIndexed(Constants.Player.pickedUpStandJumpAnim, Constants.Player.flutter1Anim, 0.3f);
        currentPlayer.animation.skeleton.setMixIndexed(Constants.Player.pickedUpRunJumpAnim, Constants.Player.flutter1Anim, 0.3f);
        currentPlayer.animation.skeleton.setMixIndexed(Constants.Player.runJump1Anim, Constants.Player.flutter1Anim, 0.3f);
        currentPlayer.animation.skeleton.setMixIndexed(Constants.Player.runJump2Anim, Constants.Player.flutter1Anim, 0.3f);
        currentPlayer.animation.skeleton.setMixIndexed(Constants.Player.standJump1Anim, Constants.Player.flutter1Anim, 0.3f);
        currentPlayer.animation.skeleton.setMixIndexed(Constants.Player.standJump2Anim, Constants.Player.flutter1Anim, 0.3f);
        currentPlayer.animation.skeleton.setMixIndexed(Constants.Player.flutter1Anim, Constants.Player.inAirAnim, 0.3f);
    }

    public static PlayerStateFlutter getInstance() {
        if (instance == null) instance = new PlayerStateFlutter();
        return instance;
    }

    private boolean isPushingIntoWall() {
        return (currentPlayer.movingDirection == 1 && currentPlayer.isPressingRight) || (currentPlayer.movingDirection == -1 && currentPlayer.isPressingLeft);
    }

    /**
     * This also creates the singleton. It clears direct control so that resetMoveSpeed uses the
     * forced speed.
     */
    public static void setForcedSpeed(float speed) {
        getInstance().directControl = false;
        getInstance().forcedMoveSpeed = speed;
    }
    public static void deallocateStatic() {
        if (instance != null) instance.unlock();
        instance = null;
    }

    public static void resetStatic() {
        instance = null;
    }

    /**
     * A zero target passes the current Y velocity through the dead-zone helper instead of lerping
     * towards zero.
     */
    public float computeFlutterVelocity(float target, float t) {
        return target == 0f ?
                Utility.applyDeadZone(currentPlayer.velocity.posY, t) :
                Utility.lerp(currentPlayer.velocity.posY, target, t);
    }


    @Override
    public void unlock() {
        if (releasing) return;
        releasing = true;
        // The timer is released and dropped here; onEnter always builds a new one, so the state
        // can be entered again after unlock.
        if (flutterTimer != null) flutterTimer.unlock();
        flutterTimer = null;
        super.unlock();
        releasing = false;
    }

    @Override
    public void onAnimationFrame(int animId) {

    }

    @Override
    public void onEvent(int entityID, float animId, String eventName) {

    }

    @Override
    public void onEnter(PlayerState previousState) {

        flutterTimer = new Timer(Player.flutterDuration);
        flutterTimer.restart();

        currentPlayer.animation.play(Constants.Player.flutter1Anim, false, -1);

        // With a forced speed pending, initMovement is skipped so it does not replace the forced
        // setup.
        if (forcedMoveSpeed == 0f) initMovement();

        ControllerManager.setPressStateDefault();

        releaseCarriedObject(-4.0f);

    }

    @Override
    public void onExit(PlayerState previousState) {
        directControl = false;
        forcedMoveSpeed = 0f;

        currentPlayer.restoreGravity();
        gravityRestored = false;
        flutterVelocityY = 0f;
        flutterTimer.stop();
        flutterStep = 0.02f;
    }
    @Override
    public PlayerState computeNextState() {
        // One point per frame is appended to edgePoints while fluttering, before any state change
        // is considered.
        currentPlayer.edgePoints.add(new Point(currentPlayer.position.posX, currentPlayer.position.posY));

        PlayerState nextState = super.computeNextState();
        if(nextState != null)
            return nextState;

        if (currentPlayer.velocity.posY > Player.flutterInitialSpeed) {
            currentPlayer.gravity = 0f;
            flutterVelocityY = -Player.flutterTargetSpeed;
        } else if (currentPlayer.gravity == 0f) {
            // Gravity comes back only when the timer elapses while gravity is still off.
            // gravityRestored then rules out the dash branch in nextStateAfterFlutter.
            if (flutterTimer.tick()) {
                currentPlayer.gravity = 1f;
                gravityRestored = true;
            }
        }

        if (currentPlayer.gravity == 0f) {
            // With isGroundCached set, Y velocity and position are not changed here this frame.
            if (!currentPlayer.isGroundCached) {
                // Example: the step grows from 0.02 to 0.12, 0.22 and so on, held at 1 from the
                // tenth frame. onExit resets it.
                flutterStep = (float) Math.min(1.0, flutterStep + 0.1);
                currentPlayer.velocity.posY = computeFlutterVelocity(flutterVelocityY, flutterStep);
                currentPlayer.position.posY += currentPlayer.velocity.posY;
            }
        }

        return nextStateAfterFlutter();
    }

    @Override
    public float computeVelocity(float moveSpeed) {
        // Without direct control the base velocity rule applies. With it, X velocity eases by a
        // fixed 0.05 factor, or goes through the dead-zone helper when the move speed is zero.
        if (!directControl)
            return super.computeVelocity(moveSpeed);

        return moveSpeed == 0 ?
                Utility.applyDeadZone(currentPlayer.velocity.posX, 0.05f) :
                Utility.lerp(currentPlayer.velocity.posX, moveSpeed, 0.05f);
    }

    @Override
    public void applyMovement() {
        // A forced speed bypasses the base movement: X velocity is computed and added to the
        // position right here.
        if (forcedMoveSpeed != 0) {
            currentPlayer.velocity.posX = computeVelocity(PlayerStateMoveAbstract.moveSpeed);
            currentPlayer.position.posX += currentPlayer.velocity.posX;

        } else {
            super.applyMovement();
        }
    }
    @Override
    public void updateFacing() {
        if (isPushingIntoWall())
            directControl = true;

        super.updateFacing();
    }
    @Override
    public void updateMoveSpeed() {

        // Example: with facing -1 the forced mode moves at -Player.runSpeed; forcedMoveSpeed only
        // has to be non-zero, and its own value is not used here.
        if (forcedMoveSpeed != 0) PlayerStateMoveAbstract.moveSpeed = Player.runSpeed * currentPlayer.facingDirection;

        else  super.updateMoveSpeed();
    }

    @Override
    public void resetMoveSpeed() {
        // Without direct control the move speed is the forced speed, which is zero when none was
        // set.
        if (!directControl) PlayerStateMoveAbstract.moveSpeed = forcedMoveSpeed;
        else super.resetMoveSpeed();

    }

    public PlayerState nextStateAfterFlutter() {
        // Checks run in order: water, ground, pressing down to smash, then the dash branch.
        if(currentPlayer.isInWater) return PlayerStateSwim.getInstance();

        if (currentPlayer.isOnGround) return PlayerStateLand.getInstance();

        if (currentPlayer.isPressingDown) return PlayerStateSmashOnGround.getInstance();

        // Holding dash before gravity returns keeps fluttering (null) unless the player is falling
        // or on a vine. Releasing dash, or gravity having returned, goes to PlayerStateFall.
        if (currentPlayer.isPressingDash && !gravityRestored) {
            if (currentPlayer.isFalling)
                return PlayerStateSlideOnWall.getInstance();
            else if (currentPlayer.isOnVine)
                return PlayerStateVineTraverse.getInstance();
        } else return PlayerStateFall.getInstance();

        return null;
    }

}
