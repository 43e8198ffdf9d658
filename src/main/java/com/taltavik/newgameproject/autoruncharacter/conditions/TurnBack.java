package com.taltavik.newgameproject.autoruncharacter.conditions;

import com.taltavik.newgameproject.autoruncharacter.AutoRunCharacter;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

/**
 * Checks if turning back has been requested by a ledge decision switch.
 * Returns true while the turn back request flag is set for the current frame.
 */
public class TurnBack extends TransitionCondition {

    /**
     * Reads a static flag, so every instance gets the same answer; the enemy argument is ignored.
     */
    @Override
    public boolean isSatisfied(Enemy enemy) {
        return AutoRunCharacter.turnBackRequested;
    }

}
