/*
 * Approximates a Spine skeleton's bounding-box attachments with one CollisionAABB each. update()
 * lets SkeletonBounds compute the posed polygons, then resizes boundingBoxes to their count and
 * sets each box to its polygon's integer extent and name. Every query (points, segments, y ranges,
 * the overall extent) loops over those boxes, so the answers match the pose of the last update().
 * collidesWith also appends each collision it touches to collidedEntities, at most once each. The
 * boxes are owned here: setLayer passes the layer on to them and _deallocateClass deallocates
 * them.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;

/**
 * Collision made of one axis-aligned box per bounding-box attachment of a Spine skeleton: each box
 * is the extent of its attachment in the current pose, in world space. Cheaper than CollisionSpine.
 */
public class CollisionSpineAABB extends Collision {

    public Skeleton skeleton;
    public GameObject gameObject;
    /**
     * Holds the posed polygons and attachments. Only update() and the two name lookups read it;
     * every other query uses the boxes.
     */
    public SkeletonBounds bounds = new SkeletonBounds();
    /**
     * One CollisionAABB per bounding box, in the skeleton's slot order.
     */
    public ArrayList boundingBoxes = new ArrayList();
    /**
     * Name found by the last getBoxName call, or null after a miss.
     */
    public String boxName;
    /**
     * The collisions this one touched since the owner last cleared them (GameObject.clearCollisions).
     */
    public ArrayList collidedEntities = new ArrayList();

    public CollisionSpineAABB(Skeleton skeleton, GameObject gameObject) {
        super();
        id = idCounter++;
        this.skeleton = skeleton;
        this.gameObject = gameObject;
        // Marks this as the spine-AABB kind. CollisionSpine.collidesWith hands such a collision
        // back to this class, and touches() then matches box against box.
        this.spineAABB = this;
        // Builds the boxes at once, so the list has its size before any query.
        update();
    }

    public CollisionAABB getBox(int index) {
        return (CollisionAABB) boundingBoxes.get(index);
    }

    @Override
    public void update() {
        // Without a skeleton, the boxes keep whatever the last update left.
        if (skeleton == null)
            return;
        bounds.update(skeleton, true);
        Array polygons = bounds.getPolygons();
        // The list is grown or shrunk to exactly one box per polygon, so box i always matches
        // polygon i and bounding box i. A new box takes the current layer and colour; existing
        // boxes keep theirs, and setLayer refreshes only their layer.
        while (boundingBoxes.size() < polygons.size) {
            CollisionAABB box = new CollisionAABB(null);
            box.layer = layer;
            box.layerColor = layerColor;
            boundingBoxes.add(box);
        }
        while (boundingBoxes.size() > polygons.size)
            boundingBoxes.list.remove(boundingBoxes.size() - 1);
        for (int i = 0; i < polygons.size; i++) {
            FloatArray polygon = (FloatArray) polygons.get(i);
            // The start values are inverted extremes, so the first vertex sets all four bounds.
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (int j = 0; j < polygon.size; j += 2) {
                minX = Math.min(minX, polygon.items[j]);
                maxX = Math.max(maxX, polygon.items[j]);
                minY = Math.min(minY, polygon.items[j + 1]);
                maxY = Math.max(maxY, polygon.items[j + 1]);
            }
            CollisionAABB box = getBox(i);
            // The int casts truncate toward zero, so each edge can move by less than one unit.
            // Example: an x range of -3.7..12.9 becomes -3..12.
            box.minX = (int) minX;
            box.maxX = (int) maxX;
            box.minY = (int) minY;
            box.maxY = (int) maxY;
            // Each box is named after its bounding box, which the screens' hit tests read.
            box.layerName = ((BoundingBoxAttachment) bounds.getBoundingBoxes().get(i)).getName();
        }
    }

    @Override
    public void updateFromAnimation() {
        update();
    }

    @Override
    public void setLayer(int layer) {
        super.setLayer(layer);
        for (int i = 0; i < boundingBoxes.size(); i++)
            getBox(i).setLayer(layer);
    }

    /**
     * The box made from the bounding box of that name, or null when the skeleton has none.
     */
    public CollisionAABB findCollision(String name) {
        Array boxes = bounds.getBoundingBoxes();
        // The index runs only while both lists have an entry, so the loop stays in range even if
        // the two lists differ in length.
        for (int i = 0; i < boundingBoxes.size() && i < boxes.size; i++) {
            // When two attachments share a name, the first in slot order wins.
            if (((BoundingBoxAttachment) boxes.get(i)).getName().equals(name)) return getBox(i);
        }
        return null;
    }

    /**
     * Name of the box that contains the point, or "" when none does.
     */
    public String getBoxName(float x, float y) {
        boxName = null;
        Array boxes = bounds.getBoundingBoxes();
        for (int i = 0; i < boundingBoxes.size() && i < boxes.size; i++) {
            // Boxes are tried in slot order, and the first one containing the point names the
            // result, even if later boxes also contain it.
            if (getBox(i).containsPoint(x, y)) {
                boxName = ((BoundingBoxAttachment) boxes.get(i)).getName();
                break;
            }
        }
        return boxName == null ? "" : boxName;
    }

    @Override
    public boolean collidesWith(Collision other) {
        if (!touches(other))
            return false;
        // Each touching collision is added once, however often it is tested before the list is
        // cleared.
        if (!collidedEntities.contains(other))
            collidedEntities.add(other);
        return true;
    }

