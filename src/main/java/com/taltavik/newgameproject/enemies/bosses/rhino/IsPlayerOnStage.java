package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class IsPlayerOnStage extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // Stage value must be exactly 1.0, and the player must be neither dying nor transitioning.
        return (ViewGamePlay.player.getState().getStageValue() == 1.0f
                && !ViewGamePlay.player.isDying() && !ViewGamePlay.player.isTransitioning());
    }
}
