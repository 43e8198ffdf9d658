/*
 * Plays a hit reaction. With Entity.stopDuringPlayerDie set, it plays glideStateId once and then
 * loops burrowStateId; otherwise it plays bounceStateId once. update moves on through getNextState
 * after a completion of any animation other than glideStateId.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;

public class PetStateHurt extends PetState {
    public boolean hitAnimationComplete;

    public boolean pos = false;
    public PetStateHurt(int i, Pet pet) {
        super(i, pet);
    }

    @Override
    public void dispose() {
        // Nested dispose calls made during super.dispose return at once.
        if (pos) {
            return;
        }
        pos = true;
        super.dispose();
        pos = false;
    }

    @Override
    public void onAnimationComplete(int i) {
        // Completion of glideStateId starts the looping burrow animation instead of setting the
        // flag, so in that case the state stays until another animation completes.
        if (i == this.pet.glideStateId) {
            this.pet.animation.play(this.pet.burrowStateId, false, -1);
        } else {
            this.hitAnimationComplete = true;
        }
    }

    @Override
    public void onAnimationEvent(int i, float f, String str) {
    }

    @Override
    public void onEnter(PetState petState) {
        if (Entity.stopDuringPlayerDie) {
            this.pet.animation.play(this.pet.glideStateId, false, 1);
        } else {
            this.pet.animation.play(this.pet.bounceStateId, false, 1);
        }
    }

    @Override
    public void onExit(PetState petState) {
        this.hitAnimationComplete = false;
    }

    @Override
    public PetState update() {
        return resolveNextState();
    }

    public PetState resolveNextState() {
        return this.hitAnimationComplete ? getNextState() : null;
    }
}
