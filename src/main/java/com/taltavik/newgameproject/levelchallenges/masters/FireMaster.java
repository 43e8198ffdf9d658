/*
 * Fire challenge master that drives the linked Wood objects. Activation and reset return each wood
 * to its idle animation, and onDeactivate, called from Master.onDestroy, marks them for removal.
 * For each reported burn, Master counts the wood before this class switches it to its fire
 * animation.
 */
package com.taltavik.newgameproject.levelchallenges.masters;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.levelchallenges.Wood;

public class FireMaster extends Master
{
    public FireMaster(EntityMapInfo em)
    {
        super(211, em);
    }

    @Override
    public void onActivate()
    {
        for (int i = 0; i < linkedObjects.size(); i++)
        {
            Wood wood = (Wood) linkedObjects.get(i);
            wood.playIdleAnimation();
        }
    }

    @Override
    public void onDeactivate()
    {
        for (int i = 0; i < linkedObjects.size(); i++)
        {
            Wood wood = (Wood) linkedObjects.get(i);
            wood.setRemove(true);
        }
    }

    @Override
    public void onReset()
    {
        onActivate();
    }

    @Override
    public void onExternalEvent(int eventIndex, Entity whoCalled)
    {
        // The superclass runs first, so a linked wood is counted before it is set on fire.
        super.onExternalEvent(eventIndex, whoCalled);

        switch (eventIndex)
        {
            case 614:
                Wood wood = (Wood) whoCalled.gameObject;
                wood.setFire();
                break;
        }
    }
}
