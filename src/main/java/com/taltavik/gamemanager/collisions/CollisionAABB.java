/*
 * Axis-aligned rectangle collision shape stored as integer bounds centered on its GameObject's
 * position. The bounds are rebuilt by update, updateFromAnimation, setSize or setSizeFromBitmap.
 * Each of these computes a scaled width and height, centers it on the position, and then shrinks
 * it by the percentage insets. The overlap, point and line tests read those bounds, and against a
 * non-box shape collidesWith hands the test to the other shape.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class CollisionAABB extends Collision {
    public GameObject gameObject;
    public int minX, maxX;
    public int minY, maxY;

    public float scaleX;
    public float scaleY;

    //added to avoid interior recursive loop while deallocation
    public boolean deallocatingAABB = false;

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() { return scaleY; }

    //the amount of inset in point's of bounding box from both side for vertical and horizontal axis
    //from center
    public int insetX = 0;    //in percentage
    public int insetY = 0;    //in percentage

    public CollisionAABB(GameObject obj, int insetX, int insetY) {
        super();
        // Each new box takes the next id from the shared static counter, which starts at 1.
        id = idCounter++;
        this.gameObject = obj;
        this.insetX = insetX;
        this.insetY = insetY;
        // Marking itself as the aabb lets other shapes, and the box-against-box branch of
        // collidesWith, recognise this object as a box.
        this.aabb = this;
        scaleX = 1;
        scaleY = 1;

    }

    public CollisionAABB(GameObject obj) {
        this(obj, 0, 0);
    }

    @Override
    public float getMaxY() {
        return (maxY);
    }
    @Override
    public float getShapeHeight() {
        return (maxY - minY);
    }
    @Override
    public float getMinX() {
        return (minX);
    }

    @Override
    public ArrayList findIntersections(Point start, Point end) {
        return null;
    }

    @Override
    public float[] getYRange(float x) {
        // The x argument is ignored, because a box spans the same vertical range at every x.
        return new float[]{minY, maxY};
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point cameraOffset) {
        // The outline is drawn only while debugging is enabled, as a four-corner polyline in the
        // layer color; the 0..1 color channels are converted to 0..255 and the drawing is shifted
        // by the negated camera offset.
        if (Debug.enabled) {
            float[] P = new float[8];
            P[0] = minX;
            P[1] = minY;

            P[2] = maxX;
            P[3] = minY;

            P[4] = maxX;
            P[5] = maxY;

            P[6] = minX;
            P[7] = maxY;
            int lineWidth = (int) CameraController.borderWidth;
             Bitmap.drawPolyline(g, P, lineWidth, 4, (int) (layerColor.r * 255), (int) (layerColor.g * 255), (int) (layerColor.b * 255), (int) (layerColor.a * 255), -cameraOffset.posX, -cameraOffset.posY);

        }
    }

    @Override
    public void setScale(float sx) {
        scaleX = sx;
        scaleY = sx;
    }

    @Override
    public void setScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
    }

    @Override
    public boolean intersectsLine(float x1, float y1, float x2, float y2) {
        // the line has to reach the box range on both axes
        if ((x1 <= minX) && (x2 <= minX))
            return (false);
        if ((y1 <= minY) && (y2 <= minY))
            return (false);

        if ((x1 >= maxX) && (x2 >= maxX))
            return (false);
        if ((y1 >= maxY) && (y2 >= maxY))
            return (false);

        // test where the line crosses each side of the box
        float m = (y2 - y1) / (x2 - x1);
        float y;
        float x;
        // For each vertical side, the y where the line through the two points meets that side must
        // lie strictly inside the box's y span. For example, box 0..10 on both axes and a line
        // from (-5,5) to (15,5) give m = 0 and y = 5 at minX, so the method returns true.
        y = y1 + (minX - x1) * m;
        if ((y > minY) && (y < maxY))
            return (true);
        y = y1 + (maxX - x1) * m;
        if ((y > minY) && (y < maxY))
            return (true);

        // The horizontal sides use the inverse slope, solving the line for x at minY and maxY.
        x = x1 + (minY - y1) / m;
        if ((x > minX) && (x < maxX))
            return (true);
        x = x1 + (maxY - y1) / m;
        if ((x > minX) && (x < maxX))
            return (true);
        return (false);
    }

    @Override
    public boolean collidesWith(Collision other) {

        // AABB against AABB
        if (other.aabb != null) {

            // Separating-axis test with strict overlap: boxes that only share an edge, such as
            // maxX 10 against another box's minX 10, do not collide.
            return !(minX >= other.aabb.maxX ||
                    maxX <= other.aabb.minX ||
                    minY >= other.aabb.maxY ||
                    maxY <= other.aabb.minY);
        }

        // AABB against Spine
        if (other.spine != null) {
            // Other shape kinds run the test from their side, with this box as the argument.
            return other.collidesWith(this);
        }
        // AABB against polygon
        else if (other.poly != null) {
            return other.collidesWith(this);
        }
        // AABB against SpineAABB
        else if (other.spineAABB != null) {
            return other.collidesWith(this);
        }

        return false;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // The strict comparisons exclude points lying on the border.
        return (x > minX) && (x < maxX) && (y > minY) && (y < maxY);
    }

    @Override
    public float getMinY() {
        return (minY);
    }

    @Override
    public float getMaxX() {
        return (maxX);
    }

    @Override
    public void setSizeFromBitmap(Bitmap frame) {
        // Worked example of the centering below: posX 10.7 and width 5 give width / 2 = 2 by
        // integer division, so minX = (int) 8.7 = 8 and maxX = 10 + 2 = 12.
        int width = (int) (frame.getWidth() * scaleX);
        int height = (int) (frame.getHeight() * scaleY);
        Point cgo = gameObject.position;
        minX = (int) (cgo.posX - width / 2);
        maxX = (int) cgo.posX + width / 2;
        minY = (int) cgo.posY - height / 2;
        maxY = (int) (cgo.posY + height / 2);
        // Insets are applied after centering, so they shrink the box from its scaled size.
        applyInset(insetX, insetY);
    }

    @Override
    public void updateFromAnimation() {
        // Same as update, but the size is also multiplied by the GameObject's collisionReductionX
        // and collisionReductionY factors.
        int width = (int) (gameObject.animation.getTotalFrames() * scaleX * gameObject.collisionReductionX);
        int height = (int) (gameObject.animation.getLoopCount() * scaleY * gameObject.collisionReductionY);
        Point cgo = gameObject.position;
        minX = (int) (cgo.posX - width / 2);
        maxX = (int) cgo.posX + width / 2;
        minY = (int) cgo.posY - height / 2;
        maxY = (int) (cgo.posY + height / 2);
        applyInset(insetX, insetY);
    }

    @Override
    public void update() {
        // Width and height come from the animation's getTotalFrames and getLoopCount values times
        // the scale, and are then centered on the position as in setSizeFromBitmap.
        int width = (int) (gameObject.animation.getTotalFrames() * scaleX);
        int height = (int) (gameObject.animation.getLoopCount() * scaleY);
        Point cgo = gameObject.position;
        minX = (int) (cgo.posX - width / 2);
        maxX = (int) cgo.posX + width / 2;
        minY = (int) cgo.posY - height / 2;
        maxY = (int) (cgo.posY + height / 2);
        applyInset(insetX, insetY);
    }

    public void applyInset(int insetX, int insetY) {
        int mx = maxX;
        int minx = minX;
        int my = maxY;
        int miny = minY;

        // Each side moves inward by half the inset percentage of the span. For example, a width of
        // 100 with insetX 20 gives ix = (100*20/2)/100 = 10, so minX rises by 10, maxX falls by
        // 10, and the box loses 20%. Integer arithmetic truncates, so a small span can get no
        // inset at all.
        int ix = ((mx - minx) * insetX / 2) / 100;    //get the amount of inset/100
        int iy = ((my - miny) * insetY / 2) / 100;


        minX = minx + ix;
        maxX = mx - ix;

        minY = miny + iy;
        maxY = my - iy;
    }


    public void setSize(float width, float height) {
        int w = (int) (width * scaleX);
        int h = (int) (height * scaleY);
        Point cgo = gameObject.position;
        minX = (int) (cgo.posX - w / 2);
        maxX = (int) cgo.posX + w / 2;
        minY = (int) cgo.posY - h / 2;
        maxY = (int) (cgo.posY + h / 2);
        applyInset(insetX, insetY);
    }

    @Override
    public float getShapeWidth() {
        return (maxX - minX);
    }


    @Override
    public void _deallocateClass() {

        // This class needs its own flag because the base class calls aabb._deallocateClass, and
        // aabb is this object; that second entry returns here.
        if (deallocatingAABB)
            return;
        deallocatingAABB = true;

        // Deallocating the box also deallocates the GameObject it follows.
        if (gameObject != null)
            gameObject._deallocateClass();
        gameObject = null;

        super._deallocateClass();
        deallocatingAABB = false;

    }
}
