/*
 * Tests collisions against the posed polygons that a Spine SkeletonBounds builds from a skeleton's
 * bounding-box attachments. The constructor and update() refresh those polygons and their overall
 * AABB from the skeleton's current pose. Every query then reads them, so results follow a pose
 * change only after update() or updateFromAnimation() runs. Each test first rejects on the overall
 * AABB and then checks polygon edges one segment at a time. collidesWith picks its test by which
 * kind field of the other collision is set. The scratch points and the intersection list are
 * shared by every call on one instance.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * Collision shape made of the bounding-box attachments of a Spine skeleton, in world space.
 * update() recomputes the polygons from the skeleton's current pose.
 */
public class CollisionSpine extends Collision {

    public Skeleton skeleton;
    public SkeletonBounds bounds = new SkeletonBounds();
    /**
     * Name of the box found by the last point test, or null.
     */
    public String boxName;

    /**
     * Scratch endpoints reused by polygonsOverlap and findIntersections, so the edge loops build
     * no new Point per edge.
     */
    private final Point lineStart = new Point(), lineEnd = new Point();
    private final Point otherLineStart = new Point(), otherLineEnd = new Point();
    /**
     * Created on the first findIntersections call and then returned by every later call. Each call
     * clears it first, so a caller that keeps the result must copy it before calling again.
     */
    private ArrayList intersectionPoints;

    public CollisionSpine(Skeleton skeleton) {
        super();
        id = idCounter++;
        this.skeleton = skeleton;
        // Marks this collision as the spine kind. collidesWith here, and touches() in
        // CollisionSpineAABB, choose a test by which of aabb, spine, poly or spineAABB is
        // non-null.
        this.spine = this;
        // Fills the bounds at once, so queries made before the first animation update already see
        // the initial pose.
        update();
    }

    @Override
    public void update() {
        // The second argument also recomputes the overall AABB that getMinX..getMaxY and the early
        // rejections read. A null skeleton leaves the last bounds in place.
        if (skeleton != null)
            bounds.update(skeleton, true);
    }

    @Override
    public void updateFromAnimation() {
        update();
    }

    /**
     * Name of the box that contains the point, or "" when none does.
     */
    public String getBoxName(float x, float y) {
        BoundingBoxAttachment box = bounds.containsPoint(x, y);
        // boxName keeps null for a miss, while the return value turns a miss into an empty string,
        // so callers can compare the result without a null check.
        boxName = box == null ? null : box.getName();
        return boxName == null ? "" : boxName;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // The cheap AABB test runs first; only points inside it pay for the per-polygon test.
        return bounds.aabbContainsPoint(x, y) && bounds.containsPoint(x, y) != null;
    }

    @Override
    public boolean intersectsLine(float x1, float y1, float x2, float y2) {
        // Same two-stage test for a segment: the overall AABB first, then the polygon edges.
        return bounds.aabbIntersectsSegment(x1, y1, x2, y2) && bounds.intersectsSegment(x1, y1, x2, y2) != null;
    }

    @Override
    public boolean collidesWith(Collision other) {
        if (other.aabb != null) {
            CollisionAABB box = other.aabb;
            // Separated AABBs rule out any overlap. The three checks below then cover a box edge
            // crossing a polygon, the box lying inside a polygon, and a polygon lying inside the
            // box.
            if (box.minX > getMaxX() || box.maxX < getMinX() || box.minY > getMaxY() || box.maxY < getMinY())
                return false;
            // A box edge crossing a polygon, a box corner inside a polygon, or a polygon lying
            // inside the box.
            if (intersectsLine(box.minX, box.minY, box.maxX, box.minY) || intersectsLine(box.maxX, box.minY, box.maxX, box.maxY)
                    || intersectsLine(box.maxX, box.maxY, box.minX, box.maxY) || intersectsLine(box.minX, box.maxY, box.minX, box.minY))
                return true;
            // Reached only when no box edge crosses any polygon edge, so a corner inside a polygon
            // means the box lies within that polygon.
            if (containsPoint(box.minX, box.minY) || containsPoint(box.maxX, box.maxY))
                return true;
            Array polygons = bounds.getPolygons();
            for (int i = 0; i < polygons.size; i++) {
                FloatArray polygon = (FloatArray) polygons.get(i);
                // With no crossing, a polygon lies wholly inside or wholly outside the box, so its
                // first vertex decides. The size > 1 check skips a polygon without a vertex pair.
                if (polygon.size > 1 && box.containsPoint(polygon.items[0], polygon.items[1]))
                    return true;
            }
            return false;
        }
        if (other.spine != null) {
            CollisionSpine o = other.spine;
            // Compares the two skeletons' overall AABBs before the pairwise loop, which tests
            // every polygon here against every polygon of the other skeleton.
            if (!bounds.aabbIntersectsSkeleton(o.bounds))
                return false;
            Array polygons = bounds.getPolygons();
            Array otherPolygons = o.bounds.getPolygons();
            for (int i = 0; i < polygons.size; i++) {
                FloatArray p = (FloatArray) polygons.get(i);
                for (int j = 0; j < otherPolygons.size; j++) {
                    if (polygonsOverlap(p, (FloatArray) otherPolygons.get(j)))
                        return true;
                }
            }
            return false;
        }
        // Polygons and spine AABBs test against a spine themselves.
        if (other.poly != null || other.spineAABB != null)
            return other.collidesWith(this);
        // Any other kind of collision counts as no contact.
        return false;
    }

