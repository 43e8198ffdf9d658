/*
 * Plays walkBombShootAnim while each onExit call moves the rhino forward, with jump-over ignored
 * and the acid body flag set; no event is handled here.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;

public class RhinoGiantShootBomb
        extends RhinoState {


    //region Initialize

    public RhinoGiantShootBomb(EnemyRhino e) {
        super(211, e);
    }

    //endregion

    //region Behaviour

    @Override
    public void setStateType(int currentAnim) {
        // Set for any animation index reported, so the state may be left after the first report.
        done = true;
    }

    @Override
    public void onEvent(int eventId, float value, String stringId) {
        // No event-specific behavior is defined for this state.
    }

    @Override
    public void changeState(State state) {
        rhino.ignoreJumpOver = true;
        rhino.isAcidBody = true;
        rhino.animation.play(rhino.walkBombShootAnim, false, 1);
        // Reset on entry; until setStateType runs, canChangeTo refuses every change.
        done = false;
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
