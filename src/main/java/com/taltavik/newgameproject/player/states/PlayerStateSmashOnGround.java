/*
 * Runs a two-phase ground smash. onEnter drops any carried object, sets gravity and vertical
 * velocity to zero so the player hangs in place, and plays the start animation once. When that
 * animation reports a frame, gravity and the fall cap jump to 4 and 30 and the in-air animation
 * starts. computeNextState moves to Land on touching ground, or to SlideOnWall while isFalling is
 * set.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateSmashOnGround extends PlayerState {
    public static PlayerStateSmashOnGround instance;
    /**
     * Both values are recorded in onEnter, while onExit resets gravity through
     * currentPlayer.restoreGravity.
     */
    public float savedGravity;
    public float savedMaxVelocityY;

    public static void deallocateCurrent() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static PlayerStateSmashOnGround getInstance() {
        if (instance == null) {
            instance = new PlayerStateSmashOnGround();
        }
        return instance;
    }

    public boolean inUpdate = false;

    @Override
    public void unlock() {
        if (inUpdate) return;
        inUpdate = true;
        super.unlock();
        inUpdate = false;
    }

    public PlayerStateSmashOnGround() {
        stateId = 11;
    }

    /**
     * Limits the swoosh sound to one play per smash; onEnter and onExit both clear the flag.
     */
    public boolean landingSoundPlayed;

    @Override
    public void onAnimationFrame(int index) {
        if (index == Constants.Player.smashStartAnim) {
            currentPlayer.gravity = 4;
            currentPlayer.maxVelocityY = 30;
            currentPlayer.animation.play(Constants.Player.smashInAirAnim, false, -1);
            ControllerManager.setPressStateInactive();
        }
    }

    @Override
    public void onEvent(int index, float frame, String event) {
        if (index == 77 && !landingSoundPlayed) {
            landingSoundPlayed = true;
            SoundManager.playSoundWithLoop(Constants.SOUND.airSwooshSound, false);
        }
    }

    @Override
    public void onEnter(PlayerState previous) {
        landingSoundPlayed = false; // 사운드 재생 여부 초기화
        releaseCarriedObject(-4f);
        currentPlayer.setLanding(true);
        savedGravity = currentPlayer.gravity;
        savedMaxVelocityY = currentPlayer.maxVelocityY;
        // Zeroing both gravity and vertical velocity holds the player still until the start
        // animation's frame callback sets the drop values.
        currentPlayer.gravity = 0;
        currentPlayer.velocity.posY = 0;
        currentPlayer.animation.play(Constants.Player.smashStartAnim, false, 1);
    }

    @Override
    public void onExit(PlayerState next) {
        landingSoundPlayed = false;
        currentPlayer.restoreGravity();
        currentPlayer.setLanding(false);
        ControllerManager.setPressStateInactive();
    }

    @Override
    public PlayerState computeNextState() {
        return checkLandingState();
    }

    public PlayerState checkLandingState() {
        // Ground is checked before isFalling, so landing wins when both are true.
        if (currentPlayer.isOnGround) {
            return PlayerStateLand.getInstance();
        } else if (currentPlayer.isFalling) {
            return PlayerStateSlideOnWall.getInstance();
        }
        return null;
    }
}
