/*
 * Drives a hand-smash sweep across the screen. changeState caches the hand enemy's three hand
 * bones, sets side bounds and a sweep target chosen from the player's side, and plays
 * handSmashStart. Reported ids then chain start, loop, rapidHandSmash and rapidHandSmashEnd, and
 * any other id sets finished for canChangeTo. Event 20 computes a per-call speed and starts
 * shifting the main hand on each onExit call until rapidHandSmash is reported.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class SequenceStomp extends MummyState {

    public boolean moving;
    public float speed;
    public float duration;
    public int direction;


    public Bone leftHandBone, rightHandBone, mainHandBone;


    public float targetX;
    public float targetDistance;
    public float minX;
    public float maxX;

    public boolean finished;

    public boolean disposingSequenceStomp = false;

    public SequenceStomp(EnemyMummy enemy) {
        super(103,enemy);
    }

    @Override
    public void setStateType(int animId) {
        if(animId== Constants.MUMMY.handSmashStart){
            this.mummy.setAnimState(Constants.MUMMY.handSmashLoop,false,3);
        }else if(animId==Constants.MUMMY.handSmashLoop){
            this.mummy.setAnimState(Constants.MUMMY.rapidHandSmash,false,1);
        }
        else if(animId==Constants.MUMMY.rapidHandSmash) {
            moving= false;
            this.mummy.setAnimState(Constants.MUMMY.rapidHandSmashEnd, false, 1);
        }else{
            finished = true;
        }
    }

    @Override
    public void onEvent(
            int eventId, float floatValue, String stringValue) {
        if(eventId==20){
            computeSpeed();
            moving =true;
        }
    }

    @Override
    public void changeState(State oldState) {
        finished= false;
        mummy.setAnimState(Constants.MUMMY.handSmashStart,false,1);
        leftHandBone = mummy.handEnemy.leftHandBone;
        rightHandBone = mummy.handEnemy.rightHandBone;
        mainHandBone = mummy.handEnemy.mainHandBone;

        // Sweep bounds lie 325 beyond the left and right hand bones' getX() values.
        minX = leftHandBone.getX() - 325;
        maxX = rightHandBone.getX() + 325;

        // computeSweep reads mainHandBone, so it must follow the bone assignments.
        computeSweep();

        moving =false;
    }


    @Override
    public boolean canChangeTo(State nextState) {
        return finished;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {
        // During handSmashLoop the side hands move halfway to minX and maxX on each call and the
        // main hand 1% toward targetX; e.g. a left hand at X 0 with minX -325 goes to -162.5.
        if(mummy.animation.currentIndex==Constants.MUMMY.handSmashLoop) {
            leftHandBone.setPosition(Utility.lerp(leftHandBone.getX(), minX, 0.5f), leftHandBone.getY());
            rightHandBone.setPosition(Utility.lerp(rightHandBone.getX(), maxX, 0.5f), rightHandBone.getY());
            mainHandBone.setPosition(Utility.lerp(mainHandBone.getX(), targetX, 0.01f), mainHandBone.getY());
        }

        if(moving){
            mainHandBone.setPosition(mainHandBone.getX()+speed * direction,mainHandBone.getY());
        }
    }


    private void computeSweep() {
        // Player to the right: targetX shifts the main hand's local X by the gap between its world
        // X and the camera's right edge, then 360 further left. The sweep then runs left
        // (direction -1) toward the camera's left edge plus 1.2 hand widths; e.g. left edge 0 and
        // width 100 give a targetDistance of 120. The else branch mirrors this.
        if (ViewGamePlay.player.position.posX > mummy.position.posX) {
            targetX = mainHandBone.getX() - (mainHandBone.getWorldX() - CameraController.getRight()) - 360;
            targetDistance = CameraController.getLeft() + mummy.handEnemy.scaledBoundingWidth * 1.2f;
            direction = -1;
        } else {
            targetX = mainHandBone.getX() - (mainHandBone.getWorldX() - CameraController.getLeft()) + 360;
            targetDistance = CameraController.getRight() - mummy.handEnemy.scaledBoundingWidth * 1.2f;
            direction = +1;
        }
    }

    // Per-frame speed needed for the main hand to cover the sweep distance within the hand animation
    public final void computeSpeed() {
        duration = mummy.handEnemy.animation.skeleton.animationState.getCurrent(0).getAnimationEnd();
        // Example: hand world X 800, targetDistance 120 and duration 2 give 680 / 2 - 0.32 =
        // 339.68, then about 5.66 after dividing by 60.
        speed = (Math.abs(mainHandBone.getWorldX() - targetDistance)) / (duration) - 0.32f;
        speed /= 60;
    }

    @Override
    public void clearLock() {
        if (disposingSequenceStomp) return;
        disposingSequenceStomp = true;

        leftHandBone = null;
        rightHandBone = null;
        mainHandBone = null;

        super.clearLock();

        disposingSequenceStomp = false;
    }
}
