/*
 * Idle state for the white monkey. Entry resets the stand-cycle count, faces the player, and
 * taunts first if the last bounce hit the player. Each completed idle loop adds a stand cycle and
 * replays idle, and onExit keeps the monkey grounded while easing the aim bone back toward zero
 * rotation.
 */
package com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;

/**
 * White monkey idle state also resets look-at aim bone.
 */
public class MonkeyIdle extends Idle {
    public MonkeyIdle(Enemy enemy) {
        super(enemy);
    }

    private void resetAimRotation() {
        Bone bone = this.enemy.aimRotateBone;
        // lerpAngle with a factor of 0.1 moves the rotation only part of the way on each call, so
        // repeated calls ease it back instead of snapping it.
        bone.setRotation(Utility.lerpAngle(bone.getRotation(), 0.0f, 0.1f));
    }

    @Override
    public void setStateType(int animationEventIndex) {
        Enemy enemy = this.enemy;
        int i = enemy.idle_anim;
        if (animationEventIndex == i) {
            enemy.completedStandCycles++;
            enemy.animation.play(i, true, 1);
        } else if (animationEventIndex == enemy.taunt_anim) {
            enemy.animation.play(i, true, 1);
        }
    }

    @Override
    public void onEvent(int eventIndex, float scheduledTime, String eventName) {
    }

    @Override
    public void changeState(State previousState) {
        Enemy enemy = this.enemy;
        enemy.completedStandCycles = 0;
        enemy.facePlayer();
        Enemy enemy2 = this.enemy;
        if (enemy2.playerCollision) {
            enemy2.animation.play(enemy2.taunt_anim, true, 1);
        } else {
            enemy2.animation.play(enemy2.idle_anim, true, 1);
        }
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Clearing playerCollision here means the taunt plays only once per bounce hit; this runs
        // whenever canChangeTo is asked, and the answer is always true.
        this.enemy.playerCollision = false;
        return true;
    }

    @Override
    public void updateForObject(GameObject gameObject) {
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(this.enemy);
        resetAimRotation();
    }
}
