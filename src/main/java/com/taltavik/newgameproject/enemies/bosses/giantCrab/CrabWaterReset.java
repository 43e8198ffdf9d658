/*
 * Returns the crab to the centre of the camera view by reusing BackToPosition with a target point
 * refreshed on each entry. The looping patrol animation plays while the crab moves.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonAir.BackToPosition;

class CrabWaterReset extends BackToPosition {

    public EnemyGiantCrab giantCrab;
    public Point resetPoint;
    public boolean isDisposing = false;

    public CrabWaterReset(Enemy crab) {
        super(crab);
        this.giantCrab = (EnemyGiantCrab) crab;
        resetPoint = new Point();
    }

    @Override
    public void clearLock() {
        if(isDisposing){
            return;
        }
        isDisposing = true;
        if(resetPoint != null) {resetPoint.unlock();}
        resetPoint = null;

        super.clearLock();
        isDisposing = false;
    }

    @Override
    public void changeState(State prevState) {
        // The point is set before the parent's changeState runs, so any use of getInitialPosition
        // there sees this entry's camera centre.
        resetPoint.setXY(CameraController.getCenterX(), CameraController.getCenterY());
        super.changeState(prevState);
        giantCrab.setAnimationState(giantCrab.patrol_anim, true, -1);
    }

    @Override
    public Point getInitialPosition() {
        return resetPoint;
    }
}
