/*
 * Transition condition that holds only when the given enemy's type value is exactly 2.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.ParentFish;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsTypeFollowPlayer extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return enemy.type == 2;
    }
}
