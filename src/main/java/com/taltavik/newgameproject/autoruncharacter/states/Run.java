/*
 * A Patrol-based running state whose onExit updates the vertical position through EnemyUtils first
 * and then moves forward, leaving all other behaviour to Patrol.
 */
package com.taltavik.newgameproject.autoruncharacter.states;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;

public class Run extends Patrol {
    public Run(Enemy e) {
        super(e);
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        EnemyUtils.moveForward(enemy);
    }
}
