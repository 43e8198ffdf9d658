/*
 * Runs the frog's gulp attack: onEnter picks one of four one-shot animations from whether the frog
 * is grounded, moving sideways or rising fast, and the animation callbacks then drive the state.
 * An air start chains into the in-air animation, and any other completion sets animationDone,
 * which getLandingState turns into the next state. While a ground variant plays, update keeps
 * swapping between the standing and walking variants to match horizontal speed without losing the
 * playback position. Event 20 hides the enemy held in the Frog's caughtEnemy, and event 10 reports
 * the hit through onEmptyHit.
 */
package com.taltavik.newgameproject.player.pets.frog.states;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.frog.Frog;

public class FrogStateGulp extends PetStateMoveAbstract {
    /**
     * Set only by onAnimationComplete and cleared on enter and exit; getLandingState keeps the
     * state until it is true.
     */
    public boolean animationDone;

    public FrogStateGulp(int stateId, Pet pet){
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
        animationDone = false;

        // Ground variants play at normal speed and air variants at 1.5 times; onExit and
        // onAnimationComplete put the speed back to 1.
        if(pet.isOnGround) {
            pet.animation.skeleton.setTimeScale(1f);
            if(pet.velocity.posX == 0f) {
                pet.animation.play(Constants.FROG.jumpLand, false, 1);
            } else {
                pet.animation.play(Constants.FROG.walkAttack, false, 1);
            }
        } else {
            pet.animation.skeleton.setTimeScale(1.5f);
            // A jump sets a negative posY, so a value below -5 means the frog is still rising
            // quickly, as just after take-off; a slower rise or a fall uses jumpAttack.
            if(pet.velocity.posY < -5f) {
                pet.animation.play(Constants.FROG.jumpStartAttack, false, 1);
            } else {
                pet.animation.play(Constants.FROG.jumpAttack, false, 1);
            }
        }
    }

    @Override
    public void onExit(PetState toState) {
        // Restores normal speed in case the state is left while an air variant still runs at 1.5.
        pet.animation.skeleton.setTimeScale(1f);
        animationDone = false;
    }

    @Override
    public PetState update() {
        // The base movement logic wins; the gulp's own checks run only when it returns null.
        PetState superState = super.update();
        if(superState != null) {
            return superState;
        }
        // Runs every grounded frame of a ground variant, so the variant follows the frog starting
        // or stopping mid-attack.
        if(pet.isOnGround && (pet.animation.currentIndex == Constants.FROG.jumpLand
                || pet.animation.currentIndex == Constants.FROG.walkAttack)) {
            applyGulpAnimation();
        }
        return getLandingState();
    }

    /**
     * Returns null until the animation has finished, then getNextState on the ground or state 6
     * while still airborne.
     */
    public PetState getLandingState() {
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
        // Turning back on a block is skipped while the pet has reversing disabled.
        if(!this.pet.isReversingDisabled()) {
            super.reverseOnBlock();
        }
    }
    @Override
    public void onAnimationComplete(int animationID) {
        // The start-of-jump attack hands off to the in-air animation at 1.5 speed instead of
        // ending the state; that animation's completion then sets animationDone through the second
        // branch.
        if(animationID == Constants.FROG.jumpStartAttack) {
            pet.animation.skeleton.setTimeScale(1.5f);
            pet.animation.play(Constants.FROG.jumpStandStartToInAir, false, 1);
        }

        if(animationID != Constants.FROG.jumpStartAttack) {
            pet.animation.skeleton.setTimeScale(1f);
            animationDone = true;
        }
    }

    @Override
    public void onAnimationEvent(int eventID, float val, String name) {
        switch (eventID) {
            case 20:
                // The cast requires the pet to be a Frog, or a ClassCastException is thrown.
                Entity caughtEnemy = ((Frog) pet).caughtEnemy;
                if(caughtEnemy != null) {
                    caughtEnemy.hide = true;
                }
                break;

            case 10:
                pet.onEmptyHit(stateId);
                break;
        }
    }

    // switches between the standing and walking variant while keeping the playback position
    public final void applyGulpAnimation() {
        // Reads the position with index 18 while jumpLand plays and 40 while walkAttack plays, the
        // same indices setFrame uses below.
        float currentFrame = pet.animation.currentIndex == Constants.FROG.jumpLand? pet.animation.skeleton.getFrame(18) : pet.animation.skeleton.getFrame(40);

        // The variants are offset by 3 frames: walkAttack at frame 10 becomes jumpLand at 7 when
        // the frog stops, and jumpLand at 7 becomes walkAttack at 10 when it moves. If the variant
        // is unchanged, it restarts at its own frame.
        if(pet.velocity.posX == 0f) {
            if(pet.animation.currentIndex == Constants.FROG.walkAttack) currentFrame -= 3;
            pet.animation.play(Constants.FROG.jumpLand, false, 1);
            pet.animation.skeleton.setFrame(currentFrame, 18);
        } else {
            if(pet.animation.currentIndex == Constants.FROG.jumpLand) currentFrame += 3;
            pet.animation.play(Constants.FROG.walkAttack, false, 1);
            pet.animation.skeleton.setFrame(currentFrame, 40);
        }
    }
}
