/*
 * Drives the white monkey's roll as a dash-based state. Entering faces the player, resets the wall
 * count and plays the start animation, and setStateType then chains the start, middle and end
 * animations. While the middle animation is current, onExit moves the monkey along the ground and
 * spawns dust at a fixed timer rate. At the first wall the monkey turns around, and at the second
 * it plays an ending animation chosen by playerCollision.
 */
package com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.Dash;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * Stays in the roll until rollFinished is set, and canChangeTo returns only that flag, so the state
 * cannot be left early.
 */
public class RollOver extends Dash {
    public boolean rollFinished;
    public Timer dustTimer;
    public boolean isDeallocating = false;

    public RollOver(Enemy e) {
        super(e);
        // A 0.1 period spaces the dust puffs; the timer is restarted each time the middle
        // animation begins.
        dustTimer = new Timer(0.1f);
    }

    private void dashMove(Enemy e) {
        EnemyUtils.updateForwardMovement(e, true);

        if (!e.canMoveForward) {
            // A blocked step reverses both directions and skips movement on this call. With
            // completedAttackCycles reset to 0 on entry, the first wall only counts (0 to 1) and
            // the second plays an ending animation.
            e.movingDirection = -e.movingDirection;
            e.facingDirection = -e.facingDirection;
            SoundManager.playSoundWithLoop(Constants.SOUND.monkeyLandSound, false);

            if (e.completedAttackCycles < 1) { // If the monkey hasn't cycled once you reverse the direction
                e.completedAttackCycles++;
            } else {// reverse direction and end the state
                // Play end animation only if the player is a collided with.
                if (e.playerCollision) {
                    e.animation.play(e.dash_anim_end, false, 1);
                } else {
                    e.animation.play(Constants.WHITE_MONKEY.rollToStunned, false, 1);
                }
            }
        } else {
            e.position.posX += e.movingDirection * e.dashSpeed;
        }
    }


    @Override
    public void clearLock() {
        // Guards against re-entry while super.clearLock runs; the timer is unlocked before its
        // reference is dropped.
        if (isDeallocating) return;
        isDeallocating = true;
        if (dustTimer != null) {
            dustTimer.unlock();
        }
        dustTimer = null;
        super.clearLock();
        isDeallocating = false;
    }

    @Override
    public void setStateType(int id) {
        // Chains the roll animations by id: start is followed by middle, middle by end, and any
        // other id (such as dash_anim_end or rollToStunned) marks the roll finished.
        if (id == enemy.dash_anim_start) {
            dustTimer.restart();
            enemy.animation.play(enemy.dash_anim_middle, false, -1);
        } else if (id == enemy.dash_anim_middle) {
            enemy.animation.play(enemy.dash_anim_end, false, 1);
        } else {
            rollFinished = true;
        }
    }

    @Override
    public void onEvent(int id, float frame, String event) {

    }

    @Override
    public void changeState(State prevState) {
        rollFinished = false;
        enemy.facePlayer();
        enemy.completedAttackCycles = 0;
        enemy.animation.play(enemy.dash_anim_start, false, 1);
        // dashMove reads this at the second wall to pick dash_anim_end over rollToStunned.
        enemy.playerCollision = false;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return rollFinished;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

        if (gameObject.ID == ViewGamePlay.player.ID) {

        }
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        // Horizontal movement and dust happen only while the middle animation is current, so
        // during the start and end animations only the vertical position changes.
        if (enemy.animation.currentIndex == enemy.dash_anim_middle) {
            dashMove(enemy);
            spawnDust();
        }
    }

    public void spawnDust() {
        if (dustTimer.tick()) {
            // Dust is placed at the monkey's x and the collision box's max Y, and is mirrored when
            // facingDirection is -1.
            VFX.createVFX(VFX.RUN_DUST, enemy.position.posX, enemy.collision.getMaxY(), false, 1, 0, 0.8f, enemy.facingDirection == -1, enemy);
        }
    }
}
