/*
 * Holds an enemy frozen as an ice block. Entering restarts reviveTimer, saves and then zeroes the
 * skeleton time scale, clears isAcidBody, stops horizontal speed and enables pickup if canBePicked
 * is set. Once horizontal speed is non-zero, onExit stops the revive timer, switches the collision
 * layer to layerShell and slides the block, destroying it against a blocked path. Each distinct
 * enemy it touches takes 999 damage once, tracked by UID. Any transition request breaks the ice
 * first, restoring the time scale, layer, velocity and acid body and releasing the carried object.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.platform.ArrayList;

// frozen enemy that can be carried or slid along the ground
public class FreezeOnGround extends EnemyState {
    /**
     * Time scale saved in changeState and restored by breakIce. It is meaningful only after an
     * entry.
     */
    public float savedTime;
    public boolean exiting;
    /**
     * UIDs of enemies already hit, so a lasting overlap deals damage only once per enemy.
     */
    public ArrayList hitEnemyIds;

    public FreezeOnGround(Enemy _enemy) {
        super(13, _enemy);

        exiting = false;
        hitEnemyIds = new ArrayList();
    }

    public void clearLock() {
        if (exiting) return;
        exiting = true;
        if (hitEnemyIds != null) {
            hitEnemyIds.clear();
        }
        hitEnemyIds = null;

        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int _triggeredEventID) {

    }

    @Override
    public void onEvent(int _eventID, float _eventData, String _eventName) {

    }

    @Override
    public void changeState(State _previousState) {
        enemy.reviveTimer.restart();
        savedTime = enemy.animation.skeleton.getTimeScale();
        enemy.animation.skeleton.setTimeScale(0);
        enemy.isAcidBody = false;
        if (enemy.canBePicked) {
            enemy.canPlayerPickUp = true;
        }
        enemy.velocity.posX = 0;
    }

    @Override
    public boolean canChangeTo(State _newState) {
        // breakIce runs on every request, and every request is granted.
        breakIce();

        return true;
    }

    @Override
    public void updateForObject(GameObject _other) {
        if (_other.isEnemy && !hitEnemyIds.contains(_other.getUID())) {
            hitEnemyIds.add(_other.getUID());
            _other.takeDamage(enemy, 999); // ice cube always kill on collision
        }
    }

    @Override
    public void onExit() {
        // Vertical settling is skipped while the player carries the block.
        if (!enemy.playerIsCarrying) {
            EnemyUtils.updateVerticalPosition(enemy);
        }
        // When the timer runs out this only clears isFrozen; the state is not changed in this
        // method.
        if (enemy.reviveTimer.tick()) {
            enemy.isFrozen = false;
        }
        // A non-zero horizontal speed means the block has been set sliding: the revive timer stops
        // and the layerShell layer applies.
        if (enemy.velocity.posX != 0) {
            enemy.reviveTimer.stop();
            enemy.collision.setLayerName("layerShell");
        }
        EnemyUtils.updateForwardMovement(enemy, false);
        // A sliding block that meets a blocked path destroys itself with 999 damage from no
        // source. A block standing still is never destroyed this way.
        if (enemy.canMoveForward == false && enemy.velocity.posX != 0) {
            enemy.takeDamage(null, 999);
        } else {
            // With movingDirection -1 and velocity.posX 8, posX falls by 8 each call. With zero
            // speed, nothing moves.
            enemy.position.posX += enemy.movingDirection * enemy.velocity.posX;
        }
    }

    private void breakIce() {
        enemy.collision.setLayerName("enemyLayer");
        enemy.animation.skeleton.setTimeScale(savedTime); // resume animation
        // Thawing restores initialVelocity, which ends any slide speed.
        enemy.velocity.set(enemy.initialVelocity);
        enemy.canPlayerPickUp = false;
        PlayerState.releaseCarriedObject(-4);
        enemy.isAcidBody = true;
        SoundManager.playSoundAtVolume(Constants.SOUND.iceCubeBreakSound, enemy.volume, false);
        VFX.createVFX(VFX.ICE_CUBE_BREAK, enemy.position, false, 1, enemy);
    }

}
