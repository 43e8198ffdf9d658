/*
 * Drives the pet's death. Entering plays glideStateId once, and when it completes burrowStateId
 * loops. Each animation event resets controller input and then branches. When killOnDie or
 * killRequested is set, the pet respawns, this object registers as a reset listener, and either
 * the save-me screen or the reset screen is shown. Otherwise control goes back to the player and
 * the pet moves to the ignoreCollisions layer. onComplete restores the pet afterwards. update
 * never leaves the state by itself.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.screens.ScreenResetListener;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class PetStateDie extends PetStateMoveAbstract implements ScreenResetListener {
    public boolean playerResetAnimationComplete;

    public boolean pos = false;

    public PetStateDie(int i, Pet pet) {
        super(i, pet);
    }

    @Override
    public void dispose() {
        // Re-entry guard: a nested dispose reached while super.dispose is running returns at once.
        if (pos) {
            return;
        }
        pos = true;
        super.dispose();
        pos = false;
    }
    @Override
    public void onAnimationComplete(int i) {
        if (i == this.pet.glideStateId) {
            this.pet.animation.play(this.pet.burrowStateId, false, -1);
        }

    }

    @Override
    public void onAnimationEvent(int i, float f, String str) {
        // Input is reset to defaults before either branch, so no held button or stick direction
        // carries into the respawn or the transfer.
        ControllerManager.setButtonStateDefault();
        ControllerManager.setJoystickStateDefault();
        if (this.pet.killOnDie || this.pet.killRequested) {
            this.pet.onRespawn();
            ViewGamePlay.resetScreen.addResetListener(this);
            // Zero or negative lives show the save-me screen; one or more show the reset screen
            // with its flag set to true.
            if (PlayerProfile.getCurrentLives() <= 0) {
                ViewGamePlay.getInstance();
                ViewGamePlay.showSaveMe();
            } else {
                ViewGamePlay.showResetScreenWithFlag(true);
            }
        } else {
            ViewGamePlay.petManager.getTransferInfoInstance().pet = this.pet;
            ViewGamePlay.petManager.requestPlayerTransfer();
            this.playerResetAnimationComplete = true;
            this.pet.collision.setLayerName("ignoreCollisions");
        }

        this.playerResetAnimationComplete = true;
    }

    @Override
    public void onEnter(PetState petState) {
        this.pet.animation.play(this.pet.glideStateId, false, 1);
    }

    @Override
    public void onComplete() {
        // killOnDie takes priority over killRequested: with both set, only this branch runs
        // because of the early return.
        if (this.pet.killOnDie) {
            ViewGamePlay.respawnPlayer();
            this.pet.isCameraScrolling = false;
            this.pet.updateObjectBounds();
            this.pet.enterDeadState();
            // HP is refilled after enterDeadState, then animation and collision are refreshed and
            // collision returns to the playerLayer.
            this.pet.currentHP = this.pet.maxHP;
            this.pet.animation.update();
            this.pet.collision.update();
            this.pet.collision.setLayerName("playerLayer");
            return;
        }
        if (this.pet.killRequested) {
            PolygonMap.getInstance().resetAndAdd(this.pet);
            this.pet.updateObjectBounds();
            this.pet.animation.update();
            this.pet.collision.update();
            this.pet.collision.update();
            this.pet.isCameraScrolling = false;
            this.pet.currentHP = this.pet.maxHP;

            // The pet must be stored in the shared transfer info before the transform transfer is
            // requested, so the manager reads this pet.
            ViewGamePlay.petManager.getTransferInfoInstance().pet = this.pet;
            ViewGamePlay.petManager.requestTransformTransfer();
            HUDManager.selectAvatarBitmap();
        }
    }

    @Override
    public void onExit(PetState petState) {
        this.playerResetAnimationComplete = false;
    }

    @Override
    public PetState update() {
        return resolveNextState();
    }

    public PetState resolveNextState() {
        // Always null, so leaving this state is driven from outside it.
        return null;
    }
}
