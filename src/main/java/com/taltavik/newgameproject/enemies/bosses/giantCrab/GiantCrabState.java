/*
 * Base for the giant crab's states: it keeps the crab in a typed field so subclasses reach its
 * animations and attack settings, and on clearLock it deallocates the crab before the parent's
 * cleanup.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.newgameproject.enemies.states.EnemyState;

public abstract class GiantCrabState extends EnemyState {
    public EnemyGiantCrab crab;
    public boolean isDisposing = false;
    public GiantCrabState(int id, EnemyGiantCrab crab) {
        super(id, crab);
        this.crab = crab;
    }


    @Override
    public void clearLock() {
        if(isDisposing) {
            return;
        }
        isDisposing = true;
        if(crab != null) {crab._deallocateClass();}
        crab = null;

        super.clearLock();
        isDisposing = false;
    }
}
