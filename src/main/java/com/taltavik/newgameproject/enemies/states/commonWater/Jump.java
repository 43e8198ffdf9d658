/*
 * Launches an enemy in a ballistic jump toward the player. Entering plays jump_start, faces the
 * player and sets velocity from Utility.launchVelocity using jumpHeight, a horizontal amount of 10
 * signed by facingDirection, and gravity. Each onExit call moves the position by velocity, applies
 * gravity and turns rotation to follow the flight path. canChangeTo allows leaving at any moment.
 */
package com.taltavik.newgameproject.enemies.states.commonWater;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Jump extends EnemyState {

    public Jump(Enemy enemy) {
        super(58, enemy);
    }

    @Override
    public void setStateType(int animKey) {

    }

    @Override
    public void onEvent(int event, float frame, String stringValue) {

    }

    @Override
    public void changeState(State previousState) {
        enemy.animation.play(enemy.jump_start, false, -1);
        enemy.facePlayer();
        // facePlayer must run first because facingDirection sets the sign of the horizontal
        // launch; for example, 10 * -1 sends the jump left.
        enemy.velocity = Utility.launchVelocity(enemy.jumpHeight, 10 * enemy.facingDirection, enemy.gravity);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject g) {

    }

    @Override
    public void onExit() {
        Point position = enemy.position;
        // Position moves with this call's velocity before gravity changes it for the next call.
        position.posX += enemy.velocity.posX;
        position.posY += enemy.velocity.posY;

        EnemyUtils.applyGravity(enemy);

        // Multiplying posX by facingDirection gives the same angle for left- and right-facing
        // jumps; rotation closes 10% of the gap per call.
        enemy.rotation = Utility.lerpAngle(enemy.rotation, Utility.atan2Deg(enemy.velocity.posX * enemy.facingDirection, enemy.velocity.posY), 0.1f);
    }
}
