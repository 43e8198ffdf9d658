/*
 * Entry state: changeState starts fly, onExit advances posX by velocity.posX, and canChangeTo
 * always allows leaving. setStateType and onEvent ignore their input, so this state never ends by
 * itself; another state has to take over.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class EnterState extends GiantEagleState
{
    public EnterState(EnemyGiantEagle eagle)
    {
        super(202, eagle);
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
        // Only the animation is set; velocity keeps whatever value it had on entry.
        playAnimation(Constants.GIANT_EAGLE.fly, false, -1);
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
        // The eagle moves only while activeScreen is null. Otherwise it holds its position.
        if (ViewGamePlay.activeScreen == null)
        {
            // velocity.posX is used as it is, with no facingDirection factor, so its sign alone
            // sets the travel direction.
            this.eagle.position.posX += this.eagle.velocity.posX;
        }
    }
}
