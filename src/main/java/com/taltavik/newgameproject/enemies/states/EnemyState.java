/*
 * Base for enemy states: it holds the owning enemy and the state type, and tears both down in
 * clearLock.
 */
package com.taltavik.newgameproject.enemies.states;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;

public abstract class EnemyState extends State {
    public Enemy enemy;
    public boolean disposing = false;

    public EnemyState(int stateType, Enemy enemy) {
        this.stateType = stateType;
        this.enemy = enemy;
    }

    @Override
    public void clearLock() {
        // disposing stops re-entry while _deallocateClass runs, and it is reset afterwards so a
        // later clearLock call runs again.
        if (disposing) {
            return;
        }
        disposing = true;
        if (this.enemy != null) {
            this.enemy._deallocateClass();
        }
        this.enemy = null;
        super.clearLock();
        disposing = false;
    }
}
