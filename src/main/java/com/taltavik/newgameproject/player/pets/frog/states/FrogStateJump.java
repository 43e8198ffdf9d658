/*
 * Drives the frog's jump in two phases: onEnter plays a pre-jump animation (turn when moving, run
 * when standing) and starts a 0.4 second timer, and an animation event then launches the frog
 * upward. resolveNextState allows landing only once the timer has elapsed and the frog is on the
 * ground, so standing on the ground before take-off does not end the jump. The timer is ticked in
 * update before the base jump logic runs.
 */
package com.taltavik.newgameproject.player.pets.frog.states;

import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateJump;
import com.taltavik.newgameproject.player.states.PlayerStateJump;

public class FrogStateJump extends PetStateJump {
    public boolean jumping;
    public boolean timerElapsed;
    /**
     * 0.4 second timer restarted on every entry; dispose releases it and sets it to null.
     */
    public Timer jumpTimer;
    // prevents dispose from running again while it is already in progress
    public boolean reentryGuard = false;

    public FrogStateJump(int stateID, Pet pet){
        super(stateID, pet);
        this.jumpTimer = new Timer(0.4f);
    }

    @Override
    public void dispose() {
        if (reentryGuard) return;
        reentryGuard = true;
        if (jumpTimer != null) {
            jumpTimer.unlock();
        }
        jumpTimer = null;
        super.dispose();
        reentryGuard = false;
    }

    @Override
    public void onAnimationComplete(int animationID) {
        // Completing either pre-jump animation sets the inherited preJumpAnimationComplete;
        // completing the start animation switches to landStateId, looped.
        if(animationID == pet.runStateId || animationID == pet.turnStateId) {
            preJumpAnimationComplete = true;
        } else if(animationID == pet.startStateId) {
            pet.animation.play(pet.landStateId, true,-1 );
        }
    }

    @Override
    public void onAnimationEvent(int eventID, float val, String name) {
        // Any animation event launches the jump: posY becomes -vel, negative being upward, the
        // frog leaves the ground and jumpCount rises by one.
        jumping = true;
        float vel = pet.jumpSpeed;
        // During quick respawn with slow motion allowed, the hurt-jump velocity replaces
        // jumpSpeed.
        if(PlayerStateJump.slowMotionAllowed && DDA.isQuickRespawn()) vel = DDA.getHurtJumpVelocity();
        pet.velocity.posY = -vel;
        pet.isOnGround = false;
        pet.jumpCount++;
    }

    @Override
    public void onEnter(PetState fromState) {
        jumpTimer.restart();
        jumping = false;
        // Any sideways speed, left or right, selects the turn animation.
        if(pet.velocity.posX != 0) {
            pet.animation.play(pet.turnStateId, true, 1);
        } else {
            pet.animation.play(pet.runStateId, true, 1);
        }
    }

    @Override
    public void onExit(PetState toState) {
        // Both flags are cleared so the next entry again blocks landing until its own timer
        // elapses.
        timerElapsed = false;
        jumping = false;
        super.onExit(toState);
    }

    @Override
    public PetState update() {
        // timerElapsed latches true when the timer fires and stays so until onExit.
        if(jumpTimer.tick()) {
            timerElapsed = true;
        }
        return super.update();
    }


    @Override
    public PetState resolveNextState() {
        // Example: still on the ground 0.2 seconds after entry, the frog stays in the jump; after
        // 0.4 seconds and with ground contact, the landing state follows.
        if(pet.isOnGround && timerElapsed) {
            return pet.stateMap.get(pet.landingStateId);
        }
        return null;
    }

}
