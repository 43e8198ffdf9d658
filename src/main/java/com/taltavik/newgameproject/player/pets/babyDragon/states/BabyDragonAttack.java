/*
 * Runs the dragon's breath attack. On entry it picks a standing, walking or flying breath
 * animation from ground contact and horizontal speed, and it fires one "boomerang" bullet at the
 * first animation event of each cycle. While on the ground it swaps between the standing and
 * walking breath as the pet stops or moves, carrying the frame across. Once an animation cycle
 * completes, it hands over to the base next state on the ground or to hitStateId in the air, and
 * onExit restores normal gravity and the default vertical cap.
 */
package com.taltavik.newgameproject.player.pets.babyDragon.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.babyDragon.BabyDragon;

public class BabyDragonAttack extends PetStateMoveAbstract {

    /**
     * Set by the first animation completion; getNextStateAfterAttack holds the state until then,
     * and only onExit clears it.
     */
    public boolean isAnimationStarted;
    /**
     * Lets only the first animation event of a cycle call fireBullet; it is reset on entry and on
     * each completion.
     */
    public boolean isSoundPlayed;
    public boolean isUpdating = false;

    public BabyDragonAttack(int paramInt, Pet paramPet) {
        super(paramInt, paramPet);
    }

    /**
     * Re-entry guard, so a nested dispose call does not run super.dispose twice.
     */
    @Override
    public void dispose() {
        if (isUpdating)
            return;
        isUpdating = true;
        super.dispose();
        isUpdating = false;
    }

    @Override
    public void onAnimationComplete(int paramInt) {
        this.isAnimationStarted = true;
        this.isSoundPlayed = false;
    }

    @Override
    public void onAnimationEvent(int paramInt, float paramFloat, String paramString) {
        if (!this.isSoundPlayed) {
            this.isSoundPlayed = true;
            this.pet.fireBullet("boomerang");
        }
    }

    @Override
    public void onEnter(PetState paramPetState) {
        this.isSoundPlayed = false;
        this.pet.maxVelocityY = BabyDragon.dragonGlideSpeed;
        // Entering from flap state 300 keeps the glide gravity factor; any other predecessor gets
        // normal gravity.
        if (paramPetState.stateId == 300) {
            this.pet.setGravityScale(BabyDragon.glideGravityFactor);
        } else {
            this.pet.setGravityScale(1.0F);
        }
        if (this.pet.isOnGround) {
            if (this.pet.velocity.posX == 0.0F) {
                this.pet.animation.play(Constants.BABY_DRAGON.standFireBreath, false, 1);
            } else {
                this.pet.animation.play(Constants.BABY_DRAGON.walkFireBreath, false, 1);
            }
        } else {
            this.pet.animation.play(Constants.BABY_DRAGON.flyFireBreath, false, 1);
        }
    }

    @Override
    public void onExit(PetState paramPetState) {
        this.isAnimationStarted = false;
        this.pet.setGravityScale(1.0F);
        this.pet.maxVelocityY = Player.defaultMaxVelocityY;
    }

    @Override
    public PetState update() {
        PetState petState = super.update();
        if (petState != null)
            return petState;
        updateAttackAnimation();
        return getNextStateAfterAttack();
    }

    /**
     * Returns null until an animation completes, so the attack keeps running.
     */
    public PetState getNextStateAfterAttack() {
        if (this.isAnimationStarted) {
            if (this.pet.isOnGround)
                return getNextState();
            return this.pet.stateMap.get(Integer.valueOf(this.pet.hitStateId));
        }
        return null;
    }

    /**
     * Only the two ground breath animations are adjusted; flyFireBreath is left alone. The frame
     * is read with 25 for standing and 40 for walking, the same values passed back to setFrame.
     * Switching from walk to stand subtracts 4 and from stand to walk adds 4; for example, walking
     * at frame 20 when velocity reaches 0 restarts standFireBreath at frame 16. When the animation
     * already matches the movement, it is replayed at the same frame.
     */
    public final void updateAttackAnimation() {
        boolean bool = false;
        float f = 0.0F;
        if (this.pet.animation.currentIndex == Constants.BABY_DRAGON.standFireBreath) {
            f = this.pet.animation.skeleton.getFrame(25.0F);
            bool = true;
        } else if (this.pet.animation.currentIndex == Constants.BABY_DRAGON.walkFireBreath) {
            f = this.pet.animation.skeleton.getFrame(40.0F);
            bool = true;
        }
        if (bool) {
            if (this.pet.velocity.posX == 0.0F) {
                f = (this.pet.animation.currentIndex == Constants.BABY_DRAGON.walkFireBreath) ? (f - 4.0F) : f;
                this.pet.animation.play(Constants.BABY_DRAGON.standFireBreath, false, 1);
                this.pet.animation.skeleton.setFrame(f, 25.0F);
            } else {
                f = (this.pet.animation.currentIndex == Constants.BABY_DRAGON.standFireBreath) ? (f + 4.0F) : f;
                this.pet.animation.play(Constants.BABY_DRAGON.walkFireBreath, false, 1);
                this.pet.animation.skeleton.setFrame(f, 40.0F);
            }
        }
    }
}
