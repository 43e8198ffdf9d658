/*
 * Space grabber attack of the giant crab. changeState plays spaceGrabberStart and draws a random
 * attackLoop. setStateType moves to spaceGrabberLoop repeated attackLoop times, then to
 * spaceGrabberEnd, then sets grabFinished, which canChangeTo waits for. Each animation event shows
 * a muzzle effect and fires one shot from a shoot bone.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

class CrabSpaceGrabber extends GiantCrabState {
    public boolean grabFinished, deallocating = false;
    /**
     * Shared by every shot and unlocked in clearLock. After clearLock it is null, so no event may
     * arrive then.
     */
    public Point shootPoint = new Point();
    public CrabSpaceGrabber(EnemyGiantCrab crab) {
        super(706, crab);
    }


    @Override
    public void clearLock() {
        if(deallocating) return;
        deallocating = true;
        if(shootPoint != null)
            shootPoint.unlock();
        shootPoint = null;

        super.clearLock();
        deallocating = false;
    }

    @Override
    public void setStateType(int animId) {
        if(animId == Constants.GIANT_CRAB.spaceGrabberStart)
            crab.setAnimationState(Constants.GIANT_CRAB.spaceGrabberLoop, false, crab.attackLoop);

        else if(animId == Constants.GIANT_CRAB.spaceGrabberLoop)
            crab.setAnimationState(Constants.GIANT_CRAB.spaceGrabberEnd, false, 1);

        else
            grabFinished = true;
    }

    @Override
    public void onEvent(int eventId, float time, String data) {
        Bone shootBone;
        // Event id 10 picks the left bone. Every other id picks the right.
        if(eventId != 10)
            shootBone = crab.rightShootBone;
        else
            shootBone =  crab.leftShootBone;

        AdditiveVFX.createAdditiveVFX(AdditiveVFX.CRAB_BOSS_MUZZLE, 1, crab,true, shootBone);
        // The bone's world coordinates are copied in just before shooting, so the shot starts
        // where the bone is now.
        shootPoint.setXY(shootBone.getWorldX(),shootBone.getWorldY());
        crab.shoot(shootPoint);
    }

    @Override
    public void changeState(State state) {
        crab.setAnimationState(Constants.GIANT_CRAB.spaceGrabberStart,false,1);
        crab.attackLoop = crab.getRandomAttackLoop();

        grabFinished = false;
    }

    @Override
    public boolean canChangeTo(State state) {
        return grabFinished;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {

    }
}
