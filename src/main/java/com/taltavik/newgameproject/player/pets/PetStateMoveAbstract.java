/*
 * Moves a pet horizontally each frame: update zeroes the target speed, sets it from the slope when
 * left or right is pressed, then eases velocity toward it and shifts position by velocity times
 * movingDirection. update returns null, so this state never chooses a successor itself.
 */
package com.taltavik.newgameproject.player.pets;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.pets.ostrich.Ostrich;
import com.taltavik.newgameproject.player.pets.polarBear.PolarBear;

public abstract class PetStateMoveAbstract extends PetState {

    /**
     * Static, so every move state of every pet shares one target.
     */
    public static float targetSpeed ;

    public float acceleration = 0.2f;

    public boolean disposing = false;

    public PetStateMoveAbstract(int stateId, Pet pet) {
        super(stateId, pet);

    }

    public static void resetTargetSpeed() {
        targetSpeed = 0f;
    }

    public static void noop() {
    }

    @Override
    public void dispose() {

        if (disposing) {
            return;
        }
        disposing = true;
        super.dispose();
        disposing = false;
    }

    @Override
    public PetState update() {
        stopMoving();
        reverseOnBlock();
        applyVelocity();
        return null;
    }

    public float computeSpeed(float target) {
        // Example: velocity 0 toward target 4 with acceleration 0.2 gives 0.8, then 1.44. A zero
        // target goes through applyDeadZone instead.
        return target == 0f
                ? Utility.applyDeadZone(pet.velocity.posX, acceleration)
                : Utility.lerp(pet.velocity.posX, target, acceleration);
    }

    public void applyVelocity() {
        pet.velocity.posX = computeSpeed(targetSpeed);
        pet.position.posX += pet.velocity.posX * pet.movingDirection;
    }

    public void reverseOnBlock() {

        // Pressing right sets direction -1 and pressing left sets +1; left runs second, so it wins
        // when both are held. The Ostrich and PolarBear flags are cleared only when the press
        // reverses the current direction.
        if (pet.isPressingRight) {
            if (pet.movingDirection == 1) {
                Ostrich.flutterFlip = false;
                PolarBear.isRolling = false;
            }
            pet.facingDirection = -1;
            pet.movingDirection = -1;
            computeTargetSpeed();
        }

        if (pet.isPressingLeft) {
            if (pet.movingDirection == -1) {
                Ostrich.flutterFlip = false;
                PolarBear.isRolling = false;
            }
            pet.facingDirection = 1;
            pet.movingDirection = 1;
            computeTargetSpeed();
        }
    }

    public void computeTargetSpeed() {

        // Example: springSpeed 6 on a 60-degree slope gives 6 × 0.5 = 3.
        targetSpeed = pet.springSpeed * Utility.cosDeg(pet.slopeAngleDeg);
    }

    public void stopMoving() {
        targetSpeed = 0f;
    }


}
