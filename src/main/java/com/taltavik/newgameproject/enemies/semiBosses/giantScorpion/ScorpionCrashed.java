/*
 * Stunned state entered after a crash, built on StunnedOnGround. Entering sets isStunned, allows
 * jump-overs and clears isAcidBody while stunnedEnter plays. Once stunnedEnter is reported, the
 * revive timer restarts; when the timer ticks, onExit plays the release clip, and a jump-over hurt
 * while stunned plays the jump-over clip instead. Either clip clears isStunned when reported to
 * setStateType.
 */
package com.taltavik.newgameproject.enemies.semiBosses.giantScorpion;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.StunnedOnGround;

public class ScorpionCrashed extends StunnedOnGround {
    /**
     * Constructor
     *
     * @param enemy enemy
     */
    public ScorpionCrashed(Enemy enemy) {
        super(enemy);
    }

    @Override
    public void setStateType(int _animID) {
        if (_animID == Constants.GIANT_SCORPION.stunnedEnter) {
            enemy.reviveTimer.restart();
            // The stun clip plays until onExit replaces it with the release or jump-over clip.
            enemy.animation.play(enemy.stun_anim, false, -1);
        } else if (_animID == enemy.stun_release_anim) {
            enemy.isStunned = false;
        } else if (_animID == enemy.stunned_jumpOver_anim) {
            enemy.isStunned = false;
        }
    }

    @Override
    public void onEvent(int eventID, float eventTime, String s) {

    }

    @Override
    public void changeState(State previousState) {
        enemy.isStunned = true;

        enemy.ignoreJumpOver = false;
        enemy.animation.play(Constants.GIANT_SCORPION.stunnedEnter, false, 1);
        enemy.isAcidBody = false;
    }

    @Override
    public boolean canChangeTo(State newState) {
        // Each call, even one that only asks, stops the timer and restores ignoreJumpOver and
        // isAcidBody before allowing the change.
        enemy.reviveTimer.stop();

        enemy.ignoreJumpOver = true;
        enemy.isAcidBody = true;
        return true;
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        if (enemy.reviveTimer.tick()) {
            enemy.animation.play(enemy.stun_release_anim, false, 1);
        }
        // isJumpOverHurt is set by EnemyGiantScorpion.takeDamageFromPlayer. Clearing it here plays
        // the clip once per hit, and ignoreJumpOver is set back to true.
        if (enemy.isStunned && enemy.isJumpOverHurt) {
            enemy.animation.play(enemy.stunned_jumpOver_anim, true, 1);
            enemy.isJumpOverHurt = false;
            enemy.ignoreJumpOver = true;
        }
    }

}
