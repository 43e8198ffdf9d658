/*
 * Transition condition that mirrors the enemy's isInShell flag and leaves it unchanged.
 */
package com.taltavik.newgameproject.enemies.conditions;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsShellForm extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        return enemy.isInShell;
    }
}
