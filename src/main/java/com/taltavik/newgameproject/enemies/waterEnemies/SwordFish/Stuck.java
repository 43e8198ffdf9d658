/*
 * Provides the state an enemy sits in after a collision; it waits on a timer, recoils, and only
 * lets the state machine leave once its animation sequence ends. changeState saves the entry
 * velocity and restarts the timer. onExit damps velocity and, when the timer fires, reverses the
 * saved velocity at double strength and plays the start animation. setStateType moves from that
 * start animation to the middle one, and any other subtype finishes the state and turns the enemy
 * around.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.SwordFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Stuck extends EnemyState {

    public Timer waitTimer;
    public Point savedVelocity;
    public boolean finished;

    public Stuck(Enemy enemy) {
        super(57, enemy);
        // Restarted on each entry; its expiry starts the recoil.
        waitTimer = new Timer(3f);
        savedVelocity = new Point();
    }
    public boolean isDeallocating = false;
    @Override
    public void clearLock() {
        // Returns its Timer and Point with unlock and nulls the fields; the flag stops re-entry
        // during super.clearLock.
        if(isDeallocating) return;
        isDeallocating = true;
        if(waitTimer != null) waitTimer.unlock();
        waitTimer = null;
        if(savedVelocity != null) savedVelocity.unlock();
        savedVelocity = null;
        super.clearLock();
        isDeallocating = false;
    }

    @Override
    public void onEvent(int eventType, float eventTime, String eventName) {

    }

    @Override
    public void changeState(State newState) {
        finished = false;
        savedVelocity.set(enemy.velocity);
        waitTimer.restart();
        enemy.animation.skeleton.setTimeScale(2f);
    }

    @Override
    public void setStateType(int stateSubType) {
        // The dash-start subtype chains into the middle animation at half speed. Any other subtype
        // restores initialVelocity and normal speed and reverses both directions, so the fish
        // swims away the way it came.
        if(stateSubType == enemy.dash_anim_start){
            this.enemy.animation.play(this.enemy.dash_anim_middle,false,2);
            enemy.animation.skeleton.setTimeScale(0.5f);
        }else{
            finished = true;
            enemy.velocity.set(enemy.initialVelocity);
            enemy.animation.skeleton.setTimeScale(1f);
            enemy.facingDirection = -enemy.facingDirection;
            enemy.movingDirection = -enemy.movingDirection;
        }
    }

    @Override
    public boolean canChangeTo(State newState) {
        // The state machine cannot leave Stuck until setStateType has reached its finishing
        // branch.
        return finished;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        // Velocity parts within the 0.1 dead zone are set to zero by applyDeadZone.
        float newVelX = Utility.applyDeadZone(enemy.velocity.posX,0.1f);
        float newVelY = Utility.applyDeadZone(enemy.velocity.posY,0.1f);
        enemy.velocity.setXY(newVelX,newVelY);

        // Once the timer has fired and the middle animation is playing, rotation eases 10% toward
        // 0 per call.
        if (!waitTimer.isRunning() && enemy.animation.currentIndex == enemy.dash_anim_middle) {
            enemy.rotation = Utility.lerpAngle(enemy.rotation, 0, 0.1f);
        } else
        {
        if(waitTimer.tick()){
            waitTimer.stop();
            // Recoils opposite to the impact at twice the speed; for example, a saved velocity of
            // (3, -1) becomes (-6, 2).
            enemy.velocity.setXY(-savedVelocity.posX * 2,-savedVelocity.posY * 2);
            enemy.animation.play(this.enemy.dash_anim_start,false,1);
        }
      }
    
      // Only the x position is moved here; the vertical position is handled by
      // EnemyUtils.updateVerticalPosition.
      this.enemy.position.posX +=enemy.velocity.posX;

      EnemyUtils.updateVerticalPosition(this.enemy);


    }
}
