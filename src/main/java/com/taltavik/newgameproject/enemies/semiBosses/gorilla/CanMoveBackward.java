/*
 * Transition test that passes when there is room between the enemy and the camera edge behind it,
 * using the animation's total frame count times 1.5 as the margin.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class CanMoveBackward extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        if ( enemy.facingDirection ==-1){
            // With 40 total frames, the enemy must be more than 60 units left of the right edge.
            if (enemy.position.posX < CameraController.getRight() -enemy.animation.getTotalFrames() * 1.5 ) return true;
        } else if (enemy.facingDirection == 1) {
            return enemy.position.posX > CameraController.getLeft() + enemy.animation.getTotalFrames() * 1.5;
        }
        return false;
    }
}
