/*
 * Series of spread shots. The fireAttack and fly clips alternate, with setStateType starting the
 * other one as each is reported. The event with time stamp 10 spawns a muzzle VFX, flipped when
 * facing -1, and calls shootSpreadFire. The state finishes after spreadFireAttackLoop shots.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class SpreadFireAttack extends GiantEagleState {

    public float shotCount;
    public SpreadFireAttack(EnemyGiantEagle eagle) {
        super(214,eagle);
    }

    @Override
    public void setStateType(int stateType) {
        if (stateType == Constants.GIANT_EAGLE.fireAttack) {
            // changeState already counts the first shot, so with spreadFireAttackLoop 3, shots 1,
            // 2 and 3 play and the third fireAttack completion sets finished.
            if (shotCount >= eagle.spreadFireAttackLoop)
                finished =true;
            else
                playAnimation(Constants.GIANT_EAGLE.fly,false,1);
        }
        else if (stateType == Constants.GIANT_EAGLE.fly) {
            playAnimation(Constants.GIANT_EAGLE.fireAttack,false,1);
            shotCount+=1;
        }
    }

    @Override
    public void onEvent(int timeStamp, float value, String stringValue) {
        if(timeStamp==10){
            int muzzleVfxId = AdditiveVFX.EAGLE_FIRE_BALL_MUZZLE;
            AdditiveVFX.createAdditiveVFX(muzzleVfxId,1,eagle.facingDirection==-1,eagle,true,eagle.shootBone);
            ((EnemyGiantEagle)enemy).shootSpreadFire();
        }
    }

    @Override
    public void changeState(State lastState) {
        shotCount = 0;
        playAnimation(Constants.GIANT_EAGLE.fireAttack,false,1);
        shotCount+=1;
        finished = false;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return finished;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        // Each call during the fly clip between shots adds 5 to posY.
        if(((EnemyGiantEagle)enemy).animation.currentIndex==Constants.GIANT_EAGLE.fly){
            ((EnemyGiantEagle)enemy).position.posY +=5;
        }
    }
}
