package com.taltavik.newgameproject.autoruncharacter.conditions;

import com.taltavik.newgameproject.autoruncharacter.AutoRunCharacter;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

/**
 * Checks if moving on has been requested by a ledge decision switch.
 * Returns true while the walk request flag is set for the current frame.
 */
public class ForceWalk extends TransitionCondition {

    /**
     * Reads a static flag, so every instance gets the same answer; the enemy argument is ignored.
     */
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return AutoRunCharacter.forceWalkRequested;
    }


}
