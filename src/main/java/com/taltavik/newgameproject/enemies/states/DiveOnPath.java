/*
 * Dive behaviour for a path-following enemy under state type 118. changeState starts
 * dive_anim_start, and when setStateType later receives that same index, dive_anim_middle takes
 * over. onExit keeps stepping along pathWay and flags the enemy for removal once, in the middle
 * phase, its bounds are no longer inside the paint rectangle. canChangeTo answers false for every
 * requested state.
 */
package com.taltavik.newgameproject.enemies.states;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;

public class DiveOnPath extends EnemyState {
    public DiveOnPath(Enemy enemy) {
        super(118,enemy);

    }

    @Override
    public void setStateType(int stateType) {
        if (stateType == enemy.dive_anim_start) {
            enemy.animation.play(enemy.dive_anim_middle, false, -1);
        }
    }

    @Override
    public void onEvent(int stateId, float timeInSecs, String param) {

    }

    @Override
    public void changeState(State previousState) {
        enemy.animation.play(enemy.dive_anim_start, false, 1);
    }

    @Override
    public boolean canChangeTo(State newState) {
        return false;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {
        if (enemy.pathWay != null) {
            enemy.followPath();
        }
        // Remove once the dive has left the visible area
        if(enemy.animation.currentIndex==enemy.dive_anim_middle && !enemy.areObjectBoundsInsideRect(PolygonMap.paintRect)){
            enemy.setRemove(true);
        }
    }

}
