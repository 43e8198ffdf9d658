package com.taltavik.newgameproject.player.pets.MineCart;

import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

/**
 * Plays the collision-hurt animation and then returns to running. A transition from the inherited
 * update takes priority.
 */
public class MineCartHurt extends PetStateMoveAbstract {

    public boolean finished;
    public boolean exiting = false;
    public MineCartHurt(int i, Pet pet) {
        super(i, pet);
    }

    /**
     * clean up and destruct this object
     */
    @Override
    public void dispose() {
        // Stops a nested dispose call from running the teardown twice.
        if (exiting) return;

        exiting = true;
        super.dispose();
        exiting = false;
    }

    /**
     * Marks the hurt animation as finished.
     *
     * @param trackIndex Current AnimIndex
     */
    @Override
    public void onAnimationComplete(int trackIndex) {
        finished = true;
    }

    @Override
    public void onAnimationEvent(int trackIndex, float EventTime, String label) {

    }

    /**
     * Called once when State is entered
     *
     * @param previousState
     */
    @Override
    public void onEnter(PetState previousState) {
        // Cleared so a re-entered hurt waits for its own animation to finish.
        finished = false;
        pet.animation.play(pet.bounceStateId,false,1);
    }

    /**
     * Called once when State is exited
     *
     * @param nextState State which is going to enter
     */
    @Override
    public void onExit(PetState nextState) {
    }

    //    if any condition occurs then go to return state

    /**
     * Update loop
     */
    @Override
    public PetState update() {
        PetState ret = super.update();
        if (ret != null) {
            return ret;
        } else {
            ret = getTransitionState();
        }

        return ret;
    }

    @Override
    public void reverseOnBlock() {

    }

    @Override
    public void computeTargetSpeed() {

    }

    @Override
    public void stopMoving() {
        // Keeps the current horizontal velocity, so the cart keeps rolling while hurt.
        targetSpeed = pet.velocity.posX;
    }

    public PetState getTransitionState() {
        PetState ps = null;

        if (finished) {
            ps = pet.stateMap.get(pet.idleStateId);
        }

        return ps;
    }


}
