/*
 * Transition condition that is true once the enemy has moved past the player's x position in the
 * direction it faces.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class HasCrossedPlayer extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        int facingDirection = enemy.facingDirection;
        // Facing 1 needs posX greater than the player's and facing -1 needs it smaller; equal x,
        // or any other facing value, gives false.
        return (facingDirection == 1 && enemy.position.posX > ViewGamePlay.player.position.posX) ||
                (facingDirection == -1 && enemy.position.posX < ViewGamePlay.player.position.posX);
    }
}
