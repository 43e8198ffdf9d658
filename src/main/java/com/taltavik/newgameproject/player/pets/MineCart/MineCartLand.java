package com.taltavik.newgameproject.player.pets.MineCart;

import com.esotericsoftware.spine.Bone;
import com.taltavik.ext_gamemanager.SoundCallBack;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateLand;
import com.taltavik.platform.Sound;

/**
 * Landing state. It shows landing VFX, restarts the wheel loop on animation events, and returns to
 * running once landingAnimationComplete is set.
 */
public class MineCartLand extends PetStateLand implements SoundCallBack {

    public Bone vfxBone;
    public Sound landSound;
    public long soundTime;

    public MineCartLand(int i, Pet pet) {
        super(i, pet);
        vfxBone = pet.animation.skeleton.skeleton.findBone("vfx");
    }

    /**
     * Functions gets called an animation frame with same label is reached
     *
     * @param trackIndex Current Anim Index
     */
    @Override
    public void onAnimationEvent(int trackIndex, float EventTime, String label) {
        super.onAnimationEvent(trackIndex, EventTime, label);
        // Each event starts another looping wheel sound; its volume is set in onSoundPlayed.
        SoundManager.playSoundWithCallback(Constants.SOUND.cartWheelSound, true, this);
    }

    /**
     * Called once when State is entered
     *
     * @param petState previous state
     */
    @Override
    public void onEnter(PetState petState) {
        // Cleared so an earlier request cannot end this landing at once.
        landingAnimationComplete = false;
        pet.animation.play(pet.pounceStateId, false, 1);
        // The effect is mirrored when facing -1.
        VFX.createVFX(VFX.MINE_CART_LAND, vfxBone, false,1,(pet.facingDirection == -1), pet);
    }

    @Override
    public void onSoundPlayed(int soundIndex, long soundId) {
        // Keeps this instance id so only the newly started loop is halved in volume.
        soundTime = soundId;

        landSound = SoundManager.getSound(Constants.SOUND.cartWheelSound);
        landSound.setInstanceVolume(soundTime, 0.5f);
    }

    /**
     * Called once when State is exited
     *
     * @param nextState State which is going to enter
     */
    @Override
    public void onExit(PetState nextState) {
        super.onExit(nextState);
        // Going on to run (1) or hurt (7) leaves the wheel sound playing. Any other next state
        // stops every instance, and a failure there is only printed.
        if (nextState.stateId == 1 || nextState.stateId == 7) {

        } else {
            try {
                if (landSound != null) landSound.stopAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
        if (landingAnimationComplete) {
            return pet.stateMap.get(pet.idleStateId);
        }
        return null;
    }

    @Override
    public void restoreAnimationTime() {

    }

}
