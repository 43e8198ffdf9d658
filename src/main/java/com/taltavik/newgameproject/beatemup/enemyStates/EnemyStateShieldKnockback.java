/*
 * Pushes a shielded enemy backward. Entry plays shieldKnockBack and sets speed 3 against the
 * facing, and custom events 21 and 22 bound the window in which it slides. The clip's end releases
 * it to shoot, attack, charge or transition 1, and it takes transition 19 if it leaves the ground
 * first.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.platform.PlatformService;

public class EnemyStateShieldKnockback extends EnemyStateMoveAbstract {

    public boolean hitAnimDone;
    public boolean canMove;

    public EnemyStateShieldKnockback(EnemyJA4 enemy, EnemyStateManager stateManager, int stateId) {
        super(enemy, stateManager, stateId);
    }

    @Override
    public void onEnter(EnemyState previousState) {
        canMove = true;
        hitAnimDone = false;
        enemy.animation.play(PlatformService.computeStringHash("shieldKnockBack"), true, 1);
        // Facing 1 gives targetSpeed 3 with movingDirection -1.
        setFacingSpeed(-enemy.facingDirection * 3);
    }

    @Override
    public void onExit(EnemyState nextState) {

    }

    @Override
    public void onAnimationEnd(int animationId) {
        hitAnimDone = true;
    }

    @Override
    public void onCustomEvent(int eventId, float eventTime, String eventName) {
        if (eventId == 21) {
            // Movement runs only while canMove is false, so event 21 starts the slide, and event
            // 22 halts motion and stops it.
            canMove = false;
        } else if (eventId == 22) {
            enemy.stopHorizontalMotion();
            canMove = true;
        }
    }

    @Override
    public EnemyState update() {
        if (!canMove) {
            // Passing false skips the ground-ahead check; airborne-entry enemies never slide.
            if (!enemy.isAirborneEntry) applyMovement(false);
        }
        return chooseNextState();
    }

    public EnemyState chooseNextState() {
        if (hitAnimDone) {
            if (enemy.canAttackPlayer(enemy.shootRange, 2)) {
                return stateManager.getDefaultState();
            }

            if (enemy.canAttackPlayer(enemy.attackRange, 0)) {
                return enemy.nextAttackState();
            }

            if (enemy.canAttackPlayer(enemy.chargeRange, 1)) {
                return enemy.nextChargeState();
            }

            return stateManager.getStateForTransition(1);
        } else if (!enemy.isOnGround) {
            return stateManager.getStateForTransition(19);
        }
        return null;
    }
}
