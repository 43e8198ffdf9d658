/*
 * Polar bear jump that plays its animation at 1.5x speed and keeps the horizontal velocity from
 * takeoff as targetSpeed. When the parent picks a transition after a moving jump, it continues
 * into the roll state if isRolling is set and otherwise into the land state with speed zeroed.
 */
package com.taltavik.newgameproject.player.pets.polarBear.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateJump;
import com.taltavik.newgameproject.player.pets.polarBear.PolarBear;

public class PolarBearStateJump extends PetStateJump {
    public float savedVelocity;
    public boolean isExecuting = false;

    public PolarBearStateJump(int stateId, Pet skeletonObjectRef) {
        super(stateId, skeletonObjectRef);
    }

    @Override
    public void dispose() {
        // Re-entry guard so a nested dispose call returns instead of running the parent's dispose
        // twice.
        if (isExecuting) {
            return;
        }
        isExecuting = true;
        super.dispose();
        isExecuting = false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        super.onAnimationComplete(animationId);
        // Resets the 1.5x time scale set on entry.
        pet.animation.skeleton.setTimeScale(1);
    }

    @Override
    public void onEnter(PetState prevState) {
        super.onEnter(prevState);
        pet.animation.skeleton.setTimeScale(1.5f);
        // Horizontal velocity at takeoff, kept for the whole jump and zeroed on exit.
        savedVelocity = pet.velocity.posX;
    }

    @Override
    public void onExit(PetState nextState) {
        super.onExit(nextState);
        pet.animation.skeleton.setTimeScale(1);
        savedVelocity = 0;
    }

    @Override
    public void computeTargetSpeed() {
        // A takeoff speed of 0.01 or less counts as a standing jump: with springSpeed 4 on flat
        // ground, cos 0 is 1 and targetSpeed becomes 6.
        if (Math.abs(savedVelocity) <= 0.01f) {
            PetStateMoveAbstract.targetSpeed = pet.springSpeed * 1.5f * Utility.cosDeg(pet.slopeAngleDeg);
        } else {
            PetStateMoveAbstract.targetSpeed = savedVelocity;
        }
    }

    @Override
    public void stopMoving() {
        // Keeps the takeoff speed instead of stopping in the air.
        PetStateMoveAbstract.targetSpeed = savedVelocity;
    }

    @Override
    public PetState resolveNextState() {
        PetState transitionState = super.resolveNextState();
        // Standing jumps (savedVelocity exactly 0) and frames where the parent picks nothing
        // return the parent's result unchanged.
        if (transitionState != null && savedVelocity != 0) {
            if (PolarBear.isRolling) {
                return pet.stateMap.get(10);
            } else {
                PetStateMoveAbstract.targetSpeed = 0;
                return pet.stateMap.get(5);
            }
        }
        return transitionState;
    }
}
