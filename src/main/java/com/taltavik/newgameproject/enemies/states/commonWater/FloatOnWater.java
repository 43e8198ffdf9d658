/*
 * Moves an enemy along the water surface (state type 17), playing its patrol animation. Each
 * onExit call advances the enemy forward, turns it around when forward movement is refused, pins
 * it to the water top, and then snaps it to ground or water.
 */
package com.taltavik.newgameproject.enemies.states.commonWater;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class FloatOnWater extends EnemyState {
    public FloatOnWater(Enemy enemy) {
        super(17, enemy);
    }

    @Override
    public void setStateType(int animID)
    {

    }

    @Override
    public void onEvent(int eventID, float vectorX, String randomData)
    {
    }

    @Override
    public void changeState(State nextState)
    {
		enemy.animation.play(enemy.patrol_anim, false, -1);
        // Forward movement is re-enabled on entry. updateForwardMovement may clear it again.
        enemy.canMoveForward = true;
    }

    @Override
    public boolean canChangeTo(State nextState)
    {
        return true;
    }

    @Override
    public void updateForObject(GameObject obj)
    {
    }

    @Override
    public void onExit()
    {
        EnemyUtils.updateForwardMovement(enemy, false);
        // A refused step flips both the moving and the facing direction, so the enemy patrols back
        // the other way.
        if (!enemy.canMoveForward) {
            Enemy enemy2 = enemy;
            enemy2.movingDirection = -enemy2.movingDirection;
            Enemy enemy3 = enemy;
            enemy3.facingDirection = -enemy3.facingDirection;
        }
        Entity entity = enemy.currentWater;
        if (entity != null) {
            // Without water, posY is left alone and only the snap calls below place the enemy.
            enemy.position.posY = entity.top;
        }
        EnemyUtils.snapToGround(enemy);
        // Ground snapping runs first, and the water-or-ground snap follows it. moveForward then
        // uses the settled position.
        EnemyUtils.snapToWaterOrGround(enemy);
        EnemyUtils.moveForward(enemy);
    }
}
