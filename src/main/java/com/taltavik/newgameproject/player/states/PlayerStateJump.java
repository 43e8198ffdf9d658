/*
 * Airborne jump state used for ground jumps, chained air jumps and smash launches, kept as one
 * lazily created shared instance. onEnter sets vertical velocity from Player.jumpHeight, or from a
 * DDA value in slow motion, plays the matching animation, sound and dust effect, and counts the
 * jump. Each tick computeNextState advances the 0.2 jump timer and lets PlayerStateMoveAbstract
 * move the player through the overridden speed and velocity hooks. chooseNextState then picks
 * flutter, glide, land, vine, smash or wall slide. carriedSpeed, steerInAir and previousState
 * carry entry momentum between these calls; onExit resets them, except that the first two survive
 * a jump into another jump.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateJump extends PlayerStateMoveAbstract {
    public static PlayerStateJump sharedInstance;
    public boolean isUpdating;
    /**
     * Horizontal velocity captured at entry when canEnterState accepts the previous state. While
     * it is non-zero, updateMoveSpeed, resetMoveSpeed and applyMovement keep the jump moving on
     * that momentum instead of the base run speed.
     */
    public float carriedSpeed;
    /**
     * Counts ticks of holding dash while vertical velocity is zero or negative (upward, since
     * jumps set a negative posY) with flutter or float available. It resets to 0 when dash is
     * released and on exit.
     */
    public int airborneCounter;
    public PlayerState previousState;
    /**
     * When set before entry, smashRequested turns the jump into a half-height launch that uses up
     * every jump. Once jumpTimer fires it sets smashArmed, and chooseNextState can then start a
     * ground smash without Down held.
     */
    public boolean smashRequested;
    public boolean smashArmed;
    /**
     * Set when jumpTimer fires. A ground smash is only allowed after that, so a smash cannot start
     * in the first 0.2 of the timer.
     */
    public boolean timerElapsed = false;
    /**
     * When true and DDA reports a quick respawn, onEnter slows the player to 0.7 speed and uses
     * the DDA hurt jump velocity instead of Player.jumpHeight.
     */
    public static boolean slowMotionAllowed;
    public Timer jumpTimer;
    /**
     * Set by updateFacing when the player reverses in the air. It switches computeVelocity to air
     * steering and makes resetMoveSpeed use the base behaviour instead of carriedSpeed.
     */
    public boolean steerInAir;

    public PlayerStateJump() {
        isUpdating = false;
        stateId = 4;
        jumpTimer = new Timer(0.2f);
    }



    public static PlayerStateJump getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new PlayerStateJump();
        }
        return sharedInstance;
    }

    /**
     * Linearly maps the current upward velocity onto a new jump speed. A posY of 1 - jumpHeight
     * yields -27, and a posY of 0 yields 1 - jumpHeight. With jumpHeight 10 and posY -4.5 the
     * result is (4.5 / 9) * 18 - 27 = -18. A chained jump taken while still rising fast therefore
     * goes higher than one taken at the apex.
     */
    public static float computeJumpSpeed(float jumpHeight) {
        float minHeight = -(jumpHeight - 1.0f);
        float maxHeight = 0.0f - minHeight;
        float maxJumpSpeed = -27.0f;
        return ((currentPlayer.velocity.posY - minHeight) / maxHeight) * (minHeight - maxJumpSpeed) + maxJumpSpeed;
    }

    public static void clearBuffer(boolean shallRemoveKeyAction) {
    }

    /**
     * Releases the shared instance's timer and previous state through unlock before dropping it,
     * so the next getInstance builds a fresh one. clearReferences only drops the reference.
     */
    public static void deallocateCurrent() {
        if (sharedInstance != null) {
            sharedInstance.unlock();
        }
        sharedInstance = null;
    }

    public static void clearReferences() {
        sharedInstance = null;
    }

    /**
     * Checked before super.updateFacing runs. Under updateFacing's mapping (Right sets -1, Left
     * sets 1), it is true when the held side is opposite to the current movingDirection, that is,
     * when the player reverses mid-air.
     */
    private boolean isPushingWall() {
        return currentPlayer.movingDirection == 1 && currentPlayer.isPressingRight || currentPlayer.movingDirection == -1 && currentPlayer.isPressingLeft;
    }

    // Guards against re-entrant unlock calls.
    @Override
    public void unlock() {
        if (isUpdating) {
            return;
        }
        isUpdating = true;
        if (jumpTimer != null) {
            jumpTimer.unlock();
        }
        // Both references are nulled after release, so a repeated unlock skips these branches.
        jumpTimer = null;
        if (previousState != null) {
            previousState.unlock();
        }
        previousState = null;
        super.unlock();
        isUpdating = false;
    }

    @Override
    public void onAnimationFrame(int lastCompletedFrame) {
        currentPlayer.animation.play(Constants.Player.inAirAnim, false, -1);
    }

    @Override
    public void onEvent(int eventIndex, float time, String name) {
    }

    @Override
    public void onEnter(PlayerState previousState) {
        smashArmed = false;
        this.previousState = previousState;
        // The timer restarts on every jump, so smash eligibility and the press-state reset in
        // computeNextState count from the latest jump.
        jumpTimer.restart();
        float localJumpHeight = Player.jumpHeight;
        // Speed factor returns to 1 on each jump; only the quick-respawn slow-motion case lowers
        // it.
        currentPlayer.setSpeedFactor(1.0f);
        if (slowMotionAllowed) {
            if (DDA.isQuickRespawn()) {
                currentPlayer.setSpeedFactor(0.7000f);
                localJumpHeight = DDA.getHurtJumpVelocity();
            }
        }

        // Evaluates the jump speed; -999 means no fall multiplier is set.
        if (currentPlayer.jumpCount > 0) {
            float multiplier = 1f;
            // A falling player (positive posY) gets the full -jumpHeight impulse. A player still
            // rising goes through computeJumpSpeed, so the boost depends on the current upward
            // speed. Here groundSlope is always added, unlike on the first jump below.
            if (currentPlayer.velocity.posY > 0)
                multiplier = -localJumpHeight;
            else
                multiplier = computeJumpSpeed(localJumpHeight);

            if (currentPlayer.pendingFallY != -999)
                multiplier *= currentPlayer.pendingFallY;
            currentPlayer.velocity.posY = multiplier + currentPlayer.groundSlope;
        } else {
            float slope = 0f;
            if (currentPlayer.hitWallTop)
                slope = currentPlayer.groundSlope;
            float multiplier = -localJumpHeight;

            if (currentPlayer.pendingFallY != -999)
                multiplier *= currentPlayer.pendingFallY;
            currentPlayer.velocity.posY = slope + multiplier;
        }
        // Cleared here so the isOnGround check in chooseNextState does not go straight to landing
        // before the player leaves the ground.
        currentPlayer.isOnGround = false;
        // The animation is chosen from the previous state's id before jumpCount changes, which is
        // how a first jump is told apart from a chained one.
        playJumpAnimation(previousState);
        // A requested smash overrides the velocity set above with half of Player.jumpHeight. It
        // also sets jumpCount to maxJumpAllowed, which satisfies the jumpCount checks for flutter
        // and glide in chooseNextState.
        if (smashRequested) {
            float slope = 0f;
            if (currentPlayer.hitWallTop)
                slope = currentPlayer.groundSlope;
            currentPlayer.velocity.posY = slope + -Player.jumpHeight * 0.5f;
            currentPlayer.jumpCount = Player.maxJumpAllowed;
        } else {
            currentPlayer.jumpCount++;
        }

        // If canEnterState rejects the previous state, carriedSpeed keeps its last value: 0 after
        // an exit to a non-jump state, or the earlier jump's momentum when chaining.
        if (canEnterState(previousState)) {
            reflectVelocity(previousState);
            carriedSpeed = currentPlayer.velocity.posX;
        }
    }


    /**
     * Priority order: carrying an object, then chaining from an airborne state (isJumpAnimState),
     * then standing versus moving, decided by whether horizontal velocity is exactly 0. Ghost jump
     * swaps in the ninja double-jump animation in the last two branches. When carrying and coming
     * from state 4, playJumpSound adds the double-jump sound on top of the jump sound.
     */
    public final void playJumpAnimation(PlayerState playerState) {
        if(PlayerState.carriedObject != null){

           if( currentPlayer.velocity.posX == 0 ){

               spawnStandVfx(playerState.stateId);
               playJumpSound(playerState.stateId);
               currentPlayer.animation.play(Constants.Player.pickedUpStandJumpAnim, false, 1);

               SoundManager.playSoundWithLoop(Constants.SOUND.jumpSound, false);
           }else {

               spawnForwardVfx(playerState.stateId);
               playJumpSound(playerState.stateId);
               currentPlayer.animation.play(Constants.Player.pickedUpRunJumpAnim, false, 1);

               SoundManager.playSoundWithLoop(Constants.SOUND.jumpSound, false);
           }
            return;
        }

        // Chained jumps play no dust effect.
        if (isJumpAnimState(playerState.stateId)) {

            if (hasGhostJump()) {
                currentPlayer.animation.play(Constants.Player.doubleJump1NinjaAnim, false, -1);
                SoundManager.playSoundWithLoop(Constants.SOUND.doubleJumpSound, false);
            } else {
                currentPlayer.animation.play(Constants.Player.getDoubleJumpAnim(), true, -1);
                SoundManager.playSoundWithLoop(Constants.SOUND.doubleJumpSound, false);
            }
            return;
        }

        if (currentPlayer.velocity.posX == 0) {

            spawnStandVfx(playerState.stateId);
            if (hasGhostJump()) {
                currentPlayer.animation.play(Constants.Player.doubleJump1NinjaAnim, false, -1);
                SoundManager.playSoundWithLoop(Constants.SOUND.jumpSound, false);
            } else {
                currentPlayer.animation.play(Constants.Player.getStandJumpAnim(), false, 1);
                SoundManager.playSoundWithLoop(Constants.SOUND.jumpSound, false);
            }
        } else {

            spawnForwardVfx(playerState.stateId);
            if (hasGhostJump()) {
                currentPlayer.animation.play(Constants.Player.doubleJump1NinjaAnim, false, -1);
                SoundManager.playSoundWithLoop(Constants.SOUND.jumpSound, false);
            } else {
                currentPlayer.animation.play(Constants.Player.getRunJumpAnim(), false, 1);
                SoundManager.playSoundWithLoop(Constants.SOUND.jumpSound, false);
            }
        }
    }

    public final boolean hasGhostJump() {
        return (PlayerProfile.ghostJumpEnabled || BoosterManager.isActive("ghostJump"));
    }

    /**
     * Id 4 is this state and 31 is PlayerStateJumpFromSwing. Coming from any listed id counts as a
     * chained jump and gets the double-jump animation.
     */
    public final boolean isJumpAnimState(int stateId) {
        switch (stateId) {
            case 4:
            case 5:
            case 21:
            case 31:
            case 32: return true;
            default:
                return false;
        }
    }

    public final void playJumpSound(int stateId) {
        if(stateId == 4)
            SoundManager.playSoundWithLoop(Constants.SOUND.doubleJumpSound, false);
    }

    public final void spawnStandVfx(int stateId) {
        // Coming from state id 7 suppresses the dust effect; spawnForwardVfx applies the same
        // rule.
        if(stateId != 7 )
            VFX.createVFX(VFX.PLAYER_JUMP_STAND, currentPlayer.position.posX, currentPlayer.collision.getMaxY(), 1, currentPlayer);
    }

    public final void spawnForwardVfx(int stateId) {
        if(stateId != 7 )
            VFX.createVFX(VFX.PLAYER_JUMP_FORWARD, currentPlayer.position.posX, currentPlayer.collision.getMaxY(), false, 1, 0.0f, 1.0f, currentPlayer.facingDirection == 1, currentPlayer);
    }


    @Override
    public void onExit(PlayerState nextState) {
        smashRequested = false;
        previousState = null;
        timerElapsed = false;
        // Momentum and steering survive a jump into another jump, so chained jumps keep their
        // carried speed.
        if (nextState.stateId != 4) {
            steerInAir = false;
            carriedSpeed = 0.0f;
        }
        // Gravity returns to 1 whatever value it held while airborne.
        currentPlayer.gravity = 1.0f;
        airborneCounter = 0;
    }

    @Override
    public PlayerState computeNextState() {
        currentPlayer.wallPoints.add(new Point(currentPlayer.position.posX, currentPlayer.position.posY));
        // The timer is stopped once it fires, so this block runs once per jump. It arms a
        // requested smash, marks timerElapsed and resets the controller press state.
        if (jumpTimer.tick()) {
            if (smashRequested) {
                smashArmed = true;
            }
            timerElapsed = true;
            jumpTimer.stop();
            ControllerManager.setPressStateDefault();
        }
        // The base class moves the player and returns null, so in practice chooseNextState decides
        // the transition.
        PlayerState nextState = super.computeNextState();
        if (nextState != null) {
            return nextState;
        }
        return chooseNextState();
    }

    @Override
    public float computeVelocity(float targetVelocity) {
        if (!steerInAir) {
            return super.computeVelocity(targetVelocity);
        }
        float acc = 0.2f;
        if (Math.abs(targetVelocity) > Player.runSpeed) {
            acc = 0.05f;
        }
        if (targetVelocity == 0.0f) {
            return Utility.applyDeadZone(currentPlayer.velocity.posX, acc);
        }
        return Utility.lerp(currentPlayer.velocity.posX, targetVelocity, acc);
    }

    @Override
    public void applyMovement() {
        // With carried momentum, position moves by velocity alone, without the base class's
        // movingDirection factor or velocityOffset. The direction therefore comes from the sign of
        // moveSpeed itself.
        if (carriedSpeed != 0.0f) {
            currentPlayer.velocity.posX = computeVelocity(moveSpeed);
            currentPlayer.position.posX += currentPlayer.velocity.posX;
            return;
        }
        super.applyMovement();
    }

    @Override
    public void updateFacing() {
        if (isPushingWall()) {
            steerInAir = true;
        }
        super.updateFacing();
    }

    @Override
    public void updateMoveSpeed() {
        // Carried momentum never drops below Player.runSpeed. With runSpeed 5 and facingDirection
        // 1, a carriedSpeed of -3 gives moveSpeed 5 and a carriedSpeed of -8 gives 8. Facing, not
        // the carried sign, sets the sign.
        if (carriedSpeed != 0.0f) {
            if (Math.abs(carriedSpeed) < Player.runSpeed) {
                moveSpeed = Player.runSpeed * ((float) currentPlayer.facingDirection);
                return;
            } else {
                moveSpeed = Math.abs(carriedSpeed) * ((float) currentPlayer.facingDirection);
                return;
            }
        }
        super.updateMoveSpeed();
    }

    @Override
    public void resetMoveSpeed() {
        // This runs first each tick. Without air steering, moveSpeed restarts from carriedSpeed,
        // so momentum persists while no direction is held. Once steering starts it drops to 0 as
        // in the base class.
        if (!steerInAir) {
            moveSpeed = carriedSpeed;
        } else {
            super.resetMoveSpeed();
        }
    }

    public final PlayerState tryFlutter() {
        // Flutter (and glide in tryGlide) is returned either way. The current horizontal speed is
        // handed over only when canEnterState accepts the state the jump came from.
        if (previousState != null && canEnterState(previousState)) {
            PlayerStateFlutter.setForcedSpeed(currentPlayer.velocity.posX);
        }
        return PlayerStateFlutter.getInstance();
    }

    public final PlayerState tryGlide() {
        if (previousState != null && canEnterState(previousState)) {
            PlayerStateGlide.startGlide(currentPlayer.velocity.posX);
        }
        return PlayerStateGlide.getInstance();
    }

    public final void setGravity(float magnitude) {
        PlayerState.currentPlayer.gravity = magnitude;
    }

    /**
     * Dash handling comes first: flutter and glide need falling (positive posY), every jump used
     * and no water, and glide also needs the player not to be sliding. After that the checks run
     * in order: ground (special state or land), vine, then rising or wall-blocked, and finally
     * wall slide.
     */
    public PlayerState chooseNextState() {
        if (currentPlayer.isPressingDash) {
            if (currentPlayer.velocity.posY <= 0.0f) {
                if (currentPlayer.canFlutter) {
                    airborneCounter++;
                } else {
                    if (currentPlayer.canFloat) {
                        airborneCounter++;
                    }
                }
            }
            if (currentPlayer.velocity.posY > 0.0f) {
                if (currentPlayer.canFlutter && currentPlayer.jumpCount >= Player.maxJumpAllowed && !currentPlayer.isInWater) {
                    return tryFlutter();
                } else if (currentPlayer.canFloat && currentPlayer.jumpCount >= Player.maxJumpAllowed && !currentPlayer.isInWater && !currentPlayer.isSliding) {
                    return tryGlide();
                }
            }
        } else {
            airborneCounter = 0;
            setGravity(1.0f);
        }

        if (currentPlayer.isOnGround) {
            PlayerState state = getSpecialState();
            return (state != null) ? state : PlayerStateLand.getInstance();
        } else if (currentPlayer.isOnVine) {
            return PlayerStateVineTraverse.getInstance();
        } else if (!currentPlayer.isFalling || (currentPlayer.isWallSlideBlocked && !steerInAir)) {
            if (currentPlayer.isPressingDown || smashArmed) {
                // A smash needs Down held or an armed smash, the jump timer elapsed, and no
                // sliding. It also clears smashRequested.
                if (timerElapsed && !currentPlayer.isSliding) {
                    smashRequested = false;
                    return PlayerStateSmashOnGround.getInstance();
                }
            }
            return null;

        } else {
            return PlayerStateSlideOnWall.getInstance();
        }

    }
}
