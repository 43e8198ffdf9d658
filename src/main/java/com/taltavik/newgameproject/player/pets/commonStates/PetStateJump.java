/*
 * Jumps in two modes chosen by the static skipJumpImpulse flag. Normally onEnter applies the
 * upward velocity at once. With the flag set, the impulse comes from animation events and landing
 * waits for an animation completion. Each frame's position is recorded, and the state moves to
 * landingStateId once the pet is on the ground. onExit clears the flag, so it lasts for one jump.
 */
package com.taltavik.newgameproject.player.pets.commonStates;

import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateMoveAbstract;
import com.taltavik.newgameproject.player.states.PlayerStateJump;

public class PetStateJump extends PetStateMoveAbstract {
    public boolean jumpAnimationPending;

    public boolean preJumpAnimationComplete;

    public boolean pos = false;
    /**
     * Static, so it is shared by every pet jump state, and it must be set before the state is
     * entered to affect onEnter.
     */
    public static boolean skipJumpImpulse;

    public static void setSkipJumpImpulse(boolean z) {
        skipJumpImpulse = z;
    }

    /**
     * Clears skipJumpImpulse and nothing else.
     */
    public static void resetTargetSpeed() {
        skipJumpImpulse = false;
    }
    public static void noop() {
    }

    public PetStateJump(int i, Pet pet) {
        super(i, pet);
    }

    @Override
    public void dispose() {
        if (pos) {
            return;
        }
        pos = true;
        super.dispose();
        pos = false;
    }

    @Override
    public void onAnimationComplete(int i) {
        if (skipJumpImpulse) {
            this.preJumpAnimationComplete = true;
        }
        // The fall animation is queued only when the completed animation is runStateId or
        // turnStateId and startStateId is nonzero. For example, with startStateId 0 every
        // completion loops landStateId instead.
        if ((i != this.pet.runStateId && i != this.pet.turnStateId) || this.pet.startStateId == 0) {
            this.pet.animation.play(this.pet.landStateId, true, -1);
            return;
        }
        this.jumpAnimationPending = true;
    }

    @Override
    public void onAnimationEvent(int i, float f, String str) {
        // Deferred impulse: negative Y moves the pet up at jumpSpeed. Each event adds one to
        // jumpCount.
        if (skipJumpImpulse) {
            this.pet.velocity.posY = -this.pet.jumpSpeed;
            this.pet.isOnGround = false;
            this.pet.jumpCount++;
        }
    }

    @Override
    public void onEnter(PetState petState) {
        float f;
        if (!skipJumpImpulse) {
            float f2 = this.pet.jumpSpeed;
            // When slow motion is allowed and DDA reports a quick respawn, the DDA hurt jump
            // velocity replaces jumpSpeed.
            if (PlayerStateJump.slowMotionAllowed && DDA.isQuickRespawn()) {
                f = DDA.getHurtJumpVelocity();
            } else {
                f = f2;
            }
            this.pet.velocity.posY = -f;
            // isOnGround is cleared at once so resolveNextState does not land the pet before it
            // has left the ground.
            this.pet.isOnGround = false;
            this.pet.jumpCount++;
        }
        // Nonzero horizontal velocity picks turnStateId and standing still picks runStateId; both
        // play once.
        if (this.pet.velocity.posX != 0.0f) {
            this.pet.animation.play(this.pet.turnStateId, true, 1);
        } else {
            this.pet.animation.play(this.pet.runStateId, true, 1);
        }
    }

    @Override
    public void onExit(PetState petState) {
        this.preJumpAnimationComplete = false;
        skipJumpImpulse = false;
        this.jumpAnimationPending = false;
    }

    @Override
    public PetState update() {
        this.pet.positionHistory.add(new Point(this.pet.position.posX, this.pet.position.posY));
        PetState update = super.update();
        if (update != null) {
            return update;
        }
        // posY at zero or above means the rise is over, so the queued startStateId animation plays
        // once from here, and clearing the flag keeps it from repeating.
        if (this.pet.velocity.posY >= 0.0f && this.jumpAnimationPending && !this.pet.isOnGround) {
            this.jumpAnimationPending = false;
            this.pet.animation.play(this.pet.startStateId, false, 1);
        }

        return resolveNextState();
    }

    public PetState resolveNextState() {
        if (this.pet.isOnGround) {
            // In deferred mode the pet can still be grounded before the impulse event, so landing
            // waits until a completion sets preJumpAnimationComplete.
            if (skipJumpImpulse && !this.preJumpAnimationComplete) {
                return null;
            }
            return this.pet.stateMap.get(this.pet.landingStateId);
        }
        return null;
    }
}
