/*
 * Loops climbStateId while the pet stands, and picks the next state by checking in order a wall
 * ahead, left or right movement, and a jump request.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;

public class PetStateStand extends PetState {
    public PetStateStand(int i, Pet pet) {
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
        this.pet.animation.play(this.pet.climbStateId, false, -1);
    }

    @Override
    public void onExit(PetState petState) {
    }

    @Override
    public PetState update() {
        return resolveNextState();
    }

    public PetState resolveNextState() {
        // The wall check wins over input; with both movement and a jump request set, the state at
        // key 1 is chosen over the one at key 4.
        if (this.pet.isFacingWall()) {
            return this.pet.stateMap.get(this.pet.endPoleSlide);
        }
        if (this.pet.isMovingLeft || this.pet.isMovingRight) {
            return this.pet.stateMap.get(1);
        }
        if (this.pet.hasJumpRequest) {
            return this.pet.stateMap.get(4);
        }
        return null;
    }
}
