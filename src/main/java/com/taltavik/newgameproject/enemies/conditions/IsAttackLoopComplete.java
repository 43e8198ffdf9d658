/*
 * Transition condition that holds once the enemy has finished its set number of attack cycles.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsAttackLoopComplete extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // With attackLoop 3, counts 0 to 2 give false and 3 or more give true; the count is not
        // reset here.
        return enemy.attackLoop <= enemy.completedAttackCycles;
    }
}
