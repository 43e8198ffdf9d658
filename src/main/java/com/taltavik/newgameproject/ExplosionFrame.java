/*
 * A short-lived axis-aligned damage box that can carry a VFX and sends event 600 to each object it
 * touches, once per object until hitObjects is cleared. spawn runs setup and then adds the frame
 * to the PolygonMap instance through EntityCreatorJA3, so setup on its own configures the frame
 * without registering it. update counts lifetime down and flags removal, and onVFXComplete can
 * also flag it once lifetime is used up.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.platform.ArrayList;

public class ExplosionFrame extends GameObject {


    /**
     * Box size in world units; setup replaces a zero with 10.
     */
    public float width,height;
    /**
     * Update ticks left; update shows the exact count.
     */
    public int lifetime;
    public VFX vfx;
    public boolean deallocating = false;

    /**
     * UIDs of objects that have already been sent the event; onDestroy empties it.
     */
    public ArrayList hitObjects;


    /**
     * The deallocating flag guards against nested calls. The VFX is deallocated before the
     * superclass, and the flag is reset at the end.
     */
    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        if(vfx != null)
        {
            vfx._deallocateClass();
        }
        vfx = null;
        if(hitObjects != null) {
            hitObjects.clear();
        }
        hitObjects = null;
        super._deallocateClass();
        deallocating = false;
    }

    public ExplosionFrame() {
        super(1111);

        collision = new CollisionAABB(this);
        hitObjects = new ArrayList();

    }


    public final ExplosionFrame spawn(Point position, float width, float height, float spawnUsingVFXFrame, final String collisionName, float damage, int vfxType, float vfxScale, int vfxLevel, int lifetime) {
        setup(position, width, height, spawnUsingVFXFrame,collisionName, damage, vfxType, vfxScale,vfxLevel, lifetime);
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), this, null);
        return this;
    }

    /**
     * Passes a zero frame factor, so the given width and height are kept.
     */
    public ExplosionFrame spawnXY(Point position, float width, float height, final String collisionName, float damage, int vfxType, float vfxScale, int vfxLevel, int lifetime) {
        return spawn(position,width,height,0,collisionName,damage,vfxType,vfxScale,vfxLevel,lifetime);
    }

    /**
     * Passes zero sizes, so the box is 10 by 10 unless VFX sizing applies.
     */
    public ExplosionFrame spawnZ(Point position, float spawnUsingVFXFrame, final String collisionName, float damage, int vfxType, float vfxScale, int vfxLevel, int lifetime) {
        return spawn(position,0,0,spawnUsingVFXFrame,collisionName,damage,vfxType,vfxScale,vfxLevel,lifetime);
    }



    /**
     * The box size is settled before the AABB is written, because the AABB reads this.width and
     * this.height.
     */
    public final void setup(Point position, float width, float height, float spawnUsingVFXFrame, final String collisionName, float damage, int vfxType, float vfxScale,int vfxLevel, int lifetime){

        this.position.set(position);
        this.damage = damage;
        this.lifetime = lifetime;

        this.width = width != 0 ? width :  10.0f;
        this.height = height != 0 ? height : 10.0f;
        this.drawOrder = position.posZ;

        // A vfxType of -1 skips VFX creation.
        if (vfxType != -1) {
            this.vfx = VFX.createVFX(vfxType, position.posX, position.posY, vfxLevel, vfxScale, this);
        }

        collision.setLayerName(collisionName);

        // A nonzero factor sizes the box from the VFX: width is total frames times scale times
        // factor, and height is loop count times scale times factor. For example, 8 frames, scale
        // 2 and factor 0.5 give a width of 8. Without a VFX the factor is ignored.
        if (spawnUsingVFXFrame != 0) {
            if (vfx != null) {
                this.width = vfx.animation.getTotalFrames() * vfxScale * spawnUsingVFXFrame;
                this.height = vfx.animation.getLoopCount() * vfxScale * spawnUsingVFXFrame;
            }
        }

        // setup collision
        collision.aabb.minX = (int) (position.posX - this.width / 2.0f);
        // Bounds are truncated to int: centre x 100.7 with width 10 gives minX 95 and maxX 105.
        collision.aabb.maxX = (int) (position.posX + this.width / 2.0f);
        collision.aabb.minY = (int) (position.posY - this.height / 2.0f);
        collision.aabb.maxY = (int) (position.posY + this.height / 2.0f);

        // Clears the removal flag that update and onVFXComplete set.
        this.setRemove(false);
    }



    @Override
    public void delayedUpdate() {

    }

    @Override
    public void onVFXComplete(VFX vfx, int eventID) {
        if (lifetime <= 0) {
            setRemove(true);
        }
    }

    @Override
    public void animationStateComplete(int eventID) {

    }

    @Override
    public void update() {
        // Post-decrement, so the check sees the old value: lifetime 2 flags removal on the third
        // update. A lifetime that starts below zero never equals 0 here and depends on
        // onVFXComplete.
        if (lifetime-- == 0)
        {
            setRemove(true);
        }
        if(vfx != null)
        {
            // Moves the VFX to the frame's position on every tick.
            vfx.position.set(this.position);
        }
    }

    @Override
    public boolean shouldUpdateObject(Rect screenRect) {
        return true;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        collision.paint(polygonSpriteBatch, cameraPosition);
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public boolean onCollision(GameObject go) {

        // An object hit before is skipped, so it gets the event only once; the method returns
        // false either way.
        if (hitObjects.contains(go.getUID())) return false;
        go.onExternalEvent(600, this);

        hitObjects.add(go.getUID());

        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void onDestroy() {

        hitObjects.clear();
    }
}
