/*
 * Swims a fish vertically away from the player while steering its tilt. Entering the state points
 * the vertical velocity away from the player. Each onExit call applies vertical motion and ground
 * or water snapping, then eases the rotation and copies the parent's facing, so the enemy must
 * already hold its velocity, parent and initial rotation.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.CommonFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class MakeWay extends EnemyState {


    public MakeWay(Enemy e) {
        super(34, e);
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
        // The velocity is negated only when the fish sits at a smaller Y than the player, which
        // sends it the other way; at an equal Y the velocity is left as it is.
        if (enemy.position.posY < ViewGamePlay.player.position.posY) {
            enemy.velocity.posY = -enemy.velocity.posY;
        }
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
        EnemyUtils.updateVerticalPosition(enemy);
        EnemyUtils.snapToGround(enemy);
        EnemyUtils.snapToWaterOrGround(enemy);

        // Off the ground the fish tilts toward the slope of its velocity; on the ground it eases
        // back to the rotation it started with.
        if (!enemy.isOnGround) {
            float targetRotation = Utility.atanDeg(enemy.velocity.posY / enemy.velocity.posX);
            enemy.rotation = Utility.lerpAngle(enemy.rotation, targetRotation, 0.05f);
        } else {
            enemy.rotation = Utility.lerpAngle(enemy.rotation, enemy.initialRotation, 0.05f);
        }

        enemy.facingDirection = enemy.parent.gameObject.facingDirection;
    }
}
