/*
 * Moves the rhino back to its initial position with a jump. Entry plays the jump start with
 * gravity off and faces the target, and event 1 launches the jump. onExit then integrates velocity
 * and gravity each call until ground contact starts the landing animation. Completion of the
 * landing animation sets done, and canChangeTo then calls restorePhysics.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.State;

// Rhino jumps back to its initial position and lands, then calls restorePhysics().
public class GoToAttackZone extends RhinoState {
    public float targetX;
    public float targetY;
    public float animDuration;



    public GoToAttackZone(EnemyRhino rhino) {
        super(214, rhino);
    }

    @Override
    public void setStateType(int animId) {
        if (animId == rhino.jumpStartAnim) {
            rhino.animation.play(rhino.jumpInAirNormalAnim, false, 1);
            // Slows the in-air animation; startLanding restores the scale saved on entry.
            rhino.animation.skeleton.setTimeScale(0.4f);
        } else if (animId == rhino.jumpEndAnim) {
            done = true;
        }
    }

    @Override
    public void onEvent(int eventId, float eventTime, String eventName) {
        if (eventId == 1) { // initial jump
            jumpToTarget();
            VFX.createVFX(VFX.RHINO_JUMP_START, rhino.position.posX, rhino.collision.getMaxY(), false, 1, 0f, 1f,
                    rhino.facingDirection == -1, rhino);
        } else if (eventId == 22) {
            VFX.createVFX(VFX.RHINO_NORMAL_LAND, rhino.position.posX, rhino.collision.getMaxY(), false, 1, 0f, 1f,
                    rhino.facingDirection == -1, rhino);
        }
    }

    @Override
    public void changeState(State oldState) {
        rhino.animation.play(rhino.jumpStartAnim, false, 1);
        // Saves the current skeleton time scale so startLanding can restore it after the slowdown
        // to 0.4.
        animDuration = rhino.animation.skeleton.getTimeScale();
        Point initialPosition = ((GameObject) rhino).initialPosition;
        targetX = initialPosition.posX;
        targetY = initialPosition.posY;
        faceTowards(targetX);
        done = false;
        rhino.maxVelocityY = 50f;
        // Zero gravity keeps the rhino in place until event 1 sets gravity to 1.
        rhino.gravity = 0f;
        rhino.velocity.posX = 0;
        rhino.isAttacking = true;
    }

    @Override
    public void updateForObject(GameObject enemy) {
    }

    @Override
    public boolean canChangeTo(State newState) {
        if (done)
            rhino.restorePhysics();
        return done;

    }

    @Override
    public void onExit() {
        // X always advances, and Y only while airborne; gravity is added afterwards, so it affects
        // the next call's movement.
        rhino.position.posX += rhino.velocity.posX;
        if (!rhino.isOnGround) {
            rhino.position.posY += rhino.velocity.posY;
        }
        applyGravity();
        // Ground contact is refreshed before startLanding so the landing check sees this call's
        // movement.
        rhino.updateGroundContact();
        startLanding();
    }

    private void faceTowards(float targetX) {
        if (targetX > rhino.position.posX) {
            rhino.movingDirection = 1;
            rhino.facingDirection = 1;
        } else {
            rhino.movingDirection = -1;
            rhino.facingDirection = -1;
        }
    }

    private void jumpToTarget() {
        rhino.gravity = 1f;
        rhino.isOnGround = false;
        // Velocity comes from launchVelocity with the jump height and the horizontal distance to
        // the initial X measured at launch time.
        rhino.velocity = Utility.launchVelocity(rhino.jumpHeight, targetX - rhino.position.posX, 1f);
    }

    public final void startLanding() {
        if (rhino.isOnGround) {
            // Switches only from jumpInAirNormalAnim, so the loop is not restarted on later frames, and
            // horizontal velocity stops on touchdown.
            if (rhino.animation.currentIndex == rhino.jumpInAirNormalAnim) {
                rhino.velocity.posX = 0;
                rhino.animation.skeleton.setTimeScale(animDuration);
                rhino.animation.play(rhino.jumpEndAnim, true, 1);
            }
        }
    }

    private void applyGravity() {
        rhino.velocity.posY += rhino.gravity;
        // Caps the positive Y velocity at maxVelocityY, set to 50 on entry. For example, a
        // velocity of 49.5 plus gravity 1 becomes 50.
        if (rhino.velocity.posY > rhino.maxVelocityY) {
            rhino.velocity.posY = rhino.maxVelocityY;
        }
    }
}
