package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

/**
 * Both hand bones move outward during the stomp loop.
 */
public class DoubleStomp extends MummyState{
    public Bone leftBone, rightBone;

    public boolean stompFinished;
    public boolean isDeallocating = false;
    
    @Override
    public void clearLock() {
        if(isDeallocating)
            return;
        
        isDeallocating = true;
        
        leftBone = null;
        rightBone = null;
        super.clearLock();

        isDeallocating = false;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    public DoubleStomp(EnemyMummy enemy) {
        super(102, enemy);
    }

    @Override
    public void setStateType(int animationId) {
        if (animationId == Constants.MUMMY.DOUBLE_STOMP_START) {
            // The loop plays twice.
            mummy.playAnimation(Constants.MUMMY.DOUBLE_STOMP_LOOP, false, 2);
        } else if (animationId == Constants.MUMMY.DOUBLE_STOMP_LOOP) {
            mummy.playAnimation(Constants.MUMMY.DOUBLE_STOMP_END, false, 1);
        } else {
            stompFinished = true;
        }
    }

    @Override
    public void onEvent(int eventId, float animationTime, String event) {

    }

    @Override
    public void changeState(State oldState) {
        stompFinished = false;
        mummy.playAnimation(Constants.MUMMY.DOUBLE_STOMP_START, false, 1);
        leftBone = mummy.hand.leftHandBone;
        rightBone = mummy.hand.rightHandBone;

        // Targets are fixed on entry: 325 below leftBone.p() and 325 above rightBone.p(). With p()
        // at 100, the left target is -225.
        leftTargetX = leftBone.p() - 325.0f;
        rightTargetX = rightBone.p() + 325.0f;
    }

    @Override
    public boolean canChangeTo(State newState) {
        return stompFinished;
    }

    @Override
    public void onExit() {
        if(mummy.animation.currentIndex==Constants.MUMMY.DOUBLE_STOMP_LOOP) {
            // Each call closes a tenth of the remaining gap: from 325 away, the first step is 32.5
            // and the next 29.25. The second argument keeps q() unchanged.
            leftBone.s(Utility.lerp(leftBone.p(), leftTargetX, 0.1f), leftBone.q());
            rightBone.s(Utility.lerp(rightBone.p(), rightTargetX, 0.1f), rightBone.q());
        }
    }

    public float leftTargetX, rightTargetX;
}
