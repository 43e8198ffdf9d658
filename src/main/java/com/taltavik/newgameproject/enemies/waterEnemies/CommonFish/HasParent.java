/*
 * Transition condition that holds only while the enemy has a parent whose ID is 308; without a
 * parent it is false.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.CommonFish;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class HasParent extends TransitionCondition {
    public HasParent() {
    }

    // 308: parent fish group
    @Override
    public boolean isSatisfied(Enemy entity) {
        return entity.parent != null && entity.parent.ID == 308;
    }
}
