/*
 * Drifts a jellyfish back toward its spawn point and dives it back down whenever it rises above
 * the water surface. It mirrors Chase but aims at the initial position. It shares the same
 * DiveBack instance, so a dive started in either state continues in the other.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.EnemyJellyFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Wander extends EnemyState {

    public boolean deallocated = false;

    public DiveBack diveBack = null;
    public Wander(Enemy enemy, DiveBack diveBack) {
        super(31, enemy);
        // The initial velocity of movementSpeed on both axes is what moveTowardInitialPosition
        // then decays.
        enemy.velocity.setXY(enemy.movementSpeed, enemy.movementSpeed);
        this.diveBack = diveBack;
    }

    private void runMechanics(Mechanics mechanics) {
        if (mechanics != null) {
            mechanics.run();
        }
    }
    @Override
    public void clearLock() {
        if (deallocated) return;
        deallocated = true;
        // Only this state's reference to the DiveBack is dropped. The flag is reset after
        // super.clearLock, so it blocks re-entry only during that call.
        diveBack = null;

        super.clearLock();

        deallocated = false;
    }


    @Override
    public void setStateType(int type) {

    }

    @Override
    public void onEvent(int id, float frame, String event) {
        // Animation events refill the velocity: only Y while a dive is running, both axes
        // otherwise.
        if (diveBack.enemy != null) {
            enemy.velocity.setXY(0, enemy.movementSpeed);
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
            moveTowardInitialPosition();
        }
    }

    public final void moveTowardInitialPosition() {
        // The target is the angle from the current position to the spawn point. Subtracting 90
        // matches the rotation-plus-90 heading used for movement, and the 0.01 blend keeps the
        // turn slow.
        float targetRotation = (float) Utility.angleDegreesPoints(enemy.position, enemy.initialPosition);
        enemy.velocity.posX = Utility.lerp(enemy.velocity.posX, 0, 0.05f);
        enemy.velocity.posY = Utility.lerp(enemy.velocity.posY, 0, 0.05f);
        enemy.rotation = Utility.lerpAngle(enemy.rotation, targetRotation - 90f, 0.01f);
        enemy.rotation = Utility.normalizeAngle(enemy.rotation);
        enemy.position.posX += enemy.velocity.posX * Utility.cosDeg(enemy.rotation + 90);
        enemy.position.posY += enemy.velocity.posY * -Utility.sinDeg(enemy.rotation + 90);
    }
}
