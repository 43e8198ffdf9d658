/*
 * Rock shower attack state. Entering plays rapidSmash once, and setStateType advances from
 * rapidSmash to rapidSmashLoop to rapidSmashEnd, marking the state finished for any other clip ID.
 * Every animation event calls enemy.shoot(), and canChangeTo refuses all transitions until that
 * sequence has finished.
 */
package com.taltavik.newgameproject.enemies.semiBosses.giantScorpion;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class RockShower extends EnemyState {
    public boolean animationFinished;
    public boolean blockDeallocation = false;

    public RockShower(Enemy enemy) {
        super(90, enemy);
    }

    @Override
    public void clearLock() {
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;
        super.clearLock();
        blockDeallocation = false;
    }

    @Override
    public void setStateType(int _animID) {
        if (_animID == Constants.GIANT_SCORPION.rapidSmash) {
            enemy.animation.play(Constants.GIANT_SCORPION.rapidSmashLoop, false, 5);
        } else if (_animID == Constants.GIANT_SCORPION.rapidSmashLoop) {
            enemy.animation.play(Constants.GIANT_SCORPION.rapidSmashEnd, false, 1);
        } else {
            animationFinished = true;
        }
    }

    @Override
    public void onEvent(int eventID, float eventTime, String s) {
        // Event ID, time and string are ignored; each event triggers a shot.
        enemy.shoot();
    }

    @Override
    public void changeState(State previousState) {
        enemy.animation.play(Constants.GIANT_SCORPION.rapidSmash, false, 1);
        // Reset on every entry, so a repeated shower waits for its own sequence.
        animationFinished = false;
    }

    @Override
    public boolean canChangeTo(State newState) {
        return animationFinished;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {
        // Only the vertical position is updated, so the scorpion does not move sideways during the
        // shower.
        EnemyUtils.updateVerticalPosition(enemy);
    }
}
