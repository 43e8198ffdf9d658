/*
 * Plays a one-shot bonus-area animation when the state is entered and keeps the pet here until
 * that animation completes, then hands over to the pet's ride state. Controller input is paused on
 * entry and resumed on exit. Animation event 88 slides any secret-level timer out and starts the
 * bonus-area music at volume 0.8.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.SecretLevelDigitalTimer;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.platform.PlatformService;

public class PetStateBonusAreaEntered extends PetState {
    public boolean playerEnteredAnimationComplete;

    public PetStateBonusAreaEntered(int i, Pet pet) {
        super(i, pet);
    }

    @Override
    public void onAnimationComplete(int i) {
        this.playerEnteredAnimationComplete = true;
    }

    @Override
    public void onAnimationEvent(int i, float f, String str) {
        // Only event 88 acts. The timer call is skipped when the current camera node's config has
        // no timer, but the music still starts.
        if (i == 88) {
            if(CameraController.getCurrentNode().currentConfig.timer != null)
            {
                CameraController.getCurrentNode().currentConfig.timer.animation.play(SecretLevelDigitalTimer.centerToRightEvent, false, 1);
            }

            MusicManager.playImmediately(0.8f, "audio\\music\\bonusArea\\music1.ogg", -1);
        }
    }

    @Override
    public void onEnter(PetState petState) {
        this.playerEnteredAnimationComplete = false;
        this.pet.inputLocked = false;
        this.pet.animation.play(PlatformService.computeStringHash("healthTakenStand_bonus"), false, 1);
        ControllerManager.pause();
    }

    @Override
    public void onExit(PetState petState) {
        ControllerManager.resume();
    }

    @Override
    public PetState update() {
        if (!this.playerEnteredAnimationComplete) {
            return null;
        }
        // Returns null on each frame until onAnimationComplete sets the flag, which keeps the
        // state active until then.
        return this.pet.stateMap.get(this.pet.rideStateId);
    }
}
