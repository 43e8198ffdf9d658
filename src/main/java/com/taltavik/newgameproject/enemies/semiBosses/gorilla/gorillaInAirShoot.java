/*
 * Fires an aerial barrage. Entering plays attack_start, creates a Timer from attackTime and resets
 * shotCounter. setStateType moves from attack_start to attack_middle, played five times, then to
 * attack_end and then to a looping idle, and the idle id sets attackFinished. Event 10 restarts
 * the timer. On each onExit, a tick of the timer drops a bullet. Once shotCounter reaches
 * attackLoop, every later call sets the animation to frame 1.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class gorillaInAirShoot extends EnemyState {
    public boolean attackFinished;
    public gorillaInAirShoot(Enemy parent) {
        super(63, parent);
    }

    @Override
    public void changeState(State state) {
        attackFinished = false;
        enemy.animation.play(enemy.attack_start, false, 1);
        // A new Timer is built on each entry, replacing the previous reference.
        attackTimer = new Timer(enemy.attackTime);
        shotCounter = 0;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        if(attackFinished) {
            // The timer is stopped only when the state is about to be left.
            attackTimer.stop();
            }
        return attackFinished;
    }
    public boolean exitGuard = false;
    @Override
    public void clearLock() {
        if(exitGuard)return;
        exitGuard = true;
        if(attackTimer != null)attackTimer.unlock();
        attackTimer = null;
        super.clearLock();
        exitGuard = false;
    }

    @Override
    public void setStateType(int stateId) {
        if(stateId == enemy.attack_start){
            enemy.animation.play(enemy.attack_middle, false, 5);
            } else if(stateId == enemy.attack_middle){
                enemy.animation.play(enemy.attack_end, false, 1);
            } else if(stateId == enemy.attack_end){
                    enemy.animation.play(enemy.idle_anim, false, -1);
            } else if (stateId == enemy.idle_anim) {
                attackFinished = true;
            }
    }

    public Timer attackTimer;
    public int shotCounter;
    @Override
    public void onEvent(int eventId, float animId, String eventName) {
        if(eventId == 10){
            attackTimer.restart();
        }
    }

    @Override
    public void updateForObject(GameObject ob) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        if (attackTimer.tick()) {
            ((EnemyGorilla) enemy).dropBullet(shotCounter % 15 == 0);
            shotCounter++;
        }
        if(shotCounter >= enemy.attackLoop){
            enemy.animation.setFrame(1);
        }
    }
}
