/*
 * Ground stun state, type 12: entering starts the stun animation, restarts the revive timer and
 * clears isAcidBody. onExit plays the release animation when the timer fires, and plays a hurt
 * reaction whenever the enemy is hurt. setStateType ends the stun when the release animation's
 * index arrives. It returns to the stun loop after either hurt animation.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class StunnedOnGround extends EnemyState {
    public StunnedOnGround(Enemy _parent) {
        super(12, _parent);
    }

    @Override
    public void setStateType(int orientationType) {
        // The index compared is an animation's: the release ends the stun, and either hurt
        // reaction goes back to stun_anim.
        if (orientationType == enemy.stun_release_anim) {
            enemy.isStunned = false;
        } else if (orientationType == enemy.stunned_hurt_anim || orientationType == enemy.stunned_jumpOver_anim) {
            enemy.animation.play(enemy.stun_anim, false, -1);
        }

    }

    @Override
    public void onEvent(int id, float f, String s) {

    }

    @Override
    public void changeState(State lastState) {
        enemy.reviveTimer.restart();
        enemy.animation.play(enemy.stun_anim, false, -1);
        enemy.isAcidBody = false;
    }

    @Override
    public boolean canChangeTo(State desiredState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject go) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        if (enemy.reviveTimer.tick()) {

            enemy.animation.play(enemy.stun_release_anim, false, 1);
            // isAcidBody is set again when the release begins, not when the stun ends.
            enemy.isAcidBody = true;
        }
        if (enemy.isHurt) {
            // The jump-over flag picks which hurt animation plays and is cleared here so it
            // applies once.
            if (enemy.isJumpOverHurt) {
                enemy.animation.play(enemy.stunned_jumpOver_anim, true, 1);
                enemy.isJumpOverHurt = false;
            } else {
                enemy.animation.play(enemy.stunned_hurt_anim, true, 1);

            }
            // Clearing the hurt flag stops the reaction from playing again on the next update.
            enemy.setHurt(false);
        }
    }
}
