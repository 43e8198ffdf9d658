/*
 * Draws the depth strip of one WaterGameObject as its own entity, using the water's z as draw
 * order and its absolute value as depth for drawSurface. Bounds come from the water, and
 * visibility uses the water's surfaceTop so the raised strip counts. Releasing either object
 * releases the other, and each deallocated flag stops the recursion.
 */
package com.taltavik.newgameproject.Water;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;

public class WaterSurfaceTexture extends GameObject {
    /**
     * Static. Each new instance overwrites both fields; every instance paints with its own z.
     * A z of -600 gives a depth of 600.
     */
    public static float defaultZ = -600.0f;
    public static float absZ = Math.abs(-600.0f);

    public WaterGameObject waterObject;

    public boolean deallocated = false;

    /**
     * Uses defaultZ, last written by the other constructor or _initStatic, and attaches no water
     * object.
     */
    public WaterSurfaceTexture() {
        super(509);
        drawOrder = position.posZ = defaultZ;
    }

    /**
     * Bounds are copied at once, so the water's bounds must already be computed, as initialize
     * does before creating this object.
     */
    public WaterSurfaceTexture(WaterGameObject waterObject, float z) {
        super(509);
        position.posZ = z;
        WaterSurfaceTexture.defaultZ = z;
        drawOrder = z;
        absZ = Math.abs(z);
        this.waterObject = waterObject;
        updateObjectBounds();
    }

    public static void _initStatic() {
        defaultZ = -600.0f;
        absZ = Math.abs(defaultZ);
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        waterObject.drawSurface(polygonSpriteBatch, point, Math.abs(position.posZ));
    }

    @Override
    public void setVolume() {
    }

    @Override
    public boolean shouldUpdateGridCell() {
        return false;
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        return super.shouldUpdateObject(rect);
    }

    @Override
    public void updateObjectBounds() {
        // Copied only when called; later changes to the water's bounds are not picked up until it
        // runs again.
        left = waterObject.left;
        right = waterObject.right;
        top = waterObject.top;
        bottom = waterObject.bottom;
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        PolygonMap.getInstance().updateGridFor(this);
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // Same test as the water's own, but the top is raised to the strip's edge and no field
        // changes.
        return waterObject.left < rect.right
                && waterObject.right > rect.left
                && Math.min(waterObject.surfaceTop, waterObject.collision.getMinY()) < rect.bottom
                && waterObject.bottom > rect.top;
    }


    @Override
    public void delayedUpdate() {

    }

    /**
     * The flag is set before the water is released because the water releases this texture back.
     */
    @Override
    public void _deallocateClass() {
        if (deallocated) return;
        deallocated = true;
        if (waterObject != null) {
            waterObject._deallocateClass();
        }
        waterObject = null;
        super._deallocateClass();
        deallocated = false;
    }

    public  static void _deallocateStatic() {

    }

    @Override
    public void animationEvent(int i, float f, String s) {

    }

    @Override
    public void animationStateComplete(int i) {

    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }
}
