/*
 * Moves an enemy up and down between initialPosition.posY and that value plus rangeY. Entering
 * plays in_out_anim and clears isOnGround. Each onExit call either reverses the vertical velocity
 * or moves the enemy vertically.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class InOut extends EnemyState {

    public InOut(Enemy _enemy) {
        super(26, _enemy);
    }

    @Override
    public void setStateType(int _triggeredEventID) {

    }

    @Override
    public void onEvent(int _eventID, float _eventData, String _eventName) {

    }

    @Override
    public void changeState(State _previousState) {

        enemy.animation.play(enemy.in_out_anim, false, -1);
        enemy.isOnGround = false;

    }

    @Override
    public boolean canChangeTo(State _newState) {
        return true;
    }

    public void updateForObject(GameObject _other) {

    }

    @Override
    public void onExit() {
        float minY = enemy.initialPosition.posY;
        // With an initial Y of 100 and rangeY 50, the band runs from 100 to 150.
        float maxY = minY + enemy.rangeY;

        // On a call that finds the enemy outside the band it only flips the velocity (3 becomes
        // -3) and does not move. Later calls move it back toward the band.
        if (EnemyUtils.isBeyondVerticalRange(enemy, minY, maxY)) {

            //change vel
            enemy.velocity.posY = -enemy.velocity.posY;

        } else {
            EnemyUtils.moveVertically(enemy);
        }
    }
}
