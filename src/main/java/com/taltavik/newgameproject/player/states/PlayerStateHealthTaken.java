/*
 * Plays the reaction to taking damage. onEnter picks a swim, ground or in-air hit animation from
 * the water and ground flags and from horizontal velocity. On an in-air entry from state id 4, it
 * also stores horizontal velocity and clears dash. Each frame after the parent's state check,
 * playHurtAnimation re-picks the animation for the current surroundings while keeping playback
 * position. selectNextState then leaves for swim, ground resolution or fall once the animation has
 * finished, or earlier on input and terrain. onExit resets the finished flag and knockbackScale.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

/**
 * State used when the player takes damage.
 * Handles animations, grounded/in-air logic,
 * movement updates, and water physics transitions.
 */
public class PlayerStateHealthTaken extends PlayerStateMoveAbstract {

    public static PlayerStateHealthTaken instance;
    public boolean animationFinished;
    /**
     * Multiplier on swim speed; onExit and resetKnockback both set it back to 1.
     */
    public float knockbackScale = 1;
    /**
     * Horizontal speed captured on an in-air entry from state id 4. resetMoveSpeed uses it as the
     * airborne target; other entries leave the earlier value in place.
     */
    public float airVelocity;
    public boolean isExiting = false;

    public PlayerStateHealthTaken() {
        stateId = 36;
    }

    public static PlayerStateHealthTaken getInstance() {
        if (instance == null) {
            instance = new PlayerStateHealthTaken();
        }
        return instance;
    }

