/*
 * Handles the player sliding down a wall. onEnter drops any carried object and resets the jump. It
 * saves maxVelocityY and caps it at Player.wallSlideSpeed, plays the wall-slide animation and
 * attaches a wall-slide effect to the "bone77" bone. It also records which side keys were held at
 * entry. Each frame computeNextState chooses between landing, falling and bouncing off the wall,
 * and onExit restores the saved cap and marks the effect for removal.
 */
package com.taltavik.newgameproject.player.states;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateSlideOnWall extends PlayerStateMoveAbstract {

    public static PlayerStateSlideOnWall instance;

    public static PlayerStateSlideOnWall getInstance() {
        if (instance == null) {
            instance = new PlayerStateSlideOnWall();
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

    public boolean inUpdate = false;

    @Override
    public void unlock() {
        if (inUpdate) return;
        inUpdate = true;
        super.unlock();
        inUpdate = false;
    }

    public Bone wallBone;
    public VFX effect;
    /**
     * Filled in onEnter and read back in onExit, so it is only meaningful between those two calls.
     */
    public float savedMaxVelocityY;
    /**
     * leftWallContact is 1 when right was held at entry and rightWallContact is 1 when left was
     * held; otherwise each is 0.
     */
    public byte leftWallContact;
    public byte rightWallContact;

    public PlayerStateSlideOnWall() {
        stateId = 12;
        wallBone = currentPlayer.animation.skeleton.skeleton.findBone("bone77");
    }

    @Override
    public void onAnimationFrame(int index) {
    }

    @Override
    public void onEvent(int index, float frame, String event) {
    }

    @Override
    public void onEnter(PlayerState previous) {
        releaseCarriedObject(-4f);
        currentPlayer.resetJumpState();
        savedMaxVelocityY = currentPlayer.maxVelocityY;
        currentPlayer.maxVelocityY = Player.wallSlideSpeed;
        currentPlayer.animation.play(Constants.Player.wallSlideAnim, false, -1);
        ControllerManager.setPressStateDefault();
        // The effect is mirrored when facingDirection is 1, and it is drawn one order behind the
        // player.
        effect = VFX.createVFX(VFX.WALL_SLIDE, wallBone, true, -1, currentPlayer.facingDirection == 1, currentPlayer);
        if (effect != null) {
            effect.drawOrder = currentPlayer.drawOrder - 1;
        }

        updateLeftWallContact();
        updateRightWallContact();
    }

    @Override
    public void onExit(PlayerState next) {
        currentPlayer.maxVelocityY = savedMaxVelocityY;
        if (effect != null) {
            effect.setRemove(true);
        }
    }

    @Override
    public PlayerState computeNextState() {
        return checkWallExit();
    }

    // 플레이어가 벽 미끄러짐 중일 때, 다음 상태로 넘어가는 조건을 찾는다
    public PlayerState checkWallExit() {
        // Checks run in order: ground, then isFalling being false, then a bounce; null keeps the
        // player on the wall.
        if (currentPlayer.isOnGround) {
            return resolveNextState();
        }
        // 벽에 붙어 있지 않다면 낙하 상태로 전환한다.
        if (!currentPlayer.isFalling) {
            // Down or action while leaving this way turns the player around before the fall.
            if (currentPlayer.isPressingDown || currentPlayer.isPressingAction) {
                currentPlayer.facingDirection = -currentPlayer.facingDirection;
                currentPlayer.movingDirection = -currentPlayer.movingDirection;
            }
            return PlayerStateFall.getInstance();
        }

        if (!isFacingWall()) {
            if (currentPlayer.isPressingDown || currentPlayer.isPressingAction) {
                return bounceOffWall();
            }
            // A side key that was not held at entry, such as left when rightWallContact is 0,
            // counts as a new push away and bounces the player off.
            if (rightWallContact == 0 && currentPlayer.isPressingLeft) {
                return bounceOffWall();
            }
            if (leftWallContact == 0 && currentPlayer.isPressingRight) {
                return bounceOffWall();
            }
        }
        return null;
    }

    public final boolean isFacingWall() {
        // True when the pressed key is opposite to facingDirection, for example right with
        // facingDirection -1.
        return currentPlayer.isPressingRight && currentPlayer.facingDirection == -1 ||
                currentPlayer.isPressingLeft && currentPlayer.facingDirection == 1;
    }

    public void updateLeftWallContact() {
        // 진입 시 isPressingRight 이면 1 아니면 0
        leftWallContact = (byte) (currentPlayer.isPressingRight ? 1 : 0);
    }

    public void updateRightWallContact() {
        // 진입 시 isPressingLeft 이면 1 아니면 0
        rightWallContact = (byte) (currentPlayer.isPressingLeft ? 1 : 0);
    }

    public final PlayerState bounceOffWall() {
        currentPlayer.facingDirection = -currentPlayer.facingDirection;
        currentPlayer.movingDirection = -currentPlayer.movingDirection;
        return PlayerStateFall.getInstance();
    }
}
