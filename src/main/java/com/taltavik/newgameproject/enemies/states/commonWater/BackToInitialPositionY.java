/*
 * Keeps an enemy in a state (type 59) that only pulls it down and turns it. Entering the state
 * plays the idle animation, any state change is allowed, and the remaining callbacks do nothing.
 * The per-state work runs in onExit, which applies gravity and then eases the body's rotation
 * toward the direction it is moving.
 */
package com.taltavik.newgameproject.enemies.states.commonWater;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class BackToInitialPositionY extends EnemyState{
    public BackToInitialPositionY(Enemy enemy) {
        super(59, enemy);
    }

    @Override
    public void setStateType(int animID)
    {

    }

    @Override
    public void onEvent(int eventID, float vectorX, String randomData)
    {
    }

    @Override
    public void changeState(State nextState)
    {
		enemy.animation.play(enemy.idle_anim, false, -1);
    }

    @Override
    public boolean canChangeTo(State nextState)
    {
        return true;
    }

    @Override
    public void updateForObject(GameObject obj)
    {
    }

    @Override
    public void onExit()
    {
        EnemyUtils.applyGravity(enemy);
        // The target heading comes from atan2Deg of the velocity, with the x component multiplied
        // by facingDirection so that a mirrored body gets a heading in its own flipped frame. The
        // rotation closes 15% of the remaining angular gap on each call.
        enemy.rotation = Utility.lerpAngle(enemy.rotation, Utility.atan2Deg(enemy.velocity.posX * enemy.facingDirection, enemy.velocity.posY), 0.15f);
    }
}
