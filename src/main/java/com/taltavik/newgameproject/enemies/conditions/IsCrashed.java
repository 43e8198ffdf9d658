/*
 * Transition condition that is true when the enemy is blocked ahead or is on the ground; either
 * flag alone is enough.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsCrashed extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        return !enemy.canMoveForward || enemy.isOnGround;
    }
}
