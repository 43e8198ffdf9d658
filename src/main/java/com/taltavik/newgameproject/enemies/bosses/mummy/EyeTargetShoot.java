/*
 * Registers a mummy state with id 107 whose handlers do nothing; canChangeTo returns false for
 * every next state, so this state by itself never approves a transition.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.State;

public class EyeTargetShoot extends MummyState {
    public EyeTargetShoot(EnemyMummy enemy) {
        super(107,enemy);

    }

    @Override
    public void setStateType(int animId) {

    }

    @Override
    public void onEvent(
            int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void changeState(State oldState) {

    }


    @Override
    public boolean canChangeTo(State nextState) {
        return false;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {

    }


}
