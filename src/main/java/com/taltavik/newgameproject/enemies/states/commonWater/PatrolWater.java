/*
 * Walks a water enemy back and forth. Entering plays patrol_anim and sets canMoveForward. Each
 * onExit call lets EnemyUtils.updateForwardMovement recompute canMoveForward and reverses both
 * moving and facing direction when it comes back false. It then snaps the enemy to ground and to
 * water or ground, moves it forward, and eases rotation 10% of the way back to initialRotation.
 * Every transition is allowed.
 */
package com.taltavik.newgameproject.enemies.states.commonWater;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class PatrolWater extends EnemyState {

    public PatrolWater(Enemy enemy) {
        super(28, enemy);
    }

    private void returnToInitialRotation() {
        enemy.rotation = Utility.lerpAngle(enemy.rotation, enemy.initialRotation, 0.1f);
    }

    @Override
    public void setStateType(int animKey) {

    }

    @Override
    public void onEvent(int event, float frame, String stringValue) {

    }

    @Override
    public void changeState(State previousState) {
        enemy.animation.play(enemy.patrol_anim, false, -1);
        enemy.canMoveForward = true;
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
        EnemyUtils.updateForwardMovement(enemy, false);
        // The turn happens before moveForward, so this call's step already goes the new way.
        if (!enemy.canMoveForward) {
            enemy.movingDirection = -enemy.movingDirection;
            enemy.facingDirection = -enemy.facingDirection;
        }
        // Both snaps run before moveForward, so the step starts from the snapped position.
        EnemyUtils.snapToGround(enemy);
        EnemyUtils.snapToWaterOrGround(enemy);
        EnemyUtils.moveForward(enemy);
        returnToInitialRotation();
    }
}
