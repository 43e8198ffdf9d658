/*
 * Runs the frog's spit attack: onEnter picks a standing, walking or one of two air throw
 * animations, and the animation callbacks finish the state through animationDone and
 * getLandingState. The animation event releases the enemy held in the Frog's caughtEnemy as
 * cachedEntity, makes it visible and starts the pet's attack timer, then mutes sound events until
 * onExit or the air start animation completes. On the ground, update keeps swapping between the
 * standing and walking variants without losing the playback position.
 */
package com.taltavik.newgameproject.player.pets.frog.states;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.frog.Frog;

public class FrogStateSpit extends PetStateMoveAbstract {
    /**
     * Set only by onAnimationComplete and cleared on enter and exit; getLandingState keeps the
     * state until it is true.
     */
    public boolean animationDone;

    public FrogStateSpit(int stateId, Pet pet){
        super(stateId, pet);
    }
    // prevents dispose from running again while it is already in progress
    public boolean reentryGuard = false;
    @Override
    public void dispose() {
        if (reentryGuard) return;
        reentryGuard = true;
        super.dispose();
        reentryGuard = false;
    }
    @Override
    public void onEnter(PetState fromState) {
        // Empties the frog/mouthBlown slot before the throw starts.
        pet.animation.skeleton.skeleton.setAttachment("frog/mouthBlown", null);
        animationDone = false;

        if(pet.isOnGround) {
            pet.animation.skeleton.setTimeScale(1f);
            if(pet.velocity.posX == 0f) {
                pet.animation.play(Constants.FROG.standThrowAttack, false, 1);
            } else {
                pet.animation.play(Constants.FROG.walkThrowAttack, false, 1);
            }
        } else {
            pet.animation.skeleton.setTimeScale(1.5f);
            // A jump sets a negative posY, so below -5 means the frog is still rising quickly;
            // otherwise jumpThrow plays.
            if(pet.velocity.posY < -5f) {
                pet.animation.play(Constants.FROG.jumpStartThrow, false, 1);
            } else {
                pet.animation.play(Constants.FROG.jumpThrow, false, 1);
            }
        }
    }

    @Override
    public void onExit(PetState toState) {
        animationDone = false;
        // Lifts the sound mute set by onAnimationEvent, so leaving mid-throw does not leave the
        // pet silent.
        pet.setIsIgnoringSoundEvents(false);
    }

    @Override
    public PetState update() {
        // The base movement logic wins; the spit's own checks run only when it returns null.
        PetState superState = super.update();
        if(superState != null) {
            return superState;
        }
        // Unlike the gulp state, this runs on every grounded frame whatever animation is current,
        // so landing during an air throw also switches to a ground variant.
        if(pet.isOnGround) {
            applySpitAnimation();
        }
        return getLandingState();
    }

    public PetState getLandingState() {
        // Returns null until the animation has finished, then getNextState on the ground or state
        // 6 while still airborne.
        if(animationDone) {
            if(pet.isOnGround) {
                return getNextState();
            }
            return pet.stateMap.get(6);
        }
        return null;
    }

    @Override
    public void reverseOnBlock() {
        if(!this.pet.isReversingDisabled()) {
            super.reverseOnBlock();
        }
    }

    @Override
    public void onAnimationComplete(int animationID) {
        // The air start hands off to the in-air animation at 1.5 speed and lifts the sound mute;
        // completing any other animation ends the throw.
        if(animationID == Constants.FROG.jumpStartThrow) {
            pet.setIsIgnoringSoundEvents(false);
            pet.animation.skeleton.setTimeScale(1.5f);
            pet.animation.play(Constants.FROG.jumpStandStartToInAir, false, 1);
        }

        if(animationID != Constants.FROG.jumpStartThrow) {
            pet.animation.skeleton.setTimeScale(1f);
            animationDone = true;
        }
    }

    @Override
    public void onAnimationEvent(int eventID, float val, String name) {
        // Runs for any event id. The cast requires a Frog; a caught enemy, if present, becomes
        // cachedEntity and is shown again, while onEmptyHit is called in every case.
        Entity caughtEnemy = ((Frog) pet).caughtEnemy;
        if(caughtEnemy != null) {
            pet.cachedEntity = caughtEnemy;
            pet.startAttackTimer();
            caughtEnemy.hide = false;
        }
        pet.onEmptyHit(stateId);
        pet.setIsIgnoringSoundEvents(true);
    }

    // switches between the standing and walking variant while keeping the playback position
    public final void applySpitAnimation() {
        // Reads the position with index 19 while standThrowAttack plays and 40 otherwise, the same
        // indices setFrame uses below.
        float currentFrame = pet.animation.currentIndex == Constants.FROG.standThrowAttack? pet.animation.skeleton.getFrame(19) : pet.animation.skeleton.getFrame(40);

        // The variants are offset by 4 frames: walkThrowAttack at 12 becomes standThrowAttack at 8
        // when the frog stops, and the reverse adds 4. If the variant is unchanged, it restarts at
        // its own frame.
        if(pet.velocity.posX == 0f) {
            if(pet.animation.currentIndex == Constants.FROG.walkThrowAttack) currentFrame -= 4;
            pet.animation.play(Constants.FROG.standThrowAttack, false, 1);
            pet.animation.skeleton.setFrame(currentFrame, 19);
        } else {
            if(pet.animation.currentIndex == Constants.FROG.standThrowAttack) currentFrame += 4;
            pet.animation.play(Constants.FROG.walkThrowAttack, false, 1);
            pet.animation.skeleton.setFrame(currentFrame, 40);
        }
    }
}
