package com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

/**
 * Condition that returns true if the enemy is holding its weapon.
 */
public class HasStick extends TransitionCondition {
    /**
     * Backs the "HasStick" condition name in getConditionEnemy.
     */
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return enemy.hasWeapon;
    }
}
