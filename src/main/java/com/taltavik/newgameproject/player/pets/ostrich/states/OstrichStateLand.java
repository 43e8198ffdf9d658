/*
 * Landing state whose exits and animation change while Ostrich.flutterFlip is set. With the flag
 * set it goes to state 10, plays stopStateId and skips both speed hooks, so the shared target
 * speed keeps whatever the previous state left. Without the flag a free pet goes to moveStateId
 * and a held or ridden one to rideStateId. In that case it plays pounceStateId if blocked and
 * landStand otherwise.
 */
package com.taltavik.newgameproject.player.pets.ostrich.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateLand;
import com.taltavik.newgameproject.player.pets.ostrich.Ostrich;

public class OstrichStateLand extends PetStateLand {
    public OstrichStateLand(int id, Pet pet) {
        super(id, pet);
    }

    @Override
    public PetState getNextState() {
        if (Ostrich.flutterFlip) return pet.stateMap.get(10);
        if (!pet.isHeld && !pet.isRidden) return pet.stateMap.get(pet.moveStateId);
        return pet.stateMap.get(pet.rideStateId);
    }

    @Override
    public void computeTargetSpeed() {
        if (Ostrich.flutterFlip) return;
        else super.computeTargetSpeed();
    }

    @Override
    public void stopMoving() {
        if (Ostrich.flutterFlip) return;
        else super.stopMoving();
    }

    @Override
    public void playAnimation() {
        if(Ostrich.flutterFlip) pet.animation.play(pet.stopStateId, false, 1);
        else if (isBlocked()) {
            pet.animation.play(pet.pounceStateId, false, 1);
        } else {
            pet.animation.play(Constants.OSTRICH.landStand, false, 1);
        }
    }

    @Override
    public void restoreAnimationTime() {}
}
