/*
 * Makes an enemy chase the player while it plays its melee attack animation (state type 55). Each
 * onExit call turns the enemy toward the player and eases its rotation toward the player. It then
 * builds the velocity from that rotation, reverses direction when forward movement is refused,
 * snaps to ground and water, and moves on both axes.
 */
package com.taltavik.newgameproject.enemies.states.commonWater;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class FollowAttack extends EnemyState {
    public FollowAttack(Enemy enemy) {
        super(55, enemy);
    }


    /**
     * Computes the angle to the player, shifts it by 180 times facing, scales it by
     * rotationMultiplier times facing, and adds 180 more when facing 1. It then eases 5% toward
     * the result. For example, with multiplier 1 and facing 1 the shifts cancel: 30 becomes 210
     * and then 390, which is the same as 30.
     */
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
        enemy3.rotation = Utility.lerpAngle(enemy3.rotation, targetRotation, 0.05f);
    }

    @Override
    public void setStateType(int animID) {

    }

    @Override
    public void onEvent(int eventID, float vectorX, String randomData) {
    }

    @Override
    public void changeState(State nextState) {
        enemy.animation.play(enemy.melee_attack_anim, false, -1);
        enemy.facePlayer();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Leaving for state type 28 restores the spawn-time velocity. Every transition is allowed.
        if (nextState.stateType == 28) {
            enemy.velocity.set(enemy.initialVelocity);
        }
        return true;
    }

    @Override
    public void updateForObject(GameObject obj) {
    }

    @Override
    public void onExit() {

        // The enemy turns to face the player only when the player is outside the body's half-width
        // band, which stops it flipping back and forth while the player is directly over it.
        if (!isPlayerWithinBody(enemy))enemy.facePlayer();

        aimAtPlayer();

        // Speed is movementSpeed along the current rotation, so the direction follows the eased
        // aim rather than the exact angle to the player.
        enemy.velocity.posX = Utility.cosDeg(enemy.rotation) * enemy.movementSpeed;
        enemy.velocity.posY = Utility.sinDeg(enemy.rotation) * enemy.movementSpeed;

        EnemyUtils.updateForwardMovement(enemy, false);

        if (!enemy.canMoveForward) {
            Enemy enemy2 = enemy;
            enemy2.movingDirection = -enemy2.movingDirection;
            Enemy enemy3 = enemy;
            enemy3.facingDirection = -enemy3.facingDirection;
        }

        EnemyUtils.snapToGround(enemy);

        EnemyUtils.snapToWaterOrGround(enemy);
        EnemyUtils.moveForward(enemy);
        EnemyUtils.moveVertically(enemy);
    }

    public final boolean isPlayerWithinBody( Enemy enemy){
        // The horizontal half-width used here is half the animation's total frame count. For
        // example, 40 frames make any player within 20 units of x count as inside.
        return Math.abs(ViewGamePlay.player.position.posX - enemy.position.posX) < enemy.animation.getTotalFrames() / 2;
    }

}
