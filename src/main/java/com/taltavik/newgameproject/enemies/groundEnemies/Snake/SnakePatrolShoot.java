/*
 * Shoot state for the patrolling snake, built with true for the base flag; on exit it runs the
 * base exit, then EnemyUtils.reverseAtEdge.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Snake;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;

public class SnakePatrolShoot extends Shoot{
    public SnakePatrolShoot(Enemy e) {
        super(e,true);
    }

    @Override
    public void onExit() {
        super.onExit();
        EnemyUtils.reverseAtEdge(enemy);
    }

}
