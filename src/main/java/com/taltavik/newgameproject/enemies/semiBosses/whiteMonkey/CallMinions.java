/*
 * Plays the calling animation while facing the player, then holds idle for loopCount repeats
 * before allowing a state change. State type 93 makes the owner stop its summon timer and reset
 * its summon index when this state exits.
 */
package com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

/**
 * Summon state used by the white monkey boss.
 */
public class CallMinions extends EnemyState {
    public boolean isFinished;
    public boolean isExiting = false;
    public int loopCount;

    public CallMinions(Enemy owner, int loopCount) {
        super(93, owner);
        this.loopCount = loopCount;
    }

    @Override
    public void clearLock() {

        // Guards against re-entry: a nested call made during super.clearLock returns at once
        // instead of recursing.
        if(isExiting)
            return;

        isExiting = true;
        super.clearLock();
        isExiting = false;
    }


    @Override
    public void setStateType(int animationEventIndex) {
        // The end of calling starts the idle wait, and the end of that wait marks the state
        // finished for canChangeTo.
        if (animationEventIndex == Constants.WHITE_MONKEY.calling) {
            Enemy enemy = this.enemy;
            enemy.animation.play(enemy.idle_anim, false, this.loopCount);
        } else if (animationEventIndex == this.enemy.idle_anim) {
            this.isFinished = true;
        }
    }

    @Override
    public void onEvent(int eventIndex, float scheduledTime, String eventName) {
    }

    @Override
    public void changeState(State previousState) {
        this.enemy.animation.play(Constants.WHITE_MONKEY.calling, false, 1);
        this.isFinished = false;
        this.enemy.facePlayer();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return this.isFinished;
    }

    @Override
    public void updateForObject(GameObject gameObject) {
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(this.enemy);
    }
}
