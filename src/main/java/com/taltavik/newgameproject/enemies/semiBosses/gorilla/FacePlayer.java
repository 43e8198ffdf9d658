/*
 * Flip state that turns the enemy toward the player as soon as it is entered and never blocks the
 * next transition.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.globalStates.Flip;

public class FacePlayer extends Flip {
    public FacePlayer(Enemy enemy) {
        super(enemy);
    }

    @Override
    public void changeState(State prevState) {
        enemy.facePlayer();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return true;
    }
}
