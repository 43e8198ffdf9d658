/*
 * Transition condition that is true when either health pool is used up.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsDead extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // An enemy with currentHP left still counts as dead once currentShellHP reaches 0 or
        // below.
        return enemy.currentHP <= 0 || enemy.currentShellHP <= 0;
    }
}
