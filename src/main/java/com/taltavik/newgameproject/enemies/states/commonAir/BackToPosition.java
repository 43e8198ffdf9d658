/*
 * Flies an enemy in a straight line back to its initialPosition. changeState aims a velocity at
 * that point once. Each frame onExit steps along that velocity, and within one movementSpeed of
 * the target it restores initialVelocity, faces the player and sets arrived. canChangeTo allows
 * leaving only once arrived is set.
 */
package com.taltavik.newgameproject.enemies.states.commonAir;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class BackToPosition extends EnemyState {
    public boolean exiting = false;

    public float angle;
    public boolean arrived;


    public BackToPosition(Enemy enemy) {
        super(46, enemy);
    }

    @Override
    public void clearLock() {
        // The exiting flag stops a reentrant call from running super.clearLock twice.
        if (exiting) return;
        exiting = true;
        super.clearLock();
        exiting = false;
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
    public void changeState(State previous) {
        enemy.animation.play(enemy.patrol_anim, true, -1);
        angle = (float) Utility.angleDegreesPoints(enemy.position, getInitialPosition());
        float moveX = Utility.cosDeg(angle) * enemy.movementSpeed;
        // Velocity is set only here and never re-aimed, so the path stays a straight line from
        // where the state began.
        float moveY = -Utility.sinDeg(angle) * enemy.movementSpeed;

        // When moveX is exactly zero the current facing is kept, instead of taking the sign of
        // zero.
        int direction = moveX == 0 ? enemy.facingDirection : Utility.signOf(moveX);
        enemy.facingDirection = direction;
        enemy.movingDirection = direction;
        enemy.velocity.setXY(moveX, moveY);
        arrived = false;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return arrived;
    }

    public Point getInitialPosition() {
        return ((GameObject) enemy).initialPosition;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        enemy.position.posX += enemy.velocity.posX;
        enemy.position.posY += enemy.velocity.posY;

        float distance = Utility.pointDistance(enemy.position, getInitialPosition());
        // The tolerance equals one step's length. With movementSpeed 4, arrival triggers at
        // distance 4 or less, which a straight step of length 4 cannot jump past.
        if (distance <= enemy.movementSpeed) {
            enemy.velocity.set(enemy.initialVelocity);
            enemy.facePlayer();
            arrived = true;
        }


        enemy.resetRotation();
    }
}
