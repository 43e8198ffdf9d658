/*
 * Ice spike attack of the giant crab. changeState plays iceSpikeStart and draws a new random
 * attackLoop. setStateType moves to iceSpikeLoop repeated attackLoop times, then to iceSpikeEnd,
 * then sets icicleFinished for canChangeTo. Each animation event shows a muzzle effect and fires
 * one shot from a shoot bone.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

class CrabIcicles extends GiantCrabState {
    public boolean icicleFinished, deallocating = false;
    /**
     * One Point is reused for every shot, so no object is created per event. It is overwritten
     * before each shoot call.
     */
    public final Point shootPoint = new Point();
    public CrabIcicles(EnemyGiantCrab crab) {
        super(708, crab);
    }

    @Override
    public void clearLock() {
        if(deallocating) return;
        deallocating = true;

        super.clearLock();
        deallocating = false;
    }

    @Override
    public void setStateType(int animId) {
        if(animId == Constants.GIANT_CRAB.iceSpikeStart)
            crab.setAnimationState(Constants.GIANT_CRAB.iceSpikeLoop, false, crab.attackLoop);

        else if(animId == Constants.GIANT_CRAB.iceSpikeLoop)
            crab.setAnimationState(Constants.GIANT_CRAB.iceSpikeEnd, false, 1);

        else
            icicleFinished = true;
    }

    @Override
    public void onEvent(int eventId, float time, String data) {
        Bone shootBone;
        // Event id 10 fires from the left bone. Every other id fires from the right.
        if(eventId != 10)
            shootBone = crab.rightShootBone;
        else
            shootBone =  crab.leftShootBone;

        AdditiveVFX.createAdditiveVFX(AdditiveVFX.CRAB_BOSS_MUZZLE, 1, crab,true, shootBone);
        shootPoint.setXY(shootBone.getWorldX(),shootBone.getWorldY());
        crab.shoot(shootPoint);
    }

    @Override
    public void changeState(State state) {
        crab.setAnimationState(Constants.GIANT_CRAB.iceSpikeStart, false, 1);
        icicleFinished = false;
        // A fresh count is drawn on each entry, so the loop length varies from one cast to the
        // next.
        crab.attackLoop = crab.getRandomAttackLoop();
    }

    @Override
    public boolean canChangeTo(State state) {
        return icicleFinished;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {

    }
}
