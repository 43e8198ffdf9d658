/*
 * Handles ordinary swimming. It holds the low gravity values (0.2, 1.5) while active and restores
 * gravity on exit, sets vertical speed from up and down each frame, eases horizontal speed toward
 * springSpeed scaled by cos(slope), and picks the IDLE or SWIM animation from movement. Hitting a
 * wall does not turn the dolphin; instead reverseOnBlock sets deferredAttack, which the next
 * transition check turns into the attack state.
 */
package com.taltavik.newgameproject.player.pets.dolphin.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;

public class DolphinStateSwim extends PetStateMoveAbstract {
    public boolean deferredAttack;

    public DolphinStateSwim(int stateId, Pet petSubject) {
        super(stateId, petSubject);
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
    }

    @Override
    public void onAnimationEvent(int eventIndex, float trackTime, String eventName) {

    }

    @Override
    public void onEnter(PetState prevState) {
        pet.setGravityValues(.2f, 1.5f);
        playSwimAnimation();
    }

    @Override
    public void onExit(PetState nextState) {
        pet.restoreGravity();
        deferredAttack = false;
    }

    @Override
    public PetState update() {
        // Gravity values are set again every frame, before the base update, so any change made to
        // them in between is overridden.
        pet.setGravityValues(.2f, 1.5f);
        PetState state = super.update();
        if (state != null) return state;

        // Vertical speed resets to zero each frame; down is checked after up, so it wins when both
        // are pressed.
        pet.velocity.posY = 0;

        applyHorizontalVelocity();
        pet.position.posY += pet.velocity.posY;

        playSwimAnimation();

        return getTransitionState();
    }

    private void applyHorizontalVelocity() {
        boolean upPressed = pet.upPressed;
        if(upPressed){
            pet.velocity.posY = -Player.swimUpwardVelocity;
        }

        boolean downPressed = pet.downPressed;
        if(downPressed){
            pet.velocity.posY = Player.swimUpwardVelocity;
        }
    }

    private void playSwimAnimation() {
        // IDLE needs zero horizontal speed and neither up nor down pressed; any movement plays
        // SWIM.
        if (pet.velocity.posX == 0 && !pet.upPressed && !pet.downPressed) {
            pet.animation.play(Constants.DOLPHIN.IDLE, false, -1);
        } else {
            pet.animation.play(Constants.DOLPHIN.SWIM, false, -1);
        }
    }


    public PetState getTransitionState() {
        // A deferred attack from a wall hit takes priority over jumping out of water.
        if (deferredAttack) {
            return pet.stateMap.get(pet.attackStateId);
        }

        if (!pet.isInWater && pet.upPressed) {
            return pet.stateMap.get(pet.jumpStateId);
        }
        return null;
    }

    @Override
    public float computeSpeed(float targetSpeed) {
        // With no target speed, the current velocity goes through a 0.06 dead zone; otherwise it
        // moves 6% of the way to the target on each call, so 0 heading toward 10 gives 0.6.
        if (targetSpeed == 0) {
            return Utility.applyDeadZone(pet.velocity.posX, 0.06F);
        }
        return Utility.lerp(pet.velocity.posX, targetSpeed, 0.06F);
    }

    @Override
    public void reverseOnBlock() {
        // Facing a wall queues an attack instead of reversing; deferredAttack is cleared again on
        // exit.
        if (pet.isFacingWall()) {
            deferredAttack = true;
            return;
        }

        super.reverseOnBlock();
    }

    @Override
    public void computeTargetSpeed() {
        targetSpeed = pet.springSpeed * Utility.cosDeg(pet.slopeAngleDeg);
    }
}
