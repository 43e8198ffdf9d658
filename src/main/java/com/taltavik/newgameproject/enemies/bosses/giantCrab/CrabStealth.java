/*
 * Stealth swim of the giant crab, played as a three-part animation chain. changeState plays
 * swimUpStart and clears stealthFinished. setStateType then plays stealthSwim stealthLoop times,
 * then swimDownStart, and after that sets stealthFinished, which canChangeTo waits for.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

class CrabStealth extends GiantCrabState {
    /**
     * Both flags start false. deallocating guards clearLock against nested calls.
     */
    public boolean stealthFinished, deallocating = false;
    public CrabStealth(EnemyGiantCrab crab) {
        super(712, crab);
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
        // Only the ids swimUpStart and stealthSwim move the chain on. Any other id, such as
        // swimDownStart's, ends the stealth.
        if(animId == Constants.GIANT_CRAB.swimUpStart)
            crab.setAnimationState(Constants.GIANT_CRAB.stealthSwim, true, crab.stealthLoop);

        else if(animId == Constants.GIANT_CRAB.stealthSwim)
            crab.setAnimationState(Constants.GIANT_CRAB.swimDownStart, true, 1);

        else
            stealthFinished = true;
    }

    @Override
    public void onEvent(int eventId, float time, String data) {

    }

    @Override
    public void changeState(State state) {
        crab.setAnimationState(Constants.GIANT_CRAB.swimUpStart,true,1);

        stealthFinished = false;
    }

    @Override
    public boolean canChangeTo(State state) {
        return stealthFinished;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {

    }
}
