/*
 * Runs the white monkey's staff throw as enemy state 92. Entering plays the throw animation,
 * clears hasWeapon and faces the player, and each animation event fires a shot at the player's
 * current position. setStateType chains throw, then standWithoutStick, then stickSpawn, and
 * objects passed to updateForObject switch to a receive or hurt animation. When any other
 * animation completes, the throw is finished and canChangeTo restores hasWeapon.
 */
package com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class StaffThrow extends EnemyState {

    /**
     * A single reused point: onEvent overwrites it on every event, and clearLock releases it.
     */
    public Point target;
    public boolean throwFinished;
    public boolean hasHit;
    public boolean isDeallocating = false;
    public int throwAnimSpeed;

    public StaffThrow(Enemy e, int throwAnimSpeed) {
        super(92, e);
        target = new Point();
        this.throwAnimSpeed = throwAnimSpeed;
    }

    @Override
    public void clearLock() {
        if (isDeallocating) return;
        isDeallocating = true;
        if(target != null){
            target.unlock();
        }
        target = null;
        super.clearLock();
        isDeallocating = false;
    }

    @Override
    public void setStateType(int id) {

        // hurt2 leads back into standWithoutStick, so a hit restarts the wait before stickSpawn.
        if (id == enemy.throw_attack_anim || id == Constants.WHITE_MONKEY.hurt2) {
            enemy.animation.play(Constants.WHITE_MONKEY.standWithoutStick, true, throwAnimSpeed);
        } else if (id == Constants.WHITE_MONKEY.standWithoutStick) {
            enemy.animation.play(Constants.WHITE_MONKEY.stickSpawn, true, 1);
            enemy.playerCollision = true; // Stick spawn animation starts
        } else {
            throwFinished = true;
        }
    }

    @Override
    public void onEvent(int id, float frame, String event) {
        target.set(ViewGamePlay.player.position);
        enemy.shoot(target);
    }

    @Override
    public void changeState(State prevState) {
        enemy.animation.play(enemy.throw_attack_anim, true, 1);
        throwFinished = false;
        hasHit = false;
        enemy.playerCollision = false;
        enemy.facePlayer();
        enemy.hasWeapon = false;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        if (throwFinished) {
            // hasWeapon comes back the first time the state is queried after the throw has
            // finished.
            enemy.hasWeapon = true;
        }
        return throwFinished;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

        if (gameObject.ID == 1319) {
            gameObject.bullet.killBullet(null);
            // Only the first object 1319 picks a receive animation: normalStickReceive if
            // stickSpawn has started (playerCollision true), otherwise dodgedStickReceive. Later
            // ones are only killed.
            if (!hasHit) {
                if (enemy.playerCollision) {
                    // Player interacts with the bullet
                    enemy.animation.play(Constants.WHITE_MONKEY.normalStickReceive, true, 1);
                } else {
                    enemy.animation.play(Constants.WHITE_MONKEY.dodgedStickReceive, true, 1);
                }
                hasHit = true;
            }
        } else if (gameObject.ID == 1321 ||
                gameObject.ID == 815 && !hasHit) {
            enemy.animation.play(Constants.WHITE_MONKEY.hurt2, true, 1);
        }
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }

}
