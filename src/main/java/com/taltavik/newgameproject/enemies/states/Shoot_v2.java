/*
 * Shoot variant that aims along a solved trajectory. aimAtPlayer faces the player, solves a point
 * from the shoot bone toward the player's position and derives rotationAngle from it. onEvent
 * fires along that point, and onExit eases the aim bone toward the angle.
 */
package com.taltavik.newgameproject.enemies.states;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class Shoot_v2 extends Shoot {


    public Point aimPoint;

    public Shoot_v2(Enemy enemy, boolean trackTarget) {
        super(enemy, trackTarget);
        aimPoint = new Point();
    }
    public boolean disposingShootV2 = false;
    @Override
    public void clearLock() {
        if(disposingShootV2) {return;};
        disposingShootV2 = true;

        // Each aimAtPlayer call replaces aimPoint, so this unlocks the latest one.
        if(aimPoint != null) aimPoint.unlock();aimPoint = null;
        super.clearLock();
        disposingShootV2 = false;
    }

    @Override
    public void onEvent(int stateId, float timeInSecs, String param) {
        enemy.shoot(aimPoint);
    }

    @Override
    public void onExit() {
        attackDone = false;
        // The aim bone moves toward rotationAngle with a lerp factor of 0.2 per call.
        enemy.aimRotateBone.setRotation(Utility.lerpAngle(enemy.aimRotateBone.getRotation(), enemy.rotationAngle,.2f));
        if(trackTarget) EnemyUtils.updateVerticalPosition(enemy);
    }

    @Override
    public void aimAtPlayer() {

        enemy.animation.play(enemy.throw_attack_anim, true, 1);
        enemy.facePlayer();

        aimTarget.set(ViewGamePlay.player.position);

        aimPoint = BulletUtils.solveTrajectoryPoint(aimTarget.posX, aimTarget.posY, enemy.shootBone.getWorldX(), enemy.shootBone.getWorldY(),1,0.2f);

        // x is multiplied by facingDirection so the angle is the same for either facing side.
        enemy.rotationAngle = Utility.atan2Deg(aimPoint.posX * enemy.facingDirection, aimPoint.posY);

        enemy.rotationAngle = Utility.normalizeAngle(enemy.rotationAngle);
    }
}
