/*
 * Makes an enemy home in on the player while it plays its second patrol animation (state type 32),
 * leaving a trail of particles behind it. Each onExit call turns the enemy when the player is out
 * of range and eases its rotation toward the player. It then sets the velocity from that rotation,
 * reverses when blocked, snaps, moves, and emits a trail particle when the timer fires. clearLock
 * releases the pooled timer, with a flag that guards against re-entry.
 */
package com.taltavik.newgameproject.enemies.states.commonWater;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

public class FollowPlayer extends EnemyState {
    /**
     * Sets the trail rhythm: emitTrailParticle spawns at most one particle each time this 0.3
     * timer ticks.
     */
    public Timer trailTimer;
    public boolean released = false;

    public FollowPlayer(Enemy enemy, boolean startWithTrail) {
        super(32, enemy);
        this.trailTimer = new Timer(0.3f);
        // Only when startWithTrail is set is the timer restarted here.
        if (startWithTrail) {
            this.trailTimer.restart();
        }
    }

    private void emitTrailParticle() {
        if (this.trailTimer.tick()) {
            // The particle id is the hash of the string "fishTrailParticle" with a random number
            // from randomIntRange(1, 6) appended, which varies the trail sprite.
            int cVfx = PlatformService.computeStringHash("fishTrailParticle" + PlatformService.randomIntRange(1, 6));
            Enemy enemy = this.enemy;
            VFX.createVFX(cVfx, enemy.rootBone, false, 1, enemy);
        }
    }


    @Override
    public void clearLock() {
        if (this.released) {
            return;
        }
        this.released = true;
        Timer timer = this.trailTimer;
        if (timer != null) {
            timer.unlock();
        }
        this.trailTimer = null;
        super.clearLock();
        this.released = false;
    }

    @Override
    public void setStateType(int animID) {
    }

    @Override
    public void onEvent(int eventID, float vectorX, String randomData) {
    }

    @Override
    public void changeState(State nextState) {
        this.enemy.animation.play(this.enemy.patrol_anim_2, false, -1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Leaving for state type 28 restores the spawn-time velocity. Any other transition keeps
        // the current velocity.
        if (nextState.stateType == 28) {
            this.enemy.velocity.set(this.enemy.initialVelocity);
        }
        return true;
    }

    @Override
    public void updateForObject(GameObject obj) {
    }

    @Override
    public void onExit() {
        if (!EnemyUtils.isPlayerInRange(this.enemy)) {
            this.enemy.facePlayer();
        }
        aimAtPlayer();

        this.enemy.velocity.posX = Utility.cosDeg(this.enemy.rotation) * getMovementSpeed();

        // Unlike the horizontal term, the vertical term uses the negated rotation times
        // rotationMultiplier, so the sign of the vertical motion depends on the multiplier.
        this.enemy.velocity.posY = Utility.sinDeg((-this.enemy.rotation) * this.enemy.rotationMultiplier) * getMovementSpeed();

        EnemyUtils.updateForwardMovement(this.enemy, false);

        if (!this.enemy.canMoveForward) {
            Enemy enemy = this.enemy;
            enemy.movingDirection = -enemy.movingDirection;
            Enemy enemy2 = this.enemy;
            enemy2.facingDirection = -enemy2.facingDirection;
        }

        EnemyUtils.snapToGround(this.enemy);

        EnemyUtils.snapToWaterOrGround(this.enemy);
        EnemyUtils.moveForward(this.enemy);
        EnemyUtils.moveVertically(this.enemy);

        emitTrailParticle();
    }

    /**
     * Returns the speed both velocity components use.
     */
    public float getMovementSpeed() {
        return this.enemy.movementSpeed;
    }

    private void aimAtPlayer() {
        float angleToPlayer = Utility.normalizeAngle((float) Utility.angleDegreesPoints(this.enemy.position, ViewGamePlay.player.position));
        Enemy enemy2 = this.enemy;
        int rotationMultiplier = enemy2.rotationMultiplier;
        int facingDirection = enemy2.facingDirection;
        float targetRotation = (rotationMultiplier * facingDirection) * Utility.normalizeAngle(angleToPlayer + (facingDirection * 180));
        Enemy enemy3 = this.enemy;
        if (enemy3.facingDirection == 1) {
            targetRotation += 180.0f;
        }
        // Same target as in FollowAttack, except the result is normalized again before the 5%
        // ease.
        enemy3.rotation = Utility.lerpAngle(enemy3.rotation, Utility.normalizeAngle(targetRotation), 0.05f);
    }
}
