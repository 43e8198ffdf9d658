/*
 * Drives the rhino boss's ice-summon attack as a chain of one-shot animations that starts on
 * entry, with the rhino invulnerable and turned to the player, and cannot be left until the last
 * stage sets done. During the push and end stages, objects with ID 3013 are sped sideways.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;

public class SummonIce extends RhinoState {
    public SummonIce(EnemyRhino rhino) {
        super(209, rhino);
    }

    @Override
    public void changeState(State prevState) {
        rhino.animation.play(rhino.iceStackAnim,false, 1);
        done = false;
        rhino.isVulnerable = false;
        rhino.ignoreJumpOver=true;
        rhino.facePlayer();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Stays false from entry until setStateType receives the end stage, so the attack cannot
        // be cut short.
        return done;
    }

    @Override
    public void setStateType(int stateType) {
        // Both the opening and the standing stage lead into the push stage; push leads to end.
        if (stateType == rhino.iceStackAnim ) {
            rhino.animation.play(rhino.iceStackPushAnim, false, 1);
        } else if (stateType == rhino.iceStackStandAnim) {
            rhino.animation.play(rhino.iceStackPushAnim, false, 1);
        } else if (stateType == rhino.iceStackPushAnim) {
            rhino.animation.play(rhino.iceStackEndAnim, false, 1);
        } else if (stateType == rhino.iceStackEndAnim) {
            done = true;
        }
    }

    @Override
    public void onEvent(int eventID, float trackTime, String eventName) {
    }

    @Override
    public void updateForObject(GameObject bullet) {

        // while the summon plays, ice balls are pushed in the rhino's facing direction
        if (bullet.ID == 3013) {
            int animIndex = rhino.animation.currentIndex;
            if (animIndex == rhino.iceStackPushAnim || animIndex == rhino.iceStackEndAnim) {
                // The sign follows facing: facing -1 with icePushSpeed 6 gives -6.
                bullet.velocity.posX = rhino.facingDirection * rhino.icePushSpeed;
            }
        }
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(rhino);
    }
}
