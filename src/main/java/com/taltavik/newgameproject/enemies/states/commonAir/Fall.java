/*
 * Lets an airborne enemy fall. Each frame, onExit updates its vertical position through EnemyUtils
 * and resets its rotation; entry does nothing and any transition is accepted.
 */
package com.taltavik.newgameproject.enemies.states.commonAir;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Fall extends EnemyState {

    public Fall(Enemy enemy) {
        super(20, enemy);
    }

    @Override
    public void setStateType(int id) {
        //idle
    }

    @Override
    public void onEvent(int id, float param1, String param2) {
        //idle
    }


    @Override
    public void changeState(State newState) {

    }

    @Override
    public boolean canChangeTo(State newState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        // Rotation is reset every frame, so any tilt carried in from a previous state is gone
        // after the first frame.
        enemy.resetRotation();
    }
}
