/*
 * Launches the player out of a cannon along a straight line that gravity later bends. onEnter
 * reads the rotation, shoot speed, barrel position, speed scale and gravity-off duration from the
 * static cannon that setCannon set. It places the player at the barrel and derives the horizontal
 * and vertical launch speeds. Each update moves the player by its speeds times launchPower and
 * keeps gravity off while shotTimer runs; after that it applies gravity and in-air steering. onHit
 * freezes this movement until the hurt animation's frame callback resumes it. selectNextState ends
 * the flight on landing, wall contact, blocked movement or a vine.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateCannonShoot extends PlayerState {
    public static Cannon cannon;
    public static PlayerStateCannonShoot instance;

    public Entity hitEntity;
    public boolean knockedBack;
    /**
     * Kept apart from the player's velocity.posX; steerInAir changes it and computeNextState adds
     * it, scaled by launchPower, to the position.
     */
    public float horizontalSpeed;
    /**
     * Scales both the position steps and gravity; it is reloaded from the cannon on every entry.
     */
    public float launchPower = 1;
    /**
     * Created with zero duration; onEnter restarts it only when the cannon gives a nonzero
     * gravity-off duration.
     */
    public Timer shotTimer;
    public boolean releasing = false;

    public PlayerStateCannonShoot()
    {
        stateId = 28;
        shotTimer = new Timer(0);
    }

    @Override
    public void unlock() {
        // Guards against re-entrant release
        if (releasing) {
            return;
        }
        releasing = true;
        if (shotTimer != null) {
            shotTimer.unlock();
        }
        shotTimer = null;
        if (hitEntity != null) {
            hitEntity._deallocateClass();
        }
        hitEntity = null;
        super.unlock();
        releasing = false;
    }

    public static void clearReferences() {
        cannon = null;
        instance = null;
    }

    public static void deallocateStatic() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
        if (cannon != null) {
            cannon._deallocateClass();
        }
        cannon = null;
    }

    public static PlayerStateCannonShoot getInstance(){
        if(instance == null)
            instance = new PlayerStateCannonShoot();
        return instance;
    }

    public static void setCannon(Cannon targetCannon)
    {
        cannon = targetCannon;
    }

    @Override
    public void onAnimationFrame(int frameNo)
    {
        // frameNo is compared with the hurt animation id that onHit plays. When they match,
        // knockback ends and the jump animation resumes.
        if(frameNo == Constants.Player.inAirHurtAnim) {
            knockedBack = false;
            currentPlayer.animation.play(Constants.Player.doubleJump1Anim, false, -1);
        }
    }

    @Override
    public void onEvent(int eventId, float argf, String args)
    {

    }

    @Override
    public void onEnter(PlayerState previousState) {
        currentPlayer.hide = false;
        currentPlayer.isOnGround = false;
        float cannonRotation = Utility.normalizeAngle(cannon.getRotation());
        float power = cannon.getShootSpeed();
        Point position = cannon.getBarrelPosition();
        launchPower = cannon.getSpeedScaleFactor();

        float gravityOffDuration = cannon.getGravityOffDuration();

        // With a zero duration the timer is not started, so gravity applies from the first update.
        if(gravityOffDuration != 0)
        {
            shotTimer.resetWithDuration(gravityOffDuration);
            shotTimer.restart();
        }

        float cosAngle = Utility.cosDeg(cannonRotation);
        // Negated because positive y points down here: gravity adds to posY. Example: rotation 90
        // gives cos 0 and sin 1, so horizontal speed is 0 and vertical velocity is -power,
        // straight up.
        float sinAngle = -Utility.sinDeg(cannonRotation);

        horizontalSpeed = cosAngle * power;
        currentPlayer.velocity.posY = sinAngle * power;
        // Set for the whole flight and cleared in onExit.
        currentPlayer.setDying(true);
        // A zero horizontal speed keeps the current facing. Otherwise the sign of the speed sets
        // both the facing and the moving direction.
        currentPlayer.movingDirection = currentPlayer.facingDirection = (horizontalSpeed == 0 ? currentPlayer.facingDirection : Utility.signOf(horizontalSpeed));

        currentPlayer.position.posX = position.posX;
        currentPlayer.position.posY = position.posY;
    }

    @Override
    public PlayerState computeNextState()
    {
        if(!knockedBack)
        {
            currentPlayer.position.posX += horizontalSpeed*launchPower;
            currentPlayer.position.posY += currentPlayer.velocity.posY*launchPower;

            if(shotTimer.isRunning())
            {
                // tick runs only while the timer is running. When it reports done, the timer stops
                // and the next update takes the gravity branch.
                if(shotTimer.tick())
                {
                    shotTimer.stop();
                }
            }
            else
            {
                steerInAir();
                // Gravity adds 1 per update, scaled by launchPower, and is capped at maxVelocityY
                // below.
                currentPlayer.velocity.posY += 1*launchPower;

                if(currentPlayer.velocity.posY>currentPlayer.maxVelocityY)
                    currentPlayer.velocity.posY = currentPlayer.maxVelocityY;

            }

            // Replaces the direction that steerInAir just set, using the sign of the current
            // speed.
            currentPlayer.movingDirection = Utility.signOf(horizontalSpeed);

        }

        return selectNextState();
    }

    public PlayerState selectNextState()
    {
        // Checked in order: landing, then falling (wall slide), then blocked forward movement,
        // then vine; null keeps the flight going.
        if(currentPlayer.isOnGround)
            return resolveNextState();
        else if(currentPlayer.isFalling) {
            currentPlayer.facingDirection = currentPlayer.movingDirection;
            return PlayerStateSlideOnWall.getInstance();
        }
        else if(!currentPlayer.canMoveForward)
            return PlayerStateFall.getInstance();
        else if(currentPlayer.isOnVine)
            return PlayerStateVineTraverse.getInstance();

        return null;
    }

    @Override
    public void onExit(PlayerState nextState) {
        knockedBack = false;
        ControllerManager.resume();
        currentPlayer.setDying(false);
        horizontalSpeed = 0;
    }

    public final void steerInAir()
    {
        if(currentPlayer.isPressingLeft)
        {
            // Pressing left raises horizontalSpeed and pressing right lowers it, each by half of
            // launchPower per update. The result is clamped to plus or minus Player.runSpeed.
            horizontalSpeed += launchPower*0.5f;
            if(horizontalSpeed> Player.runSpeed)
                horizontalSpeed= Player.runSpeed;
        }

        if(currentPlayer.isPressingRight)
        {
            horizontalSpeed -= launchPower*0.5f;
            if(horizontalSpeed< -Player.runSpeed)
                horizontalSpeed= -Player.runSpeed;
        }

        // A speed of exactly zero counts as moving in direction -1.
        if(horizontalSpeed > 0)
            currentPlayer.movingDirection = 1;
        else
            currentPlayer.movingDirection = -1;
    }

    public void onHit(Entity hitEntity)
    {
        // Stops the position updates in computeNextState until onAnimationFrame clears it.
        knockedBack = true;
        currentPlayer.animation.play(Constants.Player.inAirHurtAnim, false, 1);
        // A null entity still causes knockback but takes no HP.
        if(hitEntity != null)
            currentPlayer.currentHP -= hitEntity.damage;
    }
}
