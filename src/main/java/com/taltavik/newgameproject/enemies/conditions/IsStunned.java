/*
 * Transition condition that mirrors the enemy's isStunned flag and does not clear it.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsStunned extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        return enemy.isStunned;
    }
}
