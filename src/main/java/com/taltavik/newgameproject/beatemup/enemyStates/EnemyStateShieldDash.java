/*
 * Makes a shielded enemy dash toward the x the player held on entry. Coming from state 1, it first
 * plays an alert or taunt clip without moving, and that clip's end starts the charge; from any
 * other state it charges at once. While charging, velocity eases toward dashSpeed. Reaching
 * startX, a ledge, a wall or holdDash drops the target to 0 and plays shieldDashEnd once, and that
 * clip's end sets dashEnded so chooseNextState picks the next state.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

public class EnemyStateShieldDash extends EnemyStateMoveAbstract {

    public float startX = 0;
    public boolean dashEnded;
    public boolean holdDash;
    public boolean reachedLimit;
    public boolean charging = false;
    /**
     * Easing factor used in place of the base smoothing, both for speeding up and for slowing
     * down.
     */
    public float dashFriction = 0.05f;

    public EnemyStateShieldDash(EnemyJA4 enemy, EnemyStateManager stateManager, int stateId) {
        super(enemy, stateManager, stateId);
    }

    @Override
    public void onEnter(EnemyState previousState) {
        holdDash = false;
        reachedLimit = false;
        dashEnded = false;

        if (previousState.id == 1) {
            charging = false;
            // Rolls below 80 play the exclamation clip and all others a taunt. Weapon holders use
            // the weapon variants, and the unarmed taunt picks a numbered clip from
            // randomIntRange(1, 4).
            if (PlatformService.randomIntRange(1, 101) < 80) {

                if (enemy.meleeWeapon != null) {
                    enemy.animation.play(PlatformService.computeStringHash("weapon_stand_exclamationMark1"), false, 1);
                } else {
                    enemy.animation.play(PlatformService.computeStringHash("stand_exclamationMark1"), false, 1);
                }

            } else {
                if (enemy.meleeWeapon != null) {
                    enemy.animation.play(PlatformService.computeStringHash("weapon_taunt_calling"), false, 1);
                } else {
                    enemy.animation.play(PlatformService.computeStringHash("taunt_calling" + PlatformService.randomIntRange(1, 4)), false, 1);
                }
            }
        } else {
            charging = true;
            enemy.animation.play(PlatformService.computeStringHash("shieldDashCharge"), false, -1);
        }

        // Captured once; the dash stops when the enemy reaches or passes this x in its moving
        // direction.
        startX = ViewGamePlay.getPlayer().position.posX;
        setFacingSpeed(enemy.facingDirection * enemy.dashSpeed);
    }

    @Override
    public void onExit(EnemyState nextState) {

    }

    @Override
    public void onAnimationEnd(int animationId) {
        if (animationId == PlatformService.computeStringHash("shieldDashEnd")) {
            dashEnded = true;
        } else {
            // Any clip ending other than shieldDashEnd, normally the alert or taunt, starts the
            // charge loop.
            charging = true;
            enemy.animation.play(PlatformService.computeStringHash("shieldDashCharge"), false, -1);
        }

    }

    @Override
    public void onCustomEvent(int eventId, float eventTime, String eventName) {

    }

    @Override
    public void onLateUpdate() {
        super.onLateUpdate();
        // Whenever this runs, holdDash is raised, so the next update ends the dash the same way
        // reaching the limit does.
        setHoldDash(true);
    }

    @Override
    public EnemyState update() {

        // Movement runs only after charging starts, while the limit test below runs on every
        // update.
        if (charging) super.update();

        // The reachedLimit field makes sure shieldDashEnd is played and speed zeroed only once per
        // entry.
        if ((reachedLimit() || holdDash) && !reachedLimit) {
            if (holdDash) {
                setHoldDash(false);
            }
            setFacingSpeed(0);
            reachedLimit = true;
            enemy.animation.play(PlatformService.computeStringHash("shieldDashEnd"), false, 1);
        }
        return chooseNextState();
    }

    @Override
    public float computeVelocity(float currentSpeed) {
        if (currentSpeed == 0) {
            return Utility.applyDeadZone(enemy.velocity.posX, dashFriction);
        } else {
            return Utility.lerp(enemy.velocity.posX, currentSpeed, dashFriction);
        }
    }

    @Override
    public void applyMovement(boolean applyGravity) {
        enemy.velocity.posX = computeVelocity(targetSpeed);
        // Unlike the base, gravityless enemies get no bypass: they move only when the way is open
        // with ground ahead, or when gravity is skipped.
        if ((enemy.canMoveForward && enemy.groundAhead) || !applyGravity)
            enemy.position.posX += enemy.velocity.posX * enemy.movingDirection * enemy.deltaTime;

        enemy.movingDirection = Utility.signOrDefault(enemy.velocity.posX * enemy.movingDirection, enemy.movingDirection);
    }

    public EnemyState chooseNextState() {

        // Before dashEnded the state holds. After it, shoot range goes to the default state, melee
        // range to an attack, outside charge range to transition 5, and anything else to a charge.
        if (dashEnded) {
            if (enemy.canAttackPlayer(enemy.shootRange, 2)) {
                return stateManager.getDefaultState();
            }

            if (enemy.canAttackPlayer(enemy.attackRange, 0)) {
                return enemy.nextAttackState();
            }

            if (!enemy.canAttackPlayer(enemy.chargeRange, 1)) {
                return stateManager.getStateForTransition(5);
            }

            if (enemy.canAttackPlayer(enemy.chargeRange, 1)) {
                return enemy.nextChargeState();
            }

            return stateManager.getStateForTransition(7);
        }
        return null;
    }

    private boolean reachedLimit() {
        // Example: moving -1 with startX 200 stops at x 200 or less. A zero movingDirection never
        // meets the x test, which leaves only the ledge and wall checks.
        if ((enemy.movingDirection == -1 && enemy.position.posX <= startX) || (enemy.movingDirection == 1 && enemy.position.posX >= startX) || !enemy.groundAhead
                || !enemy.canMoveForward)
            return true;
        return false;
    }

    public void setHoldDash(boolean value) {
        this.holdDash = value;
    }
}
