/*
 * Walks the gorilla forward. Entering loops patrol_anim, canChangeTo resets velocity before
 * deferring to Patrol, and onExit applies vertical and forward movement.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;

public class GorillaWalk extends Patrol {
    public GorillaWalk(Enemy enemy) {
        super(enemy);
        stateType = 65;
    }

    @Override
    public void changeState(State nextState) {
        enemy.animation.play(enemy.patrol_anim, false, -1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // The reset runs on every query, whether or not Patrol allows the change.
        enemy.velocity.set(enemy.initialVelocity);
        return super.canChangeTo(nextState);
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        EnemyUtils.updateForwardMovement(enemy, true);
        EnemyUtils.moveForward(enemy);
    }
}
