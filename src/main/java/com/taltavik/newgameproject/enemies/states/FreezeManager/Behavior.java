/*
 * Per-kind freeze behaviour that FreezeForAll starts, forwards contacts to, runs from its onExit
 * and resets on leaving.
 */
package com.taltavik.newgameproject.enemies.states.FreezeManager;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;

interface Behavior {
    void onTrigger(GameObject otherObject);
    void start(Enemy enemy);
    void execute();
    void reset();
}
