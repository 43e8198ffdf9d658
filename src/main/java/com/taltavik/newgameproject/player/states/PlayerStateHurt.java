/*
 * Handles being hit, including the death variant used while Entity.stopDuringPlayerDie is set.
 * setHurtSource stores the damaging entity and a static type before entry. onEnter picks hurt or
 * die animations from carrying, previous state, water and ground, and on the ground starts a
 * knockback away from the source. Each frame, computeNextState either applies that knockback,
 * skipping the parent's state check, or lets the parent pick a state. The state ends only after
 * one of the listed hurt animations reports a frame; onExit then clears stun, the source and the
 * finished flag.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

/**
 * State for when the player takes damage, handling knockback, hurt and death animations,
 * grounded/air/water transitions, and stun handling.
 */
public class PlayerStateHurt extends PlayerStateMoveAbstract {

    public static PlayerStateHurt instance;
    /**
     * Static, so it is shared rather than held per instance; clearReferences resets it to 0.
     */
    public static int hurtType;

    public int knockbackDirection;
    public boolean isStunned;
    public boolean skipVerticalMotion;
    /**
     * Starting knockback step, copied into knockbackTimer on a grounded hit.
     */
    public final int knockbackLevel = 4;
    public Entity hurtSource;
    public float knockbackTimer;
    public boolean isExiting = false;
    public boolean animationFinished = false;

    public PlayerStateHurt() {
        stateId = 9;
    }

    public static PlayerStateHurt getInstance() {
        if (instance == null) {
            instance = new PlayerStateHurt();
        }
        return instance;
    }

    public static void setHurtSource(Entity source, int type) {
        getInstance().hurtSource = source;
        hurtType = type;
    }

    @Override
    public void unlock() {
        if (isExiting) return;
        isExiting = true;
        // The source entity is deallocated here, and the re-entry guard above keeps this to one
        // pass per call chain.
        if (hurtSource != null) hurtSource._deallocateClass();
        hurtSource = null;
        super.unlock();
        isExiting = false;
    }

    public static void deallocateCurrent() {
        if (instance != null) instance.unlock();
        instance = null;
    }

    public static void clearReferences() {
        hurtType = 0;
        instance = null;
    }

    @Override
    public void onAnimationFrame(int animId) {
        // While stopDuringPlayerDie is set, no frame marks the animation finished, so
        // selectNextState keeps returning null.
        if (Entity.stopDuringPlayerDie) return;

        // Only these five hurt animations finish the state; the die animations never set the flag.
        if (animId == Constants.Player.hurtSmallAnim ||
                animId == Constants.Player.inAirHurtAnim ||
                animId == Constants.Player.pickedUpInAirHurtAnim ||
                animId == Constants.Player.swimHurtAnim ||
                animId == Constants.Player.handWalkHurtAnim) {
            animationFinished = true;
        }
    }

    @Override
    public void onEnter(PlayerState previousState) {
        skipVerticalMotion = false;
        playHurtAnimation(previousState);

        if (hurtSource != null && currentPlayer.isOnGround) {
            knockbackTimer = knockbackLevel;
            // Pushes away from the source: a player with larger posX gets +1, otherwise -1,
            // including at equal positions. During death the direction is 0, so there is no push.
            knockbackDirection = currentPlayer.position.posX > hurtSource.position.posX ? 1 : -1;
            if (Entity.stopDuringPlayerDie) knockbackDirection = 0;
        }
    }

    @Override
    public void onExit(PlayerState currentState) {
        isStunned = false;
        skipVerticalMotion = false;
        hurtSource = null;
        animationFinished = false;
    }

    @Override
    public PlayerState computeNextState() {
        // While grounded with a source, knockback takes the place of the parent's movement and
        // state check. hurtSource stays set until onExit, so this holds every frame on the ground.
        if (currentPlayer.isOnGround && hurtSource != null) {
            applyKnockbackDecay();
        } else {
            PlayerState nextState = super.computeNextState();
            if (nextState != null) return nextState;
        }

        if (isStunned) currentPlayer.setStickOffset(10);
        return selectNextState();
    }

