/*
 * Horizontal exit flight for the eagle. changeState picks the entry clip and a dive speed scale
 * from the previous state, setStateType raises the scale to 1 when dashStart is reported, and
 * onExit moves x by a speed eased toward that scale. Any transition request removes the dive VFX.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class FlyOut extends GiantEagleState {

    public float diveSpeedScale;
    public float smoothedSpeed;

    public FlyOut(EnemyGiantEagle eagle) {
        super(206,eagle);
    }

    @Override
    public void setStateType(int stateType) {
        if(stateType == Constants.GIANT_EAGLE.dashStart){
            playAnimation(Constants.GIANT_EAGLE.dashLoop, false,-1);
            eagle.playDiveVFX();
            diveSpeedScale = 1f;
        }
    }

    @Override
    public void onEvent(int timeStamp, float value, String stringValue) {
    }

    @Override
    public void changeState(State lastState) {
        eagle.targetMovementSpeed = eagle.flyOutSpeed;
        // From state type 209 the fly clip loops at half dive speed. From any other state
        // dashStart plays with scale 0, so the eagle holds still until setStateType sees
        // dashStart.
        if(lastState.stateType == 209){
            playAnimation(Constants.GIANT_EAGLE.fly, true,-1);
            diveSpeedScale = 0.5f;
        }
        else{
            playAnimation(Constants.GIANT_EAGLE.dashStart,false,1);
            diveSpeedScale = 0f;
            eagle.setIsAcidic(true);
        }
        smoothedSpeed =0;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        eagle.removeDiveVFX();
        return true;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {

        // Example: movementSpeed 10, scale 0.5 and facingDirection -1 give a target of -5, which
        // smoothedSpeed approaches from 0 by factor .2.
        float targetSpeed = eagle.movementSpeed * diveSpeedScale * eagle.facingDirection;
        smoothedSpeed = Utility.lerp(smoothedSpeed,targetSpeed, .2f);
        eagle.position.posX += smoothedSpeed;
        eagle.applyRotationToDiveVFX();

    }
}
