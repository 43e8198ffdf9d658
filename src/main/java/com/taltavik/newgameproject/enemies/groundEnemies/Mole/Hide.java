/*
 * Keeps a mole hidden by playing a blank animation and moving its collision to the
 * "ignoreCollisions" layer, then refreshes its vertical position with EnemyUtils on exit.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Mole;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

class Hide extends EnemyState {
    public Hide(Enemy enemy) {
        super(47, enemy);
    }

    @Override
    public void setStateType(int stateType) {

    }

    @Override
    public void onEvent(int eventID, float value, String message) {

    }

    @Override
    public void changeState(State newState) {
        enemy.animation.play(Constants.MOLE.blank, false, -1);
        enemy.collision.setLayerName("ignoreCollisions");
    }

    @Override
    public boolean canChangeTo(State newState) {
        // Every query restores collisions, even though the transition itself is always allowed.
        enemy.collision.setLayerName("enemyLayer");
        return true;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }
}
