/*
 * Swings the spider as a pendulum from its chain anchor. Entry fixes the pivot above the spawn
 * point and derives the radius and largest swing angle. onExit advances a phase, places the spider
 * on the circle around the pivot and turns it toward the pivot.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.spider;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

class Swing extends EnemyState {

    public float maxAngle, phase;
    public Point pivot = new Point();

    public Swing(Enemy gameObject) {
        super(25, gameObject);
    }

    @Override
    public void setStateType(int type) {

    }

    @Override
    public void onEvent(int id, float animTime, String event) {

    }
    @Override
    public void changeState(State prevState) {
        enemy.animation.play(enemy.patrol_anim_2, false, -1);
        pivot.setXY(enemy.initialPosition.posX, ((EnemySpider) enemy).yChainLimit);
        // Spawn y 1000 and yChainLimit 700 give radius 300 and maxAngle 60 degrees; the radius is
        // truncated to int.
        enemy.radiusY = (int) Math.abs(pivot.posY - enemy.initialPosition.posY);
        maxAngle = enemy.radiusY / 5f;
        enemy.isOnGround = false;
    }

    @Override
    public boolean canChangeTo(State toState) {

        return true;

    }

    @Override
    public void updateForObject(GameObject parent) {

    }

    @Override
    public void onExit() {
        phase += enemy.angularVelocity;
        // The angle oscillates between -maxAngle and maxAngle; at angle 0 the spider sits at
        // pivot.posY + radiusY directly under pivot.posX.
        enemy.movementAngle = maxAngle * Utility.sinDeg(phase);
        enemy.position.posX = pivot.posX + (Utility.sinDeg(enemy.movementAngle)) * enemy.radiusY;
        enemy.position.posY = pivot.posY + (Utility.cosDeg(enemy.movementAngle)) * enemy.radiusY;
        float rotationAngle = (float) Utility.angleDegrees(enemy.rootBone.getWorldX(),enemy.rootBone.getWorldY(),pivot.posX,pivot.posY);
        enemy.rotation = 90-rotationAngle;
    }

    public boolean deallocating = false;
    @Override
    public void clearLock() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (pivot != null) {
            pivot.unlock();
        }
        pivot = null;
        super.clearLock();
        deallocating = false;
    }
}
