/*
 * Transition condition that mirrors the enemy's isOnGround flag and does not change it.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsOnGround extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        return enemy.isOnGround;
    }
}
