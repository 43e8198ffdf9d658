/*
 * Base for player states that move horizontally. Each tick computeNextState runs resetMoveSpeed,
 * then updateFacing (which may call updateMoveSpeed), zeroes speed on hitWallTop, then calls
 * applyMovement, and returns null so subclasses pick the transition. Subclasses override these
 * hooks to change steering. moveSpeed is static, so every move state shares one value.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

public abstract class PlayerStateMoveAbstract extends PlayerState {

	public static float moveSpeed;
	public boolean moveLocked;
	public float acceleration = 0.2f;
	public boolean isUpdating = false;

	public static void deallocateCurrent() {
	}

	public static void clearReferences() {
		moveSpeed = 0.0f;
	}

	// Guards against re-entrant unlock calls.
	@Override
	public void unlock() {
		if (isUpdating)
			return;
		isUpdating = true;
		super.unlock();
		isUpdating = false;
	}

	@Override
	public PlayerState computeNextState() {
		resetMoveSpeed();
		updateFacing();
		if (currentPlayer.hitWallTop) {
			moveSpeed = 0.0f;
		}
		applyMovement();
		return null;
	}

	public float computeVelocity(float targetVelocity) {
		if (targetVelocity == 0.0f) {
			return Utility.applyDeadZone(currentPlayer.velocity.posX, acceleration);
		}
		return Utility.lerp(currentPlayer.velocity.posX, targetVelocity, acceleration);
	}

	public void applyMovement() {
		currentPlayer.velocity.posX = computeVelocity(moveSpeed);
		// Velocity holds a magnitude and movingDirection supplies the sign, with velocityOffset
		// added on top.
		currentPlayer.position.posX += currentPlayer.velocity.posX * ((float) currentPlayer.movingDirection);
		currentPlayer.position.posX += currentPlayer.velocityOffset.posX;
	}

	public void updateFacing() {
	    
		if (currentPlayer.isPressingRight) {
			currentPlayer.facingDirection = -1;
			currentPlayer.movingDirection = -1;
			updateMoveSpeed();
		}
		// Left is checked last, so holding both sides ends with facing and moving direction 1.
		if (currentPlayer.isPressingLeft) {
			currentPlayer.facingDirection = 1;
			currentPlayer.movingDirection = 1;
			updateMoveSpeed();
		}
	}

	public void updateMoveSpeed() {
		// On flat ground cosDeg(0) is 1, giving Player.runSpeed; on a 60 degree slope the speed is
		// half of that.
		moveSpeed = Player.runSpeed * Utility.cosDeg(currentPlayer.slopeAngleDeg);
	}

	public void resetMoveSpeed() {
		moveSpeed = 0.0f;
	}

	// Entering a move state starts from rest and unlocked.
	public void initMovement() {
		moveSpeed = 0.0f;
		moveLocked = false;
	}
}
