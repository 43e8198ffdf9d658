/*
 * Launches the player along a spring's path. setSpring stores the spring as the shared shootTarget
 * before entry, and the parent's onEnter places the player on its pathWay. Each frame this state
 * remembers the last non-zero velocity components. When path movement brings velocity to zero, it
 * restores that velocity scaled by launchAngle, so the player carries momentum into Stand or Fall.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Spring;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateSpringShootPath extends PlayerStateShootOnPathAbstract {

    public static PlayerStateSpringShootPath instance;

    public static PlayerStateSpringShootPath getInstance() {
        if (instance == null) {
            instance = new PlayerStateSpringShootPath();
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

    /**
     * Separate from the inUpdate guard of the parent. Each level stops only its
     * own re-entry.
     */
    public boolean isSpringUnlocking = false;

    @Override
    public void unlock() {
        if (isSpringUnlocking) return;
        isSpringUnlocking = true;
        super.unlock();
        isSpringUnlocking = false;
    }

    public Point springLaunchVelocity;

    public PlayerStateSpringShootPath() {
        stateId = 29;
        // Allocated once per instance and reused; onEnter zeroes it for each launch.
        springLaunchVelocity = new Point();
    }

    public static void setSpring(Spring spring) {
        PlayerStateShootOnPathAbstract.shootTarget = spring;
    }

    @Override
    public void onEnter(PlayerState previous) {
        super.onEnter(previous);

        currentPlayer.hide = false;
        currentPlayer.isOnGround = false;
        springLaunchVelocity.posX = 0;
        springLaunchVelocity.posY = 0;
    }

    @Override
    public void onExit(PlayerState next) {
        super.onExit(next);
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState resultState = super.computeNextState();
        if (resultState != null) return resultState;

        // Each component is stored on its own and only when non-zero, so a velocity of (5, 0)
        // after (3, -7) leaves (5, -7) stored.
        if (currentPlayer.velocity.posX != 0) {
            springLaunchVelocity.posX = currentPlayer.velocity.posX;
        }
        if (currentPlayer.velocity.posY != 0) {
            springLaunchVelocity.posY = currentPlayer.velocity.posY;
        }

        return chooseStateAfterLaunch();
    }

    public PlayerState chooseStateAfterLaunch() {
        // 경로 이동이 끝나 속도가 0이 된 경우
        if (currentPlayer.velocity.posX == 0 && currentPlayer.velocity.posY == 0) {
            // Water takes priority over restoring momentum when the path ends.
            if (currentPlayer.isInWater) {
                return PlayerStateSwim.getInstance();
            }
            // For example, stored (6, -4) with launchAngle 0.5 restarts the player at (3, -2).
            currentPlayer.velocity.posX = springLaunchVelocity.posX * currentPlayer.launchAngle;
            currentPlayer.velocity.posY = springLaunchVelocity.posY * currentPlayer.launchAngle;
            if (currentPlayer.isOnGround) {
                return PlayerStateStand.getInstance();
            }
            return PlayerStateFall.getInstance();
        }
        // 경로를 따라 이동 중일 때
        if (currentPlayer.isOnGround) {
            if (currentPlayer.isInWater) {
                return PlayerStateSwim.getInstance();
            }
            return resolveNextState();
        } else if (currentPlayer.isFalling) {
            // 물 속이라면 수영 상태로 전이
            if (currentPlayer.isInWater) {
                return PlayerStateSwim.getInstance();
            }
            // Facing is turned toward the direction of motion before the wall slide starts.
            currentPlayer.facingDirection = currentPlayer.movingDirection;
            return PlayerStateSlideOnWall.getInstance();
        }
        // Being blocked ahead while still in the air cancels all velocity and drops the player
        // into Fall.
        if (!currentPlayer.canMoveForward) {
            currentPlayer.velocity.posX = 0;
            currentPlayer.velocity.posY = 0;
            return PlayerStateFall.getInstance();
        }
        return null;
    }
}
