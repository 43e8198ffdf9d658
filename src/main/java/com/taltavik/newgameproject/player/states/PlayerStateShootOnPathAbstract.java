/*
 * Holds the path-following launch shared by its subclasses. onEnter picks a double-jump animation,
 * doubles its time scale and calls setDying(true). If the static shootTarget has a pathWay,
 * onEnter copies it to the player and places the player on it. Each frame applyMovement advances
 * along that path while paused is false, and onExit restores the time scale and calls
 * resetPathState. shootTarget must be set before onEnter because its pathWay is read directly, and
 * pathFollowing and shootTarget are static, so every subclass shares them.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerState;

/**
 * 경로를 따라 이동하는 상태들이 공유하는 로직을 담는다.
 */
public abstract class PlayerStateShootOnPathAbstract extends PlayerStateMoveAbstract {

    public static boolean pathFollowing;

    public static GameObject shootTarget;

    public boolean paused;

    /**
     * Undoes what onEnter set on the player and on the static path fields.
     */
    public static void resetPathState() {
        currentPlayer.setDying(false);
        pathFollowing = false;
        currentPlayer.pathWay = null;
        shootTarget = null;
    }

    public static void deallocateCurrent() {
        if (shootTarget != null) {
            shootTarget._deallocateClass();
        }
        shootTarget = null;
    }

    public static void clearReferences() {
        pathFollowing = false;
        shootTarget = null;
    }

    public boolean inUpdate = false;

    @Override
    public void unlock() {
        if (inUpdate) return;
        inUpdate = true;
        super.unlock();
        inUpdate = false;
    }

    @Override
    public void onAnimationFrame(int index) {
    }

    @Override
    public void onEvent(int index, float frame, String event) {
    }

    @Override
    public void onEnter(PlayerState previous) {
        // The ninja variant is used when either the profile flag or the ghostJump booster is on.
        if (PlayerProfile.ghostJumpEnabled || BoosterManager.isActive("ghostJump")) {
            currentPlayer.animation.play(Constants.Player.doubleJump1NinjaAnim, false, -1);
        } else {
            currentPlayer.animation.play(Constants.Player.doubleJump1Anim, false, -1);
        }
        currentPlayer.animation.skeleton.setTimeScale(2.0f);
        currentPlayer.setDying(true);

        if (shootTarget.pathWay != null) {
            currentPlayer.pathWay = shootTarget.pathWay;
            currentPlayer.placeOnPath();
            pathFollowing = true;
        } else {
            pathFollowing = false;
        }
    }

    @Override
    public void onExit(PlayerState next) {
        currentPlayer.animation.skeleton.setTimeScale(1.0f);
        paused = false;
        resetPathState();
    }

    @Override
    public void applyMovement() {
        if (pathFollowing) {
            followPath();
        }
    }

    public void followPath() {
        if (!paused) {
            // moveAlongPath returns the new velocity, and the position then moves by velocity
            // times launchAngle, so launchAngle 1.5 with velocity (4, -2) shifts it by (6, -3).
            currentPlayer.velocity = currentPlayer.pathWay.moveAlongPath(currentPlayer.position, currentPlayer.velocity, currentPlayer.launchAngle, 2);
            currentPlayer.position.posX += currentPlayer.launchAngle * currentPlayer.velocity.posX;
            currentPlayer.position.posY += currentPlayer.launchAngle * currentPlayer.velocity.posY;
            // A zero horizontal velocity keeps the previous movingDirection; otherwise facing and
            // moving direction both come from Utility.signOrPositive of velocity.posX.
            currentPlayer.facingDirection = currentPlayer.movingDirection = currentPlayer.velocity.posX != 0 ? Utility.signOrPositive(currentPlayer.velocity.posX) : currentPlayer.movingDirection;
        }
    }

    @Override
    public void updateFacing() {
        // 경로를 따라 이동하는 동안에는 수동 방향 입력을 받지 않는다
    }

    @Override
    public void updateMoveSpeed() {
        // 경로를 따라 이동 중이므로 수동 속도 계산은 하지 않는다.
    }
}
