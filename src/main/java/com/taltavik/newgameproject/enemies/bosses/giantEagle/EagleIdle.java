/*
 * Idle pause between actions. changeState plays eagle.idle_anim with idleLoop and clears finished.
 * Any setStateType call sets finished, whatever animation id it gets, and only then does
 * canChangeTo allow leaving.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.State;

public class EagleIdle extends GiantEagleState
{
    public EagleIdle(EnemyGiantEagle eagle)
    {
        super(200, eagle);
    }

    @Override
    public void setStateType(int animId)
    {
        this.finished = true;
    }

    @Override
    public void onEvent(int eventID, float pointId, String eventName)
    {
    }

    @Override
    public void changeState(State previousState)
    {
        playAnimation(this.eagle.idle_anim, true, this.eagle.idleLoop);
        this.finished = false;
    }

    @Override
    public boolean canChangeTo(State nextState)
    {
        return this.finished;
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
