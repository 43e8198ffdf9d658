/*
 * Taunt state for the giant crab: on entry it clears the common tauntDone flag and plays
 * taunt_anim once.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.globalStates.Taunt;

public class CrabTaunt extends Taunt {
    public boolean deallocating = false;
    public EnemyGiantCrab crab;

    public CrabTaunt(EnemyGiantCrab crab) {
        super(crab);
        this.crab = crab;
    }

    /**
     * Releases the crab before the base clearLock runs. The flag makes a nested call return at
     * once, so the crab is released only once.
     */
    @Override
    public void clearLock() {
        if(deallocating) return;
        deallocating = true;

        if(crab != null)
            crab._deallocateClass();
        crab = null;

        super.clearLock();
        deallocating = false;
    }

    @Override
    public void changeState(State state) {
        tauntDone = false;
        crab.setAnimationState(crab.taunt_anim, false, 1);
    }

    @Override
    public void onExit() {

    }
}
