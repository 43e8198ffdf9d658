/*
 * Follow state for ParentFish; apart from resetting velocity on canChangeTo, all its work is in
 * onExit, which steers toward and swims after the player.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.ParentFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class ParentFollow extends EnemyState {
    public ParentFollow(Enemy enemy) {
        super(87, enemy);
    }

    @Override
    public void setStateType(int animId) {

    }

    @Override
    public void onEvent(int animId, float id, String event) {

    }

    @Override
    public void changeState(State nextState) {

    }

    @Override
    public boolean canChangeTo(State toState) {
        // Every transition request restores the initial velocity, discarding the velocity that
        // moveForward computed, and is always granted.
        enemy.velocity.set(enemy.initialVelocity);
        return true;
    }

    @Override
    public void updateForObject(GameObject to) {

    }

    @Override
    public void onExit() {
        // Turns to face the player only when the player is more than three body widths away
        // horizontally, so a close pass keeps the current facing.
        if (!isPlayerClose())
            enemy.facePlayer();
        // Snaps to ground first, then to water or ground, and only then moves, so the step starts
        // from the snapped position.
        EnemyUtils.snapToGround(enemy);
        EnemyUtils.snapToWaterOrGround(enemy);
        ((ParentFish) enemy).moveForward();
    }

    public final boolean isPlayerClose() {
        // E.g. a collision width of 20 counts the player as close within 60 units horizontally,
        // whatever the vertical gap.
        return Math.abs(ViewGamePlay.player.position.posX - enemy.position.posX) < enemy.collision.getWidth() * 3;
    }
}
