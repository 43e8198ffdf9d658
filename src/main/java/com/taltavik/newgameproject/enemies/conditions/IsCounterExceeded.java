/*
 * Transition condition that fires when attackCounter reaches maxAttackCount, and resets the
 * counter as a side effect of checking.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsCounterExceeded extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        if (enemy.attackCounter >= enemy.maxAttackCount) {
            // Because of this reset, a second check in the same frame returns false until the
            // counter climbs again.
            enemy.attackCounter = 0;
            return true;
        }
        return false;
    }
}
