/*
 * Roll attack that makes the pet immune, loops the run animation and holds targetSpeed at
 * dashSpeed while isRolling is set. Hitting a wall, or pressing action after isRolling has been
 * cleared, plays the cooldown animation and starts a decelerating phase. During that phase the
 * parent update is bypassed and the pet moves by its remaining velocity. Cooldown completion ends
 * the roll directly, except after a wall hit, where the spit animation plays once first. Once
 * rollEnded is set, resolveNextState leaves through getNextState on the ground or hitStateId in
 * the air.
 */
package com.taltavik.newgameproject.player.pets.polarBear.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.polarBear.PolarBear;

public class PolarBearStateRollAttack extends PetStateMoveAbstract {
    /**
     * isStartingRoll is true only when a wall hit started the cooldown.
     */
    public boolean rollEnded, isDecelerating, isStartingRoll;
    public boolean isExecuting = false;

    public PolarBearStateRollAttack(int stateId, Pet skeletonObjectRef) {
        super(stateId, skeletonObjectRef);
    }

    @Override
    public void dispose() {
        // Same re-entry guard for dispose as in the jump state.
        if (isExecuting) {
            return;
        }
        isExecuting = true;
        super.dispose();
        isExecuting = false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        if (animationId == pet.cooldownStateId) {
            // Cooldown completion zeroes both the actual velocity and the target speed.
            pet.velocity.posX = 0;
            targetSpeed = 0;
            if (isStartingRoll) {
                pet.animation.play(pet.spitStateId, false, 1);
            } else {
                rollEnded = true;
                isDecelerating = false;
            }
        } else if (animationId == pet.spitStateId) {
            rollEnded = true;
            isDecelerating = false;
        }
    }

    @Override
    public void onAnimationEvent(int event, float aniTime, String eventName) {
        // Every animation event reverses facing and moving direction; the event id and name are
        // not checked.
        pet.facingDirection = -pet.facingDirection;
        pet.movingDirection = -pet.movingDirection;
    }

    @Override
    public void onEnter(PetState prevState) {
        // All three flags are cleared so a new roll starts outside the decelerating phase.
        pet.isImmune = true;
        PolarBear.isRolling = true;
        pet.animation.play(Constants.POLAR_BEAR.run, false, -1);
        rollEnded = false;
        isDecelerating = false;
        isStartingRoll = false;
    }

    @Override
    public void onExit(PetState nextState) {
        // Immunity is cleared on any exit, even one taken mid-roll.
        pet.isImmune = false;
    }

    @Override
    public PetState update() {
        if (isDecelerating) {
            // The parent update, with its speed handling, is skipped here; each frame the velocity
            // goes through applyDeadZone with 0.05 and is added along movingDirection.
            pet.velocity.posX = Utility.applyDeadZone(pet.velocity.posX, 0.05f);
            pet.position.posX += pet.velocity.posX * pet.movingDirection;
        } else {
            // A transition chosen by the parent wins over resolveNextState.
            PetState activeState = super.update();
            if (activeState != null) {
                return activeState;
            }
        }
        return resolveNextState();
    }

    @Override
    public void reverseOnBlock() {
        // Requiring isRolling keeps a second wall contact during deceleration from restarting the
        // cooldown.
        if (pet.isFacingWall() && PolarBear.isRolling) {
            pet.animation.play(pet.cooldownStateId, false, 1);
            isDecelerating = true;
            PolarBear.isRolling = false;
            isStartingRoll = true;
        }
    }

    @Override
    public void computeTargetSpeed() {
        // Once isRolling is false, targetSpeed is left at whatever it already holds.
        if (PolarBear.isRolling) {
            targetSpeed = PolarBear.dashSpeed;
        }
    }

    @Override
    public void stopMoving() {
        if (PolarBear.isRolling) {
            targetSpeed = PolarBear.dashSpeed;
        }
    }

    public PetState resolveNextState() {
        if (rollEnded) {
            if (pet.isOnGround) {
                return getNextState();
            } else {
                return pet.stateMap.get(pet.hitStateId);
            }
        }
        if (!PolarBear.isRolling) {
            // Reached after isRolling has been cleared, for example by the power toggle; with
            // isStartingRoll false, cooldown completion ends the roll without the spit animation.
            if (pet.isPressingAction && !isDecelerating) {
                pet.animation.play(pet.cooldownStateId, false, 1);
                isDecelerating = true;
                isStartingRoll = false;
            }
        }
        return null;
    }
}
