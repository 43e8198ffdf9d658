/*
 * Break challenge master. When the challenge starts, each linked object gets an in-air explosion
 * effect at its position and is passed to PolygonMap.resetAndAdd. Master counts breakable objects
 * reported through event 614, and onReset does nothing.
 */
package com.taltavik.newgameproject.levelchallenges.masters;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;

public class BreakMaster extends Master
{
    public BreakMaster(EntityMapInfo em)
    {
        super(212, em);
    }

    @Override
    public void onActivate()
    {
        // explode the linked objects
        for (int i = 0; i < linkedObjects.size(); i++)
        {
            GameObject gameObject = (GameObject) linkedObjects.get(i);
            VFX.createVFX(VFX.IN_AIR_EXPLOSION, gameObject.position, false, 1, gameObject);
            PolygonMap.getInstance().resetAndAdd(gameObject);
        }
    }

    @Override
    public void onReset()
    {

    }
}
