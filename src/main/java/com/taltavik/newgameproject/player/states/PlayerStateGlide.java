/*
 * Runs the player's parachute glide. Each frame, computeNextState first lets the shared move logic
 * pick a state. If it picks none, gravity eases toward 0.4 under the glide fall cap, the tilt
 * value steps, and the next state comes from the glide timer, dash input and the ground, wall,
 * water and air flags. startGlide records a launch speed before entry. onEnter saves maxVelocityY
 * and the bone rotation and restarts the timer; onExit restores both and resets gravity to 1.
 * While launchSpeed is nonzero, horizontal speed comes from glideSpeed times facing. Holding a key
 * that matches the moving direction switches velocity to a slow lerp toward that speed.
 */
package com.taltavik.newgameproject.player.states;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

/**
 * Glide state. Lowers gravity and caps the fall speed while gliding,
 * until the glide timer runs out.
 */
public class PlayerStateGlide extends PlayerStateMoveAbstract {

    /**
     * Single instance created lazily by getInstance. deallocateCurrent and clearReferences set it
     * back to null, so the next getInstance builds a new one.
     */
    public static PlayerStateGlide instance;
    public Bone glideBone;

    public float savedMaxVelocityY;
    public float savedBoneRotation;
    public float launchSpeed;
    public float currentTilt;
    public boolean inputActive;
    public Timer glideTimer;
    public boolean isExiting = false;

    public PlayerStateGlide() {
        stateId = 23;
        // Looked up once at construction. onEnter reads its rotation and onExit writes it back, so
        // both rely on it being set.
        glideBone = currentPlayer.animation.skeleton.skeleton.findBone("bone32");
        // Short 0.06 mix from the opening animation into the in-air one, and a longer 0.6 mix from
        // in-air into the glide loop.
        currentPlayer.animation.skeleton.setMixIndexed(Constants.Player.parachuteOpeningAnim, Constants.Player.inAirAnim, 0.06f);
        currentPlayer.animation.skeleton.setMixIndexed(Constants.Player.inAirAnim, Constants.Player.parachuteGlideAnim, 0.6f);
        // Starts with parachuteDuration. onEnter restarts it, and selectNextState leaves the glide
        // once tick reports it done.
        glideTimer = new Timer(Player.parachuteDuration);
    }

    public static PlayerStateGlide getInstance() {
        if (instance == null) {
            instance = new PlayerStateGlide();
        }
        return instance;
    }

    /** Checks the pressed direction key against the current moving direction */
    private boolean isPressingMoveDirection() {
        // True only when the held key agrees with movingDirection: 1 with right or -1 with left.
        // Any other direction value, such as 0, gives false.
        int dir = currentPlayer.movingDirection;
        return (dir == 1 && currentPlayer.isPressingRight) ||
                (dir == -1 && currentPlayer.isPressingLeft);
    }

    /**
     * Starts glide with the given launch speed.
     */
    public static void startGlide(float launchSpeed) {
        // Meant to be called before entry. Clearing inputActive makes movement start from the
        // launch speed rather than from steering input.
        getInstance().inputActive = false;
        getInstance().launchSpeed = launchSpeed;
    }

    @Override
    public void unlock() {
        // isExiting stops re-entry if the parent unlock leads back here, so the bone is cleared
        // and super.unlock runs once per call chain.
        if (isExiting) return;
        isExiting = true;
        glideBone = null;
        super.unlock();
        isExiting = false;
    }

    @Override
    public void onAnimationFrame(int frameId) {
        // Any frame callback starts the glide animation, replacing the opening animation that
        // onEnter started.
        currentPlayer.animation.play(Constants.Player.parachuteGlideAnim, false, -1);
    }

    @Override
    public void onEnter(PlayerState previousState) {
        currentPlayer.animation.play(Constants.Player.parachuteOpeningAnim, false, 1);
        // Saved so onExit can put back the fall cap that applyGlideGravity overrides and the bone
        // rotation.
        savedMaxVelocityY = currentPlayer.maxVelocityY;
        savedBoneRotation = glideBone.getRotation();
        releaseCarriedObject(-4);
        // A zero launch speed, which is the value onExit leaves, clamps velocity to the right
        // instead. A launch above glideSpeed is cut to it, e.g. 12 with glideSpeed 8 becomes 8;
        // negative values pass unchanged.
        if (launchSpeed == 0) clampVelocityRight();
        if (launchSpeed > Player.glideSpeed) launchSpeed = Player.glideSpeed;
        ControllerManager.setPressStateDefault();
        glideTimer.restart();
    }

    @Override
    public void onExit(PlayerState currentState) {
        inputActive = false;
        launchSpeed = 0.0f;
        // Gravity returns to a fixed 1.0 rather than a saved value, undoing the glide's ease
        // toward 0.4.
        currentPlayer.gravity = 1.0f;
        currentPlayer.maxVelocityY = savedMaxVelocityY;
        glideBone.setRotation(savedBoneRotation);
    }

