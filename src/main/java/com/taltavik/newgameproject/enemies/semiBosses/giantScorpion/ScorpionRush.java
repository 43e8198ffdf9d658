/*
 * Runs a charge for an enemy in three clips. A wind-up plays with the enemy held still, then a
 * looping middle clip raises speed by 2 on each onExit call up to maxDashSpeed, and an ending clip
 * slows it by 0.15 per call. onExit applies the acceleration and moves the enemy along
 * facingDirection, and animation event 11 halts all motion. Leaving the state restores walking
 * speed and turns off player collision.
 */
package com.taltavik.newgameproject.enemies.semiBosses.giantScorpion;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.Dash;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class ScorpionRush extends Dash {
    public float maxDashSpeed;
    public float acceleration;
    public boolean started;
    public boolean entering =false;


    public ScorpionRush(Enemy enemy) {
        super(enemy);
        maxDashSpeed = enemy.dashSpeed;
        acceleration = 0;
    }

    @Override
    public void clearLock() {
        // Guards against re-entrant calls through the parent chain
        if (entering) return;
        entering =true;
        super.clearLock();
        entering = false;
    }

    @Override
    public void setStateType(int animID) {
        if (animID == enemy.dash_anim_start) {
            enemy.animation.play(enemy.dash_anim_middle, false, -1);
            acceleration = 2f;
        } else if (animID == enemy.dash_anim_middle)
        {
            enemy.animation.play(enemy.dash_anim_end, false, 1);
            acceleration = -0.15f;
        } else {
            // Any clip id other than the start and middle clips lands here and turns on player
            // collision.
            enemy.playerCollision = true;
        }
    }

    @Override
    public void onEvent(int index, float intValue, String stringValue) {
        if (index == 11) {
            acceleration = 0;
            enemy.velocity.posX = 0;
        }
    }

    @Override
    public void changeState(State prevState) {
        started = false;
        enemy.animation.play(enemy.dash_anim_start, false, 1);
        enemy.velocity.posX = 0f;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Leaving is never blocked, but the check itself restores walking speed and resets the
        // acceleration, the speed cap and player collision, so each call has these effects.
        enemy.velocity.posX = enemy.movementSpeed;
        acceleration =0;
        maxDashSpeed = enemy.dashSpeed;
        enemy.playerCollision = false;
        return true;
    }

    @Override
    public void updateForObject(GameObject object) {
        if (object.ID == ViewGamePlay.player.ID && enemy.animation.currentIndex == enemy.dash_anim_middle) {
            // While the middle clip is playing and the object is the player, the clip is held at
            // frame 1.
            enemy.animation.setFrame(1);
        }
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        EnemyUtils.updateForwardMovement(enemy, true);
        enemy.velocity.posX += acceleration;
        // Only the upper bound is clamped. Starting from rest with acceleration 2 and maxDashSpeed
        // 7, velocity runs 2, 4, 6, 7, 7.
        if (enemy.velocity.posX > maxDashSpeed) enemy.velocity.posX = maxDashSpeed;
        enemy.position.posX += enemy.velocity.posX *enemy.facingDirection;


    }
}
