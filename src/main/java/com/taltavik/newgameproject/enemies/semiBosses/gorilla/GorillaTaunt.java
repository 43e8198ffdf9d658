/*
 * Restarts the taunt by clearing tauntDone and playing taunt_anim once; the rest comes from Taunt.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.globalStates.Taunt;

public class GorillaTaunt extends Taunt {
    public GorillaTaunt(Enemy parent) {
        super(parent);
    }

    @Override
    public void changeState(State nextState) {
        tauntDone = false;
        enemy.animation.play(enemy.taunt_anim, false, 1);
    }
}
