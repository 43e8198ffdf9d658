/*
 * Plays the mole's going-in animation and holds the state machine here until setStateType marks it
 * complete. If spawnAtPlayer is set, that call also moves the mole back to initialPosition,
 * undoing the snap toward the player done in FirstOut.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Mole;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

/**
 * The enemy goes back in; if it spawns at the player, it returns to its initial position.
 */
public class MoleIn extends EnemyState {
    public boolean inComplete;
    public boolean transitioning;
    public final boolean spawnAtPlayer;

    public MoleIn(Enemy enemy, boolean spawnAtPlayer) {
        super(44, enemy);
        transitioning = false;
        this.spawnAtPlayer = spawnAtPlayer;
    }

    @Override
    public void clearLock() {
        // Reentrancy guard: a nested clearLock made while the parent's runs returns at once.
        if (transitioning) return;
        transitioning = true;
        super.clearLock();
        transitioning = false;
    }

    @Override
    public void setStateType(int stateType) {
        enemy.facePlayer();
        // Uses set rather than assigning the reference, so the position object is not replaced.
        if (spawnAtPlayer) enemy.position.set(enemy.initialPosition);
        inComplete = true;
    }

    @Override
    public void onEvent(int eventID, float value, String message) {

    }

    @Override
    public void changeState(State newState) {
        // Cleared on each entry, so canChangeTo blocks until the completion hook runs again.
        inComplete = false;
        enemy.animation.play(enemy.in_anim, true, 1);
    }

    @Override
    public boolean canChangeTo(State newState) {
        return inComplete;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {

    }
}
