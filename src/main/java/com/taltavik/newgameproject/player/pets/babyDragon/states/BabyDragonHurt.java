/*
 * Handles the dragon's hurt state on top of PetStateHurt. Entry applies the glide cap and gravity
 * factor and plays hurt on the ground or flyHurt in the air. When asked for the next state, it
 * defers to the base choice on the ground and returns the state under hitStateId in the air.
 * onExit restores normal gravity and the default cap before the base exit runs.
 */
package com.taltavik.newgameproject.player.pets.babyDragon.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.babyDragon.BabyDragon;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateHurt;

public class BabyDragonHurt extends PetStateHurt {

    public BabyDragonHurt(int paramInt, Pet paramPet) {
        super(paramInt, paramPet);
    }

    @Override
    public void onEnter(PetState paramPetState) {
        // The glide cap and gravity factor apply on both branches, including a hit taken on the
        // ground.
        this.pet.maxVelocityY = BabyDragon.dragonGlideSpeed;
        this.pet.setGravityScale(BabyDragon.glideGravityFactor);
        if (this.pet.isOnGround) {
            this.pet.animation.play(Constants.BABY_DRAGON.hurt, false, 1);
        } else {
            this.pet.animation.play(Constants.BABY_DRAGON.flyHurt, false, 1);
        }
    }

    @Override
    public PetState getNextState() {
        if (this.pet.isOnGround)
            return super.getNextState();
        return this.pet.stateMap.get(Integer.valueOf(this.pet.hitStateId));
    }

    @Override
    public void onExit(PetState paramPetState) {
        this.pet.setGravityScale(1.0F);
        this.pet.maxVelocityY = Player.defaultMaxVelocityY;
        super.onExit(paramPetState);
    }
}
