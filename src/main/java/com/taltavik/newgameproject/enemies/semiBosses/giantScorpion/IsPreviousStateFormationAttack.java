/*
 * Transition condition that holds when the previous state had type 23; previousState must be
 * non-null whenever this is checked.
 */
package com.taltavik.newgameproject.enemies.semiBosses.giantScorpion;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class IsPreviousStateFormationAttack extends TransitionCondition {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        // 23 is the formation attack state
        return enemy.stateManager.previousState.stateType == 23;
    }

}
