/*
 * Swim state that reuses CrabIdle's behavior under state type 711.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

class CrabSwim extends CrabIdle {


    public CrabSwim(EnemyGiantCrab crab) {
        super(crab);
        this.stateType = 711;
    }

    @Override
    public void onExit() {

    }
}
