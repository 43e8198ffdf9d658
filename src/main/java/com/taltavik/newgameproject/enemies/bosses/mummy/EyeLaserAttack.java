/*
 * Runs the mummy's eye-laser attack as an animation-driven loop. changeState clears the counters
 * and plays attack_start. When that id is reported, fireLaser counts a laser, picks the eye on the
 * player's side of the camera, loops attack_middle and spawns a MummyLaser sized to the ground
 * below. Each later attack_middle report fires again or, once middleCount reaches
 * mummy.eyeLaserAttackLoop, removes the muzzle VFX and plays attack_end, whose report sets
 * attackEnded for canChangeTo. Event 50 stops the current laser.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.bullets.enemyBullets.MummyLaser;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * Fires a laser from one eye. The start animation leads into a looping middle animation that fires
 * again until middleCount reaches mummy.eyeLaserAttackLoop, then the end animation plays.
 */
public class EyeLaserAttack extends MummyState {


    public MummyLaser laser;

    public Bone muzzleBone;

    /**
     * Zero means not measured yet; once set it is kept for every later laser, since nothing here
     * resets it.
     */
    public float laserLength;
    public int middleCount;

    public AdditiveVFX laserVfx;

    public boolean attackEnded;

    public boolean disposingEyeLaserAttack = false;

    public EyeLaserAttack(EnemyMummy enemy) {
        super(105, enemy);
    }

    @Override
    public void setStateType(int animId) {
        if (animId == this.mummy.attack_start) fireLaser();
        else if (animId == this.mummy.attack_middle) {
            // The first fire from the start animation counts as 1, so a eyeLaserAttackLoop of 3
            // gives 3 lasers.
            if (middleCount >= mummy.eyeLaserAttackLoop) {
                laserVfx.setRemove(true);
                this.mummy.setAnimState(enemy.attack_end, false, 1);
            } else fireLaser();
        } else if (animId == this.mummy.attack_end) attackEnded = true;
    }

    @Override
    public void onEvent(
            int eventId, float floatValue, String stringValue) {
        if (eventId == 50) {
            laser.stopLaser = true;
        }
    }

    @Override
    public void changeState(State oldState) {
        attackEnded = false;
        // Nulling laserVfx makes the first selectMuzzle create a new VFX instead of retargeting
        // one removed in the last attack.
        laserVfx = null;
        this.mummy.setAnimState(enemy.attack_start, false, 1);
        middleCount = 0;
        mummy.updateEyeOffsets();

    }


    @Override
    public boolean canChangeTo(State nextState) {
        if (mummy.isGlobalState(nextState.stateType)) {
            if (laser != null) laser.stopLaser = true;
            if (laserVfx != null)laserVfx.setRemove(true);
        }
        return attackEnded;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {

    }

    private void selectMuzzle() {
        // The eye is re-chosen on every fire, so it follows the player between lasers; an existing
        // VFX is moved to the new bone rather than recreated.
        if (ViewGamePlay.player.position.posX > CameraController.getCenterX()) {
            muzzleBone = mummy.shootBoneRight;
        } else muzzleBone = mummy.shootBoneLeft;

        if(laserVfx != null) laserVfx.bone = muzzleBone;
        else laserVfx = AdditiveVFX.createAdditiveVFX(AdditiveVFX.MUMMY_RAY_MUZZLE, false, -1, 0, 1, mummy, true, muzzleBone);
    }

    /**
     * searchDistance only grows and is not reset, so a later search starts where the previous one
     * stopped.
     */
    public float searchStep = 100;
    public float searchDistance = 300;

    // Searches further away from the muzzle in steps until a collision polygon is found
    public final float findLaserLength() {
        float x = searchDistance;
        // The probe is at the muzzle's world X and its world Y plus searchDistance, passed in that
        // order; e.g. a muzzle at (400, 200) with distance 300 probes (400, 500), then (400, 600)
        // after a miss.
        x = muzzleBone.getWorldY() + x;
        float y = muzzleBone.getWorldX();

        CollisionPoly cp = PolygonMap.getInstance().getCollisionPolyAt(y, x);

        if (cp != null) return cp.getMinY();

        searchDistance += searchStep;

        return findLaserLength();
    }

    public void fireLaser() {
        middleCount++;
        selectMuzzle();
        mummy.setAnimState(enemy.attack_middle, true, 1);
        laser = mummy.createLaser(muzzleBone, 1);

        if (laserLength == 0) {
            float currentGroundHeight = findLaserLength();
            // Example: muzzle world Y 200 and polygon min Y 600 give a laserLength of 400.
            laserLength = Math.abs(muzzleBone.getWorldY() - currentGroundHeight);
        }
        laser.distanceToBottom = laserLength;
    }

    @Override
    public void clearLock() {
        if (disposingEyeLaserAttack) return;
        disposingEyeLaserAttack = true;

        if (laser != null) {
            laser._deallocateClass();
        }
        laser = null;

        muzzleBone = null;

        if (laserVfx != null) {
            laserVfx._deallocateClass();
        }
        laserVfx = null;

        super.clearLock();

        disposingEyeLaserAttack = false;
    }
}
