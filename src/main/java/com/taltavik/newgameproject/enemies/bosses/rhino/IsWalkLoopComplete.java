/*
 * Satisfied once completedWalkCycles reaches walkLoop; a walkLoop of 0 or less passes at once.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsWalkLoopComplete extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return enemy.walkLoop <= enemy.completedWalkCycles;
    }
}
