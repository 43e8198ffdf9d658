/*
 * Seagull patrol state. It plays the fly animation on entry, moves the seagull horizontally in
 * onExit and allows any transition.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies.EnemySeagull;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class SeagullPatrol extends EnemyState {

    public SeagullPatrol(Enemy enemyObject) {
        super(36, enemyObject);
    }

    @Override
    public void changeState(State previousState) {
        enemy.animation.play(enemy.fly_patrol_anim, false, -1);
    }

    @Override
    public void updateForObject(GameObject parent) {
    }

    @Override
    public void setStateType(int reason) {
    }

    @Override
    public void onExit() {
        // posX moves by velocity.posX times movingDirection; with speed 2 and direction -1, posX
        // drops by 2.
        enemy.position.posX += enemy.velocity.posX * enemy.movingDirection;
    }

    @Override
    public void onEvent(int eventId, float time, String eventName) {

    }

    @Override
    public boolean canChangeTo(State newState) {

        // Any state may replace this one.
        return true;
    }

}
