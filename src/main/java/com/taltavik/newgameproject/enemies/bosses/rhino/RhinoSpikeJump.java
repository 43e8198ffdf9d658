/*
 * Runs repeated spike jumps toward the player's platform. Entry holds the rhino with gravity 0 and
 * aims at the player's ground poly origin, and event 1 launches it with a computed velocity. Each
 * onExit call moves it, applies capped gravity, refreshes groundPoly and checks for landing.
 * setStateType chains the jump animations and, at idle, either aims and jumps again or sets done,
 * after which canChangeTo restores physics.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * Sequence: jump_start, then jumpInAirNormalAnim at time scale 0.4, then jump_end, then idle_anim.
 * From idle the rhino either crouches again for another jump or finishes.
 */
public class RhinoSpikeJump
        extends RhinoState {

    //region Fields

    public CollisionPoly groundPoly;
    public float targetX;
    public float groundY;

    //endregion

    //region Initialize

    public RhinoSpikeJump(EnemyRhino e) {
        super(215, e);
    }

    //endregion

    //region Behaviour

    @Override
    public void setStateType(int currentAnim) {
        if (currentAnim == rhino.jump_start) {
            rhino.animation.play(rhino.jumpInAirNormalAnim, false, 1);
            // The in-air animation runs at time scale 0.4; handleLanding restores the
            // animationSpeed saved on entry.
            rhino.animation.skeleton.setTimeScale(0.4f);
        } else if (currentAnim == rhino.jump_end) {
            rhino.animation.play(rhino.idle_anim, false, 1);
        } else if (currentAnim == rhino.idle_anim) {
            // Each repeat adds one attack cycle. The count starts at 1, so with spikeJumpCount =
            // 3 the rhino jumps three times in total.
            if (canAttack()) {
                rhino.completedAttackCycles++;
                rhino.velocity.setZero();
                targetX = getPlayerX();
                faceTowards(targetX);
                rhino.animation.play(rhino.jump_start, false, 1);
            } else {
                done = true;
            }
        }
    }

    @Override
    public void onEvent(int eventId, float value, String stringId) {
        if (eventId == 1) {
            launchJump();
            // The VFX is placed at the rhino's x and its collision max Y, flipped when
            // facingDirection is -1.
            VFX.createVFX(VFX.RHINO_SPIKE_JUMP_START, rhino.position.posX, rhino.collision.getMaxY(), false, 1, 0.0f, 1.0f, rhino.facingDirection == -1, rhino);
        } else if (eventId == 57) {
            VFX.createVFX(VFX.RHINO_SPIKE_JUMP_LAND, rhino.position.posX, rhino.collision.getMaxY(), false, 1, 0.0f, 1.0f, rhino.facingDirection == -1, rhino);
        }
    }

    @Override
    public void changeState(State state) {
        rhino.completedAttackCycles = 1;
        rhino.animation.play(rhino.jump_start, false, 1);
        rhino.animationSpeed = rhino.animation.skeleton.getTimeScale();
        targetX = getPlayerX();
        groundY = rhino.initialPosition.posY + rhino.collision.getShapeHeight() / 2.0f;
        faceTowards(targetX);
        done = false;
        rhino.maxVelocityY = 50.0f;
        // Gravity stays 0 until launchJump sets it to 1, so the rhino does not fall during
        // jump_start.
        rhino.gravity = 0.0f;
        rhino.velocity.posX = 0.0f;
        rhino.canTurn = false;
        rhino.ignoreJumpOver = true;
    }

    @Override
    public boolean canChangeTo(State state) {
        // Physics is restored only once leaving is allowed, so the gravity and velocity cap set
        // here last for the whole sequence.
        if (done) rhino.restorePhysics();
        return done;
    }

    @Override
    public void updateForObject(GameObject e) {
        // No object-specific decision logic here.
    }

    @Override
    public void onExit() {
        // Horizontal movement always applies, vertical only while airborne; gravity is added after
        // moving, so each step uses the previous velocity.
        rhino.position.posX += rhino.velocity.posX;
        if (!rhino.isOnGround) rhino.position.posY += rhino.velocity.posY;
        applyGravity();
        // groundPoly is refreshed on every call and is what isOnPlayerPlatform compares with the
        // player's layer.
        groundPoly = rhino.updateGroundContact();
        handleLanding();
    }

    //endregion

    //region Attack Control

    public final boolean canAttack() {
        if (rhino.completedAttackCycles >= rhino.spikeJumpCount) return false;
        if (ViewGamePlay.player.getGroundPoly().pipeType != 1) return false;
        if (ViewGamePlay.player.isImmune()) return false;
        if (ViewGamePlay.player.isUntargetable()) return false;
        return !isOnPlayerPlatform();
    }

    public final boolean isOnPlayerPlatform() {
        return groundPoly.layerName.equals(ViewGamePlay.player.getGroundPoly().layerName);
    }

    //endregion

    //region Player Targeting

    private float getPlayerX() {
        // Aims at the origin x of the player's ground poly, not at the player's own x.
        return ViewGamePlay.player.getGroundPoly().origin[0];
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

    //endregion

    //region Jump

    private void launchJump() {
        rhino.isOnGround = false;
        rhino.gravity = 1.0f;
        // The horizontal distance is target minus current x, so a negative value sends the rhino
        // left; the gravity 1 passed here matches the gravity just set.
        rhino.velocity = Utility.launchVelocity(rhino.jumpHeight, targetX - rhino.position.posX, 1.0f);
    }

    //endregion

    //region Movement

    private void applyGravity() {
        rhino.velocity.posY += rhino.gravity;
        // With maxVelocityY 50 from entry, a fall speed of 49.5 plus gravity 1 is capped at 50.
        if (rhino.velocity.posY > rhino.maxVelocityY) rhino.velocity.posY = rhino.maxVelocityY;
    }

    private void handleLanding() {
        if (!rhino.isOnGround) return;
        // The jumpInAirNormalAnim guard makes the landing fire once: after jump_end starts, later updates
        // skip this.
        if (rhino.animation.currentIndex != rhino.jumpInAirNormalAnim) return;

        rhino.velocity.posX = 0.0f;
        rhino.animation.skeleton.setTimeScale(rhino.animationSpeed);
        rhino.animation.play(rhino.jump_end, true, 1);
    }

    //endregion
}
