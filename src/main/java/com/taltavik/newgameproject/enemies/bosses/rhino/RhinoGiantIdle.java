package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.State;

public class RhinoGiantIdle
        extends RhinoState {


    //region Initialize

    public RhinoGiantIdle(EnemyRhino e) {
        super(217, e);
    }

    //endregion

    //region Behaviour

    @Override
    public void setStateType(int currentAnim) {
        // Only standToWalkAnim ends this state; the looping idle never sets done.
        if (currentAnim == rhino.standToWalkAnim) {
            done = true;
        }
    }

    @Override
    public void onEvent(int eventId, float value, String stringId) {
        // No event-specific behavior is defined for this state.
    }

    @Override
    public void changeState(State state) {
        rhino.ignoreJumpOver = true;
        rhino.isAcidBody = true;
        rhino.animation.play(rhino.idle_anim, true, -1);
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
        // chaseStarted is used once: it is cleared before standToWalkAnim plays, so the wake animation
        // starts a single time rather than on every update.
        if (rhino.chaseStarted) {
            rhino.chaseStarted = false;
            rhino.animation.play(rhino.standToWalkAnim, true, 1);
        }
    }

    //endregion
}
