/*
 * Drives an armadillo's spear attack on top of Shoot. Entering faces the player and plays the
 * spear animation once. Each later triggered ID either aims at the player (the spear ID) or closes
 * one attack cycle and aims again while the count stays within attackLoop.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;

public class ArmadilloShoot extends Shoot {

    public ArmadilloShoot(Enemy enemy) {
        super(enemy, true);
    }

    @Override
    public void setStateType(int _triggeredEventID) {
        // The spear ID aims. Any other triggered ID marks the attack done and counts one cycle.
        if (_triggeredEventID == Constants.ARMADILLO.spear) {
            aimAtPlayer();
        } else {
            attackDone = true;

            // loop shoot
            enemy.completedAttackCycles++;
            // With attackLoop 2, counts 1 and 2 call aimAtPlayer again and count 3 does not.
            if (enemy.completedAttackCycles <= enemy.attackLoop) {
                aimAtPlayer();
            }
        }
    }

    @Override
    public void changeState(State _previousState) {
        attackDone = false;
        // The counter starts from zero on each entry, so loops never carry over from an earlier
        // attack.
        enemy.completedAttackCycles = 0;
        enemy.facePlayer();
        enemy.animation.play(Constants.ARMADILLO.spear, false, 1);
    }
}
