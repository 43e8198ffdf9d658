/*
 * Keeps the player inside a cannon until it fires. On entry it drops any carried object, starts
 * the cannon shooting, hides the player, makes them immune and clears the dash and action presses.
 * Each update pins the player to the cannon's position with zero vertical velocity. When the
 * cannon reports an animation event, the cannon is handed to either the straight-shot state or the
 * path-shot state. setCannon must fill the shared static cannon before entry. On exit, any hurt
 * time still pending is reapplied, less the time spent inside.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateCannonInside extends PlayerState{

    /**
     * Static and shared by every use of the singleton; onEnter dereferences it, so it must be set
     * first.
     */
    public static Cannon targetCannon;
    public static PlayerStateCannonInside instance;

    public float remainingTime;
    public int frameCount;
    /**
     * True while unlock runs, so a nested unlock call returns at once.
     */
    public boolean releasing = false;

    public PlayerStateCannonInside(){
        stateId = 26;
    }

    @Override
    public void unlock() {
        // Guards against re-entrant release
        if (releasing) {
            return;
        }
        releasing = true;
        super.unlock();
        releasing = false;
    }

    /**
     * Only drops the references; deallocateStatic also unlocks and deallocates them.
     */
    public static void clearReferences() {
        targetCannon = null;
        instance = null;
    }

    public static void deallocateStatic() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
        if (targetCannon != null) {
            targetCannon._deallocateClass();
        }
        targetCannon = null;
    }

    public static void setCannon(Cannon cannon)
    {
        targetCannon = cannon;
    }

    public static PlayerStateCannonInside getInstance(){
        if(instance == null)
            instance = new PlayerStateCannonInside();
        return instance;
    }

    @Override
    public void onAnimationFrame(int frameNo) {

    }

    @Override
    public void onEvent(int eventId, float argf, String args) {

    }

    @Override
    public void onEnter(PlayerState previousState) {
        frameCount = 0;
        // -1 means no pending hurt time; onExit reapplies only a positive value.
        remainingTime = -1;
        // The recovery ratio is captured only when isHurtTimerDone is true, and resetHurtState
        // then clears the hurt state for the time inside.
        if(currentPlayer.isHurtTimerDone())
            remainingTime = currentPlayer.getRecoveryRatio();
        currentPlayer.resetHurtState();

        releaseCarriedObject(-5f);

        targetCannon.startShooting();

        if(PlayerProfile.ghostJumpEnabled||BoosterManager.isActive("ghostJump"))
            currentPlayer.animation.play(Constants.Player.doubleJump1NinjaAnim, false, -1);
        else
            currentPlayer.animation.play(Constants.Player.doubleJump1Anim, false, -1);

        currentPlayer.isImmune = true;

        currentPlayer.hide = true;
        currentPlayer.isPressingDash = false;
        currentPlayer.isPressingAction = false;
    }

    @Override
    public PlayerState computeNextState() {
        // Counts the updates spent inside; onExit turns this into seconds at 60 per second.
        frameCount++;

        currentPlayer.position.posX = targetCannon.position.posX;
        currentPlayer.position.posY = targetCannon.position.posY;

        // Zeroing vertical velocity on every update stops it from building up while the player is
        // pinned.
        currentPlayer.velocity.posY = 0;

        return selectNextState();
    }

    public PlayerState selectNextState() {
        // Returns null, so the player stays inside, until the cannon sets hasAnimationEvent.
        if(targetCannon.hasAnimationEvent)
        {
            // Cannon types 0 and 5 shoot the player along a path
            if(targetCannon.type != 0 && targetCannon.type != 5) {
                // Each branch gives the cannon to the next state's static setter before returning
                // that state's singleton.
                PlayerStateCannonShoot.setCannon(targetCannon);
                return PlayerStateCannonShoot.getInstance();
            }
            else{
                PlayerStateCannonShootPath.setTarget(targetCannon);
                return PlayerStateCannonShootPath.getInstance();
            }
        }

        return null;
    }

    @Override
    public void onExit(PlayerState nextState) {
        currentPlayer.isImmune = false;


        // Example: 90 frames give 1.5 s, so a remainingTime of 2.0 leaves 0.5 to reapply. After
        // 3.0 s the result is negative and no hurt is applied.
        float durationInSeconds = (float)frameCount/60f;
        if(remainingTime>0) {
            remainingTime-=durationInSeconds;
            if(remainingTime>0)
                currentPlayer.applyHurt(remainingTime);
        }

        // Clearing the flag stops the same cannon from choosing a shot state at once when it is
        // next entered.
        targetCannon.hasAnimationEvent = false;
        currentPlayer.enterCannon(targetCannon);
        ControllerManager.restoreButtonState();
    }
}
