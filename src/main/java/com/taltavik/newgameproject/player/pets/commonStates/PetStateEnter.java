/*
 * Marks the pet active and plays the wallStateId animation once. When any animation completes,
 * update switches to the pet's idle state. The completion flag is cleared on exit, so a later
 * entry waits again.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;

public class PetStateEnter extends PetState {
    public boolean enterAnimationComplete;

    public boolean pos = false;
    public PetStateEnter(int i, Pet pet) {
        super(i, pet);
    }

    @Override
    public void dispose() {
        // Re-entry guard: a nested dispose during super.dispose returns without repeating it.
        if (pos) {
            return;
        }
        pos = true;
        super.dispose();
        pos = false;
    }
    @Override
    public void onAnimationComplete(int i) {
        this.enterAnimationComplete = true;
    }

    @Override
    public void onAnimationEvent(int i, float f, String str) {
    }

    @Override
    public void onEnter(PetState petState) {
        this.pet.isActive = true;
        this.pet.animation.play(this.pet.wallStateId, false, 1);
    }

    @Override
    public void onExit(PetState petState) {
        this.enterAnimationComplete = false;
    }

    @Override
    public PetState update() {
        return resolveNextState();
    }

    public PetState resolveNextState() {
        // Stays at null until onAnimationComplete has fired, whatever the animation index.
        if(enterAnimationComplete) {
            return this.pet.stateMap.get(this.pet.idleStateId);
        }
        return null;
    }
}
