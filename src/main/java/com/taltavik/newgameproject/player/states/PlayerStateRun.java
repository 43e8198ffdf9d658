package com.taltavik.newgameproject.player.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

/**
 * player Run State to find the next state of the player based on player inputs and other conditions.
 * It also applies the player's velocity and facingDirection.
 */
public class PlayerStateRun extends PlayerStateMoveAbstract {
    public static PlayerStateRun instance;

    public static PlayerStateRun getInstance() {
        if (instance == null) {
            instance = new PlayerStateRun();
        }
        return instance;

    }

    public static void deallocateCurrent() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    public PlayerStateRun() {
        stateId = 3;
    }

    /**
     * Set when the player runs into a wall, and cleared only in onExit.
     */
    public boolean pendingFlip;
    public boolean inUpdate = false;

    @Override
    public void unlock() {
        if (inUpdate) return;
        inUpdate = true;
        super.unlock();
        inUpdate = false;
    }

    @Override
    public void onEnter(PlayerState previous) {
        playRunAnimation();
    }

    private void playRunAnimation() {
        if (carriedObject != null) {
            currentPlayer.animation.play(Constants.Player.pickedUpRunAnim, true, -1);
        } else {
            currentPlayer.animation.play(Constants.Player.runAnim, true, -1);
        }
    }

    @Override
    public void onExit(PlayerState next) {
        pendingFlip = false;
    }

    @Override
    public void onAnimationFrame(int index) {
    }

    @Override
    public void onEvent(int index, float frame, String event) {
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState state = super.computeNextState();
        if (state != null) return state;
        // Reached only when the base checks chose no state, so a frame that leaves the run spawns
        // no particle.
        currentPlayer.distanceToGround = currentPlayer.halfHeight;
        currentPlayer.spawnRunParticle();
        return chooseNextState();
    }

    @Override
    public void updateFacing() {
        // Running into a wall defers the turn to a flip state instead of turning in place.
        if (currentPlayer.isFacingWall()) {
            pendingFlip = true;
        } else {
            super.updateFacing();
        }
    }

    /**
     * Order matters. A slide on steep sliding terrain wins over a flip, a flip wins over stopping, and
     * stopping wins over falling. Null keeps the run.
     */
    public PlayerState chooseNextState() {
        // 컨베이어를 통해 너무 빠른 속도로 움직이고 있다면 슬라이드 상태로 전환
        if (currentPlayer.isOnSlidingTerrain && isSteepEnoughToSlide()) {
            return PlayerStateSlide.getInstance();
        }
        if (pendingFlip) {
            return PlayerStateFlip.getInstance();
        }
        // This is an exact float comparison, so any tiny leftover horizontal speed keeps the run
        // going.
        if (currentPlayer.velocity.posX == 0) {
            return resolveNextState();
        }
        if (!currentPlayer.isOnGround) {
            return PlayerStateFall.getInstance();
        }
        return null;
    }
}
