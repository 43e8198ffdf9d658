/*
 * Mummy double hand smash. handSmashStart leads to handSmashLoop with count 2, then handSmashEnd,
 * each started by the previous completion. While the loop plays, onExit pulls the hand enemy's
 * left and right bones apart along X toward targets fixed on entry.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class DoubleStomp extends MummyState{
    public Bone leftBone, rightBone;

    public boolean stompFinished;
    public boolean isDeallocating = false;
    
    @Override
    public void clearLock() {
        // Re-entry guard; bone references are released before the super call.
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
        if (animationId == Constants.MUMMY.handSmashStart) {
            mummy.setAnimState(Constants.MUMMY.handSmashLoop, false, 2);
        } else if (animationId == Constants.MUMMY.handSmashLoop) {
            mummy.setAnimState(Constants.MUMMY.handSmashEnd, false, 1);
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
        mummy.setAnimState(Constants.MUMMY.handSmashStart, false, 1);
        // mummy.handEnemy must be set on entry, since both bones are read from it.
        leftBone = mummy.handEnemy.leftHandBone;
        rightBone = mummy.handEnemy.rightHandBone;

        // Targets are fixed on entry: 325 below leftBone.getX() and 325 above rightBone.getX(). With getX()
        // at 100, the left target is -225.
        leftTargetX = leftBone.getX() - 325.0f;
        rightTargetX = rightBone.getX() + 325.0f;
    }

    @Override
    public boolean canChangeTo(State newState) {
        return stompFinished;
    }

    @Override
    public void onExit() {
        // Bones move only during the loop and are not moved back by this state.
        if(mummy.animation.currentIndex==Constants.MUMMY.handSmashLoop) {
            // Each call closes a tenth of the remaining gap: from 325 away, the first step is 32.5
            // and the next 29.25. The second argument keeps getY() unchanged.
            leftBone.setPosition(Utility.lerp(leftBone.getX(), leftTargetX, 0.1f), leftBone.getY());
            rightBone.setPosition(Utility.lerp(rightBone.getX(), rightTargetX, 0.1f), rightBone.getY());
        }
    }

    /**
     * Fixed targets let each lerp step close a share of a shrinking gap and converge, instead of
     * chasing a target recomputed from the moving bone.
     */
    public float leftTargetX, rightTargetX;
}
