/*
 * Idle state for the giant crab, built on the common Idle state. changeState zeroes
 * completedStandCycles and plays idle once. Each setStateType call adds one stand cycle and
 * replays idle, so the counter holds how many times it has run since entry.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;

class CrabIdle extends Idle {
    public boolean deallocating = false;
    public EnemyGiantCrab crab;
    public CrabIdle(EnemyGiantCrab crab) {
        super(crab);
        this.crab = crab;
    }

    @Override
    public void clearLock() {
        if(deallocating) return;
        deallocating = true;

        if(crab != null)
            crab._deallocateClass();
        // After this the state holds no crab, so its other methods must not run.
        crab = null;

        deallocating = false;
    }

    @Override
    public void setStateType(int animId) {
        crab.completedStandCycles++;
        crab.setAnimationState(crab.idle_anim, true, 1);
    }

    @Override
    public void changeState(State state) {
        crab.completedStandCycles = 0;
        crab.setAnimationState(crab.idle_anim, true, 1);
    }

    @Override
    public void onExit() {

    }
}
