/*
 * Falling state that can override the horizontal target speed shared through
 * PetStateMoveAbstract.targetSpeed. On entry it copies the static Ostrich.flutterFlip flag. When
 * the flag is set, both speed hooks pin the shared target to Ostrich.runSpeedFast instead of
 * running the inherited logic, so a fast run keeps its pace through the fall. onExit clears the
 * override.
 */
package com.taltavik.newgameproject.player.pets.ostrich.states;

import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateFall;
import com.taltavik.newgameproject.player.pets.ostrich.Ostrich;

public class OstrichStateFall extends PetStateFall {
    public boolean hasForcedSpeed;
    public float   forcedSpeed;

    public OstrichStateFall(int id, Pet pet) {
        super(id, pet);
    }

    @Override
    public void onEnter(PetState prev) {
        pet.animation.play(pet.eatStateId, false, -1);
        // The flag is read once per entry, so a later change to flutterFlip has no effect on this
        // fall until the state is entered again.
        hasForcedSpeed = Ostrich.flutterFlip;
        forcedSpeed    = Ostrich.flutterFlip ? Ostrich.runSpeedFast : 0f;
    }

    @Override
    public void onExit(PetState next) {
        forcedSpeed    = 0f;
        hasForcedSpeed = false;
    }

    @Override
    public void computeTargetSpeed() {
        if (!hasForcedSpeed) {
            super.computeTargetSpeed();
        } else {
            PetStateMoveAbstract.targetSpeed = forcedSpeed;
        }
    }

    @Override
    public void stopMoving() {
        if (!hasForcedSpeed) {
            super.stopMoving();
        } else {
            PetStateMoveAbstract.targetSpeed = forcedSpeed;
        }
    }
}
