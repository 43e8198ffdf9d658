/*
 * Turns an enemy into a rolling projectile. Entry saves gravity, sets it to 1, switches the
 * collision layer and loops the roll clip. Each update resolves vertical and side collisions, then
 * moves by velocity times movingDirection, and destroys the enemy if it is blocked while moving.
 * Collisions damage other enemies once each and count down enemy.rollHits. Exit restores gravity
 * and initialVel. chooseNextState never returns a state, so leaving depends on code outside this
 * class.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

public class EnemyStateRoll extends EnemyState {
    public static int shellRollAnim = PlatformService.computeStringHash("shellRoll");

    /**
     * UIDs already hit, so an enemy that touches the roller over many frames is damaged once; the
     * list is cleared only in destroySelf.
     */
    public ArrayList hitUids;
    public Sound rollSound;
    public long soundStartTime;
    public float savedGravity;
    public boolean finished = false;
    public Timer lifeTimer = new Timer(2);
    public boolean hitPending;
    public boolean hasStarted;

    public EnemyStateRoll(EnemyJA4 enemy, EnemyStateManager stateManager, int stateId) {
        super(enemy, stateManager, stateId);
        hitUids = new ArrayList();
    }

    @Override
    public void onEnter(EnemyState previousState) {
        hitPending = false;
        savedGravity = enemy.gravity;
        enemy.gravity = 1;
        enemy.isAcidBody = true;
        hasStarted = true;

        enemy.collision.setLayerName("bulletCollidePlatform");
        enemy.isAcidBody = true;
        enemy.animation.play(shellRollAnim, false, -1);
    }

    @Override
    public void onExit(EnemyState nextState) {
        resetRoll(nextState);
    }

    @Override
    public void onAnimationEnd(int animationId) {

    }

    @Override
    public void onCustomEvent(int eventId, float eventTime, String eventName) {

    }

    @Override
    public void onCollision(GameObject owner) {
        if (owner.isEnemy) {
            if (!hitUids.contains(owner.getUID()) && owner.isBodyTouched(enemy)) {
                hitUids.add(owner.getUID());
                // Owners with ID 523 take enemy.damage; any other enemy takes 9999.
                if (owner.ID != 523)
                     owner.takeDamage(enemy, 9999f);
                else {
                    owner.takeDamage(enemy,enemy.damage);
                }
                registerHit();
            }
        }
    }

    @Override
    public EnemyState update() {

        enemy.rotation=0;
        EnemyUtils.updateVerticalPosition(enemy);
        // Collisions are resolved before the check so canMoveForward reflects this frame; a roller
        // with zero velocity is never destroyed by a wall.
        EnemyUtils.handleSideCollision(enemy);
        if (!enemy.canMoveForward && enemy.velocity.posX!=0) {
            destroySelf();
        } else {
            enemy.position.posX += enemy.movingDirection * enemy.velocity.posX;
        }
        updateRollSound();
        return chooseNextState();
    }

    public EnemyState chooseNextState() {
        return null;
    }

    public void destroySelf() {
        enemy.takeDamage(enemy, 9999f);
        if (hitUids != null) {
            hitUids.clear();
        }
    }

    public void resetRoll(EnemyState nextState) {
        enemy.isAcidBody = true;
        enemy.velocity.set(enemy.initialVel);
        enemy.gravity = savedGravity;
        if (lifeTimer != null)
            lifeTimer.stop();
    }

    public final void registerHit() {
        // Pre-decrement: with rollHits 3, the third hit reaches 0 and the roller damages itself. A
        // count already at 0 or below ends it on the first hit.
        if (--enemy.rollHits <= 0) {
            enemy.takeDamage(enemy, 9999f);
        }
    }

    public final void updateRollSound() {
        // soundStartTime identifies the playing instance, whose volume tracks enemy.volume on each
        // update.
        if (rollSound != null) {
            if (rollSound.isInstancePlaying(soundStartTime)) {
                rollSound.setInstanceVolume(soundStartTime, enemy.volume);
            }
        }
    }
}
