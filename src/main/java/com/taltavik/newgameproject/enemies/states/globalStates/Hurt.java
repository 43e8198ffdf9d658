/*
 * Plays an enemy's hurt reaction. Entering clears hurtDone and plays jumpOverHurt_anim when
 * isJumpOverHurt is set, or hurt_anim otherwise. Any setStateType call sets hurtDone, and
 * canChangeTo blocks transitions until then. Each onExit call updates vertical position only when
 * the constructor received useKnockback. For enemies with a pathWay and followPathInHurt, it also
 * keeps following the path.
 */
package com.taltavik.newgameproject.enemies.states.globalStates;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Hurt extends EnemyState {

    public boolean hurtDone, useKnockback;

    public Hurt(Enemy enemy, boolean useKnockback) {
        super(15, enemy);
        this.useKnockback = useKnockback;
    }

    public boolean exiting = false;

    /**
     * The exiting flag stops nested clearLock calls from re-running the parent's clearLock.
     */
    @Override
    public void clearLock() {
        if (exiting) {
            return; // guards against re-entrant calls
        }

        exiting = true;
        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int animKey) {
        hurtDone = true;
    }

    @Override
    public void onEvent(int event, float frame, String stringValue) {

    }

    @Override
    public void changeState(State previousState) {
        hurtDone = false;
        if (enemy.isJumpOverHurt) {
            // The flag is cleared first so the jump-over variant plays for this hurt only.
            enemy.isJumpOverHurt = false;
            enemy.animation.play(enemy.jumpOverHurt_anim, true, 1);
        } else {
            enemy.animation.play(enemy.hurt_anim, true, 1);
        }
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return hurtDone;
    }

    @Override
    public void updateForObject(GameObject g) {

    }

    @Override
    public void onExit() {
        if (useKnockback) {
            EnemyUtils.updateVerticalPosition(enemy);
        }
        if (enemy.pathWay != null && enemy.followPathInHurt) {
            enemy.followPath();
            // Both directions take the sign of the velocity that followPath leaves, so the enemy
            // faces where the path moves it.
            enemy.movingDirection = enemy.facingDirection = Utility.signOrPositive(enemy.velocity.posX);
        }
    }
}
