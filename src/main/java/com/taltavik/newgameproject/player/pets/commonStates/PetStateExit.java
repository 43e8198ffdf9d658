/*
 * Plays the pet's sleepStateId animation once. On each animation event it hands control back to
 * the player: controller input is reset, the pet is put in the transfer info, a player transfer is
 * requested, and the pet is deactivated with auto-scroll off. After the animation completes,
 * update moves to the pet's default state.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class PetStateExit extends PetState {
    public boolean exitAnimationComplete;

    public boolean pos = false;
    public PetStateExit(int i, Pet pet) {
        super(i, pet);
    }

    @Override
    public void dispose() {
        // Nested dispose calls made while super.dispose runs return immediately.
        if (pos) {
            return;
        }
        pos = true;
        super.dispose();
        pos = false;
    }
    @Override
    public void onAnimationComplete(int i) {
        this.exitAnimationComplete = true;
    }

    @Override
    public void onAnimationEvent(int i, float f, String str) {

        ControllerManager.setButtonStateDefault();
        ControllerManager.setJoystickStateDefault();

        // The transfer info must hold this pet before requestPlayerTransfer is called.
        ViewGamePlay.petManager.getTransferInfoInstance().pet = this.pet;
        ViewGamePlay.petManager.requestPlayerTransfer();

        pet.isActive = false;
        pet.setAutoScroll(false);

        pet.setAutoScroll(false);

    }

    @Override
    public void onEnter(PetState petState) {
        this.pet.animation.play(this.pet.sleepStateId, false, 1);
    }

    @Override
    public void onExit(PetState petState) {
        this.exitAnimationComplete = false;
    }

    @Override
    public PetState update() {
        return resolveNextState();
    }

    public PetState resolveNextState() {
        if(exitAnimationComplete) {
            return this.pet.stateMap.get(this.pet.defaultStateId);
        }
        return null;
    }
}
