/*
 * Transition test that passes when the enemy's bounds are not inside PolygonMap.objectRemoveRect
 * and the enemy is not already facing the player.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class CanFace extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return (!enemy.areObjectBoundsInsideRect(PolygonMap.objectRemoveRect) && !enemy.isFacingPlayer());
    }
}
