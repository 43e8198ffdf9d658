/*
 * Suppresses the hurt condition while the current state has type 113, the snake in/out attack;
 * otherwise IsHurt decides.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;

public class IsHurtMummy extends IsHurt {

    @Override
    public boolean isSatisfied(Enemy enemy) {
        if (enemy.stateManager.currentState.stateType == 113)return false;
        return super.isSatisfied(enemy);
    }
}
