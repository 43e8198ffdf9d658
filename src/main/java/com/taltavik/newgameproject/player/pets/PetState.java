/*
 * Models one state of a pet: a state id bound to its Pet, with enter, update and exit hooks.
 * PetStateManager calls exitTo on the old state and enterFrom on the new one, and refreshState
 * feeds update's result to changeState, where null keeps the current state.
 */
package com.taltavik.newgameproject.player.pets;

public abstract class PetState {

    public int stateId;
    public Pet pet;

    public boolean disposed = false;

    public PetState(int stateId, Pet pet) {
        this.stateId = stateId;
        this.pet = pet;
    }

    public abstract void onEnter(PetState previous);

    public abstract PetState update();

    public abstract void onExit(PetState next);

    public PetState getNextState() {
        // Pressing left or right leads to rideStateId, otherwise to moveStateId.
        return (pet.isPressingRight || pet.isPressingLeft) ? pet.stateMap.get(pet.rideStateId) : pet.stateMap.get(pet.moveStateId);
    }

    public abstract void onAnimationComplete(int animIndex);

    public abstract void onAnimationEvent(int eventIndex, float alpha, String eventName);

    public final PetState updateAndGetNext() {
        return update();
    }

    /**
     * pet._deallocateClass disposes the manager and every state in stateMap, which calls back
     * here; the disposed flag ends that loop.
     */
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        if (pet != null) {
            pet._deallocateClass();
        }
        pet = null;

    }

    public final void enterFrom(PetState petState) {
        onEnter(petState);
    }

    public final void exitTo(PetState petState) {
        onExit(petState);
    }

    public boolean isBlocked() {
        return pet.isPressingLeft || pet.isPressingRight;
    }
    public static class OstrichStates {

    }
    public static class PolarBearStates {

    }
    public static class FrogStates {

    }
    public static class BabyDragonStates {

    }
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

}
