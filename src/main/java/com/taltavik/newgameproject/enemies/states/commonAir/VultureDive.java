/*
 * Runs a long swooping dive. changeState stops the enemy and plays the start clip. setStateType,
 * on any id, switches to the middle clip, sets a launch velocity spanning the camera width and the
 * vertical gap to the player, and attaches a trail effect. Each frame onExit snaps to ground and
 * moves the enemy; during the middle clip it also tilts the enemy and applies gravity. canChangeTo
 * always allows leaving and puts the effect on frame 1.
 */
package com.taltavik.newgameproject.enemies.states.commonAir;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class VultureDive extends EnemyState {
    public boolean exiting = false;

    public VFX diveVfx;

    public VultureDive(Enemy enemy) {
        super(11, enemy);
    }

    @Override
    public void clearLock() {
        if (exiting) return;
        exiting = true;
        if (diveVfx != null) diveVfx._deallocateClass();
        diveVfx = null;
        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int id) {
        enemy.animation.play(enemy.dive_anim_middle, false, -1);
        // The horizontal reach is the full camera width; for example, 150 units from the player
        // with a 480-wide camera gives launchVelocity(150, 480, gravity).
        float verticalDistance = Math.abs(enemy.position.posY - ViewGamePlay.player.position.posY);
        float horizontalDistance = CameraController.getWidth();
        enemy.velocity = Utility.launchVelocity(verticalDistance, horizontalDistance, enemy.gravity);
        enemy.velocity.posY = -enemy.velocity.posY;
        spawnDiveVfx();
    }

    @Override
    public void onEvent(int id, float param1, String param2) {
        //idle
    }


    @Override
    public void changeState(State previous) {
        enemy.velocity.setZero();
        enemy.animation.play(enemy.dive_anim_start, false, 1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        if (diveVfx != null) {
            diveVfx.animation.setFrame(1);
        }
        return true;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        // Snapping runs before this frame's move, so it works from last frame's position.
        EnemyUtils.snapToGround(enemy);

        enemy.position.posX += enemy.velocity.posX * enemy.facingDirection;
        enemy.position.posY += enemy.velocity.posY;

        // The arguments are passed as (x, y) in that order. The angle is used only during the
        // middle clip, eased 10% a frame.
        float targetAngle = Utility.atan2Deg(enemy.velocity.posX, enemy.velocity.posY);

        if (enemy.animation.currentIndex == enemy.dive_anim_middle) {
            enemy.rotation = Utility.lerpAngle(enemy.rotation, targetAngle, 0.1f);
            enemy.velocity.posY -= enemy.gravity;

            if (diveVfx != null) {
                diveVfx.rotation = -enemy.rotation;
            }
        }

        // Remove the enemy once it leaves the active area
        if (!enemy.isPositionInsideRect(PolygonMap.objectRemoveRect)) {
            enemy.takeDamage(enemy, 9999);
        }
    }

    private void spawnDiveVfx() {
        diveVfx = VFX.createVFX(VFX.DIVE_AIR, enemy.rootBone, true, -1, !enemy.animation.skeleton.skeleton.getFlipX(), enemy);
        if (diveVfx != null) {
            diveVfx.setScale(enemy.getScaleX() / 2f);
        }
    }
}
