/*
 * Runs the mid-air flap state, id 300. Entry caps vertical speed at 3 and sets gravity scale 0.2,
 * and each animation event sets vertical velocity to -10, the same sign as a jump launch, and
 * counts a jump. The state moves to glide state 6 when a fly cycle completes without dash held, or
 * at once while down is held; with dash held, the completed fly animation is replayed for another
 * flap. onExit leaves gravity and the cap unchanged, and glide state 6 sets its own on entry.
 */
package com.taltavik.newgameproject.player.pets.babyDragon.states;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

public class BabyDragonFlap extends PetStateMoveAbstract {

    /**
     * Set when the fly animation completes, not by the flap event. It is cleared on entry, on exit
     * and when the animation is replayed.
     */
    public boolean isFlapEventFired;
    public boolean isFlapping;
    public boolean isUpdating = false;

    public BabyDragonFlap(int paramInt, Pet paramPet) {
        super(paramInt, paramPet);
    }

    @Override
    public void dispose() {
        if (this.isUpdating)
            return;
        this.isUpdating = true;
        super.dispose();
        this.isUpdating = false;
    }

    @Override
    public void onAnimationComplete(int paramInt) {
        this.isFlapEventFired = true;
    }

    @Override
    public void onAnimationEvent(int paramInt, float paramFloat, String paramString) {
        // Every animation event applies a full impulse, so an animation with several events flaps
        // several times per cycle.
        Debug.logWarning("Flap Event");
        applyFlapImpulse();
    }

    @Override
    public void onEnter(PetState paramPetState) {
        Debug.logWarning("Flap ENTER");
        this.pet.maxVelocityY = 3.0F;
        this.pet.setGravityScale(0.2F);
        this.isFlapping = false;
        this.isFlapEventFired = false;
        // When fly is already playing, for example after glide, whose entry plays fly, it is not
        // restarted; flapIfFalling may apply an impulse at once instead.
        if (this.pet.animation.currentIndex != Constants.BABY_DRAGON.fly) {
            this.pet.animation.play(Constants.BABY_DRAGON.fly, true, 1);
        } else {
            flapIfFalling();
        }
    }

    @Override
    public void onExit(PetState paramPetState) {
        this.isFlapEventFired = false;
        Debug.logWarning("Flap EXIT");
    }

    @Override
    public PetState update() {
        PetState petState = super.update();
        if (petState != null)
            return petState;
        return getNextStateFromInput();
    }

    /**
     * Reads the fly frame with 22 and forces an impulse only past frame 15: frame 18 flaps at
     * once, while frame 10 waits for the next animation event.
     */
    public final void flapIfFalling() {
        float f1 = this.pet.animation.skeleton.getFrame(22.0F);
        if (f1 > 15.0F) {
            Debug.logWarning("Flap Force");
            applyFlapImpulse();
        }
    }

    /**
     * Checks run in order. A completed cycle without dash goes to glide; down goes to glide even
     * mid-cycle; a completed cycle with dash held clears the flag and replays fly, so holding dash
     * chains flaps.
     */
    public PetState getNextStateFromInput() {
        if (!this.pet.isPressingDash && this.isFlapEventFired)
            return this.pet.stateMap.get(Integer.valueOf(6));
        if (this.pet.isPressingDown)
            return this.pet.stateMap.get(Integer.valueOf(6));
        if (this.isFlapEventFired) {
            Debug.logWarning("Button Reset");
            this.isFlapEventFired = false;
            this.pet.animation.play(Constants.BABY_DRAGON.fly, true, 1);
        }
        return null;
    }

    public final void applyFlapImpulse() {
        // Sets the velocity rather than adding to it, so each flap gives the same lift whatever
        // the fall speed; with the cap of 3 from onEnter, the upward speed actually reached
        // depends on how the base class applies maxVelocityY.
        this.pet.velocity.posY = -10.0F;
        this.pet.isOnGround = false;
        this.pet.jumpCount++;
    }
}
