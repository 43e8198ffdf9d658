/*
 * Transition condition that is true whenever canMoveForward is false; unlike IsCrashed, it ignores
 * isOnGround.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsFlipTriggered extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        return !enemy.canMoveForward;
    }
}