    private boolean touches(Collision other) {
        // Returns at the first box that touches, so the result tells only that there is contact,
        // not which box made it.
        for (int i = 0; i < boundingBoxes.size(); i++) {
            CollisionAABB box = getBox(i);
            if (other.spineAABB != null) {
                CollisionSpineAABB o = other.spineAABB;
                for (int j = 0; j < o.boundingBoxes.size(); j++)
                    if (box.collidesWith(o.getBox(j)))
                        return true;
            } else if (other.aabb != null) {
                // An AABB other is tested directly by this box.
                if (box.collidesWith(other))
                    return true;
            } else if (other.poly != null) {
                // Polygon and spine collisions receive the single box as their other, so their own
                // box test runs.
                if (other.poly.collidesWith(box))
                    return true;
            } else if (other.spine != null) {
                if (other.spine.collidesWith(box))
                    return true;
            }
        }
        // Any other kind of collision, or having no boxes, means no contact.
        return false;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        for (int i = 0; i < boundingBoxes.size(); i++)
            if (getBox(i).containsPoint(x, y))
                return true;
        return false;
    }

    @Override
    public boolean intersectsLine(float x1, float y1, float x2, float y2) {
        return intersectsAnyBox(x1, y1, x2, y2);
    }

    private boolean intersectsAnyBox(float x1, float y1, float x2, float y2) {
        for (int i = 0; i < boundingBoxes.size(); i++) {
            CollisionAABB b = getBox(i);
            // Liang-Barsky clip of the segment against the box.
            float t0 = 0, t1 = 1, dx = x2 - x1, dy = y2 - y1;
            // For edge k, the segment parameter where it crosses that edge is q[k] / p[k].
            // Example: segment (0,0)-(10,0) against x 4..6, y -1..1 gives t0 = -4 / -10 = 0.4 and
            // t1 = 6 / 10 = 0.6. Since t0 <= t1, the segment hits.
            float[] p = {-dx, dx, -dy, dy};
            float[] q = {x1 - b.minX, b.maxX - x1, y1 - b.minY, b.maxY - y1};
            boolean hit = true;
            for (int k = 0; k < 4 && hit; k++) {
                // p == 0 means the segment runs parallel to that edge. It misses only when it lies
                // outside that edge (q < 0).
                if (p[k] == 0) {
                    if (q[k] < 0) hit = false;
                } else {
                    float t = q[k] / p[k];
                    // A negative p is an entering edge and raises t0; a positive p is a leaving
                    // edge and lowers t1. An empty interval (t0 > t1) is a miss.
                    if (p[k] < 0) t0 = Math.max(t0, t);
                    else t1 = Math.min(t1, t);
                    if (t0 > t1) hit = false;
                }
            }
            if (hit)
                return true;
        }
        return false;
    }

    @Override
    public ArrayList findIntersections(Point start, Point end) {
        return null;
    }

    @Override
    public float[] getYRange(float x) {
        // Unlike CollisionSpine.getYRange, the x bounds are inclusive and each matching box adds
        // its whole height. Example: boxes with y 0..10 and 20..30 both spanning x give 0..30, gap
        // included.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int i = 0; i < boundingBoxes.size(); i++) {
            CollisionAABB b = getBox(i);
            if (x >= b.minX && x <= b.maxX) {
                min = Math.min(min, b.minY);
                max = Math.max(max, b.maxY);
            }
        }
        return min == Float.MAX_VALUE ? null : new float[]{min, max};
    }

    @Override
    public float getShapeHeight() {
        // Height and width come from the union of the boxes, so both are 0 when there are no
        // boxes.
        return getMaxY() - getMinY();
    }

    @Override
    public float getShapeWidth() {
        return getMaxX() - getMinX();
    }

    @Override
    public float getMinX() {
        float v = Float.MAX_VALUE;
        for (int i = 0; i < boundingBoxes.size(); i++) v = Math.min(v, getBox(i).minX);
        // With no boxes, each extent reads 0 instead of the infinite start value.
        return boundingBoxes.size() == 0 ? 0 : v;
    }

    @Override
    public float getMinY() {
        float v = Float.MAX_VALUE;
        for (int i = 0; i < boundingBoxes.size(); i++) v = Math.min(v, getBox(i).minY);
        return boundingBoxes.size() == 0 ? 0 : v;
    }

    @Override
    public float getMaxX() {
        float v = -Float.MAX_VALUE;
        for (int i = 0; i < boundingBoxes.size(); i++) v = Math.max(v, getBox(i).maxX);
        return boundingBoxes.size() == 0 ? 0 : v;
    }

    @Override
    public float getMaxY() {
        float v = -Float.MAX_VALUE;
        for (int i = 0; i < boundingBoxes.size(); i++) v = Math.max(v, getBox(i).maxY);
        return boundingBoxes.size() == 0 ? 0 : v;
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point cameraOffset) {
        // Each box paints itself; the union is not drawn.
        for (int i = 0; i < boundingBoxes.size(); i++)
            getBox(i).paint(g, cameraOffset);
    }

    @Override
    public void _deallocateClass() {
        // The boxes hold no game object, so deallocating them does not reach the owner.
        for (int i = 0; i < boundingBoxes.size(); i++)
            getBox(i)._deallocateClass();
        // Cleared after deallocation, so no deallocated box remains in the list.
        boundingBoxes.clear();
        skeleton = null;
        gameObject = null;
        super._deallocateClass();
    }
}
