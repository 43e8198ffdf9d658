/*
 * Transition condition that mirrors isFrozen without clearing it, so it stays true until other
 * code resets the flag.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsFreeze extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        return  enemy.isFrozen;
    }
}
