/*
 * Transition condition reporting the eagle's playZoneChanged flag; the cast limits it to
 * EnemyGiantEagle instances.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsPlayZoneChanged extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return ((EnemyGiantEagle)enemy).playZoneChanged;
    }
}
