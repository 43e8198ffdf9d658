/*
 * Bat state that plays the patrol clip once on entry, and in onExit moves the bat toward the
 * player. onExit takes the aim angle from EnemyUtils, stores the unit direction (cos, -sin) in
 * velocity, and advances position by that direction times movementSpeed, so each onExit call moves
 * the bat exactly movementSpeed units.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies.Bat;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class FollowPlayer extends EnemyState {
    public FollowPlayer(Enemy e) {
        super(109, e);

    }

    @Override
    public void onEvent(int index, float trackTime, String eventName) {

    }



    @Override
    public void updateForObject(GameObject e) {

    }



    @Override
    public void changeState(State prevState) {
        enemy.animation.play(enemy.patrol_anim, false, -1);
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
        // Worked example: an aim angle of 180 gives velocity (-1, 0), so posX drops by
        // movementSpeed and posY stays the same.
        float angle = EnemyUtils.getAimAngle(enemy);
        enemy.velocity.posX = Utility.cosDeg(angle);
        enemy.velocity.posY = -Utility.sinDeg(angle);
        enemy.position.posX += enemy.velocity.posX * enemy.movementSpeed;
        enemy.position.posY += enemy.velocity.posY * enemy.movementSpeed;
    }
}
