/*
 * Makes the crab smash toward the player with one walking smash animation and counts the finished
 * attack. Objects with ID 11 are sent event 600 while the claw collider is touched.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class SmashPlayer extends GiantCrabState {
    public boolean attackDone = false;
    public boolean isDisposingSmashPlayer = false;
    public SmashPlayer(EnemyGiantCrab crab) {
        super(702,crab);
    }

    @Override
    public void clearLock() {
        if(isDisposingSmashPlayer){
            return;
        }
        isDisposingSmashPlayer = true;
        super.clearLock();
        isDisposingSmashPlayer = false;
    }

    /**
     * Any animation id ends the attack, so each call raises completedAttackCycles by one and lets
     * canChangeTo allow leaving.
     */
    @Override
    public void setStateType(int animID) {
        this.attackDone = true;
        crab.completedAttackCycles++;
    }

    @Override
    public void onEvent(int id, float frame, String event) {

    }

    @Override
    public void changeState(State prevState) {
        attackDone = false;
        // A player exactly level with the crab's x gets the right-hand smash.
        if(ViewGamePlay.player.position.posX < crab.position.posX){
            crab.setAnimationState(Constants.GIANT_CRAB.walkLeftSmash,false,1);
        } else crab.setAnimationState(Constants.GIANT_CRAB.walkRightSmash,false,1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return attackDone;
    }

    @Override
    public void updateForObject(GameObject e) {
        switch (e.ID) {
            case 11:
                // An object with ID 11 gets event 600 only while the claw collider is touched.
                if (crab.isClawColliderTouched()) {
                    e.onExternalEvent(600, crab);
                }
                break;
        }
    }

    @Override
    public void onExit() {

    }
}
