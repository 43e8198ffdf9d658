/*
 * Transition condition that checks the player against the enemy's general coneRange, using the
 * same shared test in Enemy.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsPlayerInRange extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // It differs from IsPlayerInLos and IsPlayerInMeleeRange only in which cone field is
        // passed.
        return enemy.isPlayerInRange(enemy.coneRange);
    }
}
