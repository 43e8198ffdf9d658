/*
 * Plays taunt_anim once on entry and blocks state changes until setStateType reports that
 * animation; onExit updates vertical position only when applyPhysics was set at construction.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;

public class RhinoTaunt
        extends RhinoState {


    //region Fields

    public boolean applyPhysics;

    //endregion

    //region Initialize

    public RhinoTaunt(EnemyRhino e, boolean applyPhysics) {
        super(210, e);
        this.applyPhysics = applyPhysics;
    }

    //endregion

    //region Behaviour

    @Override
    public void setStateType(int currentAnim) {
        // Other animation indexes are ignored, so only taunt_anim ends the taunt.
        if (currentAnim == rhino.taunt_anim) done = true;
    }

    @Override
    public void onEvent(int eventId, float value, String stringId) {
        // No event-specific behavior is defined for this state.
    }

    @Override
    public void changeState(State state) {
        // Reset before playing, so an earlier finished taunt cannot end this one immediately.
        done = false;
        rhino.animation.play(rhino.taunt_anim, false, 1);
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
        // Without applyPhysics the taunt leaves vertical position untouched.
        if (applyPhysics) EnemyUtils.updateVerticalPosition(rhino);
    }

    //endregion
}
