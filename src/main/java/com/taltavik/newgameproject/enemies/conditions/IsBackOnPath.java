/*
 * Transition condition that tests whether the enemy has risen back above its path's lower bound.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsBackOnPath extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // There is a 20-unit margin: with maxY 300, the enemy counts as back only when posY is
        // below 280.
        return enemy.position.posY < (enemy.pathWay.maxY - 20);
    }
}
