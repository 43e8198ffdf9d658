/*
 * Loops the eatStateId animation while the pet is in the air. The base movement update runs first
 * and its result wins. Otherwise the state moves to landingStateId once the pet is on the ground.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

public class PetStateFall extends PetStateMoveAbstract {
    public PetStateFall(int i, Pet pet) {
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
        this.pet.animation.play(this.pet.eatStateId, false, -1);
    }

    @Override
    public void onExit(PetState petState) {
    }

    @Override
    public PetState update() {
        PetState update = super.update();
        // A non-null result from PetStateMoveAbstract.update takes priority; null means no base
        // transition, so the ground check decides.
        return update == null ? resolveNextState() : update;
    }

    public PetState resolveNextState() {
        if (this.pet.isOnGround) {
            return this.pet.stateMap.get(this.pet.landingStateId);
        }
        return null;
    }
}
