/*
 * State that keeps the eagle flying: entering it loops the fly animation, each onExit call moves
 * the eagle through eagle.fly(), and canChangeTo always returns true, so it never blocks a
 * transition.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class FlyIn extends GiantEagleState {
    public FlyIn(EnemyGiantEagle eagle) {
        super(203,eagle);
    }

    @Override
    public void setStateType(int stateType) {
    }

    @Override
    public void onEvent(int timeStamp, float value, String stringValue) {
    }

    @Override
    public void changeState(State lastState) {
        playAnimation(Constants.EAGLE.fly, true, -1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        eagle.fly();
    }
}
