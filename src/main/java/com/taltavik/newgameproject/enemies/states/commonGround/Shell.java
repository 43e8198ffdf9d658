/*
 * Shell state, type 14, in which the enemy hides in its shell and can be picked up or sent
 * rolling. Entering saves gravity, stops horizontal motion and starts the revive timer. onExit
 * follows the player while carried and starts rolling once velocity is nonzero. A rolling shell
 * moves and reverses off walls, and the timer's end plays shell_to_stand. Each enemy touched is
 * damaged once per direction of travel, through hitEnemyIds, which reverseDirection clears.
 * canChangeTo always allows a change and undoes the shell setup through leaveShellState. The
 * roll-sound instance id arrives through the onSoundPlayed callback.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.ext_gamemanager.SoundCallBack;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Sound;

public class Shell extends EnemyState implements SoundCallBack {
    public boolean isDisposed = false;
    /**
     * UIDs of enemies already damaged since the last reversal.
     */
    public ArrayList hitEnemyIds = new ArrayList();
    /**
     * Spacing for run-dust effects, at most one per 0.1 second tick.
     */
    public Timer dustTimer = new Timer(0.1f);

    public Sound rollSound;
    /**
     * Instance id of the looping roll sound, set by onSoundPlayed and used to change its volume.
     */
    public long soundId;

    /**
     * Makes the impact effect play once, on the first grounded rolling update after entry.
     */
    public boolean impactPending;
    public boolean isTransforming;
    /**
     * Gravity before entry, restored by leaveShellState.
     */
    public float savedGravity;

    public Shell(Enemy _parent) {
        super(14, _parent);

        // The roll sound is loaded at construction so that startRollSound can play it at once.
        SoundManager.loadSound(Constants.SOUND.rollSound);
    }


    private void startRollSound() {
        int id = Constants.SOUND.rollSound;
        // Passing this as the callback means soundId is filled in by onSoundPlayed, not returned
        // here.
        SoundManager.playSoundWithCallback(id, true, this);
        rollSound = SoundManager.getSound(id);
    }

    private void updateRollSound() {
        // The volume follows the enemy's volume only while that sound instance is still playing.
        if (rollSound != null && rollSound.isInstancePlaying(soundId)) {
            rollSound.setInstanceVolume(soundId, enemy.volume);
        }
    }

    @Override
    public void clearLock() {
        if (isDisposed) {
            return;
        }
        isDisposed = true;

        if (hitEnemyIds != null) {
            hitEnemyIds.clear();
        }
        hitEnemyIds = null;

        if (dustTimer != null) {
            dustTimer.unlock();
        }
        dustTimer = null;

        if (rollSound != null) {
            rollSound.dispose();
        }
        rollSound = null;
        super.clearLock();
        isDisposed = false;
    }

    @Override
    public void setStateType(int type) {
        // setStateType receives animation indices: stand_to_shell_anim leads to shell_anim, and
        // shell_to_stand_anim clears isInShell.
        if (type == enemy.stand_to_shell_anim) {
            isTransforming = false;
            enemy.animation.play(enemy.shell_anim, false, -1);
        } else if (type == enemy.shell_to_stand_anim) {
            enemy.isInShell = false;
        }
    }

    @Override
    public void onEvent(int id, float f, String s) {

    }

    @Override
    public void changeState(State lastState) {
        isTransforming = false;
        savedGravity = enemy.gravity;
        // Gravity stays at 1 while in the shell; the old value is kept for leaveShellState.
        enemy.gravity = 1;

        enemy.canPlayerPickUp = true;
        enemy.isAcidBody = false;
        enemy.reviveTimer.restart();

        // Coming from state type 13 skips the stand-to-shell animation.
        if (lastState.stateType != 13) {
            enemy.animation.play(enemy.stand_to_shell_anim, false, 1);
        }
        // The shell stays still until something gives it velocity, after which onExit starts the
        // roll.
        enemy.velocity.posX = 0;
        impactPending = true;
    }

    @Override
    public boolean canChangeTo(State desiredState) {
        // The cleanup runs each time a change is asked for, since the answer is always true.
        leaveShellState(desiredState);
        return true;
    }


    @Override
    public void updateForObject(GameObject go) {
        if (go.isEnemy) {
            // Each enemy is damaged only once until reverseDirection clears the list.
            if (!hitEnemyIds.contains(go.getUID())) {


                hitEnemyIds.add(go.getUID());
                // Id 523 takes the shellDamage of that object instead of 9999.
                if (go.ID != 523) {
                    go.takeDamage(enemy, 9999);
                } else {
                    EnemyCustomAnim frog = ((EnemyCustomAnim) go);
                    go.takeDamage(enemy, frog.shellDamage);
                }
            }
        } else if (go.ID == 4350) {
            reverseDirection();
            // After reversing, the shell is pushed twice its speed in the new direction, clear of
            // the object.
            enemy.position.posX += enemy.movingDirection * enemy.velocity.posX * 2;
        } else if (go.ID == 360) {
            go.takeDamage(enemy, 9999);
        } else if (go.ID == 11) {
            // A player in smash-on-ground state restarts the revive timer of a grounded shell.
            if (((Player) go).isInSmashOnGroundState()) {
                if (enemy.isOnGround && enemy.animation.currentIndex == enemy.shell_anim) {
                    if (enemy.animation.currentIndex == enemy.stand_to_shell_anim) {
                        enemy.animation.skeleton.setTime(0);
                    }
                    enemy.reviveTimer.restart();
                }
            }
        }

    }

    @Override
    public void onExit() {
        // Ground physics and effects run only when the shell is not carried.
        if (!enemy.playerIsCarrying) {
            EnemyUtils.updateVerticalPosition(enemy);
            if (enemy.isOnGround && enemy.animation.currentIndex == enemy.shell_roll_anim) {
                if (impactPending) {
                    VFX.createVFX(VFX.SHELL_IMPACT, enemy.position.posX, enemy.collision.getMaxY(), 1, 0.5f, enemy);
                    impactPending = false;
                }
                spawnRunDust();
            }
        } else {
            // A carried shell copies the player's facing and moving directions.
            enemy.facingDirection = ViewGamePlay.player.facingDirection;
            enemy.movingDirection = ViewGamePlay.player.movingDirection;

            enemy.animation.play(enemy.shell_playerCaring_anim, false, -1);
        }
        // The timer is stopped so the wake-up animation starts only once, and pickup is disabled.
        if (enemy.reviveTimer.tick()) {

            enemy.reviveTimer.stop();
            enemy.animation.play(enemy.shell_to_stand_anim, false, 1);
            enemy.canPlayerPickUp = false;
        }

        // The first update with horizontal velocity and no roll animation starts the sound, the
        // rolling and the dust timer.
        if (enemy.velocity.posX != 0 && enemy.animation.currentIndex != enemy.shell_roll_anim) {
            startRollSound();
            enemy.setRolling();
            dustTimer.restart();
        }

        EnemyUtils.updateForwardMovement(enemy, false);
        // A moving shell that is blocked reverses instead of moving this update.
        if (!enemy.canMoveForward && enemy.velocity.posX != 0) {
            reverseDirection();
        } else {
            enemy.position.posX += enemy.movingDirection * enemy.velocity.posX;
        }
        // Water whose entity type is 0 deals 999 damage.
        if (enemy.isInWater && ((Entity) enemy.currentWater).type == 0)
            enemy.takeDamage(null, 999f);

        updateRollSound();
    }

    public final void reverseDirection() {
        // Each reversal costs the shell 1 damage, and clearing the list lets enemies be hit again
        // on the way back.
        enemy.takeDamage(enemy, 1f);
        enemy.movingDirection = -enemy.movingDirection;
        enemy.facingDirection = -enemy.facingDirection;
        hitEnemyIds.clear();
    }


    @Override
    public void onSoundPlayed(int type, long id) {
        soundId = id;
    }

    public void leaveShellState(State desiredState) {
        enemy.canPlayerPickUp = false;
        enemy.reviveTimer.stop();
        enemy.isAcidBody = true;
        // Leaving restores the starting velocity and gravity and stops the roll sound and dust.
        enemy.velocity.set(enemy.initialVelocity);
        // Rolling is stopped only when the next state is type 13.
        if (desiredState.stateType == 13) {
            enemy.stopRolling();
        }

        SoundManager.stopSound(Constants.SOUND.rollSound);
        enemy.gravity = savedGravity;
        dustTimer.stop();
    }

    public void spawnRunDust() {
        if (dustTimer.tick()) {
            // Dust appears at the hitbox bottom, with a flag for whether the shell faces -1.
            VFX.createVFX(VFX.RUN_DUST, enemy.position.posX, enemy.collision.getMaxY(), false, 1, 0, 0.5f, enemy.facingDirection == -1, enemy);
        }
    }
}
