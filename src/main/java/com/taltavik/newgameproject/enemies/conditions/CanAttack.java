package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class CanAttack extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // Each check advances attackTimer by one frame; satisfied when it runs out (tick then
        // starts the next period).
        return enemy.attackTimer.tick();
    }
}
