/*
 * Giant crab state that walks the boss toward the player. Each onExit call aims the velocity from
 * the crab at the player's position and moves along x only. It then picks a walk animation from
 * the sign of the horizontal velocity. changeState refills the attack loop only when given a state
 * of type 27, and canChangeTo never blocks a transition.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class ChasePlayer extends GiantCrabState {
    public ChasePlayer(EnemyGiantCrab crab) {
        super(701, crab);
    }

    /**
     * Moves along x only: position grows by velocity.posX scaled by movementSpeed, so posY stays
     * the same whatever the vertical part of the direction.
     */
    public final void applyVelocity(Enemy enemy) {
        enemy.position.posX += enemy.velocity.posX * enemy.movementSpeed;
    }

    @Override
    public void setStateType(int animId) {

    }

    @Override
    public void onEvent(int eventId, float time, String data) {

    }

    @Override
    public void changeState(State state) {
        if (state.stateType == 27)
        {
            crab.completedAttackCycles = 0;
            crab.attackLoop = crab.getRandomAttackLoop();
        }
    }

    @Override
    public boolean canChangeTo(State state) {
        return true;
    }


    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {
        crab.velocity.set(Utility.directionFromTo(crab.position, ViewGamePlay.player.position));
        applyVelocity(crab);

        if (crab.velocity.posX > 0)
        {
            crab.setAnimationState(Constants.GIANT_CRAB.walkLeft,false,-1);
        }
        else
            crab.setAnimationState(Constants.GIANT_CRAB.walkRight,false,-1);

    }
}
