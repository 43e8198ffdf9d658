/*
 * Turns the pet around. Entering plays spitStateId once, each animation event negates the facing
 * and moving directions, and after completion update takes getNextState. computeTargetSpeed and
 * reverseOnBlock are overridden as no-ops for this state.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

public class PetStateFlip extends PetStateMoveAbstract {

    public boolean flipAnimationComplete;

    public boolean pos = false;
    public PetStateFlip(int i, Pet pet) {
        super(i, pet);
    }

    @Override
    public void dispose() {
        // Re-entry guard for dispose: a nested call during super.dispose returns at once.
        if (pos) {
            return;
        }
        pos = true;
        super.dispose();
        pos = false;
    }
    @Override
    public void onAnimationComplete(int i) {
        this.flipAnimationComplete = true;
    }

    @Override
    public void onAnimationEvent(int i, float f, String str) {
        // Negation flips the sign, so a direction of 1 becomes -1; a second event in the same
        // animation would restore the original direction.
        pet.facingDirection = -pet.facingDirection;
        pet.movingDirection = -pet.movingDirection;
    }

    @Override
    public void onEnter(PetState petState) {
        this.pet.animation.play(this.pet.spitStateId, false, 1);
    }

    @Override
    public void onExit(PetState petState) {
        this.flipAnimationComplete = false;
    }

    @Override
    public void computeTargetSpeed() {
    }

    @Override
    public void reverseOnBlock() {
    }

    @Override
    public PetState update() {
        PetState update = super.update();
        return update == null ? resolveNextState() : update;
    }

    public PetState resolveNextState() {
        if (this.flipAnimationComplete) {
            return getNextState();
        }
        return null;
    }
}
