/*
 * Jump state. onEnter picks the walking or standing jump clip from horizontal velocity, launches
 * the pet and counts the jump. It also copies Ostrich.flutterFlip into a forced run speed that
 * overrides both speed hooks. Each update records a trail point, runs the inherited movement and
 * returns any exit it chooses, then swaps to the in-air clip and checks hover and landing. Gravity
 * changes only through setGravity while airborne, and onExit puts it back to 1 and clears the
 * hover frame counter.
 */
package com.taltavik.newgameproject.player.pets.ostrich.states;

import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.pets.ostrich.Ostrich;

public class OstrichStateJump extends PetStateMoveAbstract {
    /**
     * This is set once either jump clip completes. updateJumpAnimation waits for it so the launch
     * clip is not replaced midway.
     */
    public boolean animEventFired;
    public int     fallFrames;
    public boolean exiting = false;

    public float   forcedSpeed;
    public boolean forcedSpeedActive;

    public OstrichStateJump(int id, Pet pet) {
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
        if (id == Constants.OSTRICH.standJump || id == Constants.OSTRICH.walkJump) {
            animEventFired = true;
        }
    }

    @Override
    public void onAnimationEvent(int id, float time, String name) {}

    @Override
    public void onEnter(PetState prev) {
        if (pet.velocity.posX != 0) {
            pet.animation.play(Constants.OSTRICH.walkJump, true, 1);
        } else {
            pet.animation.play(Constants.OSTRICH.standJump, true, 1);
        }
        // Negative Y is upward, so this launches the pet at jumpSpeed; each entry counts one more
        // jump.
        pet.velocity.posY = -pet.jumpSpeed;
        pet.isOnGround = false;
        pet.jumpCount++;

        forcedSpeedActive = Ostrich.flutterFlip;
        forcedSpeed      = Ostrich.flutterFlip ? Ostrich.runSpeedFast : 0f;
    }

    @Override
    public void onExit(PetState next) {
        pet.gravity = 1.0f;
        fallFrames = 0;

        forcedSpeed      = 0f;
        forcedSpeedActive = false;
    }

    @Override
    public PetState update() {
        pet.trail.add(new Point(pet.position.posX, pet.position.posY));

        PetState exit = super.update();
        if (exit != null) return exit;

        updateJumpAnimation();
        return checkLanding();
    }

    @Override
    public void computeTargetSpeed() {
        if (!forcedSpeedActive) {
            super.computeTargetSpeed();
        } else {
            targetSpeed = forcedSpeed;
        }
    }

    @Override
    public void stopMoving() {
        if (!forcedSpeedActive) {
            super.stopMoving();
        } else {
            targetSpeed = forcedSpeed;
        }
    }

    public final void updateJumpAnimation() {
        // Both conditions are required before switching to the in-air clip: the pet is descending
        // (positive Y) and the jump clip has finished.
        if (pet.velocity.posY > 0f && animEventFired) {
            pet.animation.play(Constants.OSTRICH.inAir, false, -1);
        }
    }

    public PetState checkLanding() {
        if (pet.isHovering) {
            // While hovering and still rising or level, frames are counted, and from the 11th such
            // frame gravity drops to 0.4. A hover that is already descending exits at once to
            // state 100, ahead of the ground check.
            if (pet.velocity.posY <= 0f) {
                fallFrames++;
                if (fallFrames > 10) {
                    setGravity(0.4f);
                }
            } else return pet.stateMap.get(100);
        } else {
            setGravity(1.0f);
        }
        if (pet.isOnGround) return pet.stateMap.get(5);
        return null;
    }

    public final void setGravity(float gravity) {
        pet.gravity = gravity;
    }
}
