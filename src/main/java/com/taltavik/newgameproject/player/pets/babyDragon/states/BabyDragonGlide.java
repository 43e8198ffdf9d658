/*
 * Runs the glide state, id 6. Entry applies the glide cap and gravity factor and plays fly once,
 * and when fly completes, flyInAir plays with -1 as its third argument. Each update holding down
 * doubles the cap and eases rotation toward -30; releasing down restores the cap and gravity
 * factor and eases rotation back to 0. Ground contact moves to landStateId, and exit resets
 * rotation, gravity and the cap.
 */
package com.taltavik.newgameproject.player.pets.babyDragon.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.babyDragon.BabyDragon;

public class BabyDragonGlide extends PetStateMoveAbstract {

    public BabyDragonGlide(int paramInt, Pet paramPet) {
        super(paramInt, paramPet);
    }

    @Override
    public void onAnimationComplete(int paramInt) {
        this.pet.animation.play(Constants.BABY_DRAGON.flyInAir, false, -1);
    }

    @Override
    public void onAnimationEvent(int paramInt, float paramFloat, String paramString) {}

    @Override
    public void onEnter(PetState paramPetState) {
        this.pet.maxVelocityY = BabyDragon.dragonGlideSpeed;
        this.pet.setGravityScale(BabyDragon.glideGravityFactor);
        this.pet.animation.play(Constants.BABY_DRAGON.fly, true, 1);
    }

    @Override
    public void onExit(PetState paramPetState) {
        this.pet.rotation = 0.0F;
        this.pet.setGravityScale(1.0F);
        this.pet.maxVelocityY = Player.defaultMaxVelocityY;
    }

    @Override
    public PetState update() {
        PetState petState = super.update();
        if (petState != null)
            return petState;
        // Gravity scale is not touched while down is held, so the glide factor set on entry or in
        // the last frame without down stays in effect.
        if (this.pet.isPressingDown) {
            this.pet.maxVelocityY = BabyDragon.dragonGlideSpeed * 2.0F;
            this.pet.rotation = Utility.lerp(this.pet.rotation, -30.0F, 0.2F);
        } else {
            this.pet.maxVelocityY = BabyDragon.dragonGlideSpeed;
            this.pet.setGravityScale(BabyDragon.glideGravityFactor);
            this.pet.rotation = Utility.lerp(this.pet.rotation, 0.0F, 0.2F);
        }
        return getLandingState();
    }

    /**
     * There is no airborne exit here; the state only changes through the base update or by
     * touching ground.
     */
    public PetState getLandingState() {
        if (this.pet.isOnGround)
            return this.pet.stateMap.get(Integer.valueOf(this.pet.landStateId));
        return null;
    }
}
