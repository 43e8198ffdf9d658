/*
 * Holds the rhino standing and facing the player with turning disabled, counting each animation
 * reported to setStateType in completedStandCycles. onExit only updates vertical position.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;

public class RhinoIdle
        extends RhinoState {


    //region Initialize

    public RhinoIdle(EnemyRhino e) {
        super(201, e);
    }

    //endregion

    //region Behaviour

    @Override
    public void setStateType(int currentAnim) {
        // completedStandCycles is 0 after entry, so after two reports it is 2.
        rhino.completedStandCycles++;
        rhino.animation.play(rhino.idle_anim, true, 1);
    }

    @Override
    public void onEvent(int eventId, float value, String stringId) {
        // No event-specific behavior is defined for this state.
    }

    @Override
    public void changeState(State state) {
        rhino.canTurn = false;
        rhino.ignoreJumpOver = true;
        rhino.facePlayer();
        rhino.completedStandCycles = 0;
        rhino.animation.play(rhino.idle_anim, true, 1);
        // Saves the skeleton time scale in animationSpeed for states that later restore it.
        rhino.animationSpeed = rhino.animation.skeleton.getTimeScale();
    }

    @Override
    public boolean canChangeTo(State state) {
        // Asking whether a change is allowed re-enables turning, which changeState switched off.
        rhino.canTurn = true;
        return true;
    }

    @Override
    public void updateForObject(GameObject e) {
        // No object-specific decision logic here.
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(rhino);
    }

    //endregion
}
