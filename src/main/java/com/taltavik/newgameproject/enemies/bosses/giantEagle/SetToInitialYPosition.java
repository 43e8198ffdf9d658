/*
 * Repositioning state. On entry it loops the fly clip, restores the eagle's initial Y and places
 * it at a horizontal edge of the object remove rect; it allows any transition.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class SetToInitialYPosition extends GiantEagleState {
    public SetToInitialYPosition(EnemyGiantEagle eagle) {
        super(211, eagle);
    }

    @Override
    public void setStateType(int stateType) {
    }

    @Override
    public void onEvent(int timeStamp, float value, String stringValue) {
    }

    @Override
    public void changeState(State lastState) {
        playAnimation(Constants.GIANT_EAGLE.fly,true,-1);
        eagle.setToInitialPositionY();
        // When facingDirection is negative, x is the rect's draw x (left edge); otherwise it is
        // draw x plus draw width (right edge).
        eagle.position.posX = eagle.facingDirection <0? PolygonMap.objectRemoveRect.getDrawX():
                PolygonMap.objectRemoveRect.getDrawX()+PolygonMap.objectRemoveRect.getDrawWidth();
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
    }
}
