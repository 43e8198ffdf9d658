/*
 * Launches the player from a cannon along a path, using the movement logic inherited from
 * PlayerStateShootOnPathAbstract. setTarget fills the inherited static shootTarget. After each
 * parent update, this state records the last nonzero velocity on each axis. If the parent picks no
 * state, resolveAirState chooses swim, ground, wall-slide or fall. onHit sets the inherited paused
 * flag until the hurt animation's frame callback clears it, and onExit resumes the controller
 * after the parent's exit.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateCannonShootPath extends PlayerStateShootOnPathAbstract {
    public static PlayerStateCannonShootPath instance;
    /**
     * Each axis is stored only while it is nonzero, so it keeps its last moving value after the
     * player stops on that axis.
     */
    public Point lastVelocity;
    public boolean releasing = false;

    public PlayerStateCannonShootPath()
    {
        stateId = 27;

        lastVelocity = new Point();
    }

    public static PlayerStateCannonShootPath getInstance()
    {
        if(instance == null)
            instance = new PlayerStateCannonShootPath();
        return instance;
    }

    @Override
    public void unlock() {
        // Guards against re-entrant release
        if (releasing) {
            return;
        }
        releasing = true;
        if (lastVelocity != null) {
            lastVelocity.unlock();
        }
        lastVelocity = null;
        super.unlock();
        releasing = false;
    }

    /**
     * Writes a static field of the parent class, so the target is shared rather than held per
     * instance.
     */
    public static void setTarget(GameObject target)
    {
        shootTarget = target;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static void deallocateStatic() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
    }

    @Override
    public void onAnimationFrame(int frameNo) {
        if(frameNo == Constants.Player.inAirHurtAnim) {
            paused = false;
            currentPlayer.animation.play(Constants.Player.doubleJump1Anim, false, -1);
        }
    }

    @Override
    public void onEvent(int eventId, float argf, String args) {

    }

    @Override
    public void onEnter(PlayerState previousState) {
        super.onEnter(previousState);

        currentPlayer.hide = false;
        currentPlayer.isOnGround = false;
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState nextState = super.computeNextState();

        // The parent's choice wins; the air checks run only when it returns null.
        if(nextState != null)
            return nextState;

        if(currentPlayer.velocity.posX != 0)
            lastVelocity.posX = currentPlayer.velocity.posX;
        if(currentPlayer.velocity.posY != 0)
            lastVelocity.posY = currentPlayer.velocity.posY;

        return resolveAirState();
    }

    public PlayerState resolveAirState()
    {
        // On a full stop, water goes to Swim. Otherwise the last moving velocity is restored
        // before choosing Stand or Fall. Example: last velocity (6, -3) while on ground sets
        // velocity to (6, -3) and returns Stand.
        if(currentPlayer.velocity.posX == 0 && currentPlayer.velocity.posY == 0)
        {
            if(currentPlayer.isInWater)
                return PlayerStateSwim.getInstance();

            currentPlayer.velocity.posX = lastVelocity.posX;
            currentPlayer.velocity.posY = lastVelocity.posY;

            if(currentPlayer.isOnGround)
                return PlayerStateStand.getInstance();
            else
                return PlayerStateFall.getInstance();
        }
        else {
            // While moving, water takes priority in each branch before the ground, falling and
            // blocked cases.
            if (currentPlayer.isOnGround) {
                if(currentPlayer.isInWater)
                    return PlayerStateSwim.getInstance();

                return resolveNextState();
            }
            else if (currentPlayer.isFalling) {
                if(currentPlayer.isInWater)
                    return PlayerStateSwim.getInstance();

                currentPlayer.facingDirection = currentPlayer.movingDirection;
                return PlayerStateSlideOnWall.getInstance();
            }
            else if (!currentPlayer.canMoveForward) {
                if(currentPlayer.isInWater)
                    return PlayerStateSwim.getInstance();

                // Velocity is zeroed only in the blocked case, so Fall starts from rest.
                currentPlayer.velocity.posX = 0;
                currentPlayer.velocity.posY = 0;

                return PlayerStateFall.getInstance();
            }
        }

        // Still moving in the air and not blocked, so the player stays on the path.
        return null;
    }

    @Override
    public void onExit(PlayerState nextState) {
        super.onExit(nextState);

        ControllerManager.resume();
    }

    public void onHit(Entity hitEntity)
    {
        // Unlike the straight shot, a hit here takes no HP; it only pauses and plays the hurt
        // animation.
        paused = true;
        currentPlayer.animation.play(Constants.Player.inAirHurtAnim, false, 1);
    }
}
