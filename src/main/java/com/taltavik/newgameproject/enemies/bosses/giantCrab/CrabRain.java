/*
 * Rain attack of the giant crab. changeState plays rainAttackStart and draws a random attackLoop.
 * setStateType moves to rainAttack repeated attackLoop times, then to rainAttackEnd, then sets
 * rainFinished for canChangeTo. Each animation event fires two shots, one from each shoot bone.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

class CrabRain extends GiantCrabState {
    public boolean rainFinished, deallocating = false;
    public Point shootPoint = new Point();
    public CrabRain(EnemyGiantCrab crab) {
        super(714, crab);
    }

    @Override
    public void clearLock() {
        if(deallocating) return;
        deallocating = true;
        // Unlocks the shared Point and drops it. The deallocating flag keeps a nested call from
        // unlocking it twice.
        if(shootPoint != null)
            shootPoint.unlock();
        shootPoint = null;

        super.clearLock();
        deallocating = false;
    }

    @Override
    public void setStateType(int animId) {
        if(animId == Constants.GIANT_CRAB.rainAttackStart)
            crab.setAnimationState(Constants.GIANT_CRAB.rainAttack, false, crab.attackLoop);

        else if(animId == Constants.GIANT_CRAB.rainAttack)
            crab.setAnimationState(Constants.GIANT_CRAB.rainAttackEnd,false,1);
        else
            rainFinished = true;
    }

    @Override
    public void onEvent(int eventId, float time, String data) {
        // One Point serves both shots: it is set to the left bone, used, then overwritten with the
        // right bone's world position.
        shootPoint.setXY(crab.leftShootBone.getWorldX(),crab.leftShootBone.getWorldY());
        crab.shoot(shootPoint);

        shootPoint.setXY(crab.rightShootBone.getWorldX(),crab.rightShootBone.getWorldY());
        crab.shoot(shootPoint);
    }

    @Override
    public void changeState(State state) {
        crab.setAnimationState(Constants.GIANT_CRAB.rainAttackStart,false,1);
        crab.attackLoop = crab.getRandomAttackLoop();
        rainFinished = false;
    }

    @Override
    public boolean canChangeTo(State state) {
        return rainFinished;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {

    }
}
