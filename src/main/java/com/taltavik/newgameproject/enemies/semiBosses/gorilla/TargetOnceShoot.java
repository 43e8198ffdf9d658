/*
 * Fires a five-loop volley along a row of points. The player's position is saved on entry, and
 * each shot steps the target x 70 units from that saved x.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

public class TargetOnceShoot extends GorillaTargetShoot{
    public Point targetPoint;
    public float startX;
    public float shootOffset;
    public TargetOnceShoot(Enemy parent) {
        super(parent);
        this.stateType = 88;
        targetPoint = new Point();
    }
    @Override
    public Point getTargetPosition(){
        // each shot lands 70 units further along from the remembered player position
        targetPoint.posX = startX -(shootOffset * 70f);
        shootOffset += 1;
        return targetPoint;
    }

    @Override
    public void changeState(State state) {
        super.changeState(state);
        // super.changeState runs first, so prepareShots has already set five loops before this
        // snapshot.
        targetPoint.set(ViewGamePlay.player.position);
        startX = targetPoint.posX;
        // Starting at -2 gives x values startX+140, +70, +0, -70 and -140 over five shots.
        shootOffset = -2f;
    }

    @Override
    public void prepareShots() {
        shotCount = 5;
        randomDelay = PlatformService.randomIntRange(0, 5);
    }

    public boolean exitGuardTargetOnceShoot = false;
    @Override
    public void clearLock() {
        // A separate guard field keeps this override independent of the parent's exitGuard; it
        // unlocks the point before the parent's cleanup.
        if(exitGuardTargetOnceShoot) return;
        exitGuardTargetOnceShoot = true;
        if(targetPoint != null)targetPoint.unlock();
        targetPoint = null;
        super.clearLock();
        exitGuardTargetOnceShoot = false;
    }
}
