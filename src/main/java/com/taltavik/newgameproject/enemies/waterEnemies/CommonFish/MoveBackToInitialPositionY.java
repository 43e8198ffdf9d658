/*
 * Returns a fish vertically to its starting Y, in some cases after a pause. A timer sized by the
 * fish's delay time holds the fish level before the vertical move resumes, and the pause restarts
 * only when the previous state is MakeWay. Each onExit call ticks that timer and then either
 * levels the fish out or moves it with a tilt. Leaving for any state other than type 15 restores
 * the initial velocity.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.CommonFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class MoveBackToInitialPositionY extends EnemyState {

    public Timer timer;

    public boolean deallocated = false;

    public MoveBackToInitialPositionY(Enemy e) {
        super(56, e);

        // The cast means only an EnemyCommonFish can own this state.
        timer = new Timer(((EnemyCommonFish) e).delayTime);
    }

    @Override
    public void clearLock() {
        if (deallocated) return;
        deallocated = true;

        if (timer != null) timer.unlock();
        timer = null;

        super.clearLock();

        // The flag is cleared again here, so it blocks re-entry only while super.clearLock runs,
        // not later calls.
        deallocated = false;
    }

    @Override
    public void setStateType(int type) {

    }

    @Override
    public void onEvent(int id, float frame, String event) {

    }

    @Override
    public void changeState(State previousState) {
        enemy.animation.play(enemy.patrol_anim, false, -1);

        // coming from MakeWay
        if (previousState.stateType == 34) {
            timer.restart();
        }
        // The sign is chosen toward the starting Y: a fish at a smaller Y gets +movementSpeed, and
        // one at or past it gets -movementSpeed.
        if (enemy.position.posY < enemy.initialPosition.posY) {
            enemy.velocity.posY = enemy.movementSpeed;
        } else {
            enemy.velocity.posY = -enemy.movementSpeed;
        }
    }

    @Override
    public boolean canChangeTo(State nextState) {
        if (nextState.stateType != 15) {

            enemy.velocity.set(enemy.initialVelocity);
        }
        return true;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {
        enemy.facingDirection = enemy.parent.gameObject.facingDirection;

        EnemyUtils.snapToGround(enemy);
        EnemyUtils.snapToWaterOrGround(enemy);
        if (timer.tick()) {
            timer.stop();
        }

        // While the pause runs there is no vertical update and the fish eases toward a zero angle.
        // Because tick runs first, the frame on which the timer stops already takes the moving
        // branch.
        if (timer.isRunning()) {
            float targetRotation = Utility.atanDeg(0f / enemy.velocity.posX);
            enemy.rotation = Utility.lerpAngle(enemy.rotation, targetRotation, 0.05f);
        } else {
            EnemyUtils.updateVerticalPosition(enemy);
            if (!enemy.isOnGround) {
                float targetRotation = Utility.atanDeg(enemy.velocity.posY / enemy.velocity.posX);

                enemy.rotation = Utility.lerpAngle(enemy.rotation, targetRotation, 0.05f);
            }
        }

    }

}
