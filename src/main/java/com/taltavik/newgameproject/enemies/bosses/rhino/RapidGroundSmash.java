/*
 * Rhino hammer attack chained by animation: attack_start, then attack_middle played with
 * hammerSmashLoop, then attack_end. If playerCollision was set, the rhino goes straight to
 * smashStuckToStandAnim. Otherwise it is stuck and stunned for hammerStuckLoop and can be jumped
 * on. Events 10 and 11 spawn the small and big smash effects and fire shots 0 and 1. The end of
 * either stand-up animation finishes the state.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class RapidGroundSmash extends RhinoState {
    public float playerStartY;
    public RapidGroundSmash(EnemyRhino rhino) {
        super(208, rhino);
    }

    @Override
    public void setStateType(int stateType) {
        if (stateType == rhino.attack_start) {
            rhino.animation.play(rhino.attack_middle, false, rhino.hammerSmashLoop);
        } else if (stateType == rhino.attack_middle) {
            rhino.animation.play(rhino.attack_end, false, 1);
        } else if (stateType == rhino.attack_end) {
            if (rhino.playerCollision) {
                rhino.animation.play(rhino.smashStuckToStandAnim, false, 1);
            } else {
                // Only this branch turns ignoreJumpOver off, which enables the jump-on check in
                // updateForObject.
                rhino.ignoreJumpOver = false;
                rhino.isAcidBody = false;
                rhino.isStunned = true;
                rhino.animation.play(rhino.smashStuckAnim, false, rhino.hammerStuckLoop);
            }
        } else if (stateType == rhino.smashStuckAnim) {
            rhino.animation.play(rhino.smashStuckToStandAnim, false, 1);
        } else if (stateType == rhino.smashStuckJumpoverAnim || stateType == rhino.smashStuckToStandAnim) {
            rhino.isStunned=false;
            done = true;
        }
    }

    @Override
    public void onEvent(int eventID, float time, String eventName) {
        if (eventID == 10) {
            VFX.createVFX(VFX.GROUND_HAMMER_SMASH_SMALL, rhino.smashBone, false, 1, 0, 1, rhino);
            rhino.shoot(null, 0);
        } else if (eventID == 11) {
            VFX.createVFX(VFX.GROUND_HAMMER_SMASH_BIG, rhino.smashBone, false, 1, 0, 1, rhino);
            rhino.shoot(null, 1);
        }
    }

    @Override
    public void changeState(State oldState) {

        rhino.animation.play(rhino.attack_start, false, 1);
        done = false;
        rhino.isAcidBody = true;
        rhino.isAttacking = true;
        rhino.playerCollision = false;
        rhino.ignoreJumpOver = true;
        rhino.facePlayer();
        // The player's Y at entry is recorded.
        playerStartY = ViewGamePlay.player.playerY;
        rhino.boundingBox=rhino.collision.spineAABB.skeleton.findBone("boundingbox1");
    }

    @Override
    public boolean canChangeTo(State newState) {
        // Resets the flags that the stun path changed, so the jump-on check is off again.
        if (done) {
            rhino.ignoreJumpOver = true;
            rhino.isAcidBody = true;
            rhino.isStunned=false;
        }
        return done;
    }

    @Override
    public void updateForObject(GameObject gameObject) {
        // a player landing on top of the rhino bounces off and gets hurt
        if (gameObject.ID == 11 && !rhino.ignoreJumpOver && gameObject.position.posY < (rhino.collision.getMinY() + gameObject.maxVelocityY + 5) && gameObject.velocity.posY >= 0) {
            ViewGamePlay.player.bounce();
            ViewGamePlay.player.takeDamage(rhino);
        }

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(rhino);

        // A jump-over hit while stunned cuts the stuck loop short, and the end of
        // smashStuckJumpoverAnim finishes the state. Setting ignoreJumpOver again stops the hit
        // from repeating.
        if (rhino.isStunned && rhino.isJumpOverHurt) {
            rhino.animation.play(rhino.smashStuckJumpoverAnim, true, 1);
            rhino.isJumpOverHurt=false;
            rhino.ignoreJumpOver=true;
        }
    }
}
