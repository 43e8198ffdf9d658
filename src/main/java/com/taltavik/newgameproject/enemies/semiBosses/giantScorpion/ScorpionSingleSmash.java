/*
 * Performs one hand-smash attack. Entering plays the handSmash clip once, and any animation event
 * during it fires a shot. The state holds the enemy until an animation callback arrives through
 * setStateType, which marks the smash done whatever clip id it carries.
 */
package com.taltavik.newgameproject.enemies.semiBosses.giantScorpion;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class ScorpionSingleSmash extends EnemyState {
    public boolean smashDone;
    public boolean entering =false;

    public ScorpionSingleSmash(Enemy enemy) {
        super(91, enemy);
    }

    @Override
    public void clearLock() {
        // Guards against re-entrant calls through the parent chain
        if (entering) return;
        entering =true;
        super.clearLock();
        entering = false;
    }

    @Override
    public void setStateType(int animID) {
        smashDone = true;
    }

    @Override
    public void updateForObject(GameObject object) {
    }

    @Override
    public void onEvent(int index, float intValue, String stringValue) {
        enemy.shoot();
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }

    @Override
    public void changeState(State prevState) {
        enemy.animation.play(Constants.GIANT_SCORPION.handSmash, false, 1);
        // Cleared on entry so canChangeTo blocks transitions again until the next animation
        // callback.
        smashDone = false;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return smashDone;
    }
}
