/*
 * Switch challenge master. Activation turns off every linked Switch_v2, and reset calls reset on
 * each one. Hits arrive through LevelChallengeManager.notifySwitchHit as event 614.
 */
package com.taltavik.newgameproject.levelchallenges.masters;

import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.newgameproject.EntityMapInfo;

public class SwitchMaster extends Master
{
    public SwitchMaster(EntityMapInfo em)
    {
        super(213, em);
    }

    @Override
    public void onActivate()
    {
        for (int i = 0; i < linkedObjects.size(); i++)
        {
            Switch_v2 sw = (Switch_v2) linkedObjects.get(i);
            sw.deactivate();
        }
    }

    @Override
    public void onReset()
    {
        for (int i = 0; i < linkedObjects.size(); i++)
        {
            Switch_v2 sw = (Switch_v2) linkedObjects.get(i);
            sw.reset();
        }
    }
}
