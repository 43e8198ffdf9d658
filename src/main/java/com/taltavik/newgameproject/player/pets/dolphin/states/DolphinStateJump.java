/*
 * Drives the dolphin's leap: entry sets an upward speed of -35, plays JUMP_UP and restores normal
 * gravity. Animation completions chain JUMP_START or JUMP_UP into the next clip. Once the dolphin
 * is back in water during JUMP_AIR, update plays JUMP_LAND, and that clip's completion returns it
 * to the ride state. While in water, vertical speed is damped each frame.
 */
package com.taltavik.newgameproject.player.pets.dolphin.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

public class DolphinStateJump extends PetStateMoveAbstract {
    public boolean animationFinished;

    public DolphinStateJump(int stateId, Pet pet) {
        super(stateId, pet);
    }

    public boolean isUpdating = false;
    @Override
    public void dispose() {
        if (isUpdating)
            return;
        isUpdating = true;
        super.dispose();
        isUpdating = false;
    }

    @Override
    public void onAnimationComplete(int id) {
        if(id == Constants.DOLPHIN.JUMP_START){
            pet.animation.play(Constants.DOLPHIN.JUMP_UP, false, 1);
        }
        if(id == Constants.DOLPHIN.JUMP_UP){
            pet.animation.play(Constants.DOLPHIN.JUMP_AIR, false, -1);
        }
        if(id == Constants.DOLPHIN.JUMP_LAND){
            animationFinished = true;
            // setDying is turned off on entry and in each animation event, and back on only when
            // the landing clip completes.
            pet.setDying(true);
        }
    }

    @Override
    public void onAnimationEvent(int eventIndex, float trackTime, String eventName) {
        // Any animation event reapplies the same -35 upward speed that entry sets.
        pet.setDying(false);
        pet.velocity.posY = -35.0F;
    }

    @Override
    public void onEnter(PetState prevState) {
        pet.setDying(false);
        pet.velocity.posY = -35.0F;
        pet.animation.play(Constants.DOLPHIN.JUMP_UP, false, 1);
        pet.restoreGravity();
    }

    @Override
    public void onExit(PetState nextState) {
        animationFinished = false;
    }

    @Override
    public PetState update(){
        PetState state = super.update();
        if(state != null) return state;

        if(pet.isInWater && pet.animation.currentIndex == Constants.DOLPHIN.JUMP_AIR){
            pet.animation.play(Constants.DOLPHIN.JUMP_LAND, false,1);
        }

        if(pet.isInWater){
            pet.dampVerticalVelocity();
        }

        return getTransitionState();
    }

    public PetState getTransitionState() {
        // Both conditions are needed; being in water before JUMP_LAND finishes keeps the jump
        // running.
        if (pet.isInWater && animationFinished) return pet.stateMap.get(pet.rideStateId);
        return null;
    }
}
