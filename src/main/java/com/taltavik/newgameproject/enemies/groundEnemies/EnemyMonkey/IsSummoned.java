/*
 * Lets a state machine's "IsSummoned" transition fire whenever the checked enemy's isSummoned flag
 * is true.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.EnemyMonkey;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsSummoned extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return enemy.isSummoned;
    }
}
