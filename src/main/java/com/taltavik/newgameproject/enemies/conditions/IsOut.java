/*
 * Transition condition that tests whether the enemy has come within one velocity step of its
 * starting y.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsOut extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        // With initial y 100 and velocity y -5, this becomes true at posY 95 or below.
        return enemy.position.posY <= enemy.initialPosition.posY + enemy.velocity.posY;
    }
}
