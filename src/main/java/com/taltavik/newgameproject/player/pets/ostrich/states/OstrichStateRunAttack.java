/*
 * Charging attack. onEnter sets the static Ostrich.flutterFlip flag, which other states read to
 * force a fast speed, and aligns moving direction with facing. While the flag holds, the pet runs
 * at runSpeedFast. A wall hit clears the flag and plays the cooldown clip with a charge, and
 * sprinting with the flag already clear plays it without one. While attacking, inherited movement
 * is bypassed. Cooldown completion plays spit if charged, and the end of either clip sets
 * attackEnded so selectAttackExitState leaves.
 */
package com.taltavik.newgameproject.player.pets.ostrich.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.ostrich.Ostrich;

public class OstrichStateRunAttack extends PetStateMoveAbstract {
    public boolean attackEnded;
    public boolean attacking;
    public boolean chargeActive;
    public boolean exiting = false;

    public OstrichStateRunAttack(int id, Pet pet) {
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
        if (id == pet.cooldownStateId) {
            pet.velocity.posX = 0f;
            targetSpeed = 0f;
            if (chargeActive) {
                pet.animation.play(pet.spitStateId, false, 1);
            } else {
                attackEnded = true;
                attacking = false;
            }
        } else if (id == pet.spitStateId) {
            attackEnded = true;
            attacking = false;
        }
    }

    @Override
    public void onAnimationEvent(int id, float time, String name) {
        // Any animation event flips both facing and moving direction, whatever its id or name.
        pet.facingDirection = -pet.facingDirection;
        pet.movingDirection = -pet.movingDirection;
    }

    @Override
    public void onEnter(PetState prev) {
        pet.movingDirection = pet.facingDirection;
        Ostrich.flutterFlip = true;
        attacking = false;
        pet.animation.play(Constants.OSTRICH.run, false, -1);
        attackEnded = false;
        chargeActive = false;
    }

    @Override
    public void onExit(PetState next) { }

    @Override
    public PetState update() {
        if (attacking) {
            // Because super.update is skipped while attacking, velocity passes through
            // Utility.applyDeadZone with 0.05 and position moves along movingDirection here.
            pet.velocity.posX = Utility.applyDeadZone(pet.velocity.posX, 0.05f);
            pet.position.posX += pet.velocity.posX * pet.movingDirection;
        } else {
            PetState exit = super.update();
            if (exit != null) return exit;
        }
        return selectAttackExitState();
    }

    @Override
    public void reverseOnBlock() {
        if (pet.isFacingWall() && Ostrich.flutterFlip) {
            pet.animation.play(pet.cooldownStateId, false, 1);
            attacking = true;
            Ostrich.flutterFlip = false;
            chargeActive  = true;
        }
    }

    @Override
    public void computeTargetSpeed() {
        // With the flag clear nothing is assigned, so the shared targetSpeed keeps its last value
        // until onAnimationComplete zeroes it after the cooldown.
        if (Ostrich.flutterFlip) {
            targetSpeed = Ostrich.runSpeedFast;
        }
    }

    @Override
    public void stopMoving() {
        if (Ostrich.flutterFlip) {
            targetSpeed = Ostrich.runSpeedFast;
        }
    }

    public PetState selectAttackExitState() {
        if (attackEnded) {
            return pet.isOnGround ? getNextState() : pet.stateMap.get(pet.hitStateId);
        }
        // When the flag is clear and sprint is held, the pet stays in this state even in the air.
        // In every other case, leaving the ground exits to hitStateId.
        if (!Ostrich.flutterFlip && pet.isSprinting) {
            if (!attacking) {
                pet.animation.play(pet.cooldownStateId, false, 1);
                attacking = true;
                chargeActive = false;
            }
        } else if (!pet.isOnGround) return pet.stateMap.get(pet.hitStateId);
        return null;
    }
}
