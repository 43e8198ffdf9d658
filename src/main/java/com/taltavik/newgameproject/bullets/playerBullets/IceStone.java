/*
 * Ice version of the pooled stone bullet. It keeps Stone's bouncing flight and stone.csv tuning,
 * and differs only in its ID, animation and impact effect.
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

public class IceStone extends Stone {

    public IceStone() {
        // 902 makes Stone.readAttributes load iceDamage rather than the plain damage value.
        super(902);
    }

    /**
     * Launches an IceStone from the player through initialize, then adds a runtime light and a map
     * entry. Yields null, with a log message, when the pool is exhausted.
     */
    public static Stone generateBullet(BulletData data) {
        Stone stone = (IceStone) pool.obtain(IceStone.class);
        if(stone == null) {
            Debug.logMessage("ICE STONE POOL IS EMPTY",(short)2);
        } else {
            stone.initialize(data);
            Lights.addRunTimeLight(stone);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), stone, stone.name);
        }
        return stone;
    }


    @Override
    public void setStateAndLayer() {
        animation.play(Constants.BULLET_ANIM.iceStone, false, -1);
        collision.setLayerName("playerBullet");
    }

    @Override
    public void playImpactVFX(Entity entity){
        // A miss gives a half-scale silent effect; an entity hit gives full scale plus the impact
        // sound.
        if(entity == null)
            VFX.createVFX(VFX.STONE_IMPACT_2, position, false, 1, 0, .5f, this);
        else {
            VFX.createVFX(VFX.STONE_IMPACT_2, position, false, 1, 0, 1f, this);
            SoundManager.playSoundAtVolume(Constants.SOUND.stoneImpactSound,this.volume,false);
        }
    }
}
