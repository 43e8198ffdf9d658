/*
 * Jumps an enemy down toward the player. changeState sets a launch velocity from the vertical gap
 * and a landing line near the player's top. Each frame onExit moves the enemy and applies gravity,
 * and plays jump_end once it is past that line. The end of jump_end reaches setStateType, which
 * marks landing; only then does canChangeTo allow leaving and restore initialVelocity.
 */
package com.taltavik.newgameproject.enemies.states.commonAir;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class Dive extends EnemyState {
    public boolean exiting = false;

    public boolean landed;
    public float groundLevel;

    public Dive(Enemy enemy) {
        super(11, enemy);
    }

    @Override
    public void clearLock() {
        if (exiting) return;
        exiting = true;
        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int id) {
        // Only the jump_end id marks landing; other animation ids are ignored.
        if (id == enemy.jump_end) {
            landed = true;
        }
    }

    @Override
    public void onEvent(int id, float param1, String param2) {
        //idle
    }


    @Override
    public void changeState(State previous) {
        landed = false;
        float verticalDistance = Math.abs(enemy.position.posY - ViewGamePlay.player.top);
        // The line is the player's top minus two per animation loop count; for example, a top of
        // 300 and 5 loops give 290.
        groundLevel = ViewGamePlay.player.top - enemy.animation.getLoopCount() * 2;
        // An enemy 200 units from the player's top gives launchVelocity(200, 100, gravity), and
        // the vertical component is then negated.
        enemy.velocity = Utility.launchVelocity(verticalDistance, verticalDistance / 2f, enemy.gravity);
        enemy.velocity.posY = -enemy.velocity.posY;
        enemy.animation.play(enemy.jump_start, false, -1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        if (landed) {
            enemy.velocity.set(enemy.initialVelocity);
        }
        return landed;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        enemy.position.posX += enemy.velocity.posX * enemy.facingDirection;
        enemy.position.posY += enemy.velocity.posY;


        EnemyUtils.applyGravity(enemy);
        // Past groundLevel, vertical speeds within the 0.1 dead zone are zeroed before the landing
        // clip plays once.
        if (enemy.position.posY > groundLevel) {
            enemy.velocity.posY = Utility.applyDeadZone(enemy.velocity.posY, 0.1f);
            enemy.animation.play(enemy.jump_end, false, 1);
        }
    }
}
