/*
 * Holds the pet idle with no transition of its own. Entering clears killRequested and loops
 * sitStateId, and update always returns null.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;

public class PetStateIdleWithoutPlayer extends PetState {
    public PetStateIdleWithoutPlayer(int i, Pet pet) {
        super(i, pet);
    }

    @Override
    public void onAnimationComplete(int i) {
    }

    @Override
    public void onAnimationEvent(int i, float f, String str) {
    }

    @Override
    public void onEnter(PetState petState) {
        // With killRequested cleared, PetStateDie.onComplete skips its transform branch for this
        // pet unless the flag is set again.
        this.pet.killRequested = false;
        this.pet.animation.play(this.pet.sitStateId, false, -1);
    }

    @Override
    public void onExit(PetState petState) {
    }

    @Override
    public PetState update() {
        return resolveNextState();
    }

    public PetState resolveNextState() {
        return null;
    }
}
