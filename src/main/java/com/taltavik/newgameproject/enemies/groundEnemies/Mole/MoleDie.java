/*
 * A death state that, once its completion hook runs, resets the skeleton to its setup pose and
 * marks the enemy for removal.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Mole;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;

class MoleDie extends Die {

    public MoleDie(Enemy enemy) {
        super(enemy);
    }

    @Override
    public void setStateType(int stateType) {
        enemy.animation.skeleton.skeleton.setToSetupPose();
        enemy.setRemove(true);
    }

}
