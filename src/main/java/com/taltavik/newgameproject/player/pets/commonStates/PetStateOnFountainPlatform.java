/*
 * Keeps the pet on a fountain platform with eatStateId looping. Acceleration is set to 0.1 on
 * entry and to 0.2 on exit. The base movement update's result wins; otherwise the fountain flags
 * decide the next state.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.platforms.PlatformFountain;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

public class PetStateOnFountainPlatform extends PetStateMoveAbstract {

    public PetStateOnFountainPlatform(int i, Pet pet) {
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
        acceleration = 0.1f;
    }

    @Override
    public void onExit(PetState petState) {
        acceleration = 0.2f;
    }

    @Override
    public PetState update() {
        PetState update = super.update();
        if (update != null) {
            return update;
        }
        return resolveNextState();
    }

    public PetState resolveNextState() {
        if (!this.pet.isOnFountain) {
            // Off the fountain, a grounded pet takes getNextState and an airborne one goes to
            // hitStateId.
            return this.pet.isOnGround ? getNextState() : this.pet.stateMap.get(this.pet.hitStateId);
        }
        PlatformFountain fountain = this.pet.fountain;
        if (fountain != null && !fountain.shouldFloat) {
            // A fountain of type 1 keeps the pet here even when grounded. For a non-floating
            // fountain that does not release the pet, the in-air animation loops and the state
            // holds.
            if (this.pet.isOnGround && fountain.type != 1) {
                return getNextState();
            }
            this.pet.animation.play(Constants.Player.inAirAnim, false, -1);
        }
        return null;
    }
}
