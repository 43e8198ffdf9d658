/*
 * Abstract base for collision shapes attached to game entities. Each concrete shape supplies the
 * geometry queries and points the matching type field (aabb, spine, spineAABB, poly, blender) at
 * itself, so a collidesWith implementation can tell the other shape's kind by which field is
 * non-null. Every shape carries a layer index and a debug color taken from CollisionManager.
 * updateAndPaint refreshes the geometry from the animation before drawing it.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public abstract class Collision extends Entity {

    public int id;
    public CollisionAABB aabb;
    public CollisionSpine spine;
    public CollisionSpineAABB spineAABB;
    public CollisionPoly poly;

    public String layerName;
    public CollisionBlender blender;

    public int layer = 0;
    /**
     * Field initializers run in textual order, so layer is first 0 and then overwritten here with
     * the index of "defaultLayer" while that layer's color is fetched; setLayer later keeps both
     * in step.
     */
    public Color layerColor = CollisionManager.getLayerColor(layer = CollisionManager.getLayerIndex("defaultLayer"));

    public static int idCounter = 1;

    public abstract boolean collidesWith(Collision other);

    public abstract ArrayList findIntersections(Point start, Point end);

    public abstract float[] getYRange(float x);

    public abstract boolean intersectsLine(float x1, float y1, float x2, float y2);

    public abstract boolean containsPoint(float x, float y);

    public abstract float getShapeHeight();

    public abstract float getShapeWidth();

    public abstract float getMinX();

    public abstract float getMinY();

    public abstract float getMaxX();

    public abstract float getMaxY();

    @Override
    public abstract void update();

    @Override
    public void delayedUpdate() {

    }

    public float getHeight() {
        // When a spineAABB is attached, the size reported is that of its box 0, not this shape's
        // own extent.
        if (spineAABB != null)
            return spineAABB.getBox(0).getShapeHeight();
        return getShapeHeight();
    }

    public float getWidth() {
        if (spineAABB != null)
            return spineAABB.getBox(0).getShapeWidth();
        return getShapeWidth();
    }

    public int getLayer() {
        return layer;
    }


    /**
     * @param p1 first point of Line
     * @param p2 second point of Line
     */
    public ArrayList getIntersections(Point p1, Point p2) {

        return findIntersections(p1, p2);
    }

    public void updateAndPaint(PolygonSpriteBatch g, Point cameraOffset) {
        // Geometry is refreshed before painting so the drawn outline matches the current frame.
        updateFromAnimation();
        paint(g, cameraOffset);
    }

    /**
     * update collision geometry based on its type
     */
    public void updateFromAnimation() {
    }

    @Override
    public abstract void paint(PolygonSpriteBatch g, Point cameraOffset);

    public void setLayer(int layer)
    {
        this.layer=layer;
        layerColor= CollisionManager.getLayerColor(layer);
    }

    public void setLayerName(String layerName)
    {
       // An unknown name falls back to the default layer's index through getLayerIndex.
       setLayer(CollisionManager.getLayerIndex(layerName));
    }
    public void setSizeFromBitmap(Bitmap b) {
    }

    @Override
    public void _deallocateClass() {
        // The type fields can point back at this object (a CollisionAABB sets aabb to itself), so
        // this flag stops the nested _deallocateClass calls below from re-entering this body.
        if (deallocating)
            return;
        deallocating = true;

        layerColor = null;

        if (aabb != null)
            aabb._deallocateClass();
        aabb = null;

        if (spine != null)
            spine._deallocateClass();
        spine = null;

        if (spineAABB != null)
            spineAABB._deallocateClass();
        spineAABB = null;

        if (poly != null)
            poly._deallocateClass();
        poly = null;

        if (blender != null)
            blender._deallocateClass();
        blender = null;


        super._deallocateClass();
        deallocating = false;
    }


    @Override
    public void deallocate() {
        // Only drops the references; unlike _deallocateClass it does not deallocate the shapes and
        // leaves blender set.
        aabb = null;
        spine = null;
        spineAABB = null;
        poly = null;
        layerName = null;
    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void animationEvent(int trackIndex, float calculatedTime, String name) {

    }

    @Override
    public void resetEntity() {

    }


    public static void _deallocateStatic() {
    }

    public boolean deallocating = false;

}
