/*
 * Transition condition that holds once the enemy has completed its set number of idle cycles.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsIdleLoopComplete extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        // With idleLoop 2, it turns true on the second completed cycle; the count is not reset
        // here.
        return enemy.completedStandCycles >= enemy.idleLoop;
    }
}
