/*
 * An Idle state for a monkey that stays hidden. On entry it loops the hidden animation and clears
 * isSummoned. It ignores state types, events and object updates, always allows a change to another
 * state, and corrects the vertical position on exit.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.EnemyMonkey;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;

public class BomberMonkeyHidden extends Idle {

    public BomberMonkeyHidden(Enemy enemy) {
        super(enemy);
    }

    @Override
    public void setStateType(int stateType) {
    }

    @Override
    public void onEvent(int eventId, float eventTime, String name) {

    }

    @Override
    public void changeState(State previousState) {
        this.enemy.animation.play(Constants.MONKEY.monkeyHidden,true,-1);
        enemy.isSummoned = false;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }

    @Override
    public boolean canChangeTo(State otherState) {

        return true;
    }


}
