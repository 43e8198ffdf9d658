/*
 * Claw swing attack of the giant crab. changeState picks the left or right hand at random, stores
 * its three animations in the crab's attack fields and plays the start. setStateType advances
 * through anticipation to the end and then sets swingFinished, which canChangeTo waits for. During
 * the end animation, updateForObject sends event 600 to the player if the claw collider is
 * touched.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.platform.PlatformService;

class CrabHandSwing extends GiantCrabState {
    public boolean swingFinished, deallocating = false;
    public CrabHandSwing(EnemyGiantCrab crab) {
        super(705,crab);
    }

    /**
     * randomBoolean gives each hand equal odds. The three fields must be set before attack_start
     * is played, since setStateType compares against them.
     */
    private void setAttackAnimations()
    {
        if(PlatformService.randomBoolean())
        {
            crab.attack_start = Constants.GIANT_CRAB.leftHandSwingStart;
            crab.attack_middle = Constants.GIANT_CRAB.leftHandSwingAnticipation;
            crab.attack_end = Constants.GIANT_CRAB.leftHandSwingEnd;
        }

        else
        {
            crab.attack_start = Constants.GIANT_CRAB.rightHandSwingStart;
            crab.attack_middle = Constants.GIANT_CRAB.rightHandSwingAnticipation;
            crab.attack_end = Constants.GIANT_CRAB.rightHandSwingEnd;
        }
    }

    @Override
    public void clearLock() {
        if(deallocating) return;
        deallocating = true;

        super.clearLock();
        deallocating = false;
    }

    @Override
    public void setStateType(int animId) {
        // The anticipation phase repeats handSwingAnticipationLoop times. Any id other than start
        // or anticipation, including attack_end, finishes the swing.
        if(animId == crab.attack_start)
            crab.setAnimationState(crab.attack_middle, false, crab.handSwingAnticipationLoop);

        else if(animId == crab.attack_middle)
            crab.setAnimationState(crab.attack_end, false, 1);
        else
            swingFinished = true;
    }

    @Override
    public void onEvent(int eventId, float time, String data) {

    }

    @Override
    public void changeState(State state) {
        swingFinished = false;
        setAttackAnimations();
        crab.setAnimationState(crab.attack_start, false, 1);
    }

    @Override
    public boolean canChangeTo(State state) {
        return swingFinished;
    }

    @Override
    public void updateForObject(GameObject object) {
        // 11: player
        if(object.ID == 11) {
            // Hits count only during attack_end, so touching the claw while it winds up does
            // nothing.
            if(crab.animation.currentIndex == crab.attack_end){
                if(crab.isClawColliderTouched())
                    object.onExternalEvent(600, crab);
            }
        }
    }

    @Override
    public void onExit() {

    }
}
