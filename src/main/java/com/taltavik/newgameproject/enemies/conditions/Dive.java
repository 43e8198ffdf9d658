/*
 * Transition condition that reports the vulture's diveTriggered flag and leaves the flag
 * unchanged.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.aerialEnemies.EnemyVulture;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class Dive extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        // Precondition: the enemy must be an EnemyVulture, otherwise the cast throws
        // ClassCastException.
        return ((EnemyVulture) enemy).diveTriggered;
    }
}
