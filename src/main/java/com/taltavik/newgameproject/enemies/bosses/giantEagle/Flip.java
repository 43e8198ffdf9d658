/*
 * Restores the eagle's cruising setup in one step. changeState faces the player, restores initial
 * Y, rotation and velocity, drops the path, clears acid, ignores jump-over, sets flySpeed as
 * target speed and removes the dive VFX. This undoes what ChainAttack and DropAttack set up. With
 * no per-call work and canChangeTo always true, the next state can follow at once.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.State;

public class Flip extends GiantEagleState
{
    public Flip(EnemyGiantEagle eagle)
    {
        super(201, eagle);
    }

    @Override
    public void setStateType(int animId)
    {
    }

    @Override
    public void onEvent(int eventID, float pointId, String eventName)
    {
    }

    @Override
    public void changeState(State previousState)
    {
        this.enemy.facePlayer();
        this.eagle.setToInitialPositionY();
        this.eagle.setToInitialRotation();
        this.eagle.setToInitialVelocity();
        this.eagle.setPathToNull();
        this.eagle.setIsAcidic(false);
        this.eagle.setIgnoreJumpOver(true);
        this.eagle.targetMovementSpeed = this.eagle.flySpeed;
        this.eagle.removeDiveVFX();
    }

    @Override
    public boolean canChangeTo(State nextState)
    {
        return true;
    }

    @Override
    public void updateForObject(GameObject gameObject)
    {

    }

    @Override
    public void onExit()
    {
    }
}
