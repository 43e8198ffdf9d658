/*
 * Transition condition that compares the enemy's facing with the player's, reading the player from
 * the static ViewGamePlay.player on every check.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class CanMoveAway extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        // Any two different facingDirection values satisfy it, whatever those values are.
        return ViewGamePlay.player.facingDirection != enemy.facingDirection;
    }
}
