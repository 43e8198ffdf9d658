/*
 * Transition condition that follows whether the player is in water, read from the static
 * ViewGamePlay.player.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class IsPlayerInWater extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        // The enemy argument is unused, so every enemy checking this gets the same result in that
        // frame.
        return ViewGamePlay.player.isInWater;
    }
}
