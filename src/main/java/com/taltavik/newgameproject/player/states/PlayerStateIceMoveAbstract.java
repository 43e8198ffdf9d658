/*
 * Shared ice movement for the ice states. computeNextState first sets the target speed to the
 * negated iceSlipSpeed, and held keys override it with a slope-scaled run speed. A top wall hit
 * zeroes it. Horizontal velocity then eases toward the target at the low friction rate, and
 * gravity and vertical velocity are set from horizontal speed. It always returns null so
 * subclasses choose the next state; onExit restores gravity.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

public abstract class PlayerStateIceMoveAbstract extends PlayerStateMoveAbstract {
    /**
     * Rate used for both easing and dead-zone decay. At 0.01, velocity covers 1% of the gap per
     * frame, e.g. from 0 toward 10 it reaches 0.1.
     */
    public float friction = 0.01f;
    public boolean isIceUnlocking = false;

    @Override
    public void unlock() {
        if (isIceUnlocking) return;
        isIceUnlocking = true;
        super.unlock();
        isIceUnlocking = false;
    }

    @Override
    public void onExit(PlayerState currentState) {
        currentPlayer.restoreGravity();
    }

    @Override
    public PlayerState computeNextState() {
        resetMoveSpeed();
        updateFacing();

        // Stop moving if hit wall
        if (currentPlayer.hitWallTop) moveSpeed = 0;

        applyMovement();
        applyIceGravity();

        return null; // Allow subclass to compute specific target states
    }

    @Override
    public float computeVelocity(float moveSpeed) {
        if (moveSpeed == 0) {
            return Utility.applyDeadZone(currentPlayer.velocity.posX, friction);
        } else {
            return Utility.lerp(currentPlayer.velocity.posX, moveSpeed, friction);
        }
    }

    @Override
    public void applyMovement() {
        currentPlayer.velocity.posX = computeVelocity(moveSpeed);
        currentPlayer.position.posX += currentPlayer.velocity.posX;
    }

    @Override
    public void updateFacing() {
        if (currentPlayer.isPressingRight) {
            // Facing is set opposite to the key: right gives -1 and left gives 1. movingDirection
            // follows only when velocity already points that way. With both keys held, left runs
            // last and wins.
            currentPlayer.facingDirection = -1;
            if (currentPlayer.velocity.posX < 0) currentPlayer.movingDirection = -1;
            updateMoveSpeed();
        }

        if (currentPlayer.isPressingLeft) {
            currentPlayer.facingDirection = 1;
            if (currentPlayer.velocity.posX > 0) currentPlayer.movingDirection = 1;
            updateMoveSpeed();
        }
    }

    @Override
    public void updateMoveSpeed() {
        // e.g. runSpeed 6 on a 60° slope facing -1 gives -3.
        moveSpeed = Player.runSpeed * Utility.cosDeg(currentPlayer.slopeAngleDeg) * currentPlayer.facingDirection;
    }

    @Override
    public void resetMoveSpeed() {
        // With no input, the target is the negated iceSlipSpeed.
        moveSpeed = -currentPlayer.iceSlipSpeed;
    }

    public final void applyIceGravity() {
        // Below speed 5, gravity is fixed at 1.8 and vertical velocity is left alone. From 8
        // gravity eases toward 2.4 and from 10 toward 3; between 5 and 8 gravity is kept as is.
        if (Math.abs(currentPlayer.velocity.posX) < 5) {
            currentPlayer.gravity = 1.8f;
            return;
        }

        if (Math.abs(currentPlayer.velocity.posX) >= 10) {
            currentPlayer.gravity = Utility.lerp(currentPlayer.gravity, 3, 0.5f);
        } else if (Math.abs(currentPlayer.velocity.posX) >= 8) {
            currentPlayer.gravity = Utility.lerp(currentPlayer.gravity, 2.4f, 0.2f);
        }

        // Vertical velocity becomes |vx| when that exceeds maxVelocityY - 1, else maxVelocityY.
        // E.g. with a cap of 12, vx 11.5 gives 11.5 and vx 9 gives 12.
        if (Math.abs(currentPlayer.velocity.posX) > currentPlayer.maxVelocityY - 1) {
            currentPlayer.velocity.posY = Math.abs(currentPlayer.velocity.posX);
        } else {
            currentPlayer.velocity.posY = currentPlayer.maxVelocityY;
        }
    }
}
