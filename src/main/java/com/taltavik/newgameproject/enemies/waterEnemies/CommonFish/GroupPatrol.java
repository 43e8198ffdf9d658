/*
 * State for a fish patrolling with its parent group. Entering it plays the patrol animation and
 * allows forward movement. onExit snaps the fish, eases its rotation toward initialRotation and
 * copies the parent's facing. Any transition away is allowed.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.CommonFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class GroupPatrol extends EnemyState {
    public GroupPatrol(Enemy gameObject) {
        super(85, gameObject);
    }

    @Override
    public void setStateType(int type) {
    }

    @Override
    public void onEvent(int eventID, float fps, String eventName) {
    }

    @Override
    public void changeState(State fromState) {
        enemy.animation.play(enemy.patrol_anim, false, -1);
        enemy.canMoveForward = true;
    }

    @Override
    public boolean canChangeTo(State toState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject object) {
    }

    @Override
    public void onExit() {
        EnemyUtils.snapToGround(enemy);
        EnemyUtils.snapToWaterOrGround(enemy);
        alignRotation();
        enemy.facingDirection = enemy.parent.gameObject.facingDirection;
    }
    private void alignRotation() {
        // Each call moves rotation only part of the way toward initialRotation, using the factor
        // 0.07, so repeated calls ease it back rather than setting it at once.
        enemy.rotation = Utility.lerpAngle(enemy.rotation,enemy.initialRotation,0.07f);
    }
}
