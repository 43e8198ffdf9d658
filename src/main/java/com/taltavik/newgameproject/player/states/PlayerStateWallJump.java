/*
 * Runs a jump kicked off a wall. onEnter records where the jump began, turns the player away from
 * the wall, sets upward and horizontal speed and starts a lock timer. While the timer runs,
 * computeNextState moves the player by that fixed velocity and skips the shared move logic. Once
 * it fires, PlayerStateMoveAbstract takes over, and the overrides here ease steering with
 * wallJumpInertia. Every frame the player's position and a drifting anchor are appended to the
 * player's wallPoints and edgePoints lists. The static fields keep the take-off point and the
 * first frame whose y is at least the take-off y.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateWallJump extends PlayerStateMoveAbstract {
    public static PlayerStateWallJump instance;

    /**
     * Starts at the take-off x and moves each frame by wallJumpSpeed in the facing direction,
     * whatever the player's real speed; paired with the player's y, it is logged in edgePoints.
     */
    public float anchorX;
    /**
     * Latch so the contact position is recorded once per jump; cleared in onExit.
     */
    public boolean hasContacted;

    /**
     * Static, so these outlive a single entry; clearReferences resets them all, and onEnter resets
     * only wallContacted and the start point.
     */
    public static float jumpStartY, jumpStartX, wallContactY, wallContactX;
    public static boolean wallContacted;

    /**
     * Re-entry guard, so a nested unlock call during super.unlock returns instead of recursing.
     */
    public boolean running = false;

    /**
     * unlock releases and nulls this timer, so onEnter needs an instance that has not been
     * unlocked.
     */
    public Timer wallJumpTimer;
    public boolean jumpEnded;

    public PlayerStateWallJump() {
        this.moveLocked = true;
        this.wallJumpTimer = new Timer(Player.wallJumpRestrictTimer);
        this.stateId = 13;
    }

    public static PlayerStateWallJump getInstance() {
        if (instance == null) {
            instance = new PlayerStateWallJump();
        }

        return instance;
    }

    /**
     * Compares raw y values: true once the current y is greater than or equal to the y stored at
     * take-off.
     */
    public static boolean isAboveJumpStart() {
        return PlayerState.currentPlayer.position.posY >= jumpStartY;
    }

    public static void deallocateCurrent() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
    }

    public static void clearReferences() {
        jumpStartX = 0;
        jumpStartY = 0;
        wallContactX = 0;
        wallContactY = 0;
        wallContacted = false;
        instance = null;
    }

    @Override
    public void unlock() {
        if (running) return;
        running = true;

        if (wallJumpTimer != null) wallJumpTimer.unlock();
        wallJumpTimer = null;
        super.unlock();
        running = false;
    }

    @Override
    public void onAnimationFrame(int frame) {
    }

    @Override
    public void onEvent(int eventId, float frame, String animName) {
    }

    @Override
    public void onEnter(PlayerState previousState) {
        wallContacted = false;
        jumpStartY = PlayerState.currentPlayer.position.posY;
        jumpStartX = PlayerState.currentPlayer.position.posX;
        wallJumpTimer.restart();

        PlayerState.currentPlayer.jumpCount += 2;
        PlayerState.currentPlayer.animation.play(Constants.Player.wallJumpAnim, false, 1);

        PlayerState.currentPlayer.velocity.posY = -Player.wallJumpHeight;
        PlayerState.currentPlayer.isOnGround = false;
        // Example: facing 1 against a wall becomes -1, so the horizontal speed becomes
        // -wallJumpSpeed, away from the wall.
        PlayerState.currentPlayer.movingDirection = PlayerState.currentPlayer.facingDirection = -PlayerState.currentPlayer.facingDirection;
        PlayerState.currentPlayer.velocity.posX = Player.wallJumpSpeed * PlayerState.currentPlayer.facingDirection;
        this.anchorX = PlayerState.currentPlayer.position.posX;
    }

    @Override
    public void onExit(PlayerState nextState) {
        // Clearing both flags lets the next entry start in the locked phase and record contact
        // again.
        this.jumpEnded = false;
        this.hasContacted = false;
        this.wallJumpTimer.stop();
    }

    @Override
    public PlayerState computeNextState() {
        if (isAboveJumpStart() && !this.hasContacted) {
            wallContacted = true;
            this.hasContacted = true;
            wallContactX = PlayerState.currentPlayer.position.posX;
            wallContactY = PlayerState.currentPlayer.position.posY;
        }
        // A new Point is allocated and appended to each list every frame; nothing here clears
        // either list.
        PlayerState.currentPlayer.wallPoints.add(new Point(PlayerState.currentPlayer.position.posX, PlayerState.currentPlayer.position.posY));
        PlayerState.currentPlayer.edgePoints.add(new Point(this.anchorX, PlayerState.currentPlayer.position.posY));
        // After the timer fires, jumpEnded stays true until onExit.
        if (this.wallJumpTimer.tick()) {
            this.jumpEnded = true;
            this.wallJumpTimer.stop();
        }
        // Locked phase: position moves only by the velocity set in onEnter, with no input.
        // Afterwards the base class handles movement and may return a state first.
        if (!this.jumpEnded) {
            PlayerState.currentPlayer.position.posX += PlayerState.currentPlayer.velocity.posX;
        } else {
            // The local shadows the class name; PlayerState.currentPlayer below still reaches the
            // static field.
            PlayerState PlayerState = super.computeNextState();
            if (PlayerState != null) {
                return PlayerState;
            }

        }
        this.anchorX += Player.wallJumpSpeed * PlayerState.currentPlayer.facingDirection;
        return nextState();
    }

    /**
     * With no target speed, the current horizontal speed goes through applyDeadZone with the
     * inertia value; otherwise it is lerped toward the target by that factor, so steering after
     * the lock changes speed gradually.
     */
    @Override
    public float computeVelocity(float targetVelocity) {
        if (targetVelocity == 0) {
            return Utility.applyDeadZone(PlayerState.currentPlayer.velocity.posX, Player.wallJumpInertia);
        } else {
            return Utility.lerp(PlayerState.currentPlayer.velocity.posX, targetVelocity, Player.wallJumpInertia);
        }
    }

    @Override
    public void applyMovement() {
        PlayerState.currentPlayer.velocity.posX = computeVelocity(moveSpeed);
        PlayerState.currentPlayer.position.posX += PlayerState.currentPlayer.velocity.posX;
    }

    @Override
    public void updateFacing() {
        super.updateFacing();
    }

    @Override
    public void updateMoveSpeed() {
        // Math.abs makes the sign follow facing even if wallJumpSpeed is negative.
        moveSpeed = Math.abs(Player.wallJumpSpeed) * PlayerState.currentPlayer.facingDirection;
    }

    @Override
    public void resetMoveSpeed() {
        moveSpeed = Player.wallJumpSpeed * PlayerState.currentPlayer.facingDirection;
        // After contact the reset speed is halved: wallJumpSpeed 8 facing -1 gives -4 instead of
        // -8.
        if (hasContacted) moveSpeed = Player.wallJumpSpeed * PlayerState.currentPlayer.facingDirection / 2f;
    }

    /**
     * Glide and ground smash are offered only after the lock phase. Ground is checked before
     * falling, and on ground a special state beats landing. Falling leads to sliding on the wall,
     * a vine leads to traversing it, and otherwise null keeps the jump.
     */
    public PlayerState nextState() {
        if (this.jumpEnded) {
            if (PlayerState.currentPlayer.canFloat && PlayerState.currentPlayer.isPressingDash) {
                return PlayerStateGlide.getInstance();
            }

            if (PlayerState.currentPlayer.isPressingDown) {
                return PlayerStateSmashOnGround.getInstance();
            }
        }

        if (PlayerState.currentPlayer.isOnGround) {
            PlayerState specialState = PlayerState.getSpecialState();
            if (specialState != null) return specialState;
            return PlayerStateLand.getInstance();
        } else if (PlayerState.currentPlayer.isFalling) {
            return PlayerStateSlideOnWall.getInstance();
        } else if (PlayerState.currentPlayer.isOnVine) return PlayerStateVineTraverse.getInstance();
        return null;
    }
}
