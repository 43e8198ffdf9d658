/*
 * Death state whose setStateType flags the enemy for removal whatever value it receives, and whose
 * empty onExit replaces Die's.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;

public class RhinoBigDeath extends Die {
    public RhinoBigDeath(Enemy enemy) {
        super(enemy);
    }


    @Override
    public void setStateType(int stateType) {
        enemy.setRemove(true);
    }

    @Override
    public void onExit() {
    }
}
