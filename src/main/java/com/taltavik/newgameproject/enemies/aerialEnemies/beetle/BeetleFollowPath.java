/*
 * Beetle path-following state that advances along the path and then updates facing, either toward
 * the player or along its velocity.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies.beetle;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.states.FollowPath;

public class BeetleFollowPath extends FollowPath {
    public BeetleFollowPath(Enemy enemy) {
        super(enemy);
    }

    @Override
    public void onExit() {
        // Without a path the beetle neither moves nor turns here.
        if (enemy.pathWay != null) {
            enemy.followPath();
            if(this.enemy.canFacePlayer){
                // The beetle turns to the player only while the player is not in range; in range
                // it keeps its current facing.
                if(!EnemyUtils.isPlayerInRange(enemy)){
                    this.enemy.facePlayer();
                }
            } else {
                // Without player facing, both facing and moving direction follow the horizontal
                // velocity as given by Utility.signOrPositive.
                enemy.facingDirection = Utility.signOrPositive(enemy.velocity.posX );
                enemy.movingDirection = Utility.signOrPositive(enemy.velocity.posX );
            }

        }
    }
}
