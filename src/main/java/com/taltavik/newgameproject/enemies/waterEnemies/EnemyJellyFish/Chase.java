/*
 * Drifts a jellyfish toward the player and hands control to a shared dive routine whenever its top
 * rises above the water surface. Each onExit call either runs that dive or steers toward the
 * player. A non-null DiveBack.enemy marks a dive in progress. Animation events restore the speed
 * that the steering then lets decay.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.EnemyJellyFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class Chase extends EnemyState {


    public boolean deallocated = false;

    /**
     * This is the same DiveBack instance that EnemyJellyFish gives to Wander, so a dive started
     * here carries over if the state switches.
     */
    public DiveBack diveBack = null;


    public Chase(Enemy enemy, DiveBack diveBack) {
        super(30, enemy);

        enemy.velocity.setXY(enemy.movementSpeed, enemy.movementSpeed);
        this.diveBack = diveBack;
    }

    @Override
    public void clearLock() {
        if (deallocated) return;
        deallocated = true;
        diveBack = null;

        super.clearLock();

        deallocated = false;
    }


    @Override
    public void setStateType(int type) {

    }

    @Override
    public void onEvent(int id, float frame, String event) {
        // Each animation event gives a fresh push: straight along Y while diving, otherwise
        // movementSpeed on both axes.
        if (diveBack.enemy != null) {
            enemy.velocity.setXY(0f, enemy.movementSpeed);
        } else {
            enemy.velocity.setXY(enemy.movementSpeed, enemy.movementSpeed);
        }
    }

    @Override
    public void changeState(State previousState) {
        enemy.animation.play(enemy.patrol_anim, false, -1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject object) {
    }

    @Override
    public void onExit() {
        // above the water surface: dive back down
        if (enemy.currentWater != null && enemy.top < enemy.currentWater.top) {
            diveBack.setEnemy(enemy);
        }

        if (diveBack.enemy != null) {
            runMechanics(diveBack);
        } else {
            moveTowardPlayer();
        }
    }

    /**
     * Velocity decays toward zero while the rotation turns slowly toward the angle to the player
     * minus 90. The position then advances along rotation plus 90, with X scaled by cosine and Y
     * by negated sine, so the jellyfish moves the way it faces.
     */
    public final void moveTowardPlayer() {
        enemy.velocity.posX = Utility.lerp(enemy.velocity.posX, 0, 0.05f);
        enemy.velocity.posY = Utility.lerp(enemy.velocity.posY, 0, 0.05f);

        float targetRotation = (float) Utility.angleDegreesPoints(enemy.position, ViewGamePlay.player.position);
        enemy.rotation = Utility.lerpAngle(enemy.rotation, targetRotation - 90f, 0.01f);
        enemy.rotation = Utility.normalizeAngle(enemy.rotation);
        enemy.position.posX += enemy.velocity.posX * Utility.cosDeg(enemy.rotation + 90);
        enemy.position.posY += enemy.velocity.posY * -Utility.sinDeg(enemy.rotation + 90);
    }

    public final void runMechanics(Mechanics mechanics) {
        if (mechanics != null) {
            mechanics.run();
        }
    }


}