    private boolean polygonsOverlap(FloatArray a, FloatArray b) {
        float[] va = a.items, vb = b.items;
        for (int i = 0; i < a.size; i += 2) {
            lineStart.setXY(va[i], va[i + 1]);
            // The modulo closes the polygon by pairing the last vertex with the first. For a
            // square of 4 vertices (size 8), i = 6 gives indices 8 % 8 = 0 and 9 % 8 = 1.
            lineEnd.setXY(va[(i + 2) % a.size], va[(i + 3) % a.size]);
            for (int j = 0; j < b.size; j += 2) {
                otherLineStart.setXY(vb[j], vb[j + 1]);
                otherLineEnd.setXY(vb[(j + 2) % b.size], vb[(j + 3) % b.size]);
                if (Utility.segmentsIntersect(lineStart, lineEnd, otherLineStart, otherLineEnd))
                    return true;
            }
        }
        // One polygon wholly inside the other.
        return (b.size > 1 && bounds.containsPoint(a, vb[0], vb[1])) || (a.size > 1 && bounds.containsPoint(b, va[0], va[1]));
    }

    @Override
    public ArrayList findIntersections(Point start, Point end) {
        if (intersectionPoints == null)
            intersectionPoints = new ArrayList();
        intersectionPoints.clear();
        Array polygons = bounds.getPolygons();
        for (int i = 0; i < polygons.size; i++) {
            FloatArray polygon = (FloatArray) polygons.get(i);
            float[] v = polygon.items;
            for (int j = 0; j < polygon.size; j += 2) {
                lineStart.setXY(v[j], v[j + 1]);
                lineEnd.setXY(v[(j + 2) % polygon.size], v[(j + 3) % polygon.size]);
                // Points are added in polygon order and then edge order, not sorted by distance
                // from start.
                Point point = Utility.lineIntersectionPoints(lineStart, lineEnd, start, end);
                if (point != null)
                    intersectionPoints.add(point);
            }
        }
        return intersectionPoints;
    }

    /**
     * Lowest and highest y where the vertical line at x crosses the boxes, or null when it misses
     * them.
     */
    @Override
    public float[] getYRange(float x) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        Array polygons = bounds.getPolygons();
        for (int i = 0; i < polygons.size; i++) {
            FloatArray polygon = (FloatArray) polygons.get(i);
            float[] v = polygon.items;
            for (int j = 0; j < polygon.size; j += 2) {
                float x1 = v[j], y1 = v[j + 1];
                float x2 = v[(j + 2) % polygon.size], y2 = v[(j + 3) % polygon.size];
                // The strict comparisons skip vertical edges, which avoids dividing by zero, and
                // skip edges that only touch x at an endpoint. Example: x = 5 on edge
                // (0,0)-(10,20) gives y = 0 + 20 * 5 / 10 = 10.
                if ((x1 < x && x2 > x) || (x1 > x && x2 < x)) {
                    float y = y1 + (y2 - y1) * (x - x1) / (x2 - x1);
                    min = Math.min(min, y);
                    max = Math.max(max, y);
                }
            }
        }
        // min keeps its start value only when no edge straddled x.
        return min == Float.MAX_VALUE ? null : new float[]{min, max};
    }

    @Override
    public float getShapeHeight() {
        // These read the overall AABB stored by the last update(), not the live skeleton.
        return bounds.getHeight();
    }

    @Override
    public float getShapeWidth() {
        return bounds.getWidth();
    }

    @Override
    public float getMinX() {
        return bounds.getMinX();
    }

    @Override
    public float getMinY() {
        return bounds.getMinY();
    }

    @Override
    public float getMaxX() {
        return bounds.getMaxX();
    }

    @Override
    public float getMaxY() {
        return bounds.getMaxY();
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point cameraOffset) {
        // Draws only while Debug.enabled is set, and only for collisions whose layer has a colour.
        if (!Debug.enabled || layerColor == null)
            return;
        Array polygons = bounds.getPolygons();
        for (int i = 0; i < polygons.size; i++) {
            FloatArray polygon = (FloatArray) polygons.get(i);
            // Colour channels go from 0..1 floats to 0..255 ints. The polygon is shifted by the
            // negated camera offset, and the point count is the float count divided by two.
            Bitmap.drawPolyline(g, polygon.toArray(), (int) CameraController.borderWidth, polygon.size / 2, (int) (layerColor.r * 255), (int) (layerColor.g * 255), (int) (layerColor.b * 255), (int) (layerColor.a * 255), -cameraOffset.posX, -cameraOffset.posY);
        }
    }

    @Override
    public void _deallocateClass() {
        // Only the skeleton reference is dropped; the bounds object stays with this instance.
        skeleton = null;
        super._deallocateClass();
    }
}
