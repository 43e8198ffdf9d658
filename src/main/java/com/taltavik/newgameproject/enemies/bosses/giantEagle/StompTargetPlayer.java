/*
 * Aiming before a stomp. Entry loops fly and sets a tilt of 30 toward the player, which onExit
 * eases toward. Event 49 fixes a target x, a step size and a direction that later onExit calls
 * apply. Any setStateType report sets finished, which is the only condition canChangeTo accepts.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class StompTargetPlayer extends GiantEagleState {
    public float targetX;
    public float targetRotation;
    public float moveSpeed;
    public int direction;
    public StompTargetPlayer(EnemyGiantEagle eagle) {
        super(208,eagle);
    }

    @Override
    public void setStateType(int stateType) {
        finished = true;
    }

    @Override
    public void onEvent(int timeStamp, float value, String stringValue) {
        if(timeStamp==49){
            targetX = ViewGamePlay.player.position.posX;
            // The gap is covered in 13 steps: an eagle at 200 and a player at 460 give 260/13 = 20
            // per call, with direction +1.
            moveSpeed = Math.abs(targetX-eagle.position.posX)/13f;
            direction = targetX<enemy.position.posX?-1:1;
        }
    }

    @Override
    public void changeState(State lastState) {
        playAnimation(Constants.GIANT_EAGLE.fly,true,1);
        finished = false;
        moveSpeed = 0;
        float playerX = ViewGamePlay.player.position.posX;
        targetRotation = playerX> eagle.position.posX? eagle.rotation-30: eagle.rotation+30;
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
        eagle.rotation = Utility.lerpAngle(eagle.rotation,targetRotation,.5f);
        if(moveSpeed !=0){
            float playerX = ViewGamePlay.player.position.posX;
            // Movement pauses while the current player x is within 10 of the eagle.
            if(Math.abs(playerX-enemy.position.posX)<10)
                return;
            eagle.position.posX+= moveSpeed *direction;
        }
    }
}
