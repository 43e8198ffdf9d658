/*
 * Path-following state for a mine. Entering restarts the mine's attack timer, and leaving stops it
 * before FollowPath's velocity handling. Each onExit keeps the explosion frame on the mine after
 * the path step.
 */
package com.taltavik.newgameproject.enemies.states;

import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMine;

public class ShootPath extends FollowPath {

    public ShootPath(EnemyMine mine) {
        super(mine);
        this.mine = mine;
    }

    public EnemyMine mine;
    public boolean disposingShootPath = false;
    @Override
    public void clearLock() {
        if(disposingShootPath) {return;};
        disposingShootPath = true;

        // mine is the same object passed as enemy, and it is released here before the base clears
        // enemy.
        if(mine != null) mine._deallocateClass();mine = null;
        super.clearLock();
        disposingShootPath = false;
    }
    @Override
    public void changeState(State previousState) {
        super.changeState(previousState);
        mine.attackTimer.restart();
    }

    @Override
    public boolean canChangeTo(State newState) {
        mine.attackTimer.stop();
        return super.canChangeTo(newState);
    }

    @Override
    public void onExit() {
        super.onExit();
        mine.explosionFrame.position.set(mine.position);
    }
}
