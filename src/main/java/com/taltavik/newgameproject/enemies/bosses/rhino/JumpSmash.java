/*
 * Rhino state built on animation chaining: setStateType gets the index of the animation that ended
 * and plays the next one. The chain runs jump_start to jump_inAir, jump_end to idle, then idle to
 * another jump_start or to done. Event 1 launches the jump and event 57 spawns the landing
 * effects. onExit moves the rhino, applies gravity and switches to jump_end on touchdown.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * Repeats jumps at the player's X until jumpSmashLoop jumps are done, then marks the state done.
 */
public class JumpSmash extends RhinoState {
    /**
     * Captured when a jump is queued but used only at launch, so any player movement in between is
     * not followed.
     */
    public float targetX;

    public JumpSmash(EnemyRhino enemyRhino) {
        super(204, enemyRhino);
    }

    @Override
    public void setStateType(int stateType) {
        if (stateType == rhino.jump_start) {
            rhino.animation.play(rhino.jump_inAir, false, 1);
            // Slows the in-air animation. handleLanding restores the scale saved in animationSpeed
            // by changeState.
            rhino.animation.skeleton.setTimeScale(0.4f);
        } else if (stateType == rhino.jump_end) {
            rhino.animation.play(rhino.idle_anim, false, 1);
        } else if (stateType == rhino.idle_anim) {
            // The count starts at 1 on entry, so jumpSmashLoop 3 gives three jumps in total.
            if (rhino.completedAttackCycles < rhino.jumpSmashLoop) {
                rhino.completedAttackCycles++;
                rhino.animation.play(rhino.jump_start, true, 1);
                targetX = getPlayerX();
                faceTarget(targetX);
            } else {
                done = true;
            }
        }

    }

    @Override
    public void onEvent(int eventID, float time, String eventName) {
        if (eventID == 1) {
            launchJump();
            VFX.createVFX(VFX.RHINO_JUMP_START, rhino.position.posX, rhino.collision.getMaxY(), false, 1, 0, 1, rhino.facingDirection == -1, rhino);
        } else if (eventID == 57) {
            VFX.createVFX(VFX.RHINO_JUMP_SMASH, rhino.smashBone, false, 1, 0, 1, rhino);
            VFX.createVFX(VFX.RHINO_NORMAL_LAND, rhino.position.posX, rhino.collision.getMaxY(), false, 1, 0, 1, rhino.facingDirection == -1, rhino);
        }
    }

    @Override
    public void changeState(State oldState) {
        rhino.animation.play(rhino.jump_start, true, 1);
        rhino.animationSpeed = rhino.animation.skeleton.getTimeScale();
        rhino.velocity.posX = 0;
        rhino.maxVelocityY = 50;
        // With gravity at 0, vertical velocity does not grow until event 1 launches the jump.
        rhino.gravity = 0;
        done = false;
        targetX = getPlayerX();
        faceTarget(targetX);
        rhino.ignoreJumpOver = true;
        rhino.isAcidBody = true;
        rhino.isAttacking = false;
        rhino.completedAttackCycles = 1;

    }

    @Override
    public boolean canChangeTo(State newState) {
        // canChangeTo has a side effect: a true result also restores the rhino's physics.
        if (done) rhino.restorePhysics();
        return done;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {
        rhino.position.posX += rhino.velocity.posX;
        // X always integrates, but Y only integrates while the rhino is airborne.
        if (!rhino.isOnGround) {
            rhino.position.posY += rhino.velocity.posY;
        }
        applyGravity();
        rhino.updateGroundContact();
        handleLanding();
    }

    private void handleLanding() {
        // Checking the current animation limits this to once per landing, because it switches
        // straight to jump_end.
        if (rhino.isOnGround && rhino.animation.currentIndex == rhino.jump_inAir) {
            rhino.velocity.posX = 0;
            rhino.animation.skeleton.setTimeScale(rhino.animationSpeed);
            rhino.animation.play(rhino.jump_end, false, 1);
        }
    }

    private void applyGravity() {
        rhino.velocity.posY += rhino.gravity;
        // Caps the vertical speed at maxVelocityY, which changeState sets to 50. For example, 49.5
        // plus gravity 1 becomes 50.
        if (rhino.velocity.posY > rhino.maxVelocityY) rhino.velocity.posY = rhino.maxVelocityY;
    }

    private void launchJump() {
        rhino.gravity = 1f;
        rhino.isOnGround = false;
        // Distance is measured from the X at launch. For example, targetX 800 from posX 600 passes
        // 200.
        rhino.velocity = Utility.launchVelocity(rhino.jumpHeight, targetX - rhino.position.posX, 1);
    }

    public final float getPlayerX() {
        return ViewGamePlay.player.position.posX;
    }

    private void faceTarget(float x) {
        // Equal X counts as the left side, so the rhino faces -1.
        if (x > rhino.position.posX) {
            rhino.movingDirection = 1;
            rhino.facingDirection = 1;
        } else {
            rhino.movingDirection = -1;
            rhino.facingDirection = -1;
        }
    }
}
