/*
 * Defines the fire variant of the axe projectile. It reuses Axe's motion, config and setup, and
 * passes ID 909 so that Axe reads the fireDamage value. It changes only the animation, the impact
 * effect and the bullet-collision handler. Its own generateBullet takes a FireAxe from the pool
 * and registers it with the runtime lights and the polygon map, as Axe does.
 */
package com.taltavik.newgameproject.bullets.playerBullets;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.BulletData;

public class FireAxe extends Axe {
    public FireAxe() {
        super(909);
    }

    public static Axe generateBullet(BulletData data) {
        FireAxe axe = (FireAxe) pool.obtain(FireAxe.class);
        if (axe == null) {
            Debug.logMessage("FIRE AXE POOL IS EMPTY", (short) 2);
        } else {
            axe.initialize(data);
            Lights.addRunTimeLight(axe);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), axe, axe.name);
        }
        return axe;
    }

    @Override
    public void onCollisionBullet(GameObject obj) {

    }

    @Override
    public void playImpactVFX(Entity e) {
        // The fire effect is skipped when the axe is in water. The sound still plays whenever an
        // entity was hit.
        if (!isInWater)
            FireVFX.createFireVFX(FireVFX.FIRE_BIG_END, position, false, 1, 0, e == null ? 0.5f : 1f, this);
        if (e != null)
            SoundManager.playSoundAtVolume(Constants.SOUND.stoneImpactSound, volume, false);
    }

    @Override
    public void setStateAndLayer() {
        animation.play(Constants.BULLET_ANIM.axeFire, false, -1);
        collision.setLayerName("playerBullet");
    }
}
