/*
 * Summon state of the giant crab. changeState plays the calling animation once and marks the
 * swordfish as not to be removed. Every animation event calls shoot, and setStateType switches to
 * looping idle. canChangeTo holds the crab here until the swordfish reports shouldRemove.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

class CrabSummon extends GiantCrabState {
    public CrabSummon(EnemyGiantCrab crab) {
        super(715, crab);
    }

    @Override
    public void setStateType(int animId) {
        crab.setAnimationState(crab.idle_anim, false, -1);
    }

    @Override
    public void onEvent(int eventId, float time, String data) {
        crab.shoot();
    }

    @Override
    public void changeState(State state) {
        crab.setAnimationState(Constants.GIANT_CRAB.calling,false,1);
        crab.swordfish.setRemove(false);
    }

    @Override
    public boolean canChangeTo(State state) {
        return crab.swordfish.shouldRemove();
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {

    }
}
