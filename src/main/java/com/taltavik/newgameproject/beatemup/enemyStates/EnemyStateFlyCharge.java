/*
 * Flies an enemy toward a side slot above the player, with the slot shared between enemies through
 * flags on the Player. onEnter may first play an alert pose; onAnimationEnd then sets
 * isActiveState. From that point each update picks a side, claims it on the player and re-aims the
 * target. It then moves the enemy a fraction of the remaining gap. checkTransitions leaves once
 * the enemy is within 25 units of the target, or when it holds no side.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

/**
 * EnemyStateFlyCharge
 * -------------------------------------------------------------------------
 * Handles the flying charge move.
 * The enemy flies toward a point beside and above the player, re-aiming every
 * frame by linear interpolation from its current position to the target.
 */
public class EnemyStateFlyCharge extends EnemyStateMoveAbstract {

    /**
     * Interpolation parameter [0, 1] along the line from {@link #start} to {@link #target}.
     */
    public float flyingProgress;
    public Point start;
    public Point target;
    /**
     * Target height taken while the player was grounded; onEnter does not reset it, so it carries
     * over between charges.
     */
    public float savedY;
    public float stepSize;
    public float flyingSmoothing = 0.05f;

    /**
     * False during the alert pose; movement and transitions only run once it is true.
     */
    public boolean isActiveState = false;
    /**
     * Horizontal offset added to the player's x to get the target x.
     */
    public int horizontalOffset;

    public EnemyStateFlyCharge(EnemyJA4 enemy, EnemyStateManager manager, int id) {
        super(enemy, manager, id);
    }

    @Override
    public void onEnter(EnemyState prevState) {
        this.flyingProgress = 0;
        isActiveState = false;
        // Coming from state 1 or 12 plays a one-shot alert pose first, and any other previous
        // state charges at once; prevState must not be null.
        if (prevState.id == 1 || prevState.id == 12) {
            if(this.enemy.meleeWeapon!=null) {
                this.enemy.animation.play(PlatformService.computeStringHash("weapon_stand_exclamationMark1"), false, 1);
            }
            else{
                this.enemy.animation.play(PlatformService.computeStringHash("stand_exclamationMark1"), false, 1);
            }
        }
        else {
            isActiveState = true;
            this.enemy.animation.play(PlatformService.computeStringHash("charge"), false, -1);
        }
        this.start = new Point(this.enemy.position.posX, this.enemy.position.posY);
        this.target = new Point(ViewGamePlay.getPlayer().position.posX, (ViewGamePlay.getPlayer().position.posY));
        setFacingSpeed(this.enemy.facingDirection * this.enemy.chargeSpeed);
        this.stepSize =  computeStep();
        // The step is capped at 0.3, so one frame never covers more than 30 percent of the path;
        // for example, a travel of 50 at chargeSpeed 20 gives 0.4, which is capped to 0.3.
        if (this.stepSize > 0.3f) {
            this.stepSize = 0.3f;
        }
    }

    @Override
    public void onExit(EnemyState newState) {
    }

