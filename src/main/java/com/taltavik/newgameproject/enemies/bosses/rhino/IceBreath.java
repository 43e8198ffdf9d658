/*
 * Rhino state that turns the rhino toward the player and plays breathAnim. Every animation event
 * fires rhino.shoot, whatever its ID. Any call to setStateType marks the state done, and
 * canChangeTo blocks transitions until then.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;

public class IceBreath extends RhinoState {
    public IceBreath(EnemyRhino rhino) {
        super(205, rhino);
    }

    @Override
    public void setStateType(int stateType) {
        done = true;
    }

    @Override
    public void onEvent(int eventID, float time, String eventName) {
        rhino.shoot();
    }

    @Override
    public void changeState(State oldState) {
        rhino.facePlayer();

        done = false;
        rhino.ignoreJumpOver = true;
        rhino.isAttacking = false;
        rhino.isAcidBody = true;
        rhino.animation.play(rhino.breathAnim, false, 1);

    }

    @Override
    public boolean canChangeTo(State newState) {
        return done;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(rhino);
    }
}
