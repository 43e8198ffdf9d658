package com.taltavik.newgameproject.player.pets.MineCart;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateJump;
import com.taltavik.newgameproject.player.states.PlayerStateJump;

/**
 * Cart jump: launches upward at the configured jump height and switches to the land state on
 * touching ground.
 */
public class MineCartJump extends PetStateJump {
    public MineCartJump(int i, Pet pet) {
        super(i, pet);
    }

    /**
     * Functions gets called when an animation of the track entry completes the
     *
     * @param trackIndex Current Anim Index
     */
    @Override
    public void onAnimationComplete(int trackIndex) {
        // When the takeoff animation ends, the in-air animation plays in a loop until landing.
        if (trackIndex == pet.turnStateId) {
            pet.animation.play(pet.landStateId, false, -1);
        }
    }

    /**
     * Functions gets called an animation frame with same label is reached
     *
     * @param trackIndex Current Anim Index
     */
    @Override
    public void onAnimationEvent(int trackIndex, float EventTime, String label) {

    }

    /**
     * Called once when State is entered
     *
     * @param petState previous state
     */
    @Override
    public void onEnter(PetState petState) {
        pet.animation.play(pet.turnStateId, true,1);

        // Uses the jumpHeight value from readAttributes. When slow motion is allowed and DDA
        // reports a quick respawn, the DDA hurt jump velocity replaces it.
        float originalSpeed = pet.jumpSpeed;
        if (PlayerStateJump.slowMotionAllowed && DDA.isQuickRespawn()) {
            originalSpeed = DDA.getHurtJumpVelocity();
        }

        // Negative because up is negative y.
        pet.velocity.posY = -originalSpeed;
        pet.isOnGround = false;
        // The count is reset when adjustToGround finds ground.
        pet.jumpCount++;
    }

    @Override
    public void reverseOnBlock() {

    }

    @Override
    public void computeTargetSpeed() {

    }

    @Override
    public void stopMoving() {
        targetSpeed = pet.velocity.posX;
    }

    @Override
    public PetState resolveNextState() {
        if (pet.isOnGround) {
            // The land sound plays once, on the transition.
            SoundManager.playSoundWithLoop(Constants.SOUND.mineCartLandSound, false);
            return pet.stateMap.get(pet.landingStateId);
        }
        return null;
    }
}
