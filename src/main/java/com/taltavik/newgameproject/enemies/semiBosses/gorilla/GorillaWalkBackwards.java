/*
 * Walks the gorilla backwards. Entering plays walkBackward once, reverses horizontal velocity and
 * zeroes spareCounter. Each setStateType call adds one to spareCounter and replays the animation,
 * so the counter tracks how many times the step has repeated.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;

public class GorillaWalkBackwards extends Patrol {
    public GorillaWalkBackwards(Enemy parent) {
        super(parent);
        stateType = 66;
    }

    @Override
    public void setStateType(int stateId) {
        ((EnemyGorilla) enemy).spareCounter++;
        enemy.animation.play(Constants.GORILLA.walkBackward, true, 1);
    }

    @Override
    public void changeState(State nextState) {
        enemy.animation.play(Constants.GORILLA.walkBackward, false, 1);
        // The sign flips relative to the current value; canChangeTo puts back initialVelocity.
        enemy.velocity.posX = -enemy.velocity.posX;
        ((EnemyGorilla) enemy).spareCounter = 0;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        enemy.velocity.set(enemy.initialVelocity);
        return super.canChangeTo(nextState);
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        // Unlike forward walking, updateForwardMovement is not called here.
        EnemyUtils.moveForward(enemy);
    }
}
