/*
 * Feather storm attack. If the play zone has changed, entry loops fly, sets y from the camera and
 * records a zone rect copied from the camera and scaled 0.8 in x. onExit then moves the eagle with
 * fly() until it is inside that rect and starts the storm; otherwise the start clip plays at once.
 * setStateType chains start, loop and end, activating a switch when the loop begins and finishing
 * when fly is reported.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class StormAttack extends GiantEagleState {

    public boolean wasAnimating;
    public Rect zoneRect;

    public StormAttack(EnemyGiantEagle eagle) {
        super(204,eagle);
        startAnimation = Constants.GIANT_EAGLE.featherStromStart;
        loopAnimation = Constants.GIANT_EAGLE.featherStromLoop;
        endAnimation = Constants.GIANT_EAGLE.featherStromEnd;
        zoneRect = new Rect();
    }

    @Override
    public void setStateType(int stateType) {
        if(stateType == startAnimation){
            playAnimation(loopAnimation,false,-1);
            eagle.activateSwitch(this.stateType);
        }
        else if(stateType == loopAnimation){
            playAnimation(Constants.GIANT_EAGLE.featherStromEnd,false,1);
            eagle.setIgnoreJumpOver(true);
        }
        else if(stateType==Constants.GIANT_EAGLE.fly){
            finished = true;
        }
    }

    @Override
    public void onEvent(int timeStamp, float value, String stringValue) {

    }

    @Override
    public void changeState(State lastState) {
        if(eagle.playZoneChanged){
            playAnimation(Constants.GIANT_EAGLE.fly,true,-1);
            eagle.setIgnoreJumpOver(false);

            // Example: a top edge of 0 and a height of 1000 give posY 400.
            eagle.position.posY = CameraController.getTopEdge()+(CameraController.getHeight()*.4f);
            CameraController.copyCameraRectTo(zoneRect);
            zoneRect.setScaleXY(0.8f,1f);
        }
        else{
            playAnimation(startAnimation,false,1);
        }
        finished = false;
        wasAnimating = false;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // A global-state request activates switchInterruptAttack, but only finished permits
        // leaving.
        if(eagle.isGlobalState(nextState.stateType)){
            eagle.switchInterruptAttack.activate();
        }
        return finished;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        EnemyGiantEagle enemy = ((EnemyGiantEagle) this.enemy);

        //move eagle to designated position in screen
        if(enemy.playZoneChanged){
            if(enemy.animation.currentIndex ==Constants.GIANT_EAGLE.fly && !wasAnimating){
                enemy.fly();
                if(enemy.isPositionInsideRect(zoneRect) && enemy.animation.currentIndex == Constants.GIANT_EAGLE.fly)
                    playAnimation(startAnimation,false,1);
            }
        }

        // The fly clip plays with third argument 3, and wasAnimating is set so the approach step
        // above does not call fly() again in this state.
        if(enemy.attackComplete){
            playAnimation(Constants.GIANT_EAGLE.fly,false,3);
            enemy.attackComplete = false;
            wasAnimating = true;
        }
    }
}
