/*
 * True when the enemy is within getTotalFrames() units inside the camera edge it faces. Example:
 * with the right edge at 1000, 120 frames and facing -1, it holds for 880 < x < 1000. Both bounds
 * are strict.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsInAttackZone extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemyGameObject) {
        if (enemyGameObject.facingDirection == -1 && enemyGameObject.position.posX>CameraController.getRight() - enemyGameObject.animation.getTotalFrames() && enemyGameObject.position.posX<CameraController.getRight()){
            return true;
        }
        if (enemyGameObject.facingDirection == 1 && enemyGameObject.position.posX<CameraController.getLeft()+ enemyGameObject.animation.getTotalFrames() && enemyGameObject.position.posX>CameraController.getLeft()){
            return true;
        }
        return false;
    }
}
