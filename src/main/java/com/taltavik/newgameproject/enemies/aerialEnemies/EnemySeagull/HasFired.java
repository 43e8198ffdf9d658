/*
 * Transition condition that is true once the seagull's hasFired flag is set; the cast makes any
 * non-seagull enemy throw ClassCastException.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies.EnemySeagull;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class HasFired extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy e) {
        return ((EnemySeagull) e).hasFired;
    }
}