    @Override
    public EnemyState update() {
        this.enemy.facePlayer();

        if (isActiveState) {
            // Recompute the lateral target every frame
            final Player _p = ViewGamePlay.getPlayer();
            // Left of the player the enemy prefers the left side, and right of the player the
            // right side. A side qualifies if its slot is free or this enemy already holds it
            // through its own flag. Mine droppers keep 300 units away and others 200. If neither
            // side qualifies the offset stays 0.
            horizontalOffset = 0;
            if (this.enemy.position.posX > _p.position.posX) {
                if (this.enemy.dropExplosiveMine) {
                    if (_p.rightSlotFree || this.enemy.isPlayerRetreating) {
                        horizontalOffset = 300;
                    }
                    else if (_p.leftSlotFree || this.enemy.isPlayerChasing) {
                        horizontalOffset = -300;
                    }
                }
                else{
                    if (_p.rightSlotFree || this.enemy.isPlayerRetreating) {
                        horizontalOffset = 200;
                    }
                    else if (_p.leftSlotFree || this.enemy.isPlayerChasing) {
                        horizontalOffset = -200;
                    }
                }
            }
            else {
                if (this.enemy.dropExplosiveMine) {
                    if (_p.leftSlotFree || this.enemy.isPlayerChasing) {
                        horizontalOffset = -300;
                    }
                    else if (_p.rightSlotFree || this.enemy.isPlayerRetreating) {
                        horizontalOffset = 300;
                    }
                }
                else {
                    if (_p.leftSlotFree || this.enemy.isPlayerChasing) {
                        horizontalOffset = -200;
                    }
                    else if (_p.rightSlotFree || this.enemy.isPlayerRetreating) {
                        horizontalOffset = 200;
                    }
                }
            }

            // Claim the chosen side of the player
            if(this.enemy.dropExplosiveMine) {
                if(horizontalOffset == -300) {
                    _p.leftSlotFree = false;
                    this.enemy.isPlayerChasing = true;
                }
                if(horizontalOffset == 300) {
                    _p.rightSlotFree = false;
                    this.enemy.isPlayerRetreating = true;
                }
            }
            else{
                if(horizontalOffset == -200) {
                    _p.leftSlotFree = false;
                    this.enemy.isPlayerChasing = true;
                }
                if(horizontalOffset == 200) {
                    _p.rightSlotFree = false;
                    this.enemy.isPlayerRetreating = true;
                }
            }
            // Restart the interpolation from the current position.
            float s = this.enemy.position.posX;
            // Start is reset to the current position each frame and flyingProgress to 0 below, so
            // progress never builds up: each frame covers stepSize of the remaining gap. stepSize
            // is chargeSpeed over that gap, so the raw step is about chargeSpeed until the 0.3 cap
            // takes over near the target. For example, 300 units away at speed 20 gives 0.067,
            // about 20 units.
            this.start.posX = s;
            this.start.posY = this.enemy.position.posY;

            this.target.posX = ViewGamePlay.getPlayer().position.posX + horizontalOffset;


            // Update Y target each frame:
            //  • Player grounded → 300 above the player, remembered in savedY.
            //  • Player airborne → 300 above the player if no target height is set yet,
            //    otherwise hold savedY (or the enemy's own height if nothing is saved).
            if (!ViewGamePlay.getPlayer().isOnGround && !ViewGamePlay.getPlayer().isStandingOnPlatform) {
                // For an airborne player the height is only re-aimed 300 above them while
                // target.posY is 0. Otherwise it holds savedY, or the enemy's own height if savedY
                // is 0, so the enemy does not follow the player's jumps.
                this.target.posY = this.target.posY == 0
                        ? (this.enemy.dropExplosiveMine ?  ViewGamePlay.getPlayer().position.posY - 300 : ViewGamePlay.getPlayer().position.posY - 300)
                        : (savedY == 0 ? this.enemy.position.posY : savedY);
            } else {
                this.target.posY = (this.enemy.dropExplosiveMine ?  ViewGamePlay.getPlayer().position.posY - 300 : ViewGamePlay.getPlayer().position.posY - 300);
                savedY = this.target.posY;

            }
            setFacingSpeed(this.enemy.facingDirection * this.enemy.chargeSpeed);
            this.stepSize =  this.stepSize = computeStep();
            this.flyingProgress = 0;
            if (this.stepSize > 0.3f) {
                this.stepSize = 0.3f;
            }
            if (this.flyingProgress <= 1) {
                this.flyingProgress += this.stepSize;
            }

            if (this.flyingProgress > 1) {
                this.flyingProgress = 1;
            }
            // Smoothly pull position toward lerp(A, B, t) each frame.
            float newPosX = Utility.lerpDefault(this.start.posX, this.target.posX,  this.flyingProgress);
            // Velocity is the gap between the interpolated point and the current position; X is
            // applied through applyMovement, and Y is added unscaled two lines below.
            this.enemy.velocity.posX = newPosX - this.enemy.position.posX;
            this.enemy.velocity.posY = Utility.lerpDefault(this.start.posY, this.target.posY,  this.flyingProgress)- this.enemy.position.posY;
            this.applyMovement(false);
            this.enemy.position.posY += this.enemy.velocity.posY;
        }

        return this.checkTransitions();
    }

    @Override
    public float computeVelocity(float desiredVelocity) {
        // Zero target → dead-zone decay; otherwise lerp toward the target.
        return  (desiredVelocity == 0) ? Utility.applyDeadZone(this.enemy.velocity.posX, flyingSmoothing) : Utility.lerp(this.enemy.velocity.posX, desiredVelocity, flyingSmoothing);
    }

    @Override
    public void applyMovement(boolean useDeltaTime) {
        // useDeltaTime is ignored here, so the horizontal step is always scaled by deltaTime;
        // movingDirection follows the velocity sign, with the current direction as the fallback.
        this.enemy.position.posX += this.enemy.velocity.posX * this.enemy.deltaTime;
        this.enemy.movingDirection = (Utility.signOrDefault(this.enemy.velocity.posX, this.enemy.movingDirection));
    }


    @Override
    public void onAnimationEnd(int animId) {
        // Any animation end, normally the alert pose finishing, starts the charge loop and enables
        // movement.
        isActiveState = true;
        this.enemy.animation.play(PlatformService.computeStringHash("charge"), false, -1);

    }

    @Override
    public void onCustomEvent(int id, float level, String action) {
    }


    /**
     * Returns null during the alert pose. With neither side flag set it returns transition 7.
     * Within 25 units of the target, shoot range wins over attack range, then charge range, then
     * transition 7. Farther away it returns null and keeps flying.
     */
    public EnemyState checkTransitions()
    {
        if(isActiveState) {
            if (!this.enemy.isPlayerRetreating && !this.enemy.isPlayerChasing) {
                return this.stateManager.getStateForTransition(7);
            }
            if (this.enemy.canAttackPlayer(this.enemy.shootRange, 2) && isNearTarget() ) {
                return this.stateManager.getDefaultState();
            } else if (this.enemy.canAttackPlayer(this.enemy.attackRange, 0) && isNearTarget()) {
                return this.enemy.nextAttackState();
            } else if(isNearTarget()){
                if (this.enemy.canAttackPlayer(this.enemy.chargeRange, 1)) {
                    return this.enemy.nextChargeState();
                }
                else {
                    return this.stateManager.getStateForTransition(7);
                }
            }
        }
        return null;
    }

    private boolean isNearTarget() {
        return Utility.pointDistance(this.enemy.position, this.target) < 25;
    }

    /**
     * Returns chargeSpeed divided by the distance to the target, the fraction of the path covered
     * per frame at that speed; a zero distance gives an infinite step, which both callers here cap
     * to 0.3.
     */
    public final float computeStep() {
        float travel    = Utility.pointDistance(this.enemy.position, this.target);
        float speed     = this.enemy.chargeSpeed;
        float durationSec = travel / speed;
        return 1.0f / durationSec;
    }
}
