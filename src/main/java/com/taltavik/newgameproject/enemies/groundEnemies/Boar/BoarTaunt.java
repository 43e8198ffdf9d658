/*
 * Runs a boar's taunt as one enemy state. Entering it starts the opening taunt animation. Each
 * setStateType call then steps the chain from start to taunt to end, and any other value marks the
 * taunt done. canChangeTo blocks leaving until that flag is set, and onExit runs the enemy's
 * vertical position update.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Boar;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class BoarTaunt extends EnemyState {


    /**
     * Cleared on entry and set only when setStateType gets a value that matches neither
     * taunt_anim_start nor taunt_anim.
     */
    public boolean tauntFinished;
    public boolean exiting = false;
    public BoarTaunt(Enemy enemy) {
        super(42, enemy);
    }


    @Override
    public void clearLock() {
        // Guards against re-entry: a nested clearLock made while super.clearLock runs returns at
        // once, and the flag drops back afterwards.
        if (exiting) {
            return;
        }
        exiting = true;
        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int set) {
        // The argument is compared with animation ids, so each known id moves the chain one
        // animation further.
        if(set == enemy.taunt_anim_start){
            enemy.animation.play(enemy.taunt_anim, false, 1);
        }else if(set == enemy.taunt_anim){
            enemy.animation.play(enemy.taunt_anim_end, false, 1);
        }else {
            tauntFinished = true;
        }
    }

    @Override
    public void onEvent(int eventCode, float deltaTime, String data) {

    }

    @Override
    public void changeState(State previousState) {
        tauntFinished = false;
        enemy.animation.play(enemy.taunt_anim_start, true, 1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return tauntFinished;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }
}
