/*
 * Transition condition that hands the facing test entirely to Enemy.isFacingPlayer, so the rule
 * itself is kept in Enemy.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsFacingPlayer extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        return enemy.isFacingPlayer();
    }
}
