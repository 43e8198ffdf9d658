/*
 * Repeated ground-fire volley. setStateType chains start, loop and end as each clip id is
 * reported, attaching an anticipation VFX to the shoot bone for the loop and removing it at the
 * end. Every animation event spawns a muzzle VFX and calls shootGroundFire. While the loop plays,
 * onExit eases x so the shoot bone lines up with the player.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class GroundFireAttack extends GiantEagleState {

    public float rootToShootDistance;
    public int loopCount;
    public AdditiveVFX fireVfx;

    public GroundFireAttack(EnemyGiantEagle eagle) {
        super(212,eagle);
        startAnimation = Constants.GIANT_EAGLE.groundFireAttackStart;
        loopAnimation = Constants.GIANT_EAGLE.groundFireAttackLoop;
        endAnimation = Constants.GIANT_EAGLE.groundFireAttackEnd;
    }

    private void trackPlayerX(){
        // diff is the shoot bone's x offset from the root. An offset of 30 and player x 500 give a
        // target of 470, which puts the bone over the player.
        float diff = eagle.shootBone.getX()- eagle.rootBone.getX();
        Point playerPos = ViewGamePlay.player.position;
        eagle.position.posX = Utility.lerp(eagle.position.posX,playerPos.posX-diff,0.05f);
    }

    @Override
    public void setStateType(int stateType) {
        if(stateType==startAnimation){
            playAnimation(loopAnimation,false,eagle.targetLoop);
            int fireVfxID = AdditiveVFX.EAGLE_FIRE_ANTICIPATION;
            fireVfx = AdditiveVFX.createAdditiveVFX(fireVfxID,-1,eagle,true,eagle.shootBone);

        }
        else if(stateType==loopAnimation){
            playAnimation(endAnimation,false,1);
            if(fireVfx!=null)
                fireVfx.setRemove(true);
        }
        else if(stateType==endAnimation){
            // loopCount starts at 1, so with groundFireAttackLoop 3 the cycle runs three times
            // before finished is set.
            if(loopCount>= eagle.groundFireAttackLoop)
                finished=true;
            else{
                playAnimation(startAnimation,false,1);
                loopCount++;
            }
        }
    }

    @Override
    public void onEvent(int timeStamp, float value, String stringValue) {
        int fireBallVfxID = AdditiveVFX.EAGLE_FIRE_BALL_MUZZLE;
        AdditiveVFX.createAdditiveVFX(fireBallVfxID,false, 1,90,1, eagle,false,eagle.shootBone);
        eagle.shootGroundFire();
    }

    @Override
    public void changeState(State lastState) {
        rootToShootDistance = Math.abs(eagle.shootBone.getY()- eagle.rootBone.getY());
        playAnimation(startAnimation,false,1);
        loopCount = 1;
        finished =false;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // The VFX is cleared on a normal finish and on a global-state request, but only finished
        // permits the change.
        if(finished || eagle.isGlobalState(nextState.stateType)){
            if(fireVfx!=null)
                fireVfx.setRemove(true);
        }
        return finished;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        if(eagle.animation.currentIndex==loopAnimation){
            trackPlayerX();
        }
    }
}
