/*
 * Transition condition that holds once the enemy's y has moved past its starting y.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsBackToInitialPositionY extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        // The test is strict, so a posY exactly equal to initialPosition.posY still gives false.
        return enemy.position.posY > enemy.initialPosition.posY;
    }
}
