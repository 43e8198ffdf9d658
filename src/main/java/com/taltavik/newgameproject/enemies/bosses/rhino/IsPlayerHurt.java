/*
 * Ignores the enemy passed in and is satisfied whenever the gameplay view's player reports isHurt.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class IsPlayerHurt extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return (ViewGamePlay.player.isHurt());
    }
}
