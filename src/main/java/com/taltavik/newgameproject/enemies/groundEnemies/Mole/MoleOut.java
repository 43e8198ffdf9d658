/*
 * Plays the mole's emerge animation facing the player, and blocks leaving the state until
 * setStateType sets outComplete. The flag is cleared on every entry through changeState, so each
 * visit waits for its own completion.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Mole;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

/**
 * The state of an Enemy in which it comes out.
 */
public class MoleOut extends EnemyState {
    public boolean outComplete;
    public boolean exiting = false;

    public MoleOut(Enemy enemy) {
        super(45, enemy);
        exiting = false;
    }

    @Override
    public void clearLock() {
        // Reentrancy guard: a nested clearLock made while the parent's runs returns at once.
        if (exiting) return;
        exiting = true;
        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int stateType) {
        // The stateType argument is ignored; this call only unlocks the state.
        outComplete = true;
    }

    @Override
    public void onEvent(int eventID, float value, String message) {

    }

    @Override
    public void changeState(State newState) {
        enemy.facePlayer();
        enemy.animation.play(enemy.out_anim, true, 1);
        outComplete = false;
    }

    @Override
    public boolean canChangeTo(State newState) {
        return outComplete;
    }

    @Override
    public void updateForObject(GameObject gameObject) {
    }

    @Override
    public void onExit() {
    }
}
