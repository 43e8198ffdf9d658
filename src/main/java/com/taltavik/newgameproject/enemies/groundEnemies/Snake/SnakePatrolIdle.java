/*
 * Idle state for the patrolling snake; on exit it runs the base Idle exit and then calls
 * EnemyUtils.moveForward on the enemy.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Snake;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;

public class SnakePatrolIdle extends Idle {
    public SnakePatrolIdle(Enemy enemy) {
        super(enemy);
    }

    @Override
    public void onExit(){
        super.onExit();
        EnemyUtils.moveForward(enemy);
    }
}
