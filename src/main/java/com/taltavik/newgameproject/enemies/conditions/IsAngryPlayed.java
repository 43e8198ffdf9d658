/*
 * Transition condition that reads the giant crab's isAngryPlayed flag and leaves the flag
 * unchanged.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.bosses.giantCrab.EnemyGiantCrab;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsAngryPlayed extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // Precondition: the enemy must be an EnemyGiantCrab, otherwise the cast throws
        // ClassCastException.
        return ((EnemyGiantCrab) enemy).isAngryPlayed;
    }
}
