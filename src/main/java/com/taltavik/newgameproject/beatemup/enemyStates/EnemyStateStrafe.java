package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.platform.PlatformService;

/**
 * Implements a side-to-side strafing pattern while facing the player.
 * The enemy steps sideways in the chosen direction and reverses at random
 * intervals, or immediately when blocked or without ground ahead.
 * A timer and a turn limit decide when strafing ends.
 */
public class EnemyStateStrafe extends EnemyStateMoveAbstract {
    public boolean turnPending;
    public boolean strafeEnding;
    public Timer strafeTimer = new Timer(2.4f);
    public int strafeDirection = 0;
    /**
     * The first turn comes after a random 0.7–1.0 s; reverseDirection draws a fresh duration for
     * every later turn.
     */
    public Timer turnTimer = new Timer(PlatformService.randomFloatRange(0.7f, 1.0f));
    public int maxTurns = 3;
    public int turnCount = 0;
    public float moveLerp = .05f;

    /**
     * @param enemy   owning enemy instance.
     * @param manager state manager to query/transition through.
     * @param id      unique id assigned to this state.
     */
    public EnemyStateStrafe(EnemyJA4 enemy, EnemyStateManager manager, int id) {
        super(enemy, manager, id);
    }

    @Override
    public void onEnter(EnemyState previous) {
        this.strafeEnding = false;
        this.turnCount = 0;
        this.strafeTimer.restart();
        // Strafing starts away from the current facing, so the backward clip plays first. For
        // example, facing 1 gives direction -1.
        this.strafeDirection = -this.enemy.facingDirection;
        this.enemy.stopHorizontalMotion();
        setFacingSpeed(strafeDirection * this.enemy.strafeSpeed);
        this.turnTimer.restart();
        // A 0.1 s mix in both directions blends the switch between the forward and backward clips.
        // The clip names are used exactly as spelled in the animation data.
        this.enemy.animation.skeleton.setMix("walk_backward", "walk_foward", 0.1f);
        this.enemy.animation.skeleton.setMix("walk_foward", "walk_backward", 0.1f);
        playStrafeAnim(true);
        this.enemy.animation.skeleton.setTimeScale(1);
    }

    @Override
    public EnemyState update() {
        super.update();
        this.enemy.facePlayer();
        playStrafeAnim(false);

        // Timer expiry only marks a pending turn, which is applied at the next clip end. Being
        // blocked, having no ground ahead, or pressing into a touching player reverses at once.
        if (this.turnTimer.tick() || this.enemy.isMovingTowardPlayer() && this.enemy.touchedByPlayer
                || !this.enemy.groundAhead || !this.enemy.canMoveForward) {
            this.turnTimer.stop();
            this.turnPending = true;
            if ((this.enemy.isMovingTowardPlayer() && this.enemy.touchedByPlayer)
                    || !this.enemy.groundAhead || !this.enemy.canMoveForward) {
                turnPending = false;
                this.reverseDirection();
                playStrafeAnim(true);
            }
        }
        if (this.strafeTimer.tick()) {
            this.strafeTimer.stop();
        }
        return this.chooseNextState();
    }

    @Override
    public void onAnimationEnd(int eventID) {
        // A timer-driven reversal waits for a clip boundary, so direction only flips between walk
        // cycles.
        if (turnPending) {
            turnPending = false;
            reverseDirection();
        }
        playStrafeAnim(true);
        // Strafing is flagged as ending only at the first clip end after the 2.4 s strafe timer
        // has stopped.
        if (!this.strafeTimer.isRunning()) {
            strafeEnding = true;
        }
    }

    @Override
    public void onCustomEvent(int eventID, float parameter, String description) {
    }

    @Override
    public float computeVelocity(float speed) {
        // A zero target only decays the existing velocity through the dead zone. A nonzero target
        // is approached by 5% of the gap each update, e.g. 0 toward 10 gives 0.5.
        if (speed == 0)
            return Utility.applyDeadZone(this.enemy.velocity.posX, this.moveLerp);
        return Utility.lerp(this.enemy.velocity.posX, speed, this.moveLerp);
    }

    @Override
    public void onExit(EnemyState next) {
    }

    /**
     * Reverses the strafe direction and restarts the turn timer with a new
     * random duration.
     */
    public final void reverseDirection() {
        this.turnCount++;
        this.turnTimer
                .resetWithDuration(
                        PlatformService.randomFloatRange(0.7f, 1.0f));
        this.turnTimer.restart();
        this.strafeDirection = -this.strafeDirection;
        this.enemy.stopHorizontalMotion();
        setFacingSpeed(strafeDirection * this.enemy.strafeSpeed);

    }

    /**
     * Decides which state should follow strafing once it has ended: ranged
     * attack, melee attack, charge, or stand.
     */
    public EnemyState chooseNextState() {
        // Strafing continues until the strafe timer has stopped and a clip has ended after that.
        // Exceeding maxTurns, i.e. a fourth reversal, ends it regardless of the timer.
        if ((this.strafeTimer.isRunning() || !strafeEnding) && this.turnCount <= this.maxTurns)
            return null;
        if (this.enemy.cancelStateIfCurrent(this))
            return this;

        if (this.enemy.canAttackPlayer(this.enemy.shootRange, 2))
            return stateManager.getDefaultState();

        // When not moving toward the player and not flying, only melee is tried. Otherwise null
        // keeps strafing.
        if (!this.enemy.isMovingTowardPlayer() && !this.enemy.isFlying) {
            if (this.enemy.canAttackPlayer(this.enemy.attackRange, 0))
                return this.enemy.nextAttackState();
            return null;
        }

        if (this.enemy.canAttackPlayer(this.enemy.chargeRange, 1))
            return this.enemy.nextChargeState();

        return stateManager.getStateForTransition(1);
    }

    /**
     * Plays forward or backward walk clip based on strafe direction relative to
     * facing.
     * @param playOnce passed through to the animation play call.
     */
    public final void playStrafeAnim(boolean playOnce) {
        // A strafe direction opposite to the facing plays the backward clip. Holding a melee
        // weapon switches to the weapon_ variants.
        if (strafeDirection != this.enemy.facingDirection) {

            if (this.enemy.meleeWeapon != null)
                this.enemy.animation.play(PlatformService.computeStringHash("weapon_walk_backward"),
                        playOnce, 1);
            else
                this.enemy.animation.play(PlatformService.computeStringHash("walk_backward"),
                        playOnce, 1);
        } else {
            if (this.enemy.meleeWeapon != null)
                this.enemy.animation.play(PlatformService.computeStringHash("weapon_walk_foward"),
                        playOnce, 1);
            else
                this.enemy.animation.play(PlatformService.computeStringHash("walk_foward"),
                        playOnce, 1);

        }
    }
}
