package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class IsGamePlayScreen extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        // Satisfied only while ViewGamePlay.activeScreen is null; the enemy argument is ignored.
        return ViewGamePlay.activeScreen == null ;
    }
}
