package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.State;

/**
 * Outbound jump to backgroundOffset at half scale, drawn 20 behind. After idling there, it jumps
 * back to 50 left of initialPosition, restoring scale and draw order.
 */
public class RhinoZJump extends RhinoState {
    //region Fields

    public final float startDrawOrder;
    public float startScale;

    public float jumpTargetX;
    public float jumpTargetY;
    public float targetDrawOrder;
    public float targetScale;

    public boolean airborne;
    public boolean scaleReached;

    //endregion

    //region Initialize

    public RhinoZJump(EnemyRhino e) {
        super(218, e);
        startScale = e.getScaleX();
        startDrawOrder = e.drawOrder;
    }

    //endregion

    //region Behaviour

    @Override
    public void setStateType(int currentAnim) {
        if (currentAnim == rhino.jumpStartNormalAnim) {
            // Marks the return leg. Exact float equality holds because the idle branch assigns
            // targetScale = startScale directly.
            if (targetScale == startScale) scaleReached = true;
            rhino.animation.play(rhino.jumpInAirNormalAnim, false, 1);
            rhino.animation.skeleton.setTimeScale(0.4f);
        } else if (currentAnim == rhino.jumpEndNormalAnim) {
            rhino.completedAttackCycles++;
            rhino.velocity.setZero();
            // The first landing idles and triggers bgAttackSwitch if there is one. The second
            // landing restores the collision layer and draw order and ends the state.
            if (!scaleReached) {
                rhino.animation.play(rhino.idle_anim, false, -1);
                if (rhino.bgAttackSwitch != null) rhino.bgAttackSwitch.activate();
            } else {
                rhino.collision.setLayerName("enemyLayer");
                rhino.drawOrder = startDrawOrder;
                done = true;
            }
        } else if (currentAnim == rhino.idle_anim) {
            targetScale = startScale;
            targetDrawOrder = startDrawOrder;
            jumpTargetX = rhino.initialPosition.posX - 50.0f;
            jumpTargetY = rhino.initialPosition.posY + rhino.collision.getShapeHeight() / 2.0f;
            faceTowards(jumpTargetX);
            // The return leg allows a fall speed of up to 100, compared with 20 on the outbound
            // leg.
            rhino.maxVelocityY = 100.0f;
            rhino.animation.play(rhino.jumpStartNormalAnim, false, 1);
        }
    }

    @Override
    public void onEvent(int eventId, float value, String stringId) {
        if (eventId == 1) {
            launchZJump();
            // Show jump start VFX when Z-jump takes off
            VFX.createVFX(VFX.RHINO_JUMP_START, rhino.position.posX, rhino.collision.getMaxY(), false, 1, 0.0f, 1.0f, rhino.facingDirection == -1, rhino);
        } else if (eventId == 22) {
            // Show normal land VFX when Z-jump lands
            VFX.createVFX(VFX.RHINO_NORMAL_LAND, rhino.position.posX, rhino.collision.getMaxY(), false, 1, 0.0f, 1.0f, rhino.facingDirection == -1, rhino);
        }
    }

    @Override
    public void changeState(State state) {
        rhino.animation.play(rhino.jumpStartNormalAnim, false, 1);
        rhino.animationSpeed = rhino.animation.skeleton.getTimeScale();

        jumpTargetX = rhino.backgroundOffset.posX;
        jumpTargetY = rhino.initialPosition.posY + rhino.collision.getShapeHeight() / 2.0f;
        faceTowards(jumpTargetX);
        done = false;

        rhino.maxVelocityY = 20.0f;
        // Gravity stays 0 until event 1 launches the jump.
        rhino.gravity = 0.0f;
        rhino.velocity.posX = 0.0f;
        rhino.canTurn = true;

        // For example, startScale 1.0 gives 0.5 and startDrawOrder 0 gives -20.
        targetScale = startScale * 0.5f;
        targetDrawOrder = startDrawOrder - 20.0f;
        scaleReached = false;
        airborne = false;
        rhino.attackCompleted = false;
    }

