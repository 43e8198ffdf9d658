/*
 * Decides whether the eagle may flip. It is true only when the eagle's bounds are outside the
 * paint rect, it is not facing the player, and its current state is none of the four listed ids.
 * Three of those ids match the super(...) ids in DropAttack, ChainAttack and ChangePlayZone; the
 * fourth is 215.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;

public class EagleCanFlip extends TransitionCondition
{
    @Override
    public boolean isSatisfied(Enemy enemy)
    {
        boolean isOutside = !enemy.areObjectBoundsInsideRect(PolygonMap.paintRect);
        boolean isFacingPlayer = enemy.isFacingPlayer();
        int currentStateType = enemy.stateManager.currentState.stateType;
        final int dropAttack = 213;
        final int chainAttack = 205;
        final int changePlayZone = 216;
        final int throwSpears = 215;

        boolean isOnOffsetZone = currentStateType == dropAttack
                || currentStateType == chainAttack
                || currentStateType == changePlayZone
                || currentStateType == throwSpears;

        return isOutside && !isFacingPlayer && !isOnOffsetZone;
    }
}
