/*
 * Runs the rhino's breath attack while walking: entry sets the jump-over and acid flags and plays
 * walkBreathAnim, event 10 fires shoot, and each onExit call moves the rhino forward.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;

public class RhinoGiantIceBreath
        extends RhinoState {


    //region Initialize

    public RhinoGiantIceBreath(EnemyRhino e) {
        super(216, e);
    }

    //endregion

    //region Behaviour

    @Override
    public void setStateType(int currentAnim) {
        // Any animation index reported here marks the state done, and canChangeTo then allows
        // leaving.
        done = true;
    }

    @Override
    public void onEvent(int eventId, float value, String stringId) {
        if (eventId == 10) {
            rhino.shoot();
        }
    }

    @Override
    public void changeState(State state) {
        // Cleared on entry so a done flag left from an earlier run cannot end this one at once.
        done = false;
        rhino.ignoreJumpOver = true;
        rhino.isAcidBody = true;
        rhino.animation.play(rhino.walkBreathAnim, false, 1);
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
        EnemyUtils.moveForward(rhino);
    }

    //endregion
}
