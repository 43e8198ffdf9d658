/*
 * Death state for the giant crab: it runs the common die logic, doubles the puffer fishes' speed,
 * deals 9999 damage to the swordfish and plays the die animation.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;

public class CrabDie extends Die {
    public EnemyGiantCrab crab;

    /**
     * The cast throws ClassCastException unless the enemy is an EnemyGiantCrab.
     */
    public CrabDie(Enemy enemy) {
        super(enemy);
        crab = (EnemyGiantCrab)enemy;
    }

    @Override
    public void changeState(State state) {
        super.changeState(state);
        crab.changeSpeedOfPufferFishes(crab.pufferFishSpeed * 2);
        crab.swordfish.takeDamage(crab, 9999);
        crab.setAnimationState(crab.die_anim,true,1);
    }

}
