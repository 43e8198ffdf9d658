/*
 * Walks the enemy back toward its originalPosition. Entering plays a standing pose: a
 * question-mark pose when the player is more than 250 units away vertically, otherwise a randomly
 * numbered stand variant. Walking starts only after that animation ends. Each update re-aims
 * facing and speed at the original x. chooseNextState leaves when the enemy is blocked or
 * airborne, when it is within 10 units of home, or when the player comes into shoot, charge or
 * attack range.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

public class EnemyStateBackToOriginalPosition extends EnemyStateMoveAbstract {

    public boolean isReturning = false;
    public EnemyStateBackToOriginalPosition(EnemyJA4 enemy, EnemyStateManager s, int stateId) {
        super(enemy, s, stateId);
    }

    @Override
    public void onAnimationEnd(int eventId) {
        isReturning = true;
        // Switches to the walk loop once the pose ends; isReturning then enables the movement step
        // in update.
        enemy.animation.play(PlatformService.computeStringHash("walk_foward"), false, -1);
    }

    @Override
    public void onCustomEvent(int eventId, float frameStart, String data) {

    }

    @Override
    public void onEnter(EnemyState previousState) {
        isReturning = false;
        if (Utility.absDifference(enemy.position.posY, ViewGamePlay.getPlayer().position.posY) > 250) {
            enemy.animation.play(PlatformService.computeStringHash("stand_questionMark1"), true, 1);
        } else
            enemy.animation.play(PlatformService.computeStringHash("stand" + PlatformService.randomIntRange(1, 5)), true, 1);

        // Facing is the sign of originalPosition.posX minus position.posX. It is -1 when home is
        // to the left, 1 when it is to the right, and 0 when the enemy is exactly there, which
        // makes the facing speed 0.
        enemy.facingDirection = (int) Math.signum(enemy.originalPosition.posX - enemy.position.posX);
        setFacingSpeed(enemy.movementSpeed * enemy.facingDirection);
    }

    @Override
    public void onExit(EnemyState nextState) {

    }

    @Override
    public EnemyState update() {
        // Before the pose animation ends, facing and speed are still refreshed but no movement
        // step runs.
        if (isReturning) {
           super.update();
        }
        enemy.facingDirection = (int) Math.signum(enemy.originalPosition.posX - enemy.position.posX);
        setFacingSpeed(enemy.movementSpeed * enemy.facingDirection);
        return chooseNextState();
    }

    public EnemyState chooseNextState() {

        // A blocked path or airborne entry is checked before anything else and sends the enemy to
        // state 7.
        if(!enemy.canMoveForward || enemy.isAirborneEntry) {
            return stateManager.getStateForTransition(7);
        }
        //If it's near the target position
        if(Math.abs(enemy.position.posX - enemy.originalPosition.posX) < 10) {
            // Within 10 units on x, for example at 95 with home at 100, the enemy resumes patrol
            // (1) even if the player is in range.
            return stateManager.getStateForTransition(1);
        }
        else if (enemy.canAttackPlayer(enemy.shootRange, 2))
        {
            // Here the ranges are checked as shoot, then charge, then melee, an order that differs
            // from the attack state.
            return stateManager.getDefaultState();
        }
        else if (enemy.canAttackPlayer(enemy.chargeRange, 1)) // it should charge
            return enemy.nextChargeState();
        else if (enemy.canAttackPlayer(enemy.attackRange, 0)) // it can attack
            return enemy.nextAttackState();
        else return null;
    }
}
