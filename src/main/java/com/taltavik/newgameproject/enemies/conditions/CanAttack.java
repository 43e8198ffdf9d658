package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class CanAttack extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // Satisfied once attackTimer has finished; this check never restarts the timer.
        return enemy.attackTimer.hasFinished();
    }
}
