/*
 * One-shot angry animation for the giant crab that blocks other states until it has played.
 * changeState starts the animation and clears angryFinished. setStateType sets the flag again,
 * records isAngryPlayed and resets the crab's common states.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

class CrabAngry extends GiantCrabState {
    public boolean angryFinished, deallocating = false;
    public CrabAngry(EnemyGiantCrab crab) {
        super(713, crab);
    }

    /**
     * The deallocating flag makes a nested call return at once, so super.clearLock cannot re-enter
     * this method.
     */
    @Override
    public void clearLock() {
        if(deallocating) return;
        deallocating = true;

        super.clearLock();
        deallocating = false;
    }

    @Override
    public void setStateType(int animId) {
        crab.isAngryPlayed = true;
        angryFinished = true;
        crab.resetCommonStates();
    }

    @Override
    public void onEvent(int eventId, float time, String data) {

    }

    @Override
    public void changeState(State state) {
        crab.setAnimationState(Constants.GIANT_CRAB.angry, false, 1);
        angryFinished = false;
    }

    @Override
    public boolean canChangeTo(State state) {
        return angryFinished;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {

    }
}
