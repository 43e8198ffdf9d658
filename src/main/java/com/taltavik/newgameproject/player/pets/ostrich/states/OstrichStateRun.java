/*
 * Ground movement state that switches between Ostrich.runSpeedNormal and runSpeedFast. onEnter
 * picks the speed and clip from isSprinting. Each update runs the inherited movement first and
 * replays the run clip when fast. selectNextState then decides exits and refreshes runSpeed for
 * the next frame's computeTargetSpeed. Hitting a wall does not reverse the pet; it sets
 * stopPending, which sends the pet to attackStateId on the next selection.
 */
package com.taltavik.newgameproject.player.pets.ostrich.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.ostrich.Ostrich;

public class OstrichStateRun extends PetStateMoveAbstract {
    public float   runSpeed;
    public boolean stopPending;
    public boolean exiting = false;

    public OstrichStateRun(int id, Pet pet) {
        super(id, pet);
    }

    @Override
    public void dispose() {
        if (exiting) return;
        exiting = true;
        super.dispose();
        exiting = false;
    }

    @Override
    public void onAnimationComplete(int id) {
        // Exact float equality works here because runSpeed is only ever assigned from the two
        // Ostrich constants.
        if (runSpeed == Ostrich.runSpeedFast) pet.animation.play(Constants.OSTRICH.run, true, 1);
        else pet.animation.play(Constants.OSTRICH.walk, false, -1);
    }

    @Override
    public void onAnimationEvent(int id, float time, String name) {}

    @Override
    public void onEnter(PetState prev) {
        if (pet.isSprinting) {
            runSpeed = Ostrich.runSpeedFast;
            pet.animation.play(Constants.OSTRICH.run, false, 1);
        } else {
            runSpeed = Ostrich.runSpeedNormal;
            pet.animation.play(Constants.OSTRICH.walk, false, -1);
        }
    }

    @Override
    public void onExit(PetState next) {
        stopPending = false;
    }

    @Override
    public PetState update() {
        PetState exit = super.update();
        if (exit != null) return exit;
        resumeSprintAnimation();
        return selectNextState();
    }

    @Override
    public void reverseOnBlock() {
        if (pet.isFacingWall()) {
            stopPending = true;
        } else super.reverseOnBlock();
    }

    @Override
    public void computeTargetSpeed() {
        pet.springSpeed = runSpeed;
        // Speed is scaled by the cosine of the slope: a runSpeed of 8 on a 60-degree slope gives a
        // target of 4, and on flat ground it stays at the full 8.
        targetSpeed = runSpeed * Utility.cosDeg(pet.slopeAngleDeg);
    }

    public PetState selectNextState() {
        // The checks run in order: a pending wall stop wins over a halt (zero horizontal
        // velocity), which wins over leaving the ground. Only a grounded, moving pet stays in this
        // state.
        if (stopPending) {
            return pet.stateMap.get(pet.attackStateId);
        }
        if (pet.velocity.posX == 0) return getNextState();
        if (!pet.isOnGround) return pet.stateMap.get(pet.hitStateId);
        if (pet.isSprinting || Ostrich.flutterFlip) {
            setSprintSpeed();
        } else setWalkSpeed();
        return null;
    }

    public final void resumeSprintAnimation() {
        if (runSpeed == Ostrich.runSpeedFast) {
                pet.animation.play(Constants.OSTRICH.run, false, 1);
            }
    }

    public final void setSprintSpeed() {
        runSpeed = Ostrich.runSpeedFast;
    }

    public final void setWalkSpeed() {
        runSpeed = Ostrich.runSpeedNormal;
    }
}
