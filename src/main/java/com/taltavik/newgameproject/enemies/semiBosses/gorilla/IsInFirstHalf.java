/*
 * True when the enemy faces -1 and is right of the camera center, or faces 1 and is left of it.
 * Being exactly at the center gives false.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsInFirstHalf extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        if(enemy.facingDirection == -1 && enemy.position.posX > CameraController.getCenterX()) return true;
        if(enemy.facingDirection == 1 && enemy.position.posX < CameraController.getCenterX())return true;
        return false;
    }
}
