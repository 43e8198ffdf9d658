/*
 * Idle ground state, type 1: entering plays the looping stand animation. Each onExit keeps the
 * enemy on the ground and turns it toward the player. It accepts every state change and ignores
 * events and object contacts.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Stand extends EnemyState {
    public Stand(Enemy _parent) {
        super(1, _parent);
    }

    @Override
    public void setStateType(int type) {

    }

    @Override
    public void onEvent(int id, float f, String s) {

    }

    @Override
    public void changeState(State lastState) {
        enemy.animation.play(enemy.stand_anim, true, -1);
    }

    @Override
    public boolean canChangeTo(State desiredState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject go) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        // Facing is updated after the vertical position, on every onExit call, so the enemy keeps
        // tracking the player.
        enemy.facePlayer();
    }
}
