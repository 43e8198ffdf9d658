package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.platform.PlatformService;

/**
 * Handles being thrown through the air, bouncing on landing and rebounding off
 * walls.
 * While airborne it keeps horizontal motion from the throw; on each landing it
 * bounces with decreasing height and halves its speed until it comes to rest.
 */
public class EnemyStateThrown extends EnemyStateMoveAbstract {
    public boolean hasLanded;
    public int bounceCount;
    public boolean landVfxPlayed;
    public boolean hurtLandFinished = false;

    /**
     * @param enemy   owning enemy instance.
     * @param manager state manager to query/transition through.
     * @param id      unique id assigned to this state.
     */
    public EnemyStateThrown(EnemyJA4 enemy, EnemyStateManager manager, int id) {
        super(enemy, manager, id);
    }

    @Override
    public void onEnter(EnemyState previous) {
        landVfxPlayed = false;
        hurtLandFinished = false;
        this.hasLanded = false;
        // Facing and moving direction both take the sign of the throw velocity, so the enemy faces
        // its direction of travel.
        this.enemy.facingDirection = this.enemy.movingDirection = Utility.signOf(this.enemy.velocity.posX);
        setFacingSpeed(this.enemy.velocity.posX);
        this.enemy.animation.play(PlatformService.computeStringHash("hurtBackInAir"), false, -1);
        // While thrown, the enemy sits on the player layer. onExit always restores enemyLayer.
        this.enemy.collision.setLayerName("playerLayer");
        bounceCount = 0;
    }

    @Override
    public void onAnimationEnd(int eventID) {
        // The end of hurtBackLand allows leaving this state. Any other clip ending while still
        // airborne replays the in-air clip.
        if (eventID == PlatformService.computeStringHash("hurtBackLand")) {
            hurtLandFinished = true;
        } else if (!this.enemy.isOnGround) {
            this.enemy.animation.play(PlatformService.computeStringHash("hurtBackInAir"), false, -1);

        }
    }

    @Override
    public void onCustomEvent(int eventID, float parameter, String description) {
    }

    /**
     * Applies damage if the landing was never reached and restores the enemy
     * collision layer.
     */
    @Override
    public void onExit(EnemyState next) {
        // Leaving before the settle-landing VFX has played costs 10 damage, applied once because
        // the flag is set first.
        if (!landVfxPlayed) {
            landVfxPlayed = true;
            this.enemy.applyDamage(10f);
        }
        this.enemy.collision.setLayerName("enemyLayer");
    }

    @Override
    public EnemyState update() {
        // An airborne entry cancels horizontal travel instead of applying the throw movement.
        if (!this.enemy.isAirborneEntry)
            applyMovement(false);
        else {
            setFacingSpeed(0);
            this.enemy.stopHorizontalMotion();
        }

        if (this.enemy.isOnGround) {
            if (this.enemy.isWeaponDropper)
                this.enemy.clearPending();
            bounceCount = 0;
            this.enemy.velocity.posY = (-8 / 1f);
            VFX.createVFX(PlatformService.computeStringHash("enemyLandVFX1"), enemy.position.posX,
                    enemy.bottom, 1, 6, enemy);

            this.enemy.velocity.posY = (-8 / (1f + bounceCount));
            bounceCount++;
            // At a speed of 10 or less the throw settles. The layer is restored and the landing
            // VFX plays once, and speed drops to zero. Faster landings halve the speed, e.g. 40 to
            // 20 to 10, then settle.
            if (this.targetSpeed <= 10) {
                this.enemy.collision.setLayerName("enemyLayer");
                if (!landVfxPlayed) {
                    VFX.createVFX(PlatformService.computeStringHash("enemyLandVFX1"), enemy.position.posX,
                            enemy.bottom, 1, 6, enemy);

                    landVfxPlayed = true;
                }
                // With no HP left there is no landing clip, so the landing is marked finished
                // directly and the enemy can go to state 11.
                if (this.enemy.currentHP <= 0) {
                    this.enemy.stopHorizontalMotion();
                    hurtLandFinished = true;
                } else
                    this.enemy.animation.play(PlatformService.computeStringHash("hurtBackLand"), false, 1);
                setFacingSpeed(0);
            } else
                setFacingSpeed(this.enemy.movingDirection * (targetSpeed / 2f));
            if (!hasLanded)
                hasLanded = true;
        }
        // Rebound off a wall while still moving fast
        if (targetSpeed > 10 && (!this.enemy.canMoveForward || this.enemy.isAirborneEntry)) {
            VFX.createVFX(PlatformService.computeStringHash("enemyLandVFX1"),
                    enemy.position.posX + enemy.movingDirection * enemy.collision.getWidth() / 2f,
                    enemy.bottom, false, 1,
                    enemy.movingDirection == 1 ? 270 : 90, 6, enemy);

            // The rebound reverses at half speed, e.g. 30 becomes -15, and flips facing. The VFX
            // sits at the leading edge, angled 270 when moving right and 90 when moving left.
            setFacingSpeed(-enemy.movingDirection * (targetSpeed / 2f));
            this.enemy.facingDirection = -this.enemy.facingDirection;
        }
        return chooseNextState();
    }

    @Override
    public float computeVelocity(float speed) {
        if (speed == 0)
            return Utility.applyDeadZone(this.enemy.velocity.posX, .08f);
        // A lerp factor of 1 snaps to the target speed immediately. A zero target decays through a
        // 0.08 dead zone instead.
        return Utility.lerp(this.enemy.velocity.posX, speed, 1f);
    }

    /**
     * Once resting on the ground after the landing animation, moves to state 13
     * if still alive, otherwise to state 11.
     */
    public EnemyState chooseNextState() {
        // The enemy must be grounded, not rising, have zero horizontal velocity, and have finished
        // landing. Remaining HP then picks state 13 or state 11.
        if (this.enemy.isOnGround && this.enemy.velocity.posY >= 0 && this.enemy.velocity.posX == 0
                && hurtLandFinished) {
            if (this.enemy.currentHP > 0)
                return stateManager.getStateForTransition(13);
            else
                return stateManager.getStateForTransition(11);
        }
        return null;
    }
}
