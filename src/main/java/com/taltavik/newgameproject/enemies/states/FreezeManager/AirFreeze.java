/*
 * Frozen behaviour for aerial enemies. For half the revive duration the enemy orbits around its
 * own position, then it falls under normal vertical updates. A horizontal kick stops revival and
 * switches it to the shell layer, and a moving block that cannot move forward takes 999 damage.
 */
package com.taltavik.newgameproject.enemies.states.FreezeManager;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;

class AirFreeze implements Behavior {

    public Enemy enemy;
    public Timer timer;
    public boolean timerExpired;

    public AirFreeze() {
    }

    @Override
    public void onTrigger(GameObject object) {

    }

    @Override
    public void start(Enemy enemy) {
        this.enemy = enemy;
        // Hover time is half the revive timer, so 4 s of revive gives 2 s of orbiting.
        timer = new Timer(enemy.reviveTimer.getDurationSeconds()*0.5f);
        timer.restart();
        enemy.reviveTimer.restart();
    }

    @Override
    public void execute() {
        if(timer.tick()){
            // timerExpired latches until reset(), so once the fall starts it continues.
            timerExpired = true;
        }
        if(!timerExpired){
            GameObjectUtils.orbitPoint(enemy,enemy.position,.5f,.5f,-20);
        }else{
            EnemyUtils.updateVerticalPosition(enemy);
        }

        if(enemy.velocity.posX != 0){
            enemy.reviveTimer.stop();
            enemy.collision.setLayerName("layerShell");
        }

//            Handle collision
        EnemyUtils.updateForwardMovement(enemy,false);

        if (!enemy.canMoveForward && enemy.velocity.posX != 0) {
            enemy.takeDamage(null, 999);
        } else {
            enemy.position.posX += enemy.movingDirection * enemy.velocity.posX;
        }
    }

    @Override
    public void reset() {
        timerExpired = false;
    }
}
