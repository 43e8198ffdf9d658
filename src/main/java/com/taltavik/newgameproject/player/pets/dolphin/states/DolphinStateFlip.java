/*
 * Tunes the shared flip state for the dolphin. Entry halves horizontal speed, and target speed is
 * half the player run speed scaled by cos(slope), so runSpeed 10 on a 60° slope gives 5 × 0.5 =
 * 2.5. Hitting a block only recomputes that speed, and the flip ends in the ride state once
 * flipAnimationComplete is set.
 */
package com.taltavik.newgameproject.player.pets.dolphin.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateFlip;

public class DolphinStateFlip extends PetStateFlip {
    public DolphinStateFlip(int stateId, Pet pet) {
        super(stateId, pet);
    }

    @Override
    public void onEnter(PetState prevState) {
        super.onEnter(prevState);
        pet.velocity.posX /= 2;
    }

    @Override
    public void reverseOnBlock() {
        computeTargetSpeed();
    }

    @Override
    public void computeTargetSpeed() {
        targetSpeed = (Player.runSpeed / 2) * Utility.cosDeg(pet.slopeAngleDeg);
    }

    @Override
    public PetState resolveNextState() {
        return flipAnimationComplete ? pet.stateMap.get(pet.rideStateId) : null;
    }
}
