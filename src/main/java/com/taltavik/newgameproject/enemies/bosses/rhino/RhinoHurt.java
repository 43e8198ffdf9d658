/*
 * Plays the rhino's hurt reaction: entry restores physics and picks jumpOverHurt_anim or
 * hurt_anim, and the state holds until setStateType marks it done. The applyPhysics flag given at
 * construction decides whether onExit updates vertical position.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;

public class RhinoHurt
        extends RhinoState {

    //region Fields

    public boolean applyPhysics;

    //endregion

    //region Initialize

    public RhinoHurt(EnemyRhino e, boolean applyPhysics) {
        super(207, e);
        this.applyPhysics = applyPhysics;
    }

    //endregion

    //region Behaviour

    @Override
    public void setStateType(int currentAnim) {
        done = true;
    }

    @Override
    public void onEvent(int eventId, float value, String stringId) {
        // No event-specific behavior is defined for this state.
    }

    @Override
    public void changeState(State state) {
        done = false;
        rhino.restorePhysics();
        // isJumpOverHurt is used up here: it is cleared, so the next hurt plays hurt_anim unless
        // the flag is set again.
        if (rhino.isJumpOverHurt) {
            rhino.isJumpOverHurt = false;
            rhino.animation.play(rhino.jumpOverHurt_anim, true, 1);
        } else {
            rhino.animation.play(rhino.hurt_anim, true, 1);
        }
    }

    @Override
    public boolean canChangeTo(State state) {
        return done;
    }

    @Override
    public void updateForObject(GameObject e) {
        // No object-specific decision logic here.
    }

    @Override
    public void onExit() {
        // With applyPhysics false, no vertical update happens in this state.
        if (applyPhysics) EnemyUtils.updateVerticalPosition(rhino);
    }

    //endregion
}
