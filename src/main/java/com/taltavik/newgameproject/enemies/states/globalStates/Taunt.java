/*
 * Plays a taunt aimed at the player. Entering clears tauntDone, faces the player and plays
 * taunt_anim. Any setStateType call sets tauntDone, and canChangeTo blocks transitions until then.
 * Each onExit call updates vertical position.
 */
package com.taltavik.newgameproject.enemies.states.globalStates;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Taunt extends EnemyState {

    public boolean tauntDone;

    public boolean exiting = false;

    public Taunt(Enemy enemy) {
        super(42, enemy);
    }

    @Override
    public void clearLock() {
        if (exiting) {
            return; // guards against re-entrant calls
        }
        // exiting is raised before super.clearLock, so a nested call returns at once.
        exiting = true;

        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int animKey) {
        tauntDone = true;
    }

    @Override
    public void onEvent(int event, float frame, String stringValue) {

    }

    @Override
    public void changeState(State previousState) {
        tauntDone = false;
        enemy.facePlayer();
        enemy.animation.play(enemy.taunt_anim, false, 1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return tauntDone;
    }

    @Override
    public void updateForObject(GameObject g) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }
}
