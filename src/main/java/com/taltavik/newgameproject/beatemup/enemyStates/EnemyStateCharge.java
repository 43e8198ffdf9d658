/*
 * Charges the enemy toward where the player stood when the charge began. Coming from patrol, it
 * first plays a reaction animation and starts moving only when that ends; from any other state it
 * charges at once. While charging, the movement step eases velocity toward facingDirection ×
 * chargeSpeed. chooseNextState hands over to a shot or melee attack when the player is in range,
 * or stops once the saved x is reached or the way ahead is blocked.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

public class EnemyStateCharge extends EnemyStateMoveAbstract {
    /**
     * startX is the player's x captured on entry and used as the stopping line. deceleration is
     * the blend factor applied on each velocity update.
     */
    public float startX = 0, deceleration = 0.05f;
    public boolean isCharging = false;

    public EnemyStateCharge(EnemyJA4 enemy, EnemyStateManager s, int stateId) {
        super(enemy, s, stateId);
    }

    @Override
    public void onAnimationEnd(int eventId) {
        isCharging = true;
        // The reaction animation has ended, so the charge loop starts and movement begins on the
        // next update.
        enemy.animation.play(PlatformService.computeStringHash("charge"), false, -1);
    }

    @Override
    public void onCustomEvent(int eventId, float frameStart, String data) {

    }

    @Override
    public void onEnter(EnemyState previousState) {
        // From patrol, the charge starts only when the reaction animation ends and
        // onAnimationEnd fires. Rolls below 90 pick the exclamation pose; the rest pick a
        // calling taunt.
        if(previousState.id == 1){
            isCharging = false;
            // mostly gets exclamatory, else he calls(taunt) reinforcements
            if(PlatformService.randomIntRange(1,101) < 90) {
                enemy.animation.play(PlatformService.computeStringHash("stand_exclamationMark1"), false, 1);
            }else {
                enemy.animation.play(PlatformService.computeStringHash("taunt_calling" + PlatformService.randomIntRange(1,4)), false, 1);
            }
        }
        else{
            isCharging = true;
            if (enemy.meleeWeapon != null)
                enemy.animation.play(Constants.EnemyAnimations.weaponCharge, false, -1);
            else enemy.animation.play(Constants.EnemyAnimations.charge, false, -1);
        }

        // The player's x is sampled only here, so a player who moves afterwards does not change
        // where the charge stops.
        startX = ViewGamePlay.getPlayer().position.posX;

        // The target speed uses the facing at entry; this state does not turn the enemy toward the
        // player.
        setFacingSpeed(enemy.facingDirection*enemy.chargeSpeed);
    }

    @Override
    public void onExit(EnemyState nextState) {

    }

    @Override
    public EnemyState update() {

        // Before the reaction animation ends, no movement step runs and chooseNextState returns
        // null.
        if(isCharging) {
            super.update();
        }
        return chooseNextState();
    }

    @Override
    public float computeVelocity(float targetSpeed) {
        // A zero target lets velocity decay through Utility.applyDeadZone with the deceleration
        // value. Otherwise velocity moves 0.05 of the remaining gap toward the target on each
        // call; for example, from 0 toward 8 it becomes 0.4, then 0.78.
        if(targetSpeed == 0)
            return Utility.applyDeadZone(enemy.velocity.posX, deceleration);
        else
            return Utility.lerp(enemy.velocity.posX,targetSpeed,deceleration);
    }

    public EnemyState chooseNextState() {

        // it can shoot
        if(isCharging) {
            if (enemy.canAttackPlayer(enemy.shootRange, 2))
                return stateManager.getDefaultState();
            else if (enemy.canAttackPlayer(enemy.attackRange, 0)) // it can attack
            {
                return enemy.nextAttackState();
            } else if (shouldStop() && !enemy.canAttackPlayer(enemy.chargeRange, 1))
                return stateManager.getStateForTransition(5);
            else if (shouldStop()) {
                // After a stop, re-charging happens only when still in charge range, with ground
                // ahead and a clear path.
                if (enemy.canAttackPlayer(enemy.chargeRange, 1) && enemy.groundAhead && enemy.canMoveForward)
                    return enemy.nextChargeState();
                // When stopped with the player still in charge range but no ground ahead or a
                // blocked path, the enemy goes to state 7.
                return stateManager.getStateForTransition(7);
            }
        }
        return null;
    }

    public final boolean shouldStop() {
        // Moving left (-1) with startX 200, the enemy stops at x 200 or less; moving right, at 200
        // or more. Missing ground ahead or a blocked path also stops it. With movingDirection 0,
        // only those last two conditions apply.
        return (enemy.movingDirection == -1 && enemy.position.posX <= startX) || (enemy.movingDirection ==  1 && enemy.position.posX >= startX) || !enemy.groundAhead || !enemy.canMoveForward;
    }
}
