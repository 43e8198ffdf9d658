/*
 * Transition condition that checks the player against meleeConeRange, using the same shared test
 * in Enemy.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsPlayerInMeleeRange extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // It differs from IsPlayerInLos and IsPlayerInRange only in which cone field is passed.
        return enemy.isPlayerInRange(enemy.meleeConeRange);
    }
}
