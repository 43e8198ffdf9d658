/*
 * Turns an enemy around through an animation. Entering clears flipDone and plays flip_anim. Each
 * onEvent call negates both facing and moving direction, and any setStateType call sets flipDone.
 * canChangeTo blocks transitions until flipDone is set. Each onExit call keeps the vertical
 * position updated.
 */
package com.taltavik.newgameproject.enemies.states.globalStates;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Flip extends EnemyState {

    public boolean flipDone;
    public boolean exiting = false;

    public Flip(Enemy enemy) {
        super(49, enemy);
    }

    /**
     * The exiting flag makes nested calls made during super.clearLock return immediately.
     */
    @Override
    public void clearLock() {
        if (exiting) {
            return; // guards against re-entrant calls
        }

        exiting = true;
        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int animKey) {
        flipDone = true;
    }

    /**
     * Every event flips, whatever its number, so two events in one animation leave the direction
     * as it was.
     */
    @Override
    public void onEvent(int event, float frame, String stringValue) {
        enemy.facingDirection = -enemy.facingDirection;
        enemy.movingDirection = -enemy.movingDirection;
    }

    @Override
    public void changeState(State previousState) {
        flipDone = false;
        enemy.animation.play(enemy.flip_anim, false, 1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return flipDone;
    }

    @Override
    public void updateForObject(GameObject g) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }
}
