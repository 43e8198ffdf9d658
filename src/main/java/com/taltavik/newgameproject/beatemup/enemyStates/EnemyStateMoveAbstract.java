/*
 * Base for states that move an enemy horizontally. targetSpeed holds a non-negative speed and
 * enemy.movingDirection holds its sign. Each update eases velocity.posX toward targetSpeed, moves
 * the enemy and returns null, so subclasses choose the transitions.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;

public class EnemyStateMoveAbstract extends EnemyState {

    public float targetSpeed;
    public float smoothing = 1f;

    public EnemyStateMoveAbstract(EnemyJA4 enemy, EnemyStateManager stateManager, int stateId) {
        super(enemy, stateManager, stateId);
    }

    public void onEnter(EnemyState previousState) {

    }

    public void onExit(EnemyState nextState) {

    }

    public void onAnimationEnd(int animationId) {

    }

    public void onCustomEvent(int eventId, float eventTime, String eventName) {

    }

    @Override
    public EnemyState update() {
        applyMovement(true);
        return null;
    }

    public float computeVelocity(float currentSpeed) {
        if (currentSpeed == 0) {
            return Utility.applyDeadZone(enemy.velocity.posX, smoothing);
        } else {
            return Utility.lerp(enemy.velocity.posX, currentSpeed, smoothing);
        }
    }

    public void applyMovement(boolean applyGravity) {
        enemy.velocity.posX = computeVelocity(targetSpeed);
        // Position changes only for gravityless enemies, when the way ahead is open and has
        // ground, or when the caller skips gravity.
        if (enemy.gravity == 0 || ((enemy.canMoveForward && enemy.groundAhead) || !applyGravity))
            enemy.position.posX += enemy.velocity.posX * enemy.movingDirection * enemy.deltaTime;

        // A velocity opposite the current direction flips movingDirection; a velocity of zero
        // keeps it.
        enemy.movingDirection = Utility.signOrDefault(enemy.velocity.posX * enemy.movingDirection, enemy.movingDirection);
    }

    public void setFacingSpeed(float targetSpeed) {
        // Splits a signed speed: -4 gives targetSpeed 4 and movingDirection -1, while 0 gives 0
        // and leaves the direction unchanged.
        this.targetSpeed = Math.abs(targetSpeed);
        enemy.movingDirection = Utility.signOrDefault(targetSpeed, enemy.movingDirection);
    }
}
