/*
 * Performs the rhino's hammer thrust. Entry faces the player, clears isAttacking and plays the
 * bash animation. Any completed animation reported through setStateType sets done, and onExit
 * keeps the vertical position updated until the state may change.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;

// Plays the hammer thrust animation and finishes when it completes.
public class HammerThrust extends RhinoState{

    public HammerThrust(EnemyRhino rhino) {
        super(203, rhino);
    }

    @Override
    public void setStateType(int animId) {
        // Any animation id counts, so the first completion reported ends the state.
        done = true;
    }

    @Override
    public void onEvent(int eventId, float eventTime, String eventName) {

    }

    @Override
    public void changeState(State oldState) {
        rhino.animation.play(rhino.bashAttackAnim, true, 1);
        done = false;
        rhino.facePlayer();
        rhino.isAttacking=false;
    }

    @Override
    public void updateForObject(GameObject enemy) {

    }

    @Override
    public boolean canChangeTo(State newState) {
        return done;
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(rhino);
    }
}
