/*
 * Patrol state for ParentFish that allows any transition; in onExit it moves the enemy with the
 * shared forward-movement helper and eases rotation back toward its initial value.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.ParentFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class ParentPatrol extends EnemyState {

    public ParentPatrol(Enemy enemy) {
        super(86, enemy);
    }

    @Override
    public void setStateType(int animId) {

    }

    @Override
    public void onEvent(int animId, float id, String event) {

    }

    @Override
    public void changeState(State nextState) {

    }

    @Override
    public boolean canChangeTo(State toState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject to) {

    }

    @Override
    public void onExit() {
        // Moves first, then straightens the rotation, so the step still uses the rotation left
        // over from following.
        EnemyUtils.moveForward(enemy);
        returnToInitialRotation();
    }

    private void returnToInitialRotation() {
        // Each call closes 3% of the angle gap, which is slower than the 5% used when turning
        // toward the player.
        enemy.rotation = Utility.lerpAngle(enemy.rotation, enemy.initialRotation, 0.03f);
    }
}
