/*
 * Moves a ground enemy toward the player. Entering, events and triggered IDs do nothing, and any
 * transition is allowed. All the work is in onExit: keep the enemy on the ground, point its
 * velocity from its position to the player's, then advance it with moveForward.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class Chase extends EnemyState {

    public Chase(Enemy _enemy) {
        super(3, _enemy);
    }

    @Override
    public void setStateType(int _eventID) {

    }

    @Override
    public void onEvent(int _eventID, float _eventData, String _eventName) {

    }

    @Override
    public void changeState(State _previousState) {

    }

    @Override
    public boolean canChangeTo(State _newState) {
        return true;
    }

    public void updateForObject(GameObject _other) {

    }

    @Override
    public void onExit() {// begin chasing player
        EnemyUtils.updateVerticalPosition(enemy);
        //update position
        enemy.velocity.set(Utility.directionFromTo(enemy.position, ViewGamePlay.player.position));

        EnemyUtils.moveForward(enemy);
    }
}
