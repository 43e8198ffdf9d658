/*
 * Runs the rhino's dash. Entry faces the initial position, sets turnsLeft to 2 and plays the dash
 * start, whose completion loops the middle run animation with a dust effect. Animation events
 * start, stop and reverse motion, and onExit moves the rhino each call through moveDash. Crossing
 * a brake limit plays the dash end, which restarts the dash while turns remain or sets done.
 * canChangeTo removes the dust effect on leaving and gives the rhino movementSpeed as its exit
 * velocity.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;

// Dashes back and forth between the arena limits.
public class DashAttack extends RhinoState {
    public VFX dustVfx;
    public Bone dustBone;
    public float currentSpeed;

    public DashAttack(EnemyRhino rhino) {
        super(212, rhino);
        // Looked up once here; both the run dust and the brake effect attach to this bone.
        dustBone = rhino.animation.skeleton.skeleton.findBone("dust");
    }

    @Override
    public void setStateType(int animId) {
        if (animId == rhino.dash_anim_start) {
            rhino.animation.play(rhino.dash_anim_middle, true, -1);
            // The flip argument is true when facing left, so the effect mirrors the run direction.
            dustVfx = VFX.createVFX(VFX.RHINO_RUN_DUST, dustBone, true, -1,
                    rhino.facingDirection == -1, rhino);
            rhino.ignoreJumpOver = false;
        } else if (animId == rhino.dashHurtAnim) {
            // After a hurt animation finishes, the run loop resumes without spawning new dust.
            rhino.animation.play(rhino.dash_anim_middle, true, -1);
        }else if (animId == rhino.dash_anim_end) {
            if (rhino.turnsLeft > 0) {
                rhino.animation.play(rhino.dash_anim_start, false, 1);
            } else {
                done = true;
            }
        }
    }

    @Override
    public void onEvent(int eventId, float eventTime, String eventName) {
        switch (eventId) {
            case 3: // reverse direction
                rhino.facingDirection = -rhino.facingDirection;
                rhino.movingDirection = rhino.facingDirection;
                // turnsLeft starts at 2 on entry, so two reversal events bring it to 0 and the
                // next dash end finishes the state.
                rhino.turnsLeft--;
                break;
            case 11: // start moving
                currentSpeed = rhino.dashSpeed;
                break;
            case 12: // stop moving
                currentSpeed = 0f;
                break;
        }
    }

    @Override
    public void changeState(State oldState) {
        done = false;
        faceTowards(rhino.initialPosition.posX);
        rhino.completedAttackCycles = 0;
        rhino.velocity.posX = 0;
        rhino.turnsLeft = 2;
        rhino.isAttacking=true;
        rhino.isAcidBody=true;
        rhino.ignoreJumpOver=true;

        rhino.animation.play(rhino.dash_anim_start, false, 1);

        // Speed stays zero until event 11 arrives, so moveDash leaves the position unchanged
        // during the start animation up to that point.
        currentSpeed = 0f;
    }

    @Override
    public void updateForObject(GameObject enemy) {}

    @Override
    public boolean canChangeTo(State newState) {
        // A request for state type 219 removes the dust even when the transition is refused.
        if(newState.stateType==219 && dustVfx!=null) dustVfx.setRemove(true);
        if (done) {
            rhino.velocity.posX=rhino.movementSpeed;
            rhino.ignoreJumpOver=true;
            if(dustVfx!=null) dustVfx.setRemove(true);
        }
        return done;
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(rhino);
        moveDash();
    }

    public final void faceTowards(float targetX) {
        if (targetX > rhino.position.posX) {
            rhino.movingDirection = 1;
            rhino.facingDirection = 1;
        } else {
            rhino.movingDirection = -1;
            rhino.facingDirection = -1;
        }
    }

    public void moveDash() {
        EnemyUtils.updateForwardMovement(rhino, true);
        //play dash end anim at the arena limits
        if (!rhino.canMoveForward) {
            // When blocked, only movingDirection flips and the rhino does not move this call;
            // facingDirection keeps its value.
            rhino.movingDirection = -rhino.movingDirection;
        } else {
            float oldX = rhino.position.posX;
            float newX = oldX + rhino.movingDirection * currentSpeed;
            rhino.position.posX = newX;
            // The brake limits are offsets from the initial X and apply only in the direction of
            // travel. Example: initial 1000, dashBreakRight 400, moving right at speed 20 from
            // 1390 gives 1410, past 1400, so the end animation starts and speed drops to 10.
            if (newX < rhino.initialPosition.posX + rhino.dashBreakLeft && rhino.movingDirection == -1 || newX > rhino.initialPosition.posX + rhino.dashBreakRight && rhino.movingDirection == 1) {
                rhino.ignoreJumpOver = true;
                // Checking the current animation stops the end animation from restarting on every
                // later call while still beyond the limit.
                if (rhino.animation.currentIndex == rhino.dash_anim_middle || rhino.animation.currentIndex == rhino.dashHurtAnim) {
                    rhino.animation.play(rhino.dash_anim_end, false, 1);
                    if(dustVfx!=null)dustVfx.setRemove(true);
                    VFX.createVFX(VFX.RHINO_RUN_BRAKE, dustBone, true, 1,
                            rhino.facingDirection == -1, rhino);
                    currentSpeed/=2;
                }
            }else if (rhino.isJumpOverHurt) {
                rhino.animation.play(rhino.dashHurtAnim, true, 1);
                rhino.isJumpOverHurt = false;
            }
        }
    }
}
