/*
 * Handles the cart's death along one of two paths chosen by killOnExit. On a ride-out death it
 * plays the rideOutDie animation, hands the player off on one animation event and, when the
 * animation completes, only clears the flag. On a normal death it plays the inherited die
 * animation, pops the cart upward, respawns it and shows either the save-me offer or the reset
 * screen, registering itself as a reset listener. onComplete then either respawns at a checkpoint
 * or re-adds the cart to the polygon map and requests a transform transfer.
 */
package com.taltavik.newgameproject.player.pets.MineCart;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateDie;
import com.taltavik.newgameproject.screens.ScreenResetListener;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

public class MineCartDie extends PetStateDie implements ScreenResetListener {

    public MineCartDie(int i, Pet pet) {
        super(i, pet);
    }

    /**
     * Functions gets called when an animation of the track entry completes the
     *
     * @param trackIndex Current Anim Index
     */
    @Override
    public void onAnimationComplete(int trackIndex) {
        // A ride-out death ends here: the flag is cleared and there is no respawn or reset screen.
        if (pet.killOnExit) {
            pet.killOnExit = false;
        } else {
            pet.onRespawn();
            ViewGamePlay.resetScreen.addResetListener(this);
            // With no lives left the save-me offer is shown; otherwise the reset screen is shown.
            if (PlayerProfile.getCurrentLives() <= 0) {
                ViewGamePlay.getInstance();
                ViewGamePlay.showSaveMe();
            } else {
                ViewGamePlay.showResetScreenWithFlag(true);
            }
        }
    }

    /**
     * Functions gets called an animation frame with same label is reached
     *
     * @param trackIndex Current Anim Index
     */
    @Override
    public void onAnimationEvent(int trackIndex, float EventTime, String label) {
        // Camera scrolling makes MineCart skip ground snapping and horizontal moves, so this
        // upward velocity (negative y is up, as in MineCartJump) lets the cart pop up and then
        // fall through the floor.
        if (trackIndex == 5) {
            pet.isCameraScrolling = true;
            pet.isOnGround = false;
            pet.velocity.posY = -25;
        }

        if (trackIndex == 10) {
            if (pet.killOnExit) {
                ViewGamePlay.petManager.getTransferInfoInstance().pet = this.pet;
                ViewGamePlay.petManager.requestPlayerTransfer();
                // Moved to a layer that takes no collisions once the player has been handed off.
                pet.collision.setLayerName("ignoreCollisions");
            }
        }

    }

    /**
     * Called once when State is entered
     *
     * @param petState previous state
     */
    @Override
    public void onEnter(PetState petState) {
        if (pet.killOnExit) {
            pet.animation.play(PlatformService.computeStringHash("rideOutDie"), false, 1);
        } else {
            super.onEnter(petState);
        }

        // The wheel loop sound is stopped on both death paths.
        SoundManager.stopSound(Constants.SOUND.cartWheelSound);
    }

    @Override
    public void onComplete() {
        // Special levels respawn through the checkpoint; elsewhere the cart is re-registered,
        // refreshed and restored to full HP before the transfer request.
        if (CheckPointCharacter.isSpecialLevel) {
            resetAfterCheckpoint();
        } else {
            PolygonMap.getInstance().resetAndAdd(pet);
            pet.updateObjectBounds();
            pet.animation.update();
            pet.collision.update();
            pet.collision.update();
            // Cleared so that ground snapping and movement resume after the reset.
            pet.isCameraScrolling = false;
            pet.currentHP = pet.maxHP;

            ViewGamePlay.petManager.getTransferInfoInstance().pet = this.pet;
            ViewGamePlay.petManager.requestTransformTransfer();
        }
    }

    /**
     * Called once when State is exited
     *
     * @param nextState State which is going to enter
     */
    @Override
    public void onExit(PetState nextState) {
        super.onExit(nextState);
    }

    public final void resetAfterCheckpoint() {
        ViewGamePlay.respawnPlayer();
        pet.isCameraScrolling = false;
        pet.updateObjectBounds();
        pet.resetPlayer();
        pet.animation.update();
        pet.collision.update();
        // Puts the cart back on the player layer after any earlier switch to ignoreCollisions.
        pet.collision.setLayerName("playerLayer");
    }
}
