/*
 * Box collision whose bounds come from fixed offsets around its GameObject's position, read from
 * the object's map bounds, instead of from the animation size.
 */
package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

public class CollisionBlender extends CollisionAABB {

    public float[] offsets;


    //added to avoid interior recursive loop while deallocation
    public boolean deallocatingBlender = false;

    public CollisionBlender(GameObject obj) {
        super(obj);
        // Setting blender as well as the inherited aabb marks this object as both kinds, so other
        // shapes test it as a plain box.
        this.blender = this;
        normalizeOffsets(obj.entityMapInfo.bounds);

    }

    @Override
    public void updateFromAnimation() {

    }

    @Override
    public void update() {
        Point cgo = gameObject.position;
        // Offsets are read as [minX, minY, maxX, maxY] relative to the position, and the insets
        // still apply afterwards.
        maxX = (int) (cgo.posX + offsets[2]);
        minX = (int) (cgo.posX + offsets[0]);
        maxY = (int) (cgo.posY + offsets[3]);
        minY = (int) (cgo.posY + offsets[1]);
        applyInset(insetX, insetY);

    }

    private void normalizeOffsets(float[] offsets) {
        this.offsets = new float[offsets.length];

        // copied, not shared with the map info
        System.arraycopy(offsets, 0, this.offsets, 0, this.offsets.length);

        // Orders each pair so the min is not above the max; for example, {10, -5, -10, 5} becomes
        // {-10, -5, 10, 5}. The array needs at least four entries.
        if (this.offsets[2] < this.offsets[0]) {
            float temp = this.offsets[0];
            this.offsets[0] = this.offsets[2];
            this.offsets[2] = temp;
        }
        if (this.offsets[1] > this.offsets[3]) {
            float temp = this.offsets[1];
            this.offsets[1] = this.offsets[3];
            this.offsets[3] = temp;
        }
    }

    @Override
    public void _deallocateClass() {
        if (deallocatingBlender)
            return;
        deallocatingBlender = true;

        offsets = null;

        super._deallocateClass();
        deallocatingBlender = false;
    }
}
