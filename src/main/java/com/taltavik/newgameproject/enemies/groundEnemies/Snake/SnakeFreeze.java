/*
 * Freeze state for the hanging snake; on exit it unfreezes the enemy only when the revive timer's
 * tick returns true.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Snake;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.states.commonGround.FreezeOnGround;

public class SnakeFreeze extends FreezeOnGround {
    public SnakeFreeze(Enemy enemy) {
        super(enemy);
    }

    @Override
    public void onExit(){
        if(enemy.reviveTimer.tick()){
            enemy.isFrozen=false;
        }
    }
}