    @Override
    public PlayerState computeNextState() {
        // Glide physics and glide transitions run only when the parent returns null.
        PlayerState nextState = super.computeNextState();
        if (nextState != null) return nextState;

        applyGlideGravity();
        updateGlideSpeed();

        return selectNextState();
    }

    @Override
    public float computeVelocity(float speed) {
        // Until the player steers, the parent computes velocity. After that, velocity moves 5% of
        // the gap toward speed each frame, e.g. from 0 toward 10 it gives 0.5. A speed of 0
        // instead decays velocity through applyDeadZone with 0.05.
        if (!inputActive)
            return super.computeVelocity(speed);

        if (speed == 0)
            return Utility.applyDeadZone(currentPlayer.velocity.posX, 0.05f);
        return Utility.lerp(currentPlayer.velocity.posX, speed, 0.05f);
    }

    @Override
    public void applyMovement() {
        // With a launch speed, velocity comes from moveSpeed and is added straight to posX,
        // bypassing the parent's movement.
        if (launchSpeed != 0) {
            currentPlayer.velocity.posX = computeVelocity(moveSpeed);
            currentPlayer.position.posX += currentPlayer.velocity.posX;
        } else {
            super.applyMovement();
        }
    }

    @Override
    public void updateFacing() {
        // Holding the key for the current moving direction latches inputActive until onExit or
        // startGlide clears it.
        if (isPressingMoveDirection()) {
            inputActive = true;
        }
        super.updateFacing();
    }

    @Override
    public void updateMoveSpeed() {
        if (launchSpeed != 0) {
            // e.g. glideSpeed 8 facing -1 gives -8.
            moveSpeed = Player.glideSpeed * currentPlayer.facingDirection;
        } else {
            super.updateMoveSpeed();
        }
    }

    @Override
    public void resetMoveSpeed() {
        // Without steering input, the reset target is the launch speed rather than the parent's
        // value.
        if (!inputActive) {
            moveSpeed = launchSpeed;
        } else {
            super.resetMoveSpeed();
        }
    }

    // --- Helpers ---

    public final void applyGlideGravity() {
        // Each call moves gravity 2% of the way to 0.4, so 1.0 becomes 0.988 and approaches 0.4
        // over many frames. The fall cap is set outright.
        currentPlayer.gravity = Utility.lerp(currentPlayer.gravity, 0.4f, 0.02f);
        currentPlayer.maxVelocityY = Player.maxVelocityYGlide;
    }

    public final void updateGlideSpeed() {
        // currentTilt moves in steps of 0.5: up while either key is held until it reaches
        // glideTilt, down toward 0 otherwise. It can pass either bound by less than one step.
        if (currentPlayer.isPressingRight || currentPlayer.isPressingLeft) {
            // Tilt grows while a direction key is held
            if (currentTilt < Player.glideTilt) currentTilt += 0.5f;
        } else {
            // Tilt falls back while no direction key is held
            if (currentTilt > 0) currentTilt -= 0.5f;
        }
    }

    public PlayerState selectNextState() {
        PlayerState nextState = null;

        // Once the timer expires, the checks run in order: ground, where a special state comes
        // before landing, then falling, water, else fall.
        if (glideTimer.tick()) {
            if (currentPlayer.isOnGround) {
                nextState = getSpecialState();
                if (nextState != null) return nextState;
                return PlayerStateLand.getInstance();
            } else if (currentPlayer.isFalling) {
                return PlayerStateSlideOnWall.getInstance();
            } else if (currentPlayer.isInWater) {
                return PlayerStateSwim.getInstance();
            } else {
                return PlayerStateFall.getInstance();
            }
        }

        // Airborne dash: water gives swim, down gives a ground smash, and a vine gives vine
        // traverse. With none of these it returns null.
        if (currentPlayer.isPressingDash && !currentPlayer.isOnGround) {
            if (currentPlayer.isInWater) {
                nextState = PlayerStateSwim.getInstance();
            } else if (currentPlayer.isPressingDown) {
                nextState = PlayerStateSmashOnGround.getInstance();
            } else if (currentPlayer.isOnVine) {
                nextState = PlayerStateVineTraverse.getInstance();
            }

            return nextState;
        }

        if (currentPlayer.isOnGround) {
            nextState = getSpecialState();
            if (nextState != null) return nextState;
            return PlayerStateLand.getInstance();
        } else if (currentPlayer.isFalling) {
            return PlayerStateSlideOnWall.getInstance();
        } else if (currentPlayer.isInWater) {
            return PlayerStateSwim.getInstance();
        } else {
            return PlayerStateFall.getInstance();
        }
    }

    @Override
    public void onEvent(int trackId, float time, String eventName) {
    }

    /**
     * Unlocks the instance before dropping it, whereas clearReferences only drops the reference.
     */
    public static void deallocateCurrent() {
        if (instance != null) instance.unlock();
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }
}
