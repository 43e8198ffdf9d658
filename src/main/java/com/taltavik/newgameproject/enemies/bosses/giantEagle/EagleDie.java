/*
 * Plays the eagle's death. changeState starts dieStart and zeroes velocity. When setStateType gets
 * dieStart, it damages every visible map object, switches to dieInair and sets the fall speed.
 * Each onExit moves posY by that speed and, the first time the bounds are outside the paint rect,
 * flags the eagle for removal. canChangeTo always returns false, so this state never agrees to
 * hand over.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.platform.ArrayList;

public class EagleDie extends GiantEagleState
{
    /**
     * Makes setRemove run only once per death, even if onExit is called again after the eagle has
     * left the rect.
     */
    public boolean  removed;

    public EagleDie(EnemyGiantEagle eagle)
    {
        super(218, eagle);
    }

    @Override
    public void setStateType(int animId)
    {
        if (animId == Constants.GIANT_EAGLE.dieStart)
        {
            this.killAllObjects();
            playAnimation(Constants.GIANT_EAGLE.dieInair, false, -1);
            // Set after the zeroing in changeState, so the fall starts only once dieStart hands
            // over.
            eagle.velocity.posY = this.eagle.dieFallSpeed;
        }
    }

    @Override
    public void onEvent(int eventID, float pointId, String eventName)
    {
    }

    @Override
    public void changeState(State previousState)
    {
        playAnimation(Constants.GIANT_EAGLE.dieStart, false, 1);
        eagle.velocity.setZero();
        this.removed = false;
    }

    @Override
    public boolean canChangeTo(State nextState)
    {
        return false;
    }

    @Override
    public void updateForObject(GameObject gameObject)
    {
    }

    @Override
    public void onExit()
    {
        eagle.position.posY += eagle.velocity.posY;

        if (!eagle.areObjectBoundsInsideRect(PolygonMap.paintRect) && !this.removed)
        {
            this.eagle.setRemove(true);
            this.removed = true;
        }
    }

    public final void killAllObjects()
    {
        final ArrayList objectsOnMap = PolygonMap.getInstance().getVisibleObjects();

        // Each listed object takes 9999 damage with the eagle as its source.
        for (int i = 0; i < objectsOnMap.size(); i++)
        {
            ((GameObject) objectsOnMap.get(i)).takeDamage(eagle, 9999);
        }
    }
}
