/*
 * Keeps a water enemy in place near where it started. Entering plays idle_anim and restarts the
 * attack timer. Each onExit call turns the enemy toward the player when the player is out of
 * range, pulls its position 30% of the way back to initialPosition, and eases its rotation toward
 * 0. canChangeTo stops the attack timer and allows every transition.
 */
package com.taltavik.newgameproject.enemies.states.commonWater;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class IdleWater extends EnemyState {

    public IdleWater(Enemy enemy) {
        super(60, enemy);
    }

    /**
     * Closes 15% of the remaining angle to 0 on each call, so rotation settles gradually instead
     * of snapping.
     */
    private void levelRotation() {
        enemy.rotation = Utility.lerpAngle(enemy.rotation, 0, 0.15f);
    }

    @Override
    public void setStateType(int animKey) {

    }

    @Override
    public void onEvent(int event, float frame, String stringValue) {

    }

    @Override
    public void changeState(State previousState) {
        enemy.animation.play(enemy.idle_anim, false, -1);
        enemy.attackTimer.restart();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        enemy.attackTimer.stop();
        return true;
    }

    @Override
    public void updateForObject(GameObject g) {

    }

    @Override
    public void onExit() {
        // The enemy only turns toward the player when EnemyUtils.isPlayerInRange reports the
        // player is not in range.
        if (!EnemyUtils.isPlayerInRange(enemy)) {
            enemy.facePlayer();
        }
        Point p = enemy.position;
        // Each call closes 30% of the gap on each axis, so an offset of 10 becomes 7, then 4.9,
        // and never overshoots.
        p.posX = Utility.lerp(p.posX, enemy.initialPosition.posX, 0.3f);
        p.posY = Utility.lerp(p.posY, enemy.initialPosition.posY, 0.3f);
        levelRotation();
    }
}
