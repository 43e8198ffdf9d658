/*
 * Idle-in-air state whose onExit only resets the enemy's rotation.
 */
package com.taltavik.newgameproject.enemies.semiBosses.anglerFish;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleInAir;

public class AnglerIdle extends IdleInAir {
    public AnglerIdle(Enemy enemy) {
        super(enemy);
    }

    @Override
    public void onExit() {
        enemy.resetRotation();
    }
}
