/*
 * Keeps a flying enemy hovering with its looping patrol animation. Each frame, onExit copies its x
 * into initialPosition, the point BackToPosition steers back to, and turns the enemy toward the
 * player. Any transition is accepted.
 */
package com.taltavik.newgameproject.enemies.states.commonAir;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Hover extends EnemyState {

    public Hover(Enemy enemy) {
        super(7, enemy);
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
        enemy.animation.play(enemy.patrol_anim, true, -1);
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
        // Only x is tracked, so the saved y keeps its earlier value.
        enemy.initialPosition.posX = enemy.position.posX;
        enemy.facePlayer();
    }
}
