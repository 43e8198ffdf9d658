/*
 * Stomp attack with two phases. In rise, the eagle tilts toward the player and, after event 49,
 * eases x toward the player x recorded then. A fly report starts the stomp phase: stompStart
 * plays, stompLoop drops the eagle at stompSpeed, and the bounce lifts it back. Damage is raised
 * for the state and restored when it is left.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class StompAttack extends GiantEagleState {
    public int phase;
    public boolean hitGround;
    public float stompProgress;
    public final int phaseRise = 1;
    public final int phaseStomp = 2;
    public int stompCount;
    public float playerX;
    public boolean trackPlayerX;
    public boolean hitPlayer;
    public float targetRotation;

    public StompAttack(EnemyGiantEagle eagle) {
        super(207, eagle);
    }

    @Override
    public void setStateType(int stateType) {
        if(stateType==Constants.GIANT_EAGLE.stompStart){
            playAnimation(Constants.GIANT_EAGLE.stompLoop,false,-1);
            // stompProgress multiplies the fall step, so y holds still during stompStart and falls
            // once stompLoop begins.
            stompProgress =1;
        }
        else if(stateType==Constants.GIANT_EAGLE.fly){
            setPhase(phaseStomp);
        }
    }

    @Override
    public void onEvent(int timeStamp, float value, String stringValue) {
        if(timeStamp==11){
            hitGround = true;
        }
        else if(timeStamp==49){
            playerX = ViewGamePlay.player.position.posX;
            trackPlayerX = true;
        }
    }

    @Override
    public void changeState(State lastState) {
        finished = false;
        setPhase(phaseRise);
        eagle.setIsAcidic(true);
        hitPlayer = false;
        stompCount = 0;
        eagle.damage = eagle.stompAttackDamage;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Initial damage is restored on a normal finish or a global-state request; only finished
        // permits the change.
        if(finished || eagle.isGlobalState(nextState.stateType))
            eagle.setInitialDamage();
        return finished;
    }

    @Override
    public void updateForObject(GameObject obj) {
        // Contact from an ID 11 object counts only during stompLoop, and it decides between
        // finishing and another rise.
        if(obj.ID==11 && eagle.animation.currentIndex==Constants.GIANT_EAGLE.stompLoop){
            hitPlayer = true;
        }
    }

    @Override
    public void onExit() {
        if(phase==phaseRise)
            updateAim();
        else
            updateStomp();
    }

    public final void setPhase(int phase){
        if(phase==phaseRise){
            this.phase = phase;
            playAnimation(Constants.GIANT_EAGLE.fly,true,1);
            trackPlayerX = false;
            // The target tilt is 30 off the current rotation: minus when the player is to the
            // right, plus otherwise.
            targetRotation = ViewGamePlay.player.position.posX> eagle.position.posX? eagle.rotation-30: eagle.rotation+30;
        }
        else {
            this.phase = phase;
            playAnimation(Constants.GIANT_EAGLE.stompStart,false,1);
            stompProgress = 0;
            eagle.velocity.posY = eagle.stompSpeed;
            hitGround = false;
            stompCount++;
        }
    }

    public final void updateStomp(){
        eagle.rotation = Utility.lerpAngle(eagle.rotation,eagle.initialRotation,.1f);
        if(eagle.animation.currentIndex==Constants.GIANT_EAGLE.stompLoop){
            EnemyUtils.snapToGround(eagle);
        }

        // Zeroing stompProgress makes this branch run once per landing and stops the velocity
        // fall. From the third stomp on, with no hitPlayer, the eagle is stunned instead of
        // bouncing.
        if(eagle.isOnGround && stompProgress ==1){
            stompProgress =0;

            if(stompCount>=3 && !hitPlayer)
                eagle.isStunned =true;
            else
                playAnimation(Constants.GIANT_EAGLE.stompBounce,false,1);
        }

        // After event 11 sets hitGround, y eases toward the initial y minus 100 instead of
        // falling.
        if(hitGround){
            eagle.position.posY = Utility.lerp(eagle.position.posY,eagle.initialPosition.posY-100,.1f);
        }
        else
            eagle.position.posY+= eagle.velocity.posY* stompProgress;

        if(eagle.position.posY < eagle.initialPosition.posY && eagle.animation.currentIndex ==Constants.GIANT_EAGLE.stompBounce){
            if(hitPlayer) //if player was hit, complete stomp attack
                finished = true;
            else //otherwise go back to phase rise
                setPhase(phaseRise);
        }
        // Cleared on every call, so the landing check relies on the next snapToGround to set it
        // again.
        eagle.isOnGround = false;
    }

    public final void updateAim(){
        eagle.rotation = Utility.lerpAngle(eagle.rotation,targetRotation,.5f);
        if(trackPlayerX)
            eagle.position.posX = Utility.lerp(eagle.position.posX,playerX,.1f);
    }

}
