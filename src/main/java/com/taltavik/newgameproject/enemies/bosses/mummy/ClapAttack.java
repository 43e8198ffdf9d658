/*
 * Package-private mummy melee state. Entry plays the enemy's melee attack animation once. Any
 * animation completion then sets clapDone, the only thing canChangeTo checks.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.State;

class ClapAttack extends MummyState {
    public boolean clapDone;

    public boolean isDeallocating = false;
    @Override
    public void clearLock() {
        // Re-entry guard: a nested call during super.clearLock returns immediately.
        if(isDeallocating)
            return;
        
        isDeallocating = true;
        
        super.clearLock();

        isDeallocating = false;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    public ClapAttack(EnemyMummy enemy) {
        super(104, enemy);
    }

    @Override
    public void setStateType(int animationId) {
        clapDone = true;
    }

    @Override
    public void onEvent(int eventId, float animationTime, String event) {

    }

    @Override
    public void changeState(State oldState) {
        clapDone = false;
        mummy.setAnimState(enemy.melee_attack_anim, false, 1);

    }

    @Override
    public boolean canChangeTo(State newState) {
        return clapDone;
    }

    @Override
    public void onExit() {

    }
}
