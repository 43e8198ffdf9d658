/*
 * Idle state for the hanging snake; its exit replaces the base Idle exit and does not call it.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Snake;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;

public class SnakeHangIdle extends Idle {
    public SnakeHangIdle(Enemy enemy) {
        super(enemy);
    }

    @Override
    public void onExit(){
        //nothing to reset
    }
}
