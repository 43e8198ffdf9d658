/*
 * Runs a summoned monkey through a fixed animation chain: changeState plays the enter animation
 * and clears finished. Each setStateType call for one step then plays the next step (enter,
 * waiting, drop, exit). The exit step clears isSummoned and sets finished. canChangeTo returns
 * finished, so the state cannot be left before the chain ends.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.EnemyMonkey;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class BomberMonkeyCalled extends EnemyState {
    public BomberMonkeyCalled(Enemy enemy) {
        super(93, enemy);
    }

    @Override
    public void setStateType(int stateType) {
        // chains enter -> waiting -> drop -> exit, then the state is done
        if(stateType== Constants.MONKEY.monkeyEnter){
            enemy.animation.play(Constants.MONKEY.monkeyWaiting,false,2);
        } else  if(stateType== Constants.MONKEY.monkeyWaiting) {
            enemy.animation.play(Constants.MONKEY.monkeyDrop,false,1);
        } else  if(stateType== Constants.MONKEY.monkeyDrop) {
            enemy.animation.play(Constants.MONKEY.monkeyExit,false,1);
        } else  if(stateType== Constants.MONKEY.monkeyExit) {
            enemy.isSummoned = false;
            finished = true;
        }

    }

    @Override
    public void onEvent(int eventId, float eventTime, String name) {
        // Every animation event fires a shot, whatever its id or name.
        enemy.shoot();
    }

    @Override
    public void changeState(State previousState) {
        this.enemy.animation.play(Constants.MONKEY.monkeyEnter,false,1);
        finished = false;
    }

    @Override
    public void updateForObject(GameObject another) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }

    @Override
    public boolean canChangeTo(State otherState) {

        return finished;
    }



    public boolean finished;

    @Override
    public void clearLock() {
        // Blocks re-entrant calls while the superclass clears the lock, and resets the flag
        // afterwards.
        if(isDeallocating) return;
        isDeallocating = true;
        super.clearLock();
        isDeallocating = false;
    }
    public boolean isDeallocating = false;
}
