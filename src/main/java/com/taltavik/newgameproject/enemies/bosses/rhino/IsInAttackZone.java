/*
 * Satisfied while the enemy is at most 80 units from its initial X. For example, with initial X
 * 500, posX 575 passes and posX 590 fails.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsInAttackZone extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return (Math.abs(enemy.position.posX - enemy.initialPosition.posX) <= 80.0f);
    }
}
