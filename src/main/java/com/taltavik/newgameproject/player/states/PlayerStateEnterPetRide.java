/*
 * Starts mounting a pet. On entry the player becomes immune. The pet stored by setPet is placed in
 * the pet manager's transfer info and put into its dead state, and then a transfer is requested.
 * The pet then plays its wall-state animation. computeNextState always returns null, so this state
 * does not end itself, and onExit clears the player's camera-scrolling flag.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.newgameproject.player.PlayerPetManager;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class PlayerStateEnterPetRide extends PlayerState {
    /**
     * Static and read by onEnter, so setPet must be called before entry or onEnter dereferences
     * null.
     */
    public static Pet pet;
    public static PlayerStateEnterPetRide instance;
    public boolean releasing = false;

    public PlayerStateEnterPetRide()
    {
        stateId = 24;
    }

    @Override
    public void unlock() {
        // Guards against re-entrant release
        if (releasing) {
            return;
        }
        releasing = true;
        super.unlock();
        releasing = false;
    }

    public static void clearReferences() {
        pet = null;
        instance = null;
    }

    /**
     * The pet is deallocated before the instance is unlocked; clearReferences only drops both
     * references.
     */
    public static void deallocateStatic() {
        if (pet != null) {
            pet._deallocateClass();
        }
        pet = null;
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
    }

    public static PlayerStateEnterPetRide getInstance()
    {
        if(instance == null)
            instance = new PlayerStateEnterPetRide();
        return instance;
    }

    @Override
    public void onAnimationFrame(int frameNo) {

    }

    @Override
    public void onEvent(int eventId, float argf, String args) {

    }

    @Override
    public void onEnter(PlayerState previousState) {
        currentPlayer.isImmune = true;

        PlayerPetManager.TransferInfo transferInfo = ViewGamePlay.petManager.getTransferInfoInstance();
        // The pet is stored in the transfer info before requestPetTransfer, so the request carries
        // this pet.
        transferInfo.pet = pet;
        pet.enterDeadState();
        ViewGamePlay.petManager.requestPetTransfer();

        // The pet's wallStateId is used as the animation id, played once.
        pet.animation.play(pet.wallStateId, false, 1);
    }

    @Override
    public PlayerState computeNextState() {
        return nextState();
    }

    public PlayerState nextState()
    {
        return null;
    }

    @Override
    public void onExit(PlayerState nextState) {
        currentPlayer.isCameraScrolling = false;
    }

    public static void setPet(Pet pet) {
        PlayerStateEnterPetRide.pet = pet;
    }
}
