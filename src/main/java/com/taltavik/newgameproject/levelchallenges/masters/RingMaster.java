/*
 * Ring challenge master. Activation shows every linked Ring with an explosion effect. Reset
 * deactivates the rings, and destroying the master deactivates them and marks them for removal.
 */
package com.taltavik.newgameproject.levelchallenges.masters;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.levelchallenges.Ring;

public class RingMaster extends Master
{
    public RingMaster(EntityMapInfo em)
    {
        super(210, em);
    }

    @Override
    public void onActivate()
    {
        for (int i = 0; i < linkedObjects.size(); i++)
        {
            Ring ring = (Ring) linkedObjects.get(i);
            ring.activate();
            VFX.createVFX(VFX.IN_AIR_EXPLOSION, ring.position, false, 1, ring);
        }
    }

    @Override
    public void onDeactivate()
    {
        for (int i = 0; i < linkedObjects.size(); i++)
        {
            Ring r = (Ring) linkedObjects.get(i);
            r.deactivate();
            r.setRemove(true);
        }
    }

    @Override
    public void onReset()
    {
        // Rings are only deactivated here, not removed, so a later activation can show them again.
        for (int i = 0; i < linkedObjects.size(); i++)
        {
            Ring r = (Ring) linkedObjects.get(i);
            r.deactivate();
        }
    }

    @Override
    public void onExternalEvent(int eventIndex, Entity whoCalled) {
        // Master counts the ring first. Deactivating it afterwards stops Ring.onCollision from
        // reporting the same ring again.
        super.onExternalEvent(eventIndex, whoCalled);

        switch (eventIndex)
        {
            case 614:
                Ring ring = (Ring) whoCalled.gameObject;
                ring.deactivate();
                break;
        }
    }
}
