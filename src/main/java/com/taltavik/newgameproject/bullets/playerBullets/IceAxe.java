/*
 * Ice version of the player's pooled axe bullet. generateBullet takes an IceAxe from the pool,
 * initializes it from the BulletData, gives it a runtime light and adds it to the polygon map. The
 * overrides pick the ice axe animation and the second stone-impact effect.
 */
package com.taltavik.newgameproject.bullets.playerBullets;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.BulletData;

public class IceAxe extends Axe{

    public IceAxe() {
        super(908);
    }

    /**
     * Returns null, after logging a message, when the pool is empty.
     */
    public static Axe generateBullet(BulletData data) {
        Axe axe = (IceAxe) pool.obtain(IceAxe.class);
        if(axe == null) {
            Debug.logMessage("ICE AXE POOL IS EMPTY",(short)2);
        } else {
            axe.initialize(data);
            Lights.addRunTimeLight(axe);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), axe, axe.name);
        }
        return axe;
    }


    @Override
    public void setStateAndLayer() {
        animation.play(Constants.BULLET_ANIM.axeIce, false, -1);
        collision.setLayerName("playerBullet");
    }

    @Override
    public void playImpactVFX(Entity entity){
        // A miss with no entity gets a half-scale effect and no sound. Hitting an entity plays the
        // full-scale effect and the impact sound at this bullet's volume.
        if(entity == null)
            VFX.createVFX(VFX.STONE_IMPACT_2, position, false, 1, 0, .5f, this);
        else {
            VFX.createVFX(VFX.STONE_IMPACT_2, position, false, 1, 0, 1f, this);
            SoundManager.playSoundAtVolume(Constants.SOUND.stoneImpactSound,this.volume,false);
        }
    }
}
