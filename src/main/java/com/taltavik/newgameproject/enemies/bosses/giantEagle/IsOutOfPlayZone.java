/*
 * Transition condition that holds once the enemy's top bound is greater than CameraController's
 * bottom value.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsOutOfPlayZone extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return enemy.top>CameraController.getBottom();
    }
}
