/*
 * Fire version of the player's pooled stone bullet. generateBullet takes a FireStone from the
 * shared pool and launches it through Stone.initialize. It then attaches a runtime light and
 * registers the stone with the polygon map. The overrides change only the animation and the impact
 * effect.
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

public class FireStone extends Stone {

    public FireStone() {
        // 907 is the ID that Stone.readAttributes tests to read the fireDamage entry instead of
        // the plain damage entry.
        super(907);
    }

    /**
     * Returns null after logging when the pool has no FireStone left, so callers must check the
     * result.
     */
    public static Stone generateBullet(BulletData data) {
        Stone stone = (FireStone) pool.obtain(FireStone.class);
        if (stone == null) {
            Debug.logMessage("FIRE STONE POOL IS EMPTY", (short) 2);
        } else {
            stone.initialize(data);
            Lights.addRunTimeLight(stone);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), stone, stone.name);
        }
        return stone;
    }

    @Override
    public void onCollisionBullet(GameObject gameObject) {

    }
    @Override
    public void setStateAndLayer() {
        animation.play(Constants.BULLET_ANIM.fireStone, false, -1);
        collision.setLayerName("playerBullet");
    }

    @Override
    public void playImpactVFX(Entity entity) {
        // The water check guards only the fire effect. A miss with no entity gives a half-scale
        // effect, and only an entity hit plays the impact sound.
        if(!isInWater)
        FireVFX.createFireVFX(FireVFX.FIRE_BIG_END, position, false, 1, 0, entity == null? .5f : 1f, this);
        if (entity != null) {
            SoundManager.playSoundAtVolume(Constants.SOUND.stoneImpactSound, volume, false);
        }
    }
}
