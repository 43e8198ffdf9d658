/*
 * Plays a one-shot landing animation, stopStateId when the pet is blocked and pounceStateId
 * otherwise, and moves on through getNextState once any animation completes. A frame re-picks the
 * landing animation from horizontal velocity and keeps its playback time when the base movement
 * update asks for no change or when pounceStateId is playing.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

public class PetStateLand extends PetStateMoveAbstract {
    public boolean landingAnimationComplete;

    public boolean pos = false;
    public PetStateLand(int i, Pet pet) {
        super(i, pet);
    }

    @Override
    public void dispose() {
        if (pos) {
            return;
        }
        pos = true;
        super.dispose();
        pos = false;
    }

    @Override
    public void onAnimationComplete(int i) {
        this.landingAnimationComplete = true;
    }

    @Override
    public void onAnimationEvent(int i, float f, String str) {
    }

    @Override
    public void onEnter(PetState petState) {
        // Reset on entry, since onExit leaves the flag as it was.
        this.landingAnimationComplete = false;
        playAnimation();
    }

    @Override
    public void onExit(PetState petState) {
    }

    @Override
    public PetState update() {
        PetState update = super.update();
        // A base transition is discarded while pounceStateId plays, so movement input cannot cut
        // that animation short.
        if (update == null || this.pet.animation.currentIndex == this.pet.pounceStateId) {
            restoreAnimationTime();
            return resolveNextState();
        }
        return update;
    }

    public PetState resolveNextState() {
        if (this.landingAnimationComplete) {
            return getNextState();
        }
        return null;
    }

    public void playAnimation() {
        if (isBlocked()) {
            this.pet.animation.play(this.pet.stopStateId, false, 1);
        } else {
            this.pet.animation.play(this.pet.pounceStateId, false, 1);
        }
    }

    public void restoreAnimationTime() {
        // The playing landing's time is carried over. SpineSkeleton.getDuration returns the
        // current track time.
        float savedTime = this.pet.animation.skeleton.getDuration();
        // Standing still re-plays pounce and moving re-plays stop, from the same time.
        if (this.pet.velocity.posX == 0.0f) {
            this.pet.animation.play(this.pet.pounceStateId, false, 1);
        } else {
            this.pet.animation.play(this.pet.stopStateId, false, 1);
        }
        // Setting the saved time after play continues the landing from the point already reached
        // rather than from its start.
        this.pet.animation.skeleton.setTime(savedTime);
    }
}