    @Override
    public void unlock() {
        // Guard against re-entry, so the parent unlock runs once per call chain.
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
    public void onAnimationFrame(int frameId) {
        // Any frame callback counts as the hit animation ending, which enables the exit branch of
        // selectNextState.
        animationFinished = true;
    }

    @Override
    public void onEnter(PlayerState previousState) {
        if (currentPlayer.isInWater) {
            // In water, gravity values change to 0.2 and 3.0. The standing variant plays only when
            // horizontal velocity is exactly 0.
            currentPlayer.setGravityValues(0.2f, 3.0f);
            if (currentPlayer.velocity.posX == 0) {
                currentPlayer.animation.play(Constants.Player.swimStandHealthTakenAnim, false, 1);
            } else {
                currentPlayer.animation.play(Constants.Player.swimHealthTakenAnim, false, 1);
            }
        } else if (currentPlayer.isOnGround) {
            if (currentPlayer.velocity.posX == 0) {
                currentPlayer.animation.play(Constants.Player.healthTakenStandAnim, false, 1);
            } else {
                currentPlayer.animation.play(Constants.Player.healthTakenRunAnim, false, 1);
            }
        } else {
            currentPlayer.animation.play(Constants.Player.inAirHealthTakenAnim, false, 1);
            if (previousState.stateId == 4) {
                airVelocity = currentPlayer.velocity.posX;
                // Clearing dash keeps the jump branch of selectNextState from firing on the same
                // press, until input sets it again.
                currentPlayer.isPressingDash = false;
            }
        }
    }

    @Override
    public void onExit(PlayerState currentState) {
        animationFinished = false;
        knockbackScale = 1;
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState nextState = super.computeNextState();
        if (nextState != null) return nextState;

        // Runs every frame, so the hit animation follows the player between water, ground and air
        // without restarting from the beginning.
        playHurtAnimation(nextState); // oddly passing nextState which is null
        return selectNextState();
    }

    @Override
    public void updateMoveSpeed() {
        if (currentPlayer.isInWater) {
            // Swim speed is scaled by knockbackScale and the slope cosine, e.g. swimSpeed 4 with
            // scale 1 on a 60° slope gives 2.
            moveSpeed = Player.swimSpeed * knockbackScale * Utility.cosDeg(currentPlayer.slopeAngleDeg);
        } else {
            super.updateMoveSpeed();
        }
    }

    @Override
    public void resetMoveSpeed() {
        // Airborne and out of water, the reset target is airVelocity instead of the parent's
        // value.
        if (!currentPlayer.isOnGround && !currentPlayer.isInWater) {
            moveSpeed = airVelocity;
        } else {
            super.resetMoveSpeed();
        }
    }

    public final void playHurtAnimation(PlayerState previousState) {
        // Reads the playback frame using the number paired with the animation now playing (50, 40
        // or 55). After play restarts the chosen animation, setFrame puts that position back using
        // the new animation's number.
        int currentAnim = currentPlayer.animation.currentIndex;

        // Keep the playback position when switching to the matching hurt animation
        float timeScale;
        if (currentAnim == Constants.Player.healthTakenStandAnim) {
            timeScale = currentPlayer.animation.skeleton.getFrame(50.0f);
        } else if (currentAnim == Constants.Player.healthTakenRunAnim) {
            timeScale = currentPlayer.animation.skeleton.getFrame(40.0f);
        } else if (currentAnim == Constants.Player.swimStandHealthTakenAnim || currentAnim == Constants.Player.swimHealthTakenAnim) {
            timeScale = currentPlayer.animation.skeleton.getFrame(55.0f);
        } else {
            timeScale = currentPlayer.animation.skeleton.getFrame(50.0f);
        }


        // Water also resets knockback, which can set an upward swim velocity when dash is held.
        if (currentPlayer.isInWater) {
            resetKnockback();
            if (currentPlayer.velocity.posX == 0) {
                currentPlayer.animation.play(Constants.Player.swimStandHealthTakenAnim, false, 1);
            } else {
                currentPlayer.animation.play(Constants.Player.swimHealthTakenAnim, false, 1);
            }
            currentPlayer.animation.skeleton.setFrame(timeScale, 55.0f);
        } else if (currentPlayer.isOnGround) {
            if (currentPlayer.velocity.posX == 0) {
                currentPlayer.animation.play(Constants.Player.healthTakenStandAnim, false, 1);
                currentPlayer.animation.skeleton.setFrame(timeScale, 50.0f);
            } else {
                currentPlayer.animation.play(Constants.Player.healthTakenRunAnim, false, 1);
                currentPlayer.animation.skeleton.setFrame(timeScale, 40.0f);
            }
        } else {
            currentPlayer.animation.play(Constants.Player.inAirHealthTakenAnim, false, 1);
            currentPlayer.animation.skeleton.setFrame(timeScale, 50.0f);
        }
    }

    public PlayerState selectNextState() {
        // After the animation ends: water gives swim, ground defers to resolveNextState, and
        // anything else gives fall.
        if (animationFinished) {
            if (currentPlayer.isInWater) {
                return PlayerStateSwim.getInstance();
            }

            if (currentPlayer.isOnGround) {
                return resolveNextState();
            }

            return PlayerStateFall.getInstance();
        } else {
            // Before it ends, water keeps this state unless down is held. Otherwise, dash with
            // fewer than 2 jumps gives a jump, then sliding terrain and vines are checked in that
            // order.
            if (currentPlayer.isInWater) {
                return (currentPlayer.isPressingDown) ? PlayerStateSwim.getInstance() : null;
            }
            if (currentPlayer.isPressingDash && currentPlayer.jumpCount < 2) {
                return PlayerStateJump.getInstance();
            }
            if (currentPlayer.isOnSlidingTerrain) {
                return PlayerStateSlide.getInstance();
            }
            if (currentPlayer.isOnVine) {
                return PlayerStateVineTraverse.getInstance();
            }
        }
        return null;
    }

    @Override
    public void onEvent(int trackId, float time, String eventName) {
        // Empty
    }

    public final void resetKnockback() {
        knockbackScale = 1;
        // A held dash sets posY to the negated swimUpwardVelocity.
        if (currentPlayer.isPressingDash) {
            currentPlayer.velocity.posY = -Player.swimUpwardVelocity;
        }
    }
}
