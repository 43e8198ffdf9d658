/*
 * Frozen behaviour for ground enemies and for water enemies out of water. Vertical updates run
 * unless the enemy is carried, a horizontal kick stops revival and switches to the shell layer,
 * and a moving block that cannot move forward takes 999 damage.
 */
package com.taltavik.newgameproject.enemies.states.FreezeManager;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;

class GroundFreeze implements Behavior {
    public Enemy enemy;

    public GroundFreeze() {
    }

    @Override
    public void onTrigger(GameObject otherObject) {

    }

    @Override
    public void start(Enemy enemy) {
        this.enemy = enemy;
        enemy.reviveTimer.restart();
        // The vertical speed cap goes back to 10, which water handling may have lowered.
        enemy.maxVelocityY = 10;
    }

    @Override
    public void execute() {
        if (!enemy.playerIsCarrying) {
            EnemyUtils.updateVerticalPosition(enemy);
        }

        if(enemy.velocity.posX != 0){
            enemy.reviveTimer.stop();
            enemy.collision.setLayerName("layerShell");
        }

        // Wall collision
        EnemyUtils.updateForwardMovement(enemy,false);

        if (!enemy.canMoveForward && enemy.velocity.posX != 0) {
            enemy.takeDamage(null, 999);
        } else {
            enemy.position.posX += enemy.movingDirection * enemy.velocity.posX;
        }
    }

    @Override
    public void reset() {

    }
}
