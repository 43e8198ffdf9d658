/*
 * Transition condition that uses up the enemy's hurt flag each time it is checked.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsHurt extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // The flag is read before it is cleared, so one hit satisfies at most one check.
        boolean isHurt = enemy.isHurt;
        enemy.setHurt(false);
        return isHurt;
    }
}
