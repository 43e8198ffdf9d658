/*
 * Formation attack of the giant crab, played as a chain of animations. changeState starts
 * formationAttackStart with an anticipation effect and clears crab.formation. setStateType steps
 * through attack and end into looping idle, and only then sets formationFinished, which
 * canChangeTo waits for. Each animation event fires both muzzles and calls shoot.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

class CrabFormation extends GiantCrabState {
    public boolean formationFinished, deallocating = false;
    public CrabFormation(EnemyGiantCrab crab) {
       super(709, crab);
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
        // Start leads to attack, attack to end, and end to looping idle. Any other id, such as
        // idle's, marks the attack finished.
        if(animId == Constants.GIANT_CRAB.formationAttackStart)
        {
            crab.setAnimationState(Constants.GIANT_CRAB.formationAttack, false, 1);
        }

        else if(animId == Constants.GIANT_CRAB.formationAttack)
        {
            crab.setAnimationState(Constants.GIANT_CRAB.formationAttackEnd, false, 1);
        }

        else if(animId == Constants.GIANT_CRAB.formationAttackEnd)
            crab.setAnimationState(crab.idle_anim, false, -1);

        else
            formationFinished = true;
    }

    @Override
    public void onEvent(int eventId, float time, String data) {
        // Every event id is handled the same way: one muzzle effect on each shoot bone, then one
        // call to shoot.
        AdditiveVFX.createAdditiveVFX(AdditiveVFX.CRAB_BOSS_MUZZLE_1,1,crab,true, crab.leftShootBone);
        AdditiveVFX.createAdditiveVFX(AdditiveVFX.CRAB_BOSS_MUZZLE_1,1,crab,true, crab.rightShootBone);
        crab.shoot();
    }

    @Override
    public void changeState(State state) {
        crab.setAnimationState(Constants.GIANT_CRAB.formationAttackStart, false, 1);

        AdditiveVFX.createAdditiveVFX(AdditiveVFX.CRAB_BOSS_ANTICIPATION, 4, crab, true, crab.formationBone);

        formationFinished = false;
        crab.formation = null;
    }

    @Override
    public boolean canChangeTo(State state) {
        return formationFinished;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {
        // Does nothing while crab.formation is null, as changeState leaves it. Once set, a
        // formation that does not overlap PolygonMap.paintRect drops the cycle target to 1.
        if(crab.formation != null)
            if(!Utility.entityOverlapsRect(crab.formation, PolygonMap.paintRect))
                crab.setTotalCyclesToComplete(1);
    }
}
