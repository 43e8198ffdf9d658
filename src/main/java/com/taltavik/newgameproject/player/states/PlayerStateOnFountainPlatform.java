/*
 * State for riding a fountain platform, kept as one lazily created shared instance. On entry it
 * plays the in-air animation (the carried variant when holding an object) and lowers acceleration
 * to 0.1 for slower horizontal response; onExit restores 0.2. Each tick the base class moves the
 * player. chooseNextState then resolves or falls once off the fountain, resolves on ground when
 * the fountain no longer floats and its type is not 1, and otherwise switches to swimming when in
 * water.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateOnFountainPlatform extends PlayerStateMoveAbstract {
    public static PlayerStateOnFountainPlatform sharedInstance;
	public boolean isUpdating = false;
	public static PlayerStateOnFountainPlatform getInstance() {
		if (sharedInstance == null)
			sharedInstance = new PlayerStateOnFountainPlatform();

		return sharedInstance;
	}

	public PlayerStateOnFountainPlatform() {
		stateId = 34;
	}

	public static void deallocateCurrent() {
		if (sharedInstance != null)
			sharedInstance.unlock();
		sharedInstance = null;
	}

	public static void clearReferences() {
		sharedInstance = null;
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
	public void onAnimationFrame(int lastCompletedFrame) {

	}

	@Override
	public void onEvent(int eventIndex, float time, String name) {

	}

	@Override
	public void onEnter(PlayerState previousState) {

        if ( PlayerState.carriedObject != null ) {
            currentPlayer.animation.play(Constants.Player.pickedUpInAirAnim, false, -1);
        }else {
            currentPlayer.animation.play(Constants.Player.inAirAnim, false, -1);
        }
		acceleration = 0.1f;
		clampVelocityRight();
	}

	@Override
	public void onExit(PlayerState nextState) {
		acceleration = 0.2f;
	}

	@Override
	public PlayerState computeNextState() {
		PlayerState nextState = super.computeNextState();
		if(nextState != null) {
			return nextState;
		}
		return chooseNextState();
	}

	public PlayerState chooseNextState() {
		// Leaving the fountain is decided first: ground means resolveNextState, anything else
		// means falling.
		if (!currentPlayer.isOnFountain) {
			if (currentPlayer.isOnGround) {
				return PlayerState.resolveNextState();
			} else {
				return PlayerStateFall.getInstance();
			}
		}
			if (currentPlayer.fountain != null &&  !currentPlayer.fountain.shouldFloat ) {
			    int platformType = currentPlayer.fountain.type;
				if (currentPlayer.isOnGround && platformType != 1) {
					return PlayerState.resolveNextState();
				}
				// With a non-floating fountain, the in-air animation is replayed on every tick the
				// player stays in this state.
				currentPlayer.animation.play(Constants.Player.inAirAnim, false, -1);
			}

		// Outside water the player stays on the platform.
		if (!currentPlayer.isInWater) {
			return null;
		}

		return PlayerStateSwim.getInstance();
	}
}
