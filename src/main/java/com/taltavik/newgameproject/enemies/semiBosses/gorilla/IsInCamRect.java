/*
 * Tests whether the enemy's position lies inside the camera rectangle after scaling by the enemy's
 * reduced scale factors. The single camRect is overwritten on every check.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsInCamRect extends TransitionCondition {
    public boolean exitGuard = false;

    @Override
    public void dispose() {
        // Guarded against re-entry; this clears the rectangle's dirty flag and drops it before
        // super.dispose.
        if(exitGuard)return;
        exitGuard = true;
        if (camRect != null) {
            camRect.clearDirty();
        }
        camRect = null;
        super.dispose();
        exitGuard = false;
    }

    public Rect camRect = new Rect();

    @Override
    public boolean isSatisfied(Enemy enemy) {
        CameraController.copyCameraRectTo(camRect);
        camRect.setScaleXY(enemy.reducedCamScaleX, enemy.reducedCamScaleY);
        return camRect.contains(enemy.position.posX, enemy.position.posY);
    }
}
