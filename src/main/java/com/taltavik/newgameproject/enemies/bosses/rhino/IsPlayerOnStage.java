package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class IsPlayerOnStage extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // The player must be standing on the ground, and neither dying nor transitioning.
        return (ViewGamePlay.player.isOnGround
                && !ViewGamePlay.player.isDying() && !ViewGamePlay.player.isTransitioning());
    }
}
