/*
 * Rhino state built on animation chaining: setStateType gets the index of the animation that ended
 * and starts the next one. On the first pass, event 1 launches the jump and jumpInAirNormalAnim
 * plays. Touchdown switches to jumpEndNormalAnim, then jumpEndAnim, which sets landingDone and
 * leads to idle. When idle ends, the second jump is set up; when its jumpEndNormalAnim ends with
 * landingDone already true, the state is done. onExit handles motion and landing, and canChangeTo
 * restores maxVelocityY and clears velocity once done.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.enemies.State;

/**
 * Jumps from platformOffset, recovers, idles, then jumps again aiming at initialPosition. The second
 * landing ends the state.
 */
public class PlatformJump extends RhinoState {
    public float hangTime;
    public float horizontalSpeed;
    public float startX, startY;
    /**
     * Holds maxVelocityY from entry and is put back at the end, after the second jump has lowered
     * it to 25.
     */
    public float savedMaxVelocityY;
    /**
     * Holds the skeleton time scale from entry, not a duration. handleLanding restores it after
     * the 0.4 in-air slowdown.
     */
    public float animationDuration;
    public boolean landingDone;

    public PlatformJump(EnemyRhino enemyRhino) {
        super(213, enemyRhino);
    }

    @Override
    public void setStateType(int stateType) {

        if (stateType == rhino.jumpStartAnim) {
            rhino.animation.play(rhino.jumpInAirNormalAnim, false, 1);
            rhino.animation.skeleton.setTimeScale(0.4f);
        } else if (stateType == rhino.jumpEndNormalAnim) {
            // landingDone separates the two touchdowns. On the first it is false, so jumpEndAnim
            // follows; on the second it is true, so the state ends.
            if (landingDone) {
                done = true;
            } else {
                rhino.animation.play(rhino.jumpEndAnim, false, 1);
            }

        } else if (stateType == rhino.jumpEndAnim) {
            landingDone = true;
            rhino.animation.play(rhino.idle_anim, true, 3);
        } else if (stateType == rhino.idle_anim) {
            // The second jump uses initialPosition's X, but startY keeps platformOffset's Y.
            startX=rhino.initialPosition.posX;
            faceTarget(startX);
            horizontalSpeed = 0;
            rhino.gravity = 0;
            // The second jump's fall is capped at 25. The first jump used the maxVelocityY saved
            // at entry.
            rhino.maxVelocityY = 25;
            hangTime = 100;
            rhino.animation.play(rhino.jumpStartAnim, false, 1);

        }

    }

    @Override
    public void onEvent(int eventID, float time, String eventName) {
        if (eventID == 1) {
            launchJump();
            VFX.createVFX(VFX.RHINO_JUMP_START, rhino.position.posX, rhino.collision.getMaxY(), false, 1, 0, 1, rhino.facingDirection == -1, rhino);
        } else if (eventID == 22) {
            VFX.createVFX(VFX.RHINO_NORMAL_LAND, rhino.position.posX, rhino.collision.getMaxY(), false, 1, 0, 1, rhino.facingDirection == -1, rhino);
        }
    }

    @Override
    public void changeState(State oldState) {
        rhino.animation.play(rhino.jumpStartAnim, false, 1);
        animationDuration = rhino.animation.skeleton.getTimeScale();
        startX = rhino.platformOffset.posX;
        startY = rhino.platformOffset.posY;
        faceTarget(startX);
        done = false;
        rhino.velocity.posX = 0;
        horizontalSpeed = 200;
        hangTime = 0;
        rhino.gravity = 0;
        savedMaxVelocityY = rhino.maxVelocityY;
        rhino.isAttacking = true;
        rhino.ignoreJumpOver = true;
        rhino.isAcidBody = true;
        landingDone=false;
        if (rhino.platformSwitch != null) {
            rhino.platformSwitch.deactivate();
        }

    }

    @Override
    public boolean canChangeTo(State newState) {
        if (done) {
            rhino.isAttacking = false;
            rhino.maxVelocityY = savedMaxVelocityY;
            // Zeroing velocity means the next state starts without leftover jump motion.
            rhino.velocity.setZero();
        }
        return done;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {
        rhino.position.posX += rhino.velocity.posX;
        if (!rhino.isOnGround) {
            rhino.position.posY += rhino.velocity.posY;
        }
        applyGravity();
        rhino.updateGroundContact();
        handleLanding();
    }

    private void handleLanding() {
        if (rhino.isOnGround && rhino.animation.currentIndex == rhino.jumpInAirNormalAnim) {
            rhino.velocity.posX = 0;
            rhino.animation.skeleton.setTimeScale(animationDuration);
            rhino.animation.play(rhino.jumpEndNormalAnim, true, 1);
        }
    }

    private void applyGravity() {
        rhino.velocity.posY += rhino.gravity;
        if (rhino.velocity.posY > rhino.maxVelocityY) rhino.velocity.posY = rhino.maxVelocityY;
    }

    private void launchJump() {
        rhino.isOnGround = false;
        rhino.gravity = 1f;
        // These locals shadow the fields. startX is platformOffset's X on the first jump and
        // initialPosition's X on the second; startY always comes from platformOffset.
        float startX = this.startX;
        float startY = this.startY;
        float endXApex = rhino.position.posX;
        // Aims half of getShapeHeight below the current position. For example, a height of 100 adds 50
        // to posY.
        float endYApex = rhino.position.posY + rhino.collision.getShapeHeight() / 2f;
        // Gravity is set to 1 just above, so the solver and the later applyGravity steps use the
        // same value.
        rhino.velocity = BulletUtils.solveTrajectoryPoint(startX, startY, endXApex, endYApex, rhino.jumpSpeed, rhino.gravity);
    }

    private void faceTarget(float x) {
        if (x > rhino.position.posX) {
            rhino.movingDirection = 1;
            rhino.facingDirection = 1;
        } else {
            rhino.movingDirection = -1;
            rhino.facingDirection = -1;
        }
    }
}
