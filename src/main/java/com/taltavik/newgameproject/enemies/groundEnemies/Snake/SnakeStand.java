/*
 * Stand state shared by the Stand and Hang states. With alignToPlayer true, on exit it realigns
 * the enemy vertically and turns it to face the player only when the player is out of range.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Snake;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;

public class SnakeStand extends Stand {
    /**
     * EnemySnake.getState passes true for Stand and false for Hang.
     */
    public boolean alignToPlayer;

    public SnakeStand(Enemy e,boolean alignToPlayer) {
        super(e);
        this.alignToPlayer=alignToPlayer;
    }

    @Override
    public void onExit(){
        if(alignToPlayer) {
            EnemyUtils.updateVerticalPosition(enemy);
            if (!EnemyUtils.isPlayerInRange(enemy)) enemy.facePlayer();
        }
    }

    public boolean isUpdating=false;

    @Override
    public void clearLock(){
        if(isUpdating)return;
        isUpdating=false;
    }
}
