/*
 * Bat patrol state that flies horizontally in the facing direction at movementSpeed while bobbing
 * on a sine wave. changeState sets the horizontal velocity and restarts the wave only when the
 * previous state's stateType is 11. onExit snaps to the ground, sets the vertical bob, applies
 * both velocities to position and advances the phase.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies.Bat;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class PatrolOut extends EnemyState {
    public PatrolOut(Enemy e) {
        super(35, e);
    }

    @Override
    public void onEvent(int index, float trackTime, String eventName) {

    }



    @Override
    public void updateForObject(GameObject e) {

    }

    /**
     * Bob phase in radians. It grows by 0.1 on each onExit and carries over between entries unless
     * the previous state's type is 11.
     */
    public float wavePhase;

    @Override
    public void changeState(State prevState) {
        enemy.animation.play(enemy.patrol_anim, false, -1);
        enemy.velocity.posX = enemy.movementSpeed * enemy.facingDirection;
        // prevState is dereferenced here, so this state must not be entered with null.
        if (prevState.stateType == 11) wavePhase = 0;
    }

    @Override
    public void setStateType(int type) {

    }

    @Override
    public boolean canChangeTo(State nextState) {
        return true;
    }

    @Override
    public void onExit() {
        // The bob has amplitude 5. For example, phase 0 gives 0, and phase 1.6 (after 16 steps)
        // gives about 5. On quicksand ground posY keeps its previous value.
        CollisionPoly ground = EnemyUtils.snapToGround(enemy);
        // Bob up and down unless standing in quicksand
        if (ground == null || !ground.quickSand) enemy.velocity.posY = (float) (5 * Math.sin(wavePhase));
        enemy.position.posX += enemy.velocity.posX;
        enemy.position.posY += enemy.velocity.posY;
        wavePhase += 0.1f;
    }

    @Override
    public void clearLock() {
        // Re-entry guard: a nested clearLock made while the parent's clearLock runs returns at
        // once, and the flag is cleared afterwards.
        if (isDeallocating) return;
        isDeallocating = true;
        super.clearLock();
        isDeallocating = false;
    }
    public boolean isDeallocating = false;
}
