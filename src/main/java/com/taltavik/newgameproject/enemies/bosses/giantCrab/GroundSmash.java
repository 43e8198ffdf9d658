/*
 * Plays the ground smash as a start, loop and end animation, each once, and keeps the crab in this
 * state until the chain finishes. changeState clears animationDone and starts the chain.
 * setStateType advances it as each animation id comes back. canChangeTo returns false until an id
 * other than start or loop arrives.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class GroundSmash extends GiantCrabState {

    public boolean animationDone;
    public boolean isDisposingGroundSmash = false;

    public GroundSmash(EnemyGiantCrab crab) {
        super(703, crab);
    }

    /**
     * A flag separate from the base isDisposing lets super.clearLock run its own guard.
     */
    @Override
    public void clearLock() {
        if(isDisposingGroundSmash){
            return;
        }
        isDisposingGroundSmash = true;
        super.clearLock();
        isDisposingGroundSmash = false;
    }

    @Override
    public void setStateType(int animID) {
        if (animID == Constants.GIANT_CRAB.groundSmashStart) {
            crab.setAnimationState(Constants.GIANT_CRAB.groundSmashLoop,false,1);
        } else if(animID == Constants.GIANT_CRAB.groundSmashLoop) {
            crab.setAnimationState(Constants.GIANT_CRAB.groundSmashEnd,false,1);
        } else animationDone = true;
    }

    @Override
    public void onEvent(int id, float frame, String event) {

    }

    @Override
    public void changeState(State prevState) {
        animationDone = false;
        crab.setAnimationState(Constants.GIANT_CRAB.groundSmashStart,false,1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return animationDone;
    }

    @Override
    public void updateForObject(GameObject e) {

    }

    @Override
    public void onExit() {

    }
}
