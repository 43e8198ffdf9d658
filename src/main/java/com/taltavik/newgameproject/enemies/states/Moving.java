/*
 * Airborne state that plays patrol_anim on entry; each onExit adds velocity straight to position,
 * with no path or collision handling.
 */
package com.taltavik.newgameproject.enemies.states;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleInAir;

public class Moving extends IdleInAir {


    public Moving(Enemy enemy) {
        super(enemy);

    }



    /**
     * This is empty, so inherited handling does nothing here.
     */
    @Override
    public void setStateType(int stateType) {
    }



    @Override
    public void changeState(State previousState) {
        enemy.animation.play(enemy.patrol_anim, false, -1);

    }

    @Override
    public void onExit() {
        enemy.position.add(enemy.velocity);
    }
}
