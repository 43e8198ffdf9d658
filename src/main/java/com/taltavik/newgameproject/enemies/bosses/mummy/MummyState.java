/*
 * Gives every mummy state a typed EnemyMummy reference next to the one handed to EnemyState.
 * clearLock deallocates that mummy, drops the reference and then runs the parent cleanup, guarded
 * against re-entry.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.newgameproject.enemies.states.EnemyState;

public abstract class MummyState extends EnemyState {
    public EnemyMummy mummy;
    public boolean unusedFlag;

    public MummyState(int stateID, EnemyMummy enemy) {
        super(stateID, enemy);
        this.mummy = enemy;
    }

    public boolean disposingMummyState = false;

    @Override
    public void clearLock() {
        if (disposingMummyState) return;
        disposingMummyState = true;

        if (mummy != null) {
            mummy._deallocateClass();
        }
        mummy = null;

        super.clearLock();

        disposingMummyState = false;
    }
}
