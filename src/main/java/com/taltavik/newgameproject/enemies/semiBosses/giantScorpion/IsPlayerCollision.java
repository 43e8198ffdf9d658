/*
 * Transition condition that holds whenever the enemy's playerCollision flag is set.
 */
package com.taltavik.newgameproject.enemies.semiBosses.giantScorpion;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsPlayerCollision extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        return enemy.playerCollision;
    }

}
