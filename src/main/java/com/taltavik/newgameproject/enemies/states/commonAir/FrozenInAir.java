/*
 * Holds a frozen enemy in the air. On entry its animation is paused, acid body is turned off and
 * horizontal speed is zeroed. Each frame it orbits in place until freezeTimer expires, then falls,
 * and it becomes pickable once on the ground. The revive duration is split: whole seconds go to
 * reviveTimer, which clears isFrozen, and the fraction goes to freezeTimer.
 */
package com.taltavik.newgameproject.enemies.states.commonAir;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.player.PlayerState;

public class FrozenInAir extends EnemyState {
    public boolean exiting = false;

    public float savedAnimTime;
    public float fractionalReviveTime;

    public Timer freezeTimer;
    public boolean thawed;

    public FrozenInAir(Enemy enemy) {
        super(43, enemy);
        float time = enemy.reviveTimer.getDurationSeconds();
        // Keeps the fractional part times 100; for example, a 3.25 s duration gives 325 - 300 =
        // 25.
        this.fractionalReviveTime = (time * 100) - ((int) enemy.reviveTimer.getDurationSeconds() * 100);
    }

    @Override
    public void clearLock() {
        if (exiting) return;
        exiting = true;
        if (freezeTimer != null) freezeTimer.unlock();
        freezeTimer = null;
        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int id) {
        //idle
    }

    @Override
    public void onEvent(int id, float param1, String param2) {
        //idle
    }


    @Override
    public void changeState(State previous) {
        freezeTimer = new Timer(fractionalReviveTime);
        freezeTimer.restart();

        // The revive timer is cut to its whole seconds, 3 in that example.
        enemy.reviveTimer.resetWithDuration((int) enemy.reviveTimer.getDurationSeconds());
        enemy.reviveTimer.restart();

        savedAnimTime = enemy.animation.skeleton.getTimeScale();
        // The time scale is saved first so canChangeTo can restore it; a scale of 0 holds the
        // pose.
        enemy.animation.skeleton.setTimeScale(0);

        enemy.isAcidBody = false;
        enemy.velocity.posX = 0;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Leaving always releases the carried object and disables pickup, then restores animation
        // speed and acid body.
        PlayerState.releaseCarriedObject(-4);

        enemy.canPlayerPickUp = false;
        thawed = false;
        enemy.animation.skeleton.setTimeScale(savedAnimTime);

        enemy.isAcidBody = true;
        return true;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        if (enemy.reviveTimer.tick()) {
            enemy.isFrozen = false;
        }
        // freezeTimer is created in changeState and nulled by clearLock, so onExit needs
        // changeState to have run first.
        if (freezeTimer.tick()) {
            thawed = true;
        }

        if (!thawed) GameObjectUtils.orbitPoint(enemy, enemy.position, 0.5f, 0.5f, -20f);
        else {
            EnemyUtils.updateVerticalPosition(enemy);
        }

        if (enemy.isOnGround) enemy.canPlayerPickUp = true;
        EnemyUtils.updateForwardMovement(enemy, false);
        // If forward movement is blocked while still moving sideways, the enemy takes 999 damage
        // instead of moving.
        if(!enemy.canMoveForward && enemy.velocity.posX != 0) {
            enemy.takeDamage(null,999);
        } else enemy.position.posX += enemy.movingDirection*enemy.velocity.posX;

    }
}
