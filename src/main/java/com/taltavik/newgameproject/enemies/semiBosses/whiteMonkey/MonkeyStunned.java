/*
 * Keeps the white monkey stunned on the ground until the revive timer ticks or a jump-over hit
 * lands. Each of these plays a release animation, and the end of that animation clears isStunned.
 * While stunned, jump-overs are not ignored and the acid body is off; canChangeTo restores both.
 */
package com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.StunnedOnGround;

/**
 * Ground stun state for white monkey enemy.
 */
public class MonkeyStunned extends StunnedOnGround {
    public MonkeyStunned(Enemy enemy) {
        super(enemy);
    }

    @Override
    public void setStateType(int animationEventIndex) {
        Enemy enemy = this.enemy;
        if (animationEventIndex == enemy.stun_release_anim || animationEventIndex == enemy.stunned_jumpOver_anim) {
            enemy.isStunned = false;
        }
    }

    @Override
    public void onEvent(int eventIndex, float scheduledTime, String eventName) {
    }

    @Override
    public void changeState(State previousState) {
        this.enemy.reviveTimer.restart();
        Enemy enemy = this.enemy;
        enemy.animation.play(enemy.stun_anim, false, -1);
        Enemy enemy2 = this.enemy;
        enemy2.isStunned = true;
        // Letting jump-overs through allows takeDamageFromPlayer to set isJumpOverHurt during the
        // stun.
        enemy2.ignoreJumpOver = false;
        enemy2.isAcidBody = false;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // These resets run on every canChangeTo query, and the query always allows the change.
        this.enemy.reviveTimer.stop();
        Enemy enemy = this.enemy;
        enemy.ignoreJumpOver = true;
        enemy.isAcidBody = true;
        return true;
    }

    @Override
    public void updateForObject(GameObject gameObject) {
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(this.enemy);
        if (this.enemy.reviveTimer.tick()) {
            Enemy enemy = this.enemy;
            enemy.animation.play(enemy.stun_release_anim, false, 1);
        }
        Enemy enemy2 = this.enemy;
        // A jump-over while stunned plays its own release animation once; ignoreJumpOver is set
        // again so that a second jump-over cannot restart it.
        if (enemy2.isStunned && enemy2.isJumpOverHurt) {
            Enemy enemy3 = this.enemy;
            enemy3.animation.play(enemy3.stunned_jumpOver_anim, true, 1);
            Enemy enemy4 = this.enemy;
            enemy4.isJumpOverHurt = false;
            enemy4.ignoreJumpOver = true;
        }
    }
}
