/*
 * Checkpoint challenge master. On activation it calls reset on every linked object, and the cast
 * requires each one to be a ChallengeCheckPoint. Master counts reached checkpoints through event
 * 614.
 */
package com.taltavik.newgameproject.levelchallenges.masters;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.levelchallenges.ChallengeCheckPoint;

public class CheckPointMaster extends Master
{
    public CheckPointMaster(EntityMapInfo em)
    {
        super(215, em);
    }

    @Override
    public void onActivate()
    {
        for (int i = 0; i < linkedObjects.size(); i++)
        {
            ChallengeCheckPoint checkPoint = (ChallengeCheckPoint) linkedObjects.get(i);
            checkPoint.reset();
        }
    }

    @Override
    public void onReset()
    {

    }

}
