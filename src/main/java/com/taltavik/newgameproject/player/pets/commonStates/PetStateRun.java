/*
 * Loops swimStateId while the pet moves. The base movement update's result wins. Otherwise the
 * state leaves through getNextState at zero horizontal speed, drops to hitStateId when airborne,
 * or goes to endPoleSlide after a block against a wall.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

public class PetStateRun extends PetStateMoveAbstract {

    public boolean pos = false;
    public boolean addOnEndPoleSlide;

    public PetStateRun(int i, Pet pet) {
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
    }

    @Override
    public void onAnimationEvent(int i, float f, String str) {
    }

    @Override
    public void onEnter(PetState petState) {
        this.pet.animation.play(this.pet.swimStateId, false, -1);
    }

    @Override
    public void onExit(PetState petState) {
        this.addOnEndPoleSlide = false;
    }

    @Override
    public PetState update() {
        PetState update = super.update();
        return update != null ? update : resolveNextState();
    }

    @Override
    public void reverseOnBlock() {
        // Facing a wall marks the endPoleSlide transition instead of reversing; any other block
        // uses the base reversal.
        if (this.pet.isFacingWall()) {
            this.addOnEndPoleSlide = true;
        } else {
            super.reverseOnBlock();
        }
    }

    public PetState resolveNextState() {
        if (!this.addOnEndPoleSlide) {
            // Zero posX is checked first, so a stopped pet in the air takes getNextState rather
            // than hitStateId.
            return this.pet.velocity.posX == 0.0f ? getNextState() : !this.pet.isOnGround ? this.pet.stateMap.get(this.pet.hitStateId) : null;
        }
        return this.pet.stateMap.get(this.pet.endPoleSlide);
    }

}
