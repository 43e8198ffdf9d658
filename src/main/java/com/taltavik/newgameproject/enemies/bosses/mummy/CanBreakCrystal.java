/*
 * Transition condition that holds until BreakCrystal sets crystalDestroyed on brokenCrystal's
 * completion; the cast requires an EnemyMummy.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class CanBreakCrystal extends TransitionCondition {
    @Override
    public boolean isSatisfied(Enemy enemy) {
        EnemyMummy mummy = (EnemyMummy) enemy;
        return !mummy.crystalDestroyed;
    }
}
