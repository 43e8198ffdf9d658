package com.taltavik.newgameproject.autoruncharacter.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

/**
 * Checks if the character is able to move forward.
 */
public class CanMoveForward extends TransitionCondition {

    /**
     * Returns the enemy's canMoveForward flag as it stands; this condition does not compute it.
     */
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return enemy.canMoveForward;
    }


}
