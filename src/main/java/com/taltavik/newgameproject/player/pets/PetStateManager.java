/*
 * Drives a pet's state machine: holds the current PetState, and changeState runs the old state's
 * exit hook, swaps, then runs the new state's enter hook. The enter helpers skip a change when the
 * current id already matches, using literals (8, 11, 12, 13, 10) that equal Pet.initStateIds
 * defaults. dispose calls back into pet._deallocateClass, and the disposing flag stops that
 * recursion.
 */
package com.taltavik.newgameproject.player.pets;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateJump;
import com.taltavik.newgameproject.player.states.PlayerStateJump;

public class PetStateManager {

    public PetState currentState;
    public Pet pet;
    public boolean disposing = false;

    public PetStateManager(Pet pet) {
        this.pet = pet;
    }

    /**
     * pet._deallocateClass calls this again; the disposing guard makes that inner call return at
     * once.
     */
    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;

        if (currentState != null) {
            currentState.dispose();
        }
        currentState = null;

        if (pet != null) {
            pet._deallocateClass();
        }
        pet = null;
        disposing = false;

    }

    public void reset() {

    }

    public void onAnimationEnd(int animIndex) {
        pet.requestHoldState();
    }

    public void changeState(PetState newState) {
        // A missing stateMap entry arrives as null and leaves the state unchanged.
        if (newState == null) {
            return;
        }

        PetState current = currentState;
        // current is dereferenced without a check, so a state must already be set; enterIdleState
        // is the entry that tolerates none.
        current.exitTo(newState);
        currentState = newState;
        newState.enterFrom(current);
    }

    public void enterExitState() {
        if (currentState.stateId == 11) {
            return;
        }

        // The exit state restores the interactable layer before switching.
        pet.collision.setLayerName("layerInteractable");
        changeState(pet.stateMap.get(pet.exitStateId));
    }

    public void setJumpPending(boolean val) {
        PetStateJump.setSkipJumpImpulse(val);
    }

    public boolean isHurt() {
        return currentState != null && pet != null && currentState.stateId == pet.hurtStateId;
    }

    /**
     * Also serves as the first entry: with no current state, only the new state's enter hook runs,
     * with null as its previous state.
     */
    public void enterIdleState() {
        PetState next = pet.stateMap.get(pet.idleStateId);
        PetState current = currentState;
        if (current != null) {
            current.exitTo(next);
        }
        currentState = next;
        next.enterFrom(null);
    }

    public void forceState(PetState state) {
        // Skips both exit and enter hooks.
        currentState = state;

    }

    public void enterDieState() {
        if (currentState.stateId == 8) {
            return;
        }
        changeState(pet.stateMap.get(pet.dieStateId));
    }

    public void enterDeadState() {
        if (currentState.stateId == 12) {
            return;
        }
        changeState(pet.stateMap.get(pet.deathStateId));
    }

    public void enterFallState() {

        if (currentState.stateId != 13 && currentState.stateId != 10) {
            if (!pet.isOnGround || pet.fountain.shouldFloat) {
                changeState(pet.stateMap.get(pet.airStateId));
            }
        }
    }

    public void onHit() {
        // Outside states 2 and 1 (idle/move and ride by default) a hit only plays a sound chosen
        // by pet type; in those two states it switches to the hurt state.
        if (currentState.stateId != 2 && currentState.stateId != 1) {

            switch (pet.state) {

                case 511:
                case 515:
                    SoundManager.playSoundWithLoop(Constants.SOUND.dolphinHurtSound, false);
                    break;
                case 512:
                case 514:
                    SoundManager.playSoundWithLoop(Constants.SOUND.frogHurtSound, false);
                    break;
                default:
                    SoundManager.playSoundWithLoop(Constants.SOUND.hurtBigSound, false);
                    break;

            }
        } else {
            changeState(pet.stateMap.get(pet.hurtStateId));
        }
    }

    public void enterJumpState() {
        if (!pet.isInDieState() && currentState.stateId != 11) {
            enterJumpWithFlag(false);
        }

    }

    public void enterJumpWithFlag(boolean flag) {
        // The guard covers only the slow-motion flag; the jump state is entered in every case, so
        // enterJumpState's own check is what keeps a dying or exiting pet from jumping.
        if (!pet.isInDieState() && currentState.stateId != 11) {
            PlayerStateJump.slowMotionAllowed = flag;
        }
        changeState(pet.stateMap.get(pet.jumpStateId));
    }

    public void refreshState() {

        // The current state's update picks the next state; null keeps it.
        changeState(currentState.updateAndGetNext());

    }
}
