/*
 * Keeps an airborne enemy idling in place. Entry zeroes completedStandCycles and loops idle, and
 * each setStateType call counts a cycle and restarts the loop. Each frame, onExit copies x into
 * initialPosition and faces the player; any transition is accepted.
 */
package com.taltavik.newgameproject.enemies.states.commonAir;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class IdleInAir extends EnemyState {

    public IdleInAir(Enemy enemy) {
        super(24, enemy);
    }

    @Override
    public void setStateType(int id) {
        enemy.completedStandCycles++;
        enemy.animation.play(enemy.idle_anim, true, 1);
    }

    @Override
    public void onEvent(int id, float param1, String param2) {
        //idle
    }


    @Override
    public void changeState(State previous) {
        enemy.completedStandCycles = 0;
        enemy.animation.play(enemy.idle_anim, true, 1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        // Saving x here makes BackToPosition aim at the last idle x.
        enemy.initialPosition.posX = enemy.position.posX;
        enemy.facePlayer();

    }
}
