/*
 * Bat state that turns the enemy toward the player and starts the taunt clip once, without
 * looping, when it is entered. Every other hook is empty and it accepts any next state, so the
 * state machine's transition conditions alone decide when it ends.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies.Bat;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Anticipation extends EnemyState {
    public Anticipation(Enemy e) {
        super(50, e);
    }

    @Override
    public void onEvent(int index, float trackTime, String eventName) {

    }



    @Override
    public void updateForObject(GameObject e) {

    }



    @Override
    public void changeState(State prevState) {

        enemy.facePlayer();
        enemy.animation.play(enemy.taunt_anim, false, -1);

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

    }
}
