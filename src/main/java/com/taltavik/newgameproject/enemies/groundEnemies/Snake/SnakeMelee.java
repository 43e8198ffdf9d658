/*
 * Melee state that clears attackDone on exit and ignores animation events. When alignToPlayer is
 * set, which getState passes only for type 1, it also realigns the enemy vertically on exit.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Snake;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.states.commonGround.Melee;

public class SnakeMelee extends Melee {
    public boolean alignToPlayer;
    public boolean isUpdating=false;
    public SnakeMelee(Enemy enemy, boolean alignToPlayer) {
        super(enemy);
        this.alignToPlayer=alignToPlayer;
    }

    @Override
    public void onEvent(int eventName, float atTime, String eventData) {
    }

    @Override
    public void onExit(){
        attackDone=false;
        if(alignToPlayer) {
            EnemyUtils.updateVerticalPosition(enemy);
        }
    }

    @Override
    public void clearLock(){
        // This guard stops a nested clearLock from recursing while the base clearLock runs.
        if(isUpdating)return;
        isUpdating=true;
        super.clearLock();
        isUpdating=false;
    }

}