    @Override
    public boolean canChangeTo(State state) {
        if (done) {
            rhino.restorePhysics();
            rhino.velocity.setZero();
            rhino.collision.setLayerName("enemyLayer");
        }
        return done;
    }

    @Override
    public void updateForObject(GameObject e) {
        // No object-specific decision logic here.
    }

    @Override
    public void onExit() {
        // attackCompleted is used once: it is cleared before idle_anim plays.
        if (rhino.attackCompleted) {
            rhino.attackCompleted = false;
            rhino.animation.play(rhino.idle_anim, true, 1);
        }

        rhino.position.posX += rhino.velocity.posX;
        if (!rhino.isOnGround) rhino.position.posY += rhino.velocity.posY;

        applyGravity();

        if (airborne) {
            // Each update covers 10% of the remaining gap, so scale 1.0 toward 0.5 goes 0.95, then
            // 0.905, and so on. It only nears the target; draw order is set exactly on the return
            // landing.
            rhino.setScale(Utility.lerp(rhino.getScaleX(), targetScale, 0.1f));
            rhino.drawOrder = Utility.lerp(rhino.drawOrder, targetDrawOrder, 0.1f);
        }

        // On the outbound leg collisions are off, so landing is decided by distance to
        // backgroundOffset. On the return leg it is decided by the ground poly.
        if (!scaleReached) {
            if (isNearTarget() && rhino.animation.currentIndex == rhino.jumpInAirNormalAnim) {
                rhino.gravity = 0.0f;
                rhino.velocity.posY = 0.0f;
                finishLanding();
            }
        } else {
            rhino.updateGroundContact();
            onJumpLanded();
        }


    }

    //endregion

    //region Movement

    private void applyGravity() {
        rhino.velocity.posY += rhino.gravity;
        if (rhino.velocity.posY > rhino.maxVelocityY) rhino.velocity.posY = rhino.maxVelocityY;
    }

    private void onJumpLanded() {
        if (!rhino.isOnGround) return;
        if (rhino.animation.currentIndex != rhino.jumpInAirNormalAnim) return;

        rhino.velocity.posX = 0.0f;
        airborne = false;
        rhino.animation.skeleton.setTimeScale(rhino.animationSpeed);
        rhino.animation.play(rhino.jumpEndNormalAnim, true, 1);
    }

    //endregion

    //region Targeting

    private void faceTowards(float targetX) {
        if (targetX > rhino.position.posX) {
            rhino.movingDirection = 1;
            rhino.facingDirection = 1;
        } else {
            rhino.movingDirection = -1;
            rhino.facingDirection = -1;
        }
    }

    private void launchZJump() {
        rhino.gravity = 1.0f;
        rhino.isOnGround = false;
        // Collisions stay off in the air; "enemyLayer" is restored on the return landing and in
        // canChangeTo.
        rhino.collision.setLayerName("ignoreCollisions");
        // Gravity is set before this call because launchVelocity uses it to shape the arc.
        rhino.velocity = Utility.launchVelocity(rhino.jumpHeight, jumpTargetX - rhino.position.posX, rhino.gravity);
        airborne = true;
    }

    public final boolean isNearTarget() {
        // The distance is measured to backgroundOffset, not to jumpTargetX/Y, within 100 units.
        return Utility.pointDistance(rhino.position, rhino.backgroundOffset) <= 100.0f;
    }

    public final void finishLanding() {
        // The jumpInAirNormalAnim guard makes this run once. It sets isOnGround itself, because no ground
        // check happens on this leg.
        if (rhino.animation.currentIndex != rhino.jumpInAirNormalAnim) return;

        rhino.velocity.posX = 0.0f;
        airborne = false;
        rhino.isOnGround = true;
        rhino.animation.skeleton.setTimeScale(rhino.animationSpeed);
        rhino.animation.play(rhino.jumpEndNormalAnim, true, 1);
    }

    //endregion
}
