package com.taltavik.newgameproject.player.pets.MineCart;

import com.esotericsoftware.spine.Bone;
import com.taltavik.ext_gamemanager.SoundCallBack;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateRun;
import com.taltavik.platform.Sound;

/**
 * Rolling state. It keeps a wheel-sound loop and run VFX going, and picks the run animation from
 * the slope direction each frame.
 */
public class MineCartRun extends PetStateRun implements SoundCallBack {

    public Sound runSound;
    public VFX runVfx;
    public long soundTime;
    public Bone vfxBone;

    public MineCartRun(int i, Pet pet) {
        super(i, pet);
        vfxBone = pet.animation.skeleton.skeleton.findBone("vfx");
    }

    /**
     * Functions gets called when an animation of the track entry completes the
     *
     * @param trackIndex Current Anim Index
     */
    @Override
    public void onAnimationComplete(int trackIndex) {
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
        pet.animation.play(pet.swimStateId, false, -1);
        // Looping wheel sound, set to half volume in onSoundPlayed.
        SoundManager.playSoundWithCallback(Constants.SOUND.cartWheelSound, true, this);
        // The effect follows the vfx bone, is mirrored when facing -1, and is removed on exit.
        runVfx = VFX.createVFX(VFX.MINE_CART_RUN, vfxBone, true, -1, (pet.facingDirection == -1), pet);
    }

    @Override
    public void onSoundPlayed(int soundIndex, long soundId) {
        soundTime = soundId;

        runSound = SoundManager.getSound(Constants.SOUND.cartWheelSound);
        runSound.setInstanceVolume(soundTime, 0.5f);
    }

    /**
     * Called once when State is exited
     *
     * @param nextState State which is going to enter
     */
    @Override
    public void onExit(PetState nextState) {
        // The wheel sound is stopped only when leaving for jump (4) or die (8). Attack and hurt
        // keep it running.
        if (nextState.stateId == 4 || nextState.stateId == 8) {
            SoundManager.stopSound(Constants.SOUND.cartWheelSound);
        }

        if (runVfx != null) {
            runVfx.setRemove(true);
        }
    }

    /**
     * Update loop
     */
    @Override
    public PetState update() {
        super.update();

        // Chosen every frame. The 0.3 mixes smooth the switches.
        if (((MineCart) pet).slopeDirection == 1) {
            pet.animation.play(Constants.MINECART.cartRunningSlow, false, -1);
        } else if (((MineCart) pet).slopeDirection == 2) {
            pet.animation.play(Constants.MINECART.cartRunningFast, false, -1);
        } else {
            pet.animation.play(pet.swimStateId, false, -1);
        }

        return resolveNextState();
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
        // Leaving the ground goes to the state stored under hitStateId.
        if (!pet.isOnGround) {
            return pet.stateMap.get(pet.hitStateId);
        }
        return null;
    }
}
