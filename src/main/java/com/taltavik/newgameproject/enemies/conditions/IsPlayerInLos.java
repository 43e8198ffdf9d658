/*
 * Transition condition that checks the player against the enemy's line-of-sight cone, losCone,
 * through Enemy.isPlayerInRange.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsPlayerInLos extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        // It differs from IsPlayerInRange and IsPlayerInMeleeRange only in which cone field is
        // passed.
        return enemy.isPlayerInRange(enemy.losCone);
    }
}
