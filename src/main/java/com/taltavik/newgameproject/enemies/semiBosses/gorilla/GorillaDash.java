/*
 * Dash built on GorillaRun. It backs away at speed 3 while playing walkBackward, pauses on a run
 * wind-up that spawns dust, then loops the run clip at dashSpeed in the facing direction, with
 * damage set to dashDamage from entry.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;

public class GorillaDash extends GorillaRun {
    public GorillaDash(Enemy enemy) {
        super(enemy);
        // Type 89 makes EnemyGorilla.onStateEnter set movementSpeed to dashSpeed.
        stateType = 89;
    }

    @Override
    public void setStateType(int animID) {
        if (animID == Constants.GORILLA.walkBackward) {
            enemy.animation.play(Constants.GORILLA.runAnticipation, false, 1);
            enemy.velocity.posX = 0;
            spawnRunDust();
        } else if (animID == Constants.GORILLA.runAnticipation) {
            enemy.animation.play(enemy.patrol_anim_2, false, -1);
            enemy.velocity.posX = enemy.dashSpeed;
            enemy.movingDirection = enemy.facingDirection;
        }
    }

    @Override
    public void changeState(State prevState) {
        enemy.animation.play(Constants.GORILLA.walkBackward, false, 1);
        enemy.velocity.posX = 3;
        enemy.movingDirection = -enemy.facingDirection;
        // The cast requires the enemy to be an EnemyGorilla.
        enemy.damage = ((EnemyGorilla) enemy).dashDamage;
    }
}
