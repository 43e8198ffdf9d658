/*
 * Shoot variant whose onEvent fires at aimTarget, the point inherited from Shoot, rather than at a
 * solved trajectory point.
 */
package com.taltavik.newgameproject.enemies.states;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;

public class TargetShoot extends Shoot{
    public TargetShoot(Enemy enemy, boolean trackTarget) {
        super(enemy, trackTarget);
    }
    @Override
    public void onEvent(int stateId, float timeInSecs, String param) {
        enemy.shoot(aimTarget);
    }

}