    @Override
    public void applyMovement() {
        // skipVerticalMotion suppresses the parent's whole movement step, not only vertical
        // motion.
        if (!skipVerticalMotion) super.applyMovement();
    }

    @Override
    public void updateFacing() {
        // Stunned players keep their facing.
        if (!isStunned) super.updateFacing();
    }

    @Override
    public void updateMoveSpeed() {
        if (currentPlayer.isInWater) {
            moveSpeed = Player.swimSpeed * Utility.cosDeg(currentPlayer.slopeAngleDeg);
        } else {
            super.updateMoveSpeed();
        }
    }

    public final void applyKnockbackDecay() {
        // Each frame the step is reduced through applyDeadZone with 0.05, then posX moves by step
        // times direction. A direction of 0 leaves posX unchanged.
        knockbackTimer = Utility.applyDeadZone(knockbackTimer, 0.05f);
        currentPlayer.position.posX += knockbackTimer * knockbackDirection;
    }

    public final void playHurtAnimation(PlayerState previousState) {
        // Two matching ladders pick die or hurt variants. Carrying an object is checked first,
        // then previous state id 21, then water, ground and air.
        if (Entity.stopDuringPlayerDie) {
            if (carriedObject != null) {
                if (currentPlayer.isOnGround) currentPlayer.animation.play(Constants.Player.die2Anim, false, 1);
                else currentPlayer.animation.play(Constants.Player.dieAirAnim, false, 1);
            } else if (previousState.stateId == 21) {
                isStunned = true;
                // Movement continues only on a vine whose autoMove is set; with no vine it
                // stops.
                skipVerticalMotion = currentPlayer.vinePoly == null || !currentPlayer.vinePoly.autoMove;
                // Gravity 0 keeps the player in place vertically; selectNextState later sends
                // stunned players to vine traverse.
                currentPlayer.gravity = 0;
                currentPlayer.animation.play(Constants.Player.handWalkHurtAnim, false, 1);
            } else if (currentPlayer.isInWater) {
                currentPlayer.setGravityValues(0.2f, 3.0f);
                currentPlayer.animation.play(Constants.Player.swimDieAnim, false, 1);
            } else if (currentPlayer.isOnGround) {
                currentPlayer.animation.play(Constants.Player.die2Anim, false, 1);
            } else {
                currentPlayer.animation.play(Constants.Player.dieAirAnim, false, 1);
            }
        } else {
            if (carriedObject != null) {
                if (currentPlayer.isOnGround) currentPlayer.animation.play(Constants.Player.hurtSmallAnim, false, 1);
                else currentPlayer.animation.play(Constants.Player.pickedUpInAirHurtAnim, false, 1);
            } else if (previousState.stateId == 21) {
                isStunned = true;
                skipVerticalMotion = currentPlayer.vinePoly == null || !currentPlayer.vinePoly.autoMove;
                currentPlayer.gravity = 0;
                currentPlayer.animation.play(Constants.Player.handWalkHurtAnim, false, 1);
            } else if (currentPlayer.isInWater) {
                currentPlayer.setGravityValues(0.2f, 3.0f);
                currentPlayer.animation.play(Constants.Player.swimHurtAnim, false, 1);
            } else if (currentPlayer.isOnGround) {
                currentPlayer.animation.play(Constants.Player.hurtSmallAnim, false, 1);
            } else {
                currentPlayer.animation.play(Constants.Player.inAirHurtAnim, false, 1);
            }
        }
    }

    public PlayerState selectNextState() {
        if (animationFinished) {
            // Priority after the animation: water, then stun or vine, then air (which restores
            // gravity before falling), then the shared ground resolution.
            if (currentPlayer.isInWater) return PlayerStateSwim.getInstance();

            if (isStunned || currentPlayer.isOnVine) return PlayerStateVineTraverse.getInstance();

            if (!currentPlayer.isOnGround) {
                currentPlayer.restoreGravity();
                return PlayerStateFall.getInstance();
            }
            return resolveNextState();
        }
        return null;
    }

    @Override
    public void onEvent(int eventId, float time, String eventName) {
    }
}
