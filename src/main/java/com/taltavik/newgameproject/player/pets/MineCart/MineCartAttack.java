package com.taltavik.newgameproject.player.pets.MineCart;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

/**
 * Plays the throw animation once, fires one bag pack item per animation event, and returns to
 * running when the animation completes.
 */
public class MineCartAttack extends PetStateMoveAbstract {
    public boolean finished;
    public boolean exiting = false;

    public MineCartAttack(int i, Pet pet) {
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
     * Marks the attack animation as finished.
     *
     * @param trackIndex Current AnimIndex
     */
    @Override
    public void onAnimationComplete(int trackIndex) {
        finished = true;
    }

    /**
     * Fires the current bag pack item.
     *
     * @param trackIndex Current AnimIndex
     */
    @Override
    public void onAnimationEvent(int trackIndex, float EventTime, String label) {
        // Fires on every event from any track, so each event in the throw animation is one shot.
        pet.fireBullet(PlayerBagPack.getActive());
    }

    /**
     * Called once when State is entered
     *
     * @param previousState
     */
    @Override
    public void onEnter(PetState previousState) {
        // Cleared so a re-entered attack waits for its own animation to finish.
        finished = false;
        pet.animation.play(Constants.MINECART.cartThrow, false, 1);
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
        PetState next = super.update();
        if (next != null) return next;
        return getTransitionState();
    }

    @Override
    public void reverseOnBlock() {

    }

    @Override
    public void computeTargetSpeed() {

    }

    @Override
    public void stopMoving() {
        // Keeps the current horizontal velocity as the target, so the cart rolls on at its present
        // speed.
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
