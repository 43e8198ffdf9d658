/*
 * Runs the jump state, id 4. Entry resets gravity and the speed cap and plays walkToFly once at
 * time scale 1.2, and the animation event launches the pet with velocity -jumpSpeed. After the
 * take-off animation completes, holding dash goes to flap state 300, a descent in the air without
 * dash goes to hitStateId, and ground contact goes to landStateId. Exit restores time scale 1.
 */
package com.taltavik.newgameproject.player.pets.babyDragon.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

public class BabyDragonJump extends PetStateMoveAbstract {

    public boolean isJumpStarted;
    public boolean isUpdating = false;

    public BabyDragonJump(int paramInt, Pet paramPet) {
        super(paramInt, paramPet);
    }

    @Override
    public void dispose() {
        if (this.isUpdating)
            return;
        this.isUpdating = true;
        super.dispose();
        this.isUpdating = false;
    }

    @Override
    public void onAnimationComplete(int paramInt) {
        this.isJumpStarted = true;
    }

    /**
     * Runs on every animation event, so an animation with several events relaunches the pet and
     * adds to jumpCount each time.
     */
    @Override
    public void onAnimationEvent(int paramInt, float paramFloat, String paramString) {
        this.pet.velocity.posY = -this.pet.jumpSpeed;
        this.pet.isOnGround = false;
        this.pet.jumpCount++;
    }

    @Override
    public void onEnter(PetState paramPetState) {
        this.pet.setGravityScale(1.0F);
        this.pet.maxVelocityY = Player.defaultMaxVelocityY;
        this.isJumpStarted = false;
        this.pet.animation.play(Constants.BABY_DRAGON.walkToFly, false, 1);
        // The 1.2 speed-up stays in effect until onExit sets the time scale back to 1.
        this.pet.animation.skeleton.setTimeScale(1.2F);
    }

    @Override
    public void onExit(PetState paramPetState) {
        this.pet.animation.skeleton.setTimeScale(1.0F);
        this.isJumpStarted = false;
    }

    @Override
    public PetState update() {
        PetState petState = super.update();
        if (petState != null)
            return petState;
        return getFallOrLandState();
    }

    /**
     * Nothing changes until the take-off animation completes, even on the ground. Vertical
     * velocity 0 or above counts as no longer rising: at -3 the pet stays in this state, while at
     * 0 or more it moves to hitStateId. Holding dash goes to flap before the ground check, so it
     * wins even on the ground.
     */
    public PetState getFallOrLandState() {
        if (this.isJumpStarted) {
            if (!this.pet.isPressingDash && !this.pet.isOnGround && this.pet.velocity.posY >= 0.0F)
                return this.pet.stateMap.get(Integer.valueOf(this.pet.hitStateId));
            if (this.pet.isPressingDash)
                return this.pet.stateMap.get(Integer.valueOf(300));
            if (this.pet.isOnGround)
                return this.pet.stateMap.get(Integer.valueOf(this.pet.landStateId));
        }
        return null;
    }
}
