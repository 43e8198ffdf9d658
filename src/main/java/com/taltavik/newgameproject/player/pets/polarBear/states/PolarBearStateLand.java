/*
 * Polar bear landing that treats a targetSpeed exactly equal to dashSpeed as a roll still in
 * progress. In that case it reports blocked, skips speed recomputation and stopping, and moves on
 * to the roll state.
 */
package com.taltavik.newgameproject.player.pets.polarBear.states;

import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateLand;
import com.taltavik.newgameproject.player.pets.polarBear.PolarBear;

public class PolarBearStateLand extends PetStateLand {
    public PolarBearStateLand(int stateId, Pet skeletonObjectRef) {
        super(stateId, skeletonObjectRef);
    }

    @Override
    public PetState getNextState() {
        // Exact float equality works because the roll state assigns dashSpeed directly; any scaled
        // value fails this test and falls through to the ride or move state.
        if (PetStateMoveAbstract.targetSpeed == PolarBear.dashSpeed) {
            return pet.stateMap.get(10);
        } else if (pet.isPressingRight || pet.isPressingLeft) {
            return pet.stateMap.get(pet.rideStateId);
        } else {
            return pet.stateMap.get(pet.moveStateId);
        }
    }

    @Override
    public boolean isBlocked() {
        // Held blocked while the dash speed is carried.
        if (PetStateMoveAbstract.targetSpeed == PolarBear.dashSpeed) return true;
        return super.isBlocked();
    }

    @Override
    public void computeTargetSpeed() {
        // Returns before the parent can overwrite the dash speed.
        if (PetStateMoveAbstract.targetSpeed == PolarBear.dashSpeed) return;
        super.computeTargetSpeed();
    }

    @Override
    public void stopMoving() {
        // Stopping is skipped only while the dash speed is carried.
        if (PetStateMoveAbstract.targetSpeed != PolarBear.dashSpeed) {
            super.stopMoving();
        }
    }
}
