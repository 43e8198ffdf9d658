/*
 * A one-step action hook that DiveBack implements and Chase and Wander run.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.EnemyJellyFish;

interface Mechanics {
    void run();
}
