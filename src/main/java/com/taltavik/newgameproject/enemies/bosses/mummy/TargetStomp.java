/*
 * Drives a targeted hand slam. Entry plays the smash start and caches both hand bones, start
 * completion loops handSmashLoop, and while that loop plays onExit drifts one hand bone toward the
 * player's X. When the loop completes, the hand whose world X is nearer the player smashes, and
 * any later completion ends the attack. stompTimer is restarted at loop start and widens the dead
 * zone around the camera centre from 0 to 100 once it ticks.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

// Hand slam that moves a hand bone toward the player's X position before smashing.
class TargetStomp extends MummyState {
    public Bone leftHandBone;
    public Bone rightHandBone;
    public Timer stompTimer = new Timer(1.0f);
    public float stompRange;

    public TargetStomp(EnemyMummy enemyMummy) {
        super(101, enemyMummy);
    }

    @Override
    public void changeState(State oldState) {
        attackDone = false;
        mummy.setAnimState(Constants.MUMMY.handSmashStart, false, 1);
        leftHandBone = mummy.handEnemy.leftHandBone;
        rightHandBone = mummy.handEnemy.rightHandBone;
        // Zero range at entry means any player offset from the camera centre moves a bone until
        // the timer widens it.
        stompRange = 0.0f;
    }

    @Override
    public void updateForObject(GameObject enemy) {
    }

    @Override
    public void onEvent(int id, float argsCount, String label) {
    }

    @Override
    public boolean canChangeTo(State newState) {
        return attackDone;
    }

    @Override
    public void onExit() {
        if (enemy.animation.currentIndex == Constants.MUMMY.handSmashLoop) {
            // Track player X on the appropriate side
            if (ViewGamePlay.player.position.posX > CameraController.getCenterX() + stompRange) {
                // Shifts the local X by the world-space gap to the player, and the 0.1 lerp closes
                // a tenth of it per call. Example: local 50, world 400, player 600 gives a target
                // of 250 and a new X of 70.
                float targetX = leftHandBone.getX() - (leftHandBone.getWorldX() - ViewGamePlay.player.position.posX);
                float lerpX = Utility.lerp(leftHandBone.getX(), targetX, 0.1f);
                leftHandBone.setPosition(lerpX, leftHandBone.getY());
            } else if (ViewGamePlay.player.position.posX < CameraController.getCenterX() - stompRange) {
                float targetX = rightHandBone.getX() - (rightHandBone.getWorldX() - ViewGamePlay.player.position.posX);
                float lerpX = Utility.lerp(rightHandBone.getX(), targetX, 0.1f);
                rightHandBone.setPosition(lerpX, rightHandBone.getY());
            }
        }

        if (stompTimer.tick()) {
            stompRange = 100.0f;
            // Stopping the timer holds the range at 100 until setStateType restarts the timer on
            // the next loop.
            stompTimer.stop();
        }
    }

    @Override
    public void setStateType(int animID) {
        if (animID == Constants.MUMMY.handSmashStart) {
            mummy.setAnimState(Constants.MUMMY.handSmashLoop, false, mummy.stompTargetLoop);
            stompTimer.restart();
        } else if (animID == Constants.MUMMY.handSmashLoop) {
            float diffL = Math.abs(leftHandBone.getWorldX() - ViewGamePlay.player.position.posX);
            float diffR = Math.abs(rightHandBone.getWorldX() - ViewGamePlay.player.position.posX);
            // Ties choose the left smash.
            if (diffR < diffL) {
                mummy.setAnimState(Constants.MUMMY.handSmashRight, false, 1);
            } else {
                mummy.setAnimState(Constants.MUMMY.handSmashLeft, false, 1);
            }
        } else {
            // Any other completed animation, including both side smashes, finishes the attack.
            attackDone = true;
        }
    }

    public boolean attackDone;

    public boolean running = false;

    @Override
    public void clearLock() {
        if (running) return;
        running = true;
        // Drops the cached bones; changeState fetches them again on the next entry.
        leftHandBone = null;
        rightHandBone = null;
        super.clearLock();
        running = false;
    }
}
