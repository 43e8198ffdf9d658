/*
 * Transition condition that is true once the enemy's Y has reached or passed its initial Y in the
 * direction it is moving, or sits exactly on it.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.CommonFish;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsBackToInitialPositionY_CommonFish extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        float initialPosition=enemy.initialPosition.posY;
        // Example: with initial Y 100 and position 102, velocity.posY 3 passes but -3 fails. Zero
        // velocity passes only at exactly 100.
        if((enemy.velocity.posY>0 && enemy.position.posY>=initialPosition)
                || (enemy.velocity.posY<0 && enemy.position.posY<=initialPosition)
                || initialPosition==enemy.position.posY) {
            return true;
        }
        return false;
    }
}
