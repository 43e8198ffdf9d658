/*
 * Runs the dolphin's attack. On entry it plays the standing or swimming attack animation, and on
 * each update it re-picks that animation to match movement, lets up and down steer vertically, and
 * checks for a way out. The first animation event fires one wave through pet.fireBullet and mutes
 * sound events; completion sets attackDone, which the next update turns into getNextState.
 * waveFired is cleared only in onExit, so one entry fires at most one wave.
 */
package com.taltavik.newgameproject.player.pets.dolphin.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

public class DolphinStateAttack extends PetStateMoveAbstract {

    public boolean attackDone;
    public boolean waveFired;

    public DolphinStateAttack(int stateId, Pet pet) {
        super(stateId, pet);
    }

    // Switches between the idle and moving attack animation while keeping the current frame
    private void playAttackAnimation() {
        // The frame is sampled at 40 before the switch, so setFrame can put the newly played
        // animation at the same point of the attack.
        float oldFrame;
        if (pet.animation.currentIndex == Constants.DOLPHIN.ATTACK) {
            oldFrame = pet.animation.skeleton.getFrame(40.0F);
        } else {
            oldFrame = pet.animation.skeleton.getFrame(40.0F);
        }

        if (pet.velocity.posX == 0) {
            pet.animation.play(Constants.DOLPHIN.ATTACK, false,1);
            pet.animation.skeleton.setFrame(oldFrame, 40.0F);
        } else {
            pet.animation.play(Constants.DOLPHIN.ATTACK_SWIM, false, 1);
            pet.animation.skeleton.setFrame(oldFrame, 40.0F);
        }
    }

    public boolean isUpdating = false;
    @Override
    public void dispose() {
        // Guards against a nested dispose call while the base disposal is running.
        if (isUpdating)
            return;
        isUpdating = true;
        super.dispose();
        isUpdating = false;
    }

    @Override
    public void onAnimationComplete(int id) {
        // Completion is acted on in the next update via getTransitionState.
        attackDone = true;
        pet.setIsIgnoringSoundEvents(false);
    }

    @Override
    public void onAnimationEvent(int eventIndex, float trackTime, String eventName) {
        // Any animation event fires the wave, but only the first since entry does; later events
        // just mute sound events again.
        if(!waveFired) pet.fireBullet("iceStone");
        waveFired = true;
        pet.setIsIgnoringSoundEvents(true);
    }

    @Override
    public void onEnter(PetState prevState) {
        // waveFired is not reset here; onExit resets it.
        attackDone = false;
        if (pet.velocity.posX == 0) {
            pet.animation.play(Constants.DOLPHIN.ATTACK, false, 1);
        } else {
            pet.animation.play(Constants.DOLPHIN.ATTACK_SWIM, false, 1);
        }
    }

    @Override
    public void onExit(PetState nextState) {
        waveFired = false;
        pet.setIsIgnoringSoundEvents(false);
    }

    @Override
    public PetState update() {
        // A state returned by the base update wins over everything below.
        PetState state = super.update();
        if(state != null) return state;

        playAttackAnimation();

        // Vertical speed starts at zero each frame, so the dolphin holds its depth unless up or
        // down is pressed.
        pet.velocity.posY = 0;

        applyHorizontalVelocity();
        pet.position.posY += pet.velocity.posY;

        return getTransitionState();
    }

    public final void applyHorizontalVelocity() {
        boolean upPressed = pet.upPressed;
        if(upPressed){
            pet.velocity.posY = -Player.swimUpwardVelocity;
        }

        // Down is checked last, so with both pressed it wins and posY speed becomes
        // +swimUpwardVelocity.
        boolean downPressed = pet.downPressed;
        if(downPressed){
            pet.velocity.posY = Player.swimUpwardVelocity;
        }
    }


    public PetState getTransitionState() {
        // Animation completion takes priority over jumping; being out of water with up pressed
        // switches to the jump state.
        if (attackDone) return getNextState();

        if (!pet.isInWater && pet.upPressed) {
            return pet.stateMap.get(pet.jumpStateId);
        }
        return null;
    }
}
