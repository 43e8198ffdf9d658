package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;

public class RhinoPatrol
       extends RhinoState {

    //region Initialize

    public RhinoPatrol(EnemyRhino e) {
        super(202, e);
    }

    //endregion

    //region Behaviour

    @Override
    public void setStateType(int currentAnim) {
        // No animation-change continuation is defined for this state.
    }

    @Override
    public void onEvent(int eventId, float value, String stringId) {
        // No event-specific behavior is defined for this state.
    }

    @Override
    public void changeState(State state) {
        rhino.animation.play(rhino.patrol_anim, true, -1);
        // Patrol ends once turnsLeft is 0 or less after updateMovement has run.
        rhino.turnsLeft = 2;
        rhino.canTurn = true;
        rhino.ignoreJumpOver = true;
        rhino.isAcidBody = true;
        rhino.facePlayer();
        done = false;
        // Starting speed is movementSpeed; the facing is set by facePlayer just above.
        rhino.velocity.posX = rhino.movementSpeed;
    }

    @Override
    public boolean canChangeTo(State state) {
        // Turning and jump-over are switched off only when patrol is really finished, so a query
        // before that changes no flags.
        if (done) {
            rhino.canTurn = false;
            rhino.ignoreJumpOver = false;
        }
        return done;
    }

    @Override
    public void updateForObject(GameObject e) {
        // No object-specific decision logic here.
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(rhino);
        rhino.updateMovement();
        if (rhino.turnsLeft <= 0) {
            done = true;
        }
    }

    //endregion
}
