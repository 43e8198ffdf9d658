/*
 * Represents a polygon collider placed from map data and answers geometry queries against it. The
 * constructor copies the edge list into relative vertices and reads the property dictionary in a
 * fixed order to set behaviour booleans and the matching `flags` bits. The query methods (line,
 * point, shape overlap and scanline crossings) work in world space by adding `origin` to each
 * relative vertex, and most of them first reject by the cached `left`/`right`/`top`/`bottom` box.
 * Movement and rotation change `origin`, rotate `originalVertices` into `vertices`, refresh the
 * box and re-register with the `PolygonMap` grid. Several methods also shift the player so it
 * rides a moving collider. The scratch points `lineStart`, `lineEnd`, `otherLineStart` and
 * `otherLineEnd` are shared by the query methods and are overwritten on each call.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Holds the collider's behaviour as separate booleans and also as bits in `flags`. The loaders
 * keep the two in step, and so does the `ignorePlayer` switch event.
 */
public class CollisionPoly extends Collision {
    /**
     * Raw map properties, read by the loaders in the constructor; presence of a key alone turns on
     * most boolean options.
     */
    public DictionaryKeyValue properties;
    /**
     * Grid cell ids this polygon is registered under; `translateInMap` removes it from each of
     * them before moving, so this must be set before any translate.
     */
    public int[] mapLayerIds;

    /**
     * Each flag is a single bit (2^0 through 2^16), so flags combine with `|` and are tested with
     * `&`.
     */
    public static final int FLAG_DEATH = (int) Math.pow(2, 0);
    public static final int FLAG_BOULDER = (int) Math.pow(2, 1);
    public static final int FLAG_HURT = (int) Math.pow(2, 2);
    public static final int FLAG_POLY = (int) Math.pow(2, 3);
    public static final int FLAG_IGNORE_ENEMY = (int) Math.pow(2, 4);
    public static final int FLAG_IGNORE_PLAYER = (int) Math.pow(2, 5);
    public static final int FLAG_IGNORE_SHADOW = (int) Math.pow(2, 6);
    public static final int FLAG_IGNORE_ENEMY_SIDE = (int) Math.pow(2, 7);
    public static final int FLAG_BIT_8 = (int) Math.pow(2, 8);
    public static final int FLAG_IGNORE_BULLETS = (int) Math.pow(2, 9);
    public static final int FLAG_HURT_NO_COLLISION = (int) Math.pow(2, 10);
    public static final int FLAG_IGNORE_ENEMY_BULLETS = (int) Math.pow(2, 11);
    public static final int FLAG_VINES = (int) Math.pow(2, 12);
    public static final int FLAG_QUICKSAND = (int) Math.pow(2, 13);
    public static final int FLAG_PIPE = (int) Math.pow(2, 14);
    public static final int FLAG_RESTRICT = (int) Math.pow(2, 15);

    public static final int FLAG_IGNORE_PET = (int) Math.pow(2, 16);


    public boolean ignoreColliders;
    public boolean deathOrShadow = false;
    public boolean allowSlide = false;
    public boolean dontSlide = false;
    public boolean dontRotatePlayer = false;
    public boolean ignoreEnemy = false;
    public boolean ignoreEnemyBullets = false;
    public boolean ignorePlayer = false;
    public boolean ignorePet = false;
    public boolean ignoreBullets = false;
    public boolean restrictX = false;
    public boolean restrictY = false;
    public boolean affectsPlayer;
    public boolean skippable = false;
    public boolean dontSpawn = false;
    public GameObject attachedObject;
    public boolean switchActivator = false;
    public boolean slope = false;
    public float slidingAngle = 0;
    public DecorationPolygonMoving movingDecoration;
    public boolean polyCollider = false;
    public float[][] edges;
    public float slideSpeed;
    public float climbSpeed;
    public boolean crushCollider = false;
    public float bottom;
    public float right;
    public Point initialPosition;
    public boolean disposed = false;
    public boolean tooManySides = false;
    public Switch_v2 switchEntity;
    public boolean boulderCollider = false;
    public boolean respawnWithBounce = false;
    public float bounceMultiplier = 1.2f;
    public boolean hurtBounce = false;
    public float top;
    public float left;
    public boolean secretArea = false;
    public float secretAlpha;
    public Entity ownerEntity;

    public int pipeType;
    /**
     * Bitmask built from the FLAG_ constants by `parseColliderType`, `loadTerrainType` and
     * `loadFlagProperties`; the constructor runs all three in turn, so bits from each accumulate.
     */
    public int flags;
    public SnakeCollision snakeCollision;

    public boolean reservedFlag;
    public boolean auxFlag;
    public boolean customFlag;
    public boolean spareFlag;
    public float queryX;
    public float queryY;

    /**
     * Scratch points reused by the intersection and collision methods to avoid allocating per
     * edge; their contents are valid only during a single call.
     */
    public Point lineStart = new Point();
    public Point lineEnd = new Point();
    public Point otherLineStart = new Point();
    public Point otherLineEnd = new Point();
    public Point childOffset = new Point();
    /**
     * Points carried along with the polygon: `setPositionInternal` shifts them by the move delta,
     * and `updateRotation` transforms them once and then empties the list.
     */
    public ArrayList childPoints = new ArrayList();
    public Point centerPoint;
    /**
     * Current vertices relative to `origin`; add `origin` to get world coordinates.
     */
    public Point[] vertices;
    public float[][] originalEdges;
    /**
     * Unrotated vertices relative to `origin`; `updateRotation` always rotates from these, so
     * repeated rotations do not compound.
     */
    public Point[] originalVertices;
    /**
     * World anchor of the polygon. It is the same array passed to the constructor, so moving the
     * polygon writes into the caller's array.
     */
    public float[] origin;
    /**
     * Offset applied by the most recent `setPositionInternal` or `translateInMap`.
     */
    public float deltaX;
    public float deltaY;
    public float lastRotation = rotation;

    public boolean hurtNoCollision;
    public boolean ignoreTopAndSide;
    public boolean ignoreTop;
    public boolean collideFish;
    public boolean shock;
    public boolean pipe;
    public boolean deathCollider;
    public boolean hurtCollider;
    public float quickSandVelocityY;

    public int damage = 0;

    public float priority = 0;

    /**
     * The constructor sets up vertices before the loaders run and reads properties in a fixed
     * order. `parseColliderType` can set `deathOrShadow`, and a later `ignoreShadow` key also sets
     * it. `initialPosition` refers to the same Point object as `position`, not a copy.
     */
    public CollisionPoly(String layer_, float[] origin_, float[][] edges_, float left_, float right_, float top_, float bottom_, DictionaryKeyValue properties_) {
        id = idCounter++;
        originalEdges = edges_;
        layerName = layer_;
        origin = origin_;

        position = new Point(origin[0], origin[1]);
        centerPoint = new Point(origin[0], origin[1]);
        vertices = new Point[originalEdges.length];
        originalVertices = new Point[originalEdges.length];
        properties = properties_;

        // Fills both `vertices` and `originalVertices` with separate Point objects, so later
        // rotation of `vertices` leaves the originals intact.
        copyVertices(originalEdges);


        left = left_;
        right = right_;
        top = top_;
        bottom = bottom_;
        // Points the inherited `poly` field at itself, so `collidesWith` on another collider takes
        // its polygon branch for this object.
        poly = this;

        loadBasicProperties();
        parseColliderType();
        loadTerrainType();
        loadFlagProperties();
        initialPosition = position;
        lastRotation = rotation;
    }

    /**
     * Resolves each collider's `belongsTo` name through `PolygonMap.namedEntities`, so it must run
     * after those entities are registered. An owner whose ID is 9991 is cast to
     * DecorationPolygonMoving and given this collider. An owner whose ID is 9992 is stored as
     * `switchEntity`. Any other owner is only logged.
     */
    public static void linkPolysToOwners(ArrayList polyColliders) {
        for (int i = 0; i < polyColliders.size(); i++) {
            CollisionPoly collider = (CollisionPoly) polyColliders.get(i);
            String belongsTo = (String) collider.properties.get("belongsTo");
            Entity owner = (Entity) PolygonMap.namedEntities.get(belongsTo);
            Debug.logMessage("Collider: " + collider.layerName.toUpperCase() + " belongsTo: " + owner, (short) 1);
            if (owner != null) {
                if (owner.ID == 9991) {
                    DecorationPolygonMoving decoration = (DecorationPolygonMoving) owner;
                    decoration.setCollisionPoly(collider);

                } else if (owner.ID == 9992) {

                    Switch_v2 sw = (Switch_v2) owner;
                    collider.switchEntity = sw;

                }
            }
        }
    }

    /**
     * A key's presence alone enables most options here. `hurtBounce` and `bounceMultiplier` parse
     * the key's string value instead, falling back to "false" and "1.2f". Float.parseFloat accepts
     * the trailing f, so the default gives 1.2.
     */
    private void loadBasicProperties() {
        ignoreTopAndSide = properties.containsKey("ignoreTopAndSideCollision");
        ignoreTop = properties.containsKey("ignoreTopCollision");

        skippable = properties.containsKey("skippable");
        dontSpawn = properties.containsKey("dontSpawn");
        dontSlide = properties.containsKey("dontSlide");
        allowSlide = properties.containsKey("allowSlide");
        dontRotatePlayer = properties.containsKey("dontRotatePlayer");
        collideFish = properties.containsKey("collideFish");

        slope = properties.containsKey("slope");
        hurtBounce = Boolean.parseBoolean((String) properties.getOrDefault("hurtBounce", "false"));
        bounceMultiplier = Float.parseFloat((String) properties.getOrDefault("bounceMultiplier", "1.2f"));
    }

    @Override
    public float getMaxY() {
        return bottom;
    }

    @Override
    public float getShapeHeight() {
        return bottom - top;
    }


    @Override
    public float getMinX() {
        return left;
    }


    /**
     * Result list reused by `findIntersections`; it is cleared at the start of each call, so
     * callers must copy it if they need it after the next call.
     */
    public ArrayList intersectionPoints;

    /**
     * Returns the intersections of this line with polygon edges.
     */
    @Override
    public ArrayList findIntersections(Point lineStart1, Point lineEnd1) {
        if (intersectionPoints == null)
            intersectionPoints = new ArrayList();
        intersectionPoints.clear();

        // Walks each edge from vertex i to i+1, wrapping to vertex 0 after the last, and converts
        // the ends to world coordinates before asking Utility for the crossing with the given
        // segment.
        for (int i = 0; i < vertices.length; i++) {
            lineStart.posX = vertices[i].posX + origin[0];
            lineStart.posY = vertices[i].posY + origin[1];
            lineEnd.posX = vertices[(i + 1) % vertices.length].posX + origin[0];
            lineEnd.posY = vertices[(i + 1) % vertices.length].posY + origin[1];

            Point point = Utility.lineIntersectionPoints(lineStart, lineEnd, lineStart1, lineEnd1);
            if (point != null) {
                intersectionPoints.add(point);
                float dySide = (lineEnd.posY - lineStart.posY) / (lineEnd.posX - lineStart.posX);
                float sideAngle = dySide >= 0 ? Utility.atanDeg(Math.abs(dySide)) : -Utility.atanDeg(Math.abs(dySide));
                sideAngle = Utility.normalizeAngle(sideAngle);

            }
        }

        return intersectionsPointsResult();
    }

    private ArrayList intersectionsPointsResult() {
        return intersectionPoints;
    }

    /**
     * Returns the y values where the polygon edges cross the vertical line at x.
     * At most 8 values are found; unused slots hold Float.MAX_VALUE.
     */
    @Override
    public float[] getYRange(final float x) {

        int count = vertices.length;
        int intersections = 0;
        float[] intersectionsAtX = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        // Stops after eight crossings because the result array has eight slots.
        for (int i = 0; i < count && intersections < 8; i++) {
            Point p1 = vertices[i];
            Point p2 = vertices[(i + 1) % vertices.length];

            if ((p1.posX + origin[0] < x && p2.posX + origin[0] > x) || (p1.posX + origin[0] > x && p2.posX + origin[0] < x)) {
                intersections++;
                intersectionsAtX[intersections - 1] = (p2.posY - p1.posY) / (p2.posX - p1.posX) * (x - p1.posX - origin[0]) + p1.posY + origin[1];

            }

        }

        if (intersections == 8) {
            Debug.logMessage(layerName + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!! " + x, (short) 2);
        }
        return intersectionsAtX;
    }

    @Override
    public float getMaxX() {
        return right;
    }


    @Override
    public float getMinY() {
        return top;
    }


    @Override
    public float getShapeWidth() {
        return right - left;
    }

    /**
     * Returns true if this polygon intersects the line segment.
     */
    @Override
    public boolean intersectsLine(float x1, float y1, float x2, float y2) {
        // Cheap box test first; the full per-edge test only runs when the segment's line can reach
        // the bounds.
        if (!segmentIntersectsBounds(x1, y1, x2, y2))
            return false;
        lineStart.setXY(x1, y1);
        lineEnd.setXY(x2, y2);
        return intersectsLineEdges(lineStart, lineEnd);
    }


    /**
     * Returns true if this polygon intersects the given collision.
     */
    @Override
    public boolean collidesWith(Collision collision) {

        // Dispatches on which shape field of the other collision is set. The order is spine
        // bounds, polygon, axis-aligned box, spine box, and only the first non-null one is used.
        if (collision.spine != null) {

            // Spine bounds arrive as triangles given as flat x,y float arrays; their coordinates
            // are used as-is, with no origin offset.
            Array triangles = collision.spine.bounds.getPolygons();
            int count = vertices.length;

            for (int i = 0; i < triangles.size; i++) {
                float[] vertices1 = ((FloatArray) triangles.get(i)).items;
                for (int k = 0; k < count; k++) {
                    lineStart.posX = vertices[k].posX + origin[0];
                    lineStart.posY = vertices[k].posY + origin[1];
                    lineEnd.posX = vertices[(k + 1) % count].posX + origin[0];
                    lineEnd.posY = vertices[(k + 1) % count].posY + origin[1];

                    // Steps two floats at a time; the `% length` wraps the last triangle vertex
                    // back to the first to close the triangle.
                    for (int j = 0; j < vertices1.length; j += 2) {
                        otherLineStart.posX = vertices1[j];
                        otherLineStart.posY = vertices1[j + 1];
                        otherLineEnd.posX = vertices1[(j + 2) % vertices1.length];
                        otherLineEnd.posY = vertices1[(j + 3) % vertices1.length];
                        if (Utility.segmentsIntersect(lineStart, lineEnd, otherLineStart, otherLineEnd))
                            return true;
                    }
                }
            }

            // No edges crossed, so a triangle can only overlap if it lies inside this polygon;
            // checking its vertices covers that case.
            for (int i = 0; i < triangles.size; i++) {
                float[] vertices1 = ((FloatArray) triangles.get(i)).items;
                for (int i1 = 0; i1 < vertices1.length; i1 += 2) {
                    if (containsPoint(vertices1[i1], vertices1[i1 + 1])) {
                        return true;
                    }
                }
            }

            return false;


        } else if (collision.poly != null) {

            // Box rejection before the quadratic edge-pair loop.
            if (!overlapsBounds(collision.poly))
                return false;

            CollisionPoly other = collision.poly;

            int count = vertices.length;

            Point[] vertices1 = other.vertices;
            int count1 = vertices1.length;

            for (int i = 0; i < count; i++) {
                lineStart.posX = vertices[i].posX + origin[0];
                lineStart.posY = vertices[i].posY + origin[1];
                lineEnd.posX = vertices[(i + 1) % count].posX + origin[0];
                lineEnd.posY = vertices[(i + 1) % count].posY + origin[1];
                for (int i1 = 0; i1 < count1; i1++) {
                    otherLineStart.posX = vertices1[i1].posX + other.origin[0];
                    otherLineStart.posY = vertices1[i1].posY + other.origin[1];
                    otherLineEnd.posX = vertices1[(i1 + 1) % count1].posX + other.origin[0];
                    otherLineEnd.posY = vertices1[(i1 + 1) % count1].posY + other.origin[1];
                    if (Utility.segmentsIntersect(lineStart, lineEnd, otherLineStart, otherLineEnd)) {
                        return true;
                    }
                }
            }


            // No edges cross, so overlap means one polygon holds the other entirely. It is checked
            // in both directions because either one may be the inner shape.
            for (int i = 0; i < vertices1.length; i++) {
                if (containsPoint(vertices1[i].posX + other.origin[0], vertices1[i].posY + other.origin[1])) {
                    return true;
                }
            }



            for (int i = 0; i < count; i++) {
                if (other.containsPoint(vertices[i].posX + origin[0], vertices[i].posY + origin[1])) {
                    return true;
                }
            }

            return false;

        } else if (collision.aabb != null) {

            // Returns false when the boxes are separated on either axis, using the same
            // orientation where `top` is the smaller y.
            if ((collision.aabb.minX > right || collision.aabb.maxX < left) ||
                    (collision.aabb.minY > bottom || collision.aabb.maxY < top)) {
                return false;
            }

            // Fills the four corners in order: (minX,minY), (maxX,minY), (maxX,maxY), (minX,maxY).
            // Each side is then tested as a segment. `intersectsLine` overwrites
            // `lineStart`/`lineEnd` internally, but the float arguments are read before each call,
            // so later calls still get the right corners.
            lineStart.setXY(collision.aabb.minX, collision.aabb.minY);
            lineEnd.setXY(collision.aabb.maxX, collision.aabb.minY);
            otherLineStart.setXY(collision.aabb.maxX, collision.aabb.maxY);
            otherLineEnd.setXY(collision.aabb.minX, collision.aabb.maxY);

            if (intersectsLine(lineStart.posX, lineStart.posY, lineEnd.posX, lineEnd.posY)) {
                return true;
            }

            if (intersectsLine(lineEnd.posX, lineEnd.posY, otherLineStart.posX, otherLineStart.posY)) {
                return true;
            }

            if (intersectsLine(otherLineStart.posX, otherLineStart.posY, otherLineEnd.posX, otherLineEnd.posY)) {
                return true;
            }

            if (intersectsLine(collision.aabb.minX, collision.aabb.maxY, collision.aabb.minX, collision.aabb.minY)) {
                return true;
            }

            // No side crosses an edge, so overlap can only mean the box lies fully inside the
            // polygon; its corners are tested for that case.
            if (containsPoint(collision.aabb.minX, collision.aabb.maxY)) {
                return true;
            }

            if (containsPoint(collision.aabb.minX, collision.aabb.minY)) {
                return true;
            }

            if (containsPoint(collision.aabb.maxX, collision.aabb.maxY)) {
                return true;
            }

            if (containsPoint(collision.aabb.maxX, collision.aabb.minY)) {
                return true;
            }

            return false;

        } else if (collision.spineAABB != null) {
            // Hands the check to the other collision, passing this polygon so it reaches the
            // polygon branch on that side.
            return collision.collidesWith(this);
        }
        return false;
    }

    /**
     * Returns true if this polygon contains the point.
     */
    @Override
    public boolean containsPoint(float x, float y) {
        return containsPointInside(x, y);
    }

    /**
     * First rejects when both endpoints lie on the same outer side of the box, with touching
     * counted as outside. Otherwise it tests where the segment's infinite line crosses the four
     * box lines. Example: segment (0,5)-(20,5) against box x 5..15, y 0..10: m=0, so y=5 at x=5,
     * which lies in (0,10) and gives true. For a vertical segment m is infinite, the first two
     * tests fail, and (minY-y1)/m gives x1, so the last two still work.
     */
    public boolean segmentIntersectsBounds(float x1, float y1, float x2, float y2) {
        float minX = left, minY = top, maxX = right, maxY = bottom;

        if ((x1 <= minX && x2 <= minX) || (y1 <= minY && y2 <= minY) || (x1 >= maxX && x2 >= maxX) || (y1 >= maxY && y2 >= maxY))
            return false;
        float m = (y2 - y1) / (x2 - x1);
        float y = m * (minX - x1) + y1;
        if (y > minY && y < maxY) return true;
        y = m * (maxX - x1) + y1;
        if (y > minY && y < maxY) return true;
        float x = (minY - y1) / m + x1;
        if (x > minX && x < maxX) return true;
        x = (maxY - y1) / m + x1;
        if (x > minX && x < maxX) return true;
        return false;
    }

    public final boolean overlapsBounds(CollisionPoly other) {
        // Strict comparisons, so boxes that only share an edge do not overlap.
        return left < other.right && right > other.left && top < other.bottom && bottom > other.top;
    }

    /**
     * Moves the player by the same amount this collider just moved, then rotates the result around
     * `origin`. The collider's rotation is used unless `dontRotatePlayer` is set, in which case
     * the angle is 0. It does nothing for moving decorations, colliders that don't affect the
     * player, or a jump in y larger than the player's maxVelocityY. Half the player's collision
     * height is added before rotating and removed after. Example: origin moves
     * (100,200)→(103,198), player at (110,150), height 40, rotation 0: y=150-2+20=168, and the
     * final result is (113,148).
     */
    public final void pushPlayerUp(float oldOriginX, float oldOriginY) {

        if (movingDecoration != null)
            return;

        if (!affectsPlayer)
            return;


        if (origin[1] - oldOriginY > ViewGamePlay.player.maxVelocityY) {
            return;
        }

        float x1 = origin[0] - oldOriginX;
        float y1 = origin[1] - oldOriginY;

        float x = ViewGamePlay.player.position.posX + x1;
        float y = ViewGamePlay.player.position.posY + y1 + ViewGamePlay.player.collision.getShapeHeight() / 2;

        float rotatedX = Utility.rotateX(origin[0], origin[1], x, y, (!dontRotatePlayer ? rotation : 0));
        float rotatedY = Utility.rotateY(origin[0], origin[1], x, y, (!dontRotatePlayer ? rotation : 0)) - ViewGamePlay.player.collision.getShapeHeight() / 2;
        ViewGamePlay.player.setPositionXY(rotatedX, rotatedY);


    }

    /**
     * Variant used for pipe colliders. The player's y is raised by |dx| plus
     * |tan(slopeAngleDeg)|·|dx| before rotating by `rotation`, and `dontRotatePlayer` is not
     * consulted. Example: dx=4 on a 45° slope gives yDelta=4, so y grows by 8 before the
     * half-height offset is added for rotation and then removed.
     */
    public final void pushPlayerRotated(float oldOriginX, float oldOriginY) {

        if (movingDecoration != null)
            return;


        if (!affectsPlayer)
            return;

        float x1 = origin[0] - oldOriginX;

        if (origin[1] - oldOriginY > ViewGamePlay.player.maxVelocityY) {
            return;
        }

        float yDelta = Math.abs(Utility.tanDeg(ViewGamePlay.player.slopeAngleDeg)) * Math.abs(x1);
        float y = (ViewGamePlay.player.position.posY + Math.abs(x1) + yDelta + ViewGamePlay.player.collision.getShapeHeight() / 2);
        float x = (ViewGamePlay.player.position.posX + x1);

        float rotatedX = Utility.rotateX(origin[0], origin[1], x, y, rotation);
        float rotatedY = Utility.rotateY(origin[0], origin[1], x, y, rotation) - ViewGamePlay.player.collision.getShapeHeight() / 2;
        ViewGamePlay.player.setPositionXY(rotatedX, rotatedY);
    }


    /**
     * `v` must have at least as many rows as `vertices`, each with x at [0] and y at [1].
     */
    public final void copyVertices(float[][] v) {
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Point(v[i][0], v[i][1]);
            originalVertices[i] = new Point(v[i][0], v[i][1]);
        }
    }


    @Override
    public void _deallocateClass() {
        // Set before any cascading calls, so a re-entrant call through an owner, switch or
        // attached object returns at once instead of tearing down twice.
        if (disposed) {
            return;
        }
        disposed = true;
        edges = null;
        origin = null;

        vertices = null;
        properties = null;
        // Also deallocates the linked owner, switch, snake collision, moving decoration and
        // attached object, not just the references to them.
        if (ownerEntity != null) {
            ownerEntity._deallocateClass();
        }
        ownerEntity = null;
        if (switchEntity != null) {
            switchEntity._deallocateClass();
        }
        switchEntity = null;
        if (snakeCollision != null) {
            snakeCollision._deallocateClass();
        }
        snakeCollision = null;
        if (movingDecoration != null) {
            movingDecoration._deallocateClass();
        }
        movingDecoration = null;
        if (lineStart != null) {
            lineStart.unlock();
        }
        lineStart = null;
        if (lineEnd != null) {
            lineEnd.unlock();
        }
        lineEnd = null;

        if (otherLineStart != null) {
            otherLineStart.unlock();
        }
        otherLineStart = null;
        if (otherLineEnd != null) {
            otherLineEnd.unlock();
        }
        otherLineEnd = null;

        if (childOffset != null) {
            childOffset.unlock();
        }
        childOffset = null;
        originalVertices = null;


        if (centerPoint != null) {
            centerPoint.unlock();
        }
        centerPoint = null;

        if (attachedObject != null) {
            attachedObject._deallocateClass();
        }
        attachedObject = null;

        // Child points and intersection results are unlocked one by one before their lists are
        // dropped; null entries are skipped.
        if (childPoints != null) {
            for (int i = 0; i < childPoints.size(); i++) {
                if (childPoints.get(i) != null) {
                    ((Point) childPoints.get(i)).unlock();
                }
            }
            childPoints.clear();
        }

        childPoints = null;

        if (intersectionPoints != null) {
            for (int i = 0; i < intersectionPoints.size(); i++) {
                if (intersectionPoints.get(i) != null) {
                    ((Point) intersectionPoints.get(i)).unlock();
                }
            }
            intersectionPoints.clear();
        }
        intersectionPoints = null;


    }

    public int getLayerCount() {
        // Returns 3 when `respawnWithBounce` is set and 2 otherwise.
        return respawnWithBounce ? 3 : 2;
    }


    @Override
    public void afterPositionUpdate(float oldPositionX, float oldPositionY) {
        // Moves origin, box and children first and pushes the player. `recomputeBounds` then
        // re-derives the box from the vertices and re-registers this polygon in the grid.
        setPositionInternal(oldPositionX, oldPositionY);
        updateChildren();
        recomputeBounds();
    }

    @Override
    public void afterRotationUpdate(float oldRotation) {
        updateRotation(oldRotation);
    }

    /**
     * Horizontal counterpart of `getYRange`: it returns the x where edges cross the line at y,
     * unsorted, with up to eight values and MAX_VALUE padding. Horizontal edges fail the strict
     * test and are never divided by a zero slope. A vertical edge has infinite slope, so the
     * division yields 0 and x becomes that edge's x. Example: a 10×10 square at origin (100,200)
     * with y=205 gives 110 then 100.
     */
    public float[] getXIntersectionsAtY(float y) {

        int count = vertices.length;
        int intersections = 0;
        float[] intersectionsAtX = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        for (int i = 0; i < count && intersections < 8; i++) {
            Point p1 = vertices[i];
            Point p2 = vertices[(i + 1) % vertices.length];

            if ((p1.posY + origin[1] < y && p2.posY + origin[1] > y) || (p1.posY + origin[1] > y && p2.posY + origin[1] < y)) {
                float slope = (p2.posY - p1.posY) / (p2.posX - p1.posX);
                intersectionsAtX[intersections++] = (y - p1.posY - origin[1]) / slope + p1.posX + origin[0];
            }

        }

        if (intersections == 8) {
            Debug.logMessage(layerName + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!! ", (short) 2);
        }
        return intersectionsAtX;
    }

    // Pairs of (x intersection, slope angle) for the horizontal line at y
    public float[] getSlopeAnglesAtY(float y) {

        int count = vertices.length;
        int intersections = 0;
        // Sixteen slots hold eight (x, angle) pairs: x goes at index 2n and the angle at 2n+1.
        float[] intersectionsAtX = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        for (int i = 0; i < count && intersections < 8; i++) {
            Point p1 = vertices[i];
            Point p2 = vertices[(i + 1) % vertices.length];

            if ((p1.posY + origin[1] < y && p2.posY + origin[1] > y) || (p1.posY + origin[1] > y && p2.posY + origin[1] < y)) {
                float slope = (p2.posY - p1.posY) / (p2.posX - p1.posX);

                intersectionsAtX[2 * intersections] = (y - p1.posY - origin[1]) / slope + p1.posX + origin[0];

                // A vertical edge divides by zero into ±Infinity and is reported as 90 degrees.
                // Any other edge gets atan of |slope| with the slope's sign, so a rise of 1 over a
                // run of 1 gives 45 and a drop gives -45.
                if (Float.isInfinite(slope)) {
                    intersectionsAtX[2 * intersections + 1] = 90;
                } else {
                    intersectionsAtX[2 * intersections + 1] = Utility.atanDeg(Math.abs(slope)) * Math.signum(slope);
                }

                intersections++;
            }
        }

        if (intersections == 8) {
            Debug.logMessage(layerName + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!!", (short) 2);
        }
        return intersectionsAtX;
    }

    /**
     * The y argument is ignored; only x selects the vertical line.
     */
    public float[] getIntersectionsAtX(float x, float y) {
        return getYRange(x);
    }

    // Pairs of (y intersection, slope angle) for the vertical line at x
    public float[] getSlopeAnglesAtX(float x) {

        int count = vertices.length;
        int intersections = 0;
        float[] intersectionsAtX = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        for (int i = 0; i < count && intersections < 8; i++) {
            Point p1 = vertices[i];
            Point p2 = vertices[(i + 1) % vertices.length];

            // The endpoint test is inclusive, unlike `getYRange`. A vertex lying exactly on x is
            // therefore reported by both edges that meet there, and each report uses up a pair
            // slot.
            if ((p1.posX + origin[0] <= x && p2.posX + origin[0] >= x) || (p1.posX + origin[0] >= x && p2.posX + origin[0] <= x)) {
                float slope = (p2.posY - p1.posY) / (p2.posX - p1.posX);
                intersectionsAtX[2 * intersections] = (x - p1.posX - origin[0]) * slope + p1.posY + origin[1];
                if (Float.isInfinite(slope)) {
                    intersectionsAtX[2 * intersections + 1] = 90;
                } else {
                    float angle = Utility.atanDeg(Math.abs(slope));
                    intersectionsAtX[2 * intersections + 1] = slope >= 0 ? angle : -angle;
                }
                intersections++;
            }
        }

        if (intersections == 8) {
            Debug.logMessage(layerName + ": CANT FIND MORE THAN 8 INTERSECTION POINTS!!!!! " + x, (short) 2);
        }
        return intersectionsAtX;
    }


    public float getPriority() {
        return priority;
    }


    /**
     * Returns true if the point is inside the polygon.
     */
    public boolean containsPointInside(float x, float y) {
        // Box test first with strict bounds, so a point exactly on the bounding box edge returns
        // false without running the full polygon test.
        if ((x > left && x < right && y > top && y < bottom) == false)
            return false;
        return Utility.isPointInPolygon(x, y, vertices, origin[0], origin[1]);
    }

    @Override
    public float getBottomWithParallax() {
        return bottom;
    }


    @Override
    public float[][] getEdges() {
        // Returns only what `setEdges` stored; the constructor keeps its input in `originalEdges`,
        // so this is null until `setEdges` runs.
        return edges;
    }

    @Override
    public float getLeftWithParallax() {
        return left;
    }

    @Override
    public float getRightWithParallax() {
        return right;
    }

    @Override
    public float getTopWithParallax() {
        return top;
    }

    @Override
    public Point[] getVertices() {
        return vertices;
    }

    /**
     * Builds fresh Points per edge instead of using the scratch fields. `intersectsLine` passes
     * this object's own `lineStart`/`lineEnd` as arguments, and overwriting scratch fields here
     * would clobber them.
     */
    public boolean intersectsLineEdges(Point lineStart, Point lineEnd) {
        for (int i = 0; i < vertices.length; i++) {
            if (Utility.segmentsIntersect(lineStart, lineEnd,
                    new Point(vertices[i].posX + origin[0], vertices[i].posY + origin[1]),
                    new Point(vertices[(i + 1) % vertices.length].posX + origin[0], vertices[(i + 1) % vertices.length].posY + origin[1])))
                return true;
        }
        return false;
    }

    public boolean overlapsRect(Rect rect) {
        // Strict comparisons, so a rectangle that only touches the box does not count as
        // overlapping.
        return (left < rect.right && right > rect.left && top < rect.bottom && bottom > rect.top);
    }

    /**
     * A linked switch takes precedence and receives event 608 with this collider. Only when there
     * is no switch does the owner's tint alpha get set to `secretAlpha`.
     */
    public void notifyExternalEvent() {
        if (switchEntity != null) {
            switchEntity.onExternalEvent(608, this);
        } else if (ownerEntity != null) {
            ownerEntity.tintColor.a = secretAlpha;
        }
    }

    /**
     * Sine and cosine of the last angle applied by `updateRotation`.
     */
    public float rotationSin;
    public float rotationCos;

    public void updateRotation(float angle) {

        // Exact float compare, so repeated calls with the same angle skip all rotation work.
        if (angle == this.lastRotation) {
            return;
        }
        // Rotates the unrotated `originalVertices` into `vertices`, so the angle is absolute, not
        // added to the current one.
        Utility.rotatePointsAroundOrigin(originalVertices, angle, vertices);
        //Update lastRotation only after rotating vertices
        this.lastRotation = angle;
        rotationSin = Utility.sinDeg(angle);
        rotationCos = Utility.cosDeg(angle);
        // Each child point is rotated around `origin` once, and then the list is cleared, so
        // children are not transformed again on the next rotation.
        for (int i = 0; i < childPoints.size(); i++) {
            Point child = (Point) childPoints.get(i);
            float x = Utility.transformX(origin[0], origin[1], child.posX, child.posY, rotationSin, rotationCos);
            float y = Utility.transformY(origin[0], origin[1], child.posX, child.posY, rotationSin, rotationCos);
            child.posX = x;
            child.posY = y;
        }
        childPoints.clear();

        // Rebuilds the world box from the rotated vertices. Unlike `recomputeBounds`, it does not
        // re-register with the grid.
        float minX = vertices[0].posX, maxX = vertices[0].posX;
        float minY = vertices[0].posY, maxY = vertices[0].posY;

        for (int i = 1; i < vertices.length; i++) {
            minX = Math.min(minX, vertices[i].posX);
            maxX = Math.max(maxX, vertices[i].posX);

            minY = Math.min(minY, vertices[i].posY);
            maxY = Math.max(maxY, vertices[i].posY);
        }

        this.left = origin[0] + minX;
        this.right = origin[0] + maxX;

        this.top = origin[1] + minY;
        this.bottom = origin[1] + maxY;
    }

    public void rotateAround(Point point, float angle) {

        // Rotates `centerPoint` around the given point by the angle and makes the result the new
        // `origin`, then applies the same angle to the vertices.
        float x = Utility.rotateX(point.posX, point.posY, centerPoint.posX, centerPoint.posY, angle);
        float y = Utility.rotateY(point.posX, point.posY, centerPoint.posX, centerPoint.posY, angle);
        origin[0] = x;
        origin[1] = y;
        updateRotation(angle);
    }

    public final void parseColliderType() {

        // An explicit `colliderType` picks exactly one case. Any other value, including none,
        // falls to the layer-name checks in the default branch. For the shock variants only
        // `shock` differs from the plain type.
        String collider = (String) properties.getOrDefault("colliderType", "");

        switch (collider) {
            case "boulderCollider": {
                boulderCollider = true;
                flags |= FLAG_BOULDER;
                break;
            }
            case "pipeCollider": {
                pipeType = 1;
                pipe = true;
                flags |= FLAG_PIPE;
                break;
            }
            case "hurtNoCollisionCollider":
            case "shockHurtNoCollisionCollider":
                shock = collider.equals("shockHurtNoCollisionCollider");

                hurtNoCollision = true;
                flags |= FLAG_HURT_NO_COLLISION;
                // `damage` must parse as an integer; a non-numeric value throws
                // NumberFormatException from the constructor. A missing value gives 1.
                damage = Integer.parseInt((String) properties.getOrDefault("damage", "1"));
                break;
            case "hurtCollider":
            case "shockHurtCollider":
                shock = collider.equals("shockHurtCollider");

                hurtCollider = true;
                flags |= FLAG_HURT;
                damage = Integer.parseInt((String) properties.getOrDefault("damage", "1"));
                break;
            case "deathCollider":
            case "shockDeathCollider":
                shock = collider.equals("shockDeathCollider");

                deathCollider = true;
                deathOrShadow = true;
                flags |= FLAG_DEATH;
                break;
            case "polyCollider": {
                polyCollider = true;
                flags |= FLAG_POLY;
                break;
            }
            case "secretAreaCollider": {
                secretArea = true;
                secretAlpha = Float.parseFloat((String) properties.getOrDefault("setAlpha", "0.5"));
                // Looked up at construction time, so only entities already present in
                // `namedEntities` can be linked here.
                ownerEntity = (Entity) PolygonMap.namedEntities.get((String) properties.get("belongsTo"));
                break;
            }
            case "switchActivatorCollider": {
                switchActivator = true;
                break;
            }
            case "crushCollider": {
                crushCollider = true;
                break;
            }
            default: {
                // Falls back to case-insensitive substrings of the layer name, checked in a fixed
                // order where the first match wins. A name containing "shock" also sets `shock`
                // for the death and hurt types.
                if (Utility.containsIgnoreCase(layerName, "deathCollider")) {
                    deathCollider = true;
                    deathOrShadow = true;
                    flags |= FLAG_DEATH;

                    if (Utility.containsIgnoreCase(layerName, "shock")) {
                        shock = true;
                    }

                } else if (Utility.containsIgnoreCase(layerName, "polyCollider")) {

                    polyCollider = true;
                    flags |= FLAG_POLY;

                } else if (Utility.containsIgnoreCase(layerName, "hurtNoCollisionCollider")) {
                    hurtNoCollision = true;
                    flags |= FLAG_HURT_NO_COLLISION;
                    damage = Integer.parseInt((String) properties.getOrDefault("damage", "1"));

                    if (Utility.containsIgnoreCase(layerName, "shock")) {
                        shock = true;
                    }

                } else if (Utility.containsIgnoreCase(layerName, "hurtCollider")) {

                    hurtCollider = true;
                    flags |= FLAG_HURT;
                    damage = Integer.parseInt((String) properties.getOrDefault("damage", "1"));

                    if (Utility.containsIgnoreCase(layerName, "shock")) {
                        shock = true;
                    }

                } else if (Utility.containsIgnoreCase(layerName, "boulderCollider")) {

                    boulderCollider = true;
                    flags |= FLAG_BOULDER;

                } else if (Utility.containsIgnoreCase(layerName, "RI_PIPE")) {

                    pipeType = 1;
                    pipe = true;
                    flags |= FLAG_PIPE;
                }
                break;
            }
        }
    }

    public void setEdges(float[][] edges1) {
        this.edges = edges1;
    }

    @Override
    public void onSwitchEvent(Switch_v2 switch_v2, String event, float value) {
        super.onSwitchEvent(switch_v2, event, value);
    }

    @Override
    public void paint(PolygonSpriteBatch brush, Point point) {

        // In collision debug mode the outline colour follows the first matching property in this
        // order, so, for example, an ignore-enemy death collider draws green, not black.
        if (Debug.collisionsAndPaths) {
            if (ignoreEnemy) {
                Bitmap.drawClosedPolygon(brush, vertices, 2, vertices.length, 0, 255, 0, 255, -point.posX + origin[0], -point.posY + origin[1], true);
            } else if (ignorePlayer) {
                Bitmap.drawClosedPolygon(brush, vertices, 2, vertices.length, 0, 0, 255, 255, -point.posX + origin[0], -point.posY + origin[1], true);
            } else if (deathCollider) {
                Bitmap.drawClosedPolygon(brush, vertices, 2, vertices.length, 0, 0, 0, 255, -point.posX + origin[0], -point.posY + origin[1], true);
            } else if (ignoreBullets) {
                Bitmap.drawClosedPolygon(brush, vertices, 2, vertices.length, 0, 100, 100, 255, -point.posX + origin[0], -point.posY + origin[1], true);
            } else if (slideSpeed != 0) {
                Bitmap.drawClosedPolygon(brush, vertices, 2, vertices.length, 255, 255, 0, 255, -point.posX + origin[0], -point.posY + origin[1], true);
            } else if (hurtCollider) {
                Bitmap.drawClosedPolygon(brush, vertices, 2, vertices.length, 250, 24, 150, 255, -point.posX + origin[0], -point.posY + origin[1], true);
            } else if (hurtNoCollision) {
                Bitmap.drawClosedPolygon(brush, vertices, 2, vertices.length, 250, 70, 160, 255, -point.posX + origin[0], -point.posY + origin[1], true);
            } else {
                Bitmap.drawClosedPolygon(brush, vertices, 2, vertices.length, 255, 0, 0, 255, -point.posX + origin[0], -point.posY + origin[1], true);
            }
            Bitmap.drawDotAt(brush, centerPoint.posX, centerPoint.posY, point);
        }

        if (Debug.topLevelDebug && tooManySides) {
            Bitmap.drawTextColor(brush, "This Collider has too many sides", origin[0] - point.posX, origin[1] - point.posY + 30, 255, 0, 0, 255);
        }

        for (int i = 0; i < childPoints.size(); i++) {
            Point child = (Point) childPoints.get(i);
            Bitmap.drawDot(brush, childOffset.posX - point.posX, childOffset.posY - point.posY);
        }
    }


    /**
     * Despite the parameter names, the arguments are the new origin. Origin is set to them, and
     * centre, box and child points shift by the difference. Example: origin (100,200) moved to
     * (105,190) shifts everything by (5,-10), and `deltaX`/`deltaY` become 5 and -10.
     */
    public void setPositionInternal(float oldPositionX, float oldPositionY) {
        float oldOriginX = origin[0];
        float oldOriginY = origin[1];
        origin[0] = oldPositionX;
        origin[1] = oldPositionY;

        float dx = oldPositionX - oldOriginX;
        float dy = oldPositionY - oldOriginY;

        centerPoint.posX += dx;
        centerPoint.posY += dy;
        this.left += dx;
        this.right += dx;

        this.top += dy;
        this.bottom += dy;

        for (int i = 0; i < childPoints.size(); i++) {
            Point child = (Point) childPoints.get(i);
            child.posX += dx;
            child.posY += dy;
        }

        deltaX = dx;
        deltaY = dy;

        // Pipe colliders (`pipeType` 1) carry the player with the slope-aware push; all others use
        // the plain push.
        if (pipeType != 1) {
            pushPlayerUp(oldOriginX, oldOriginY);
        } else {
            pushPlayerRotated(oldOriginX, oldOriginY);
        }
    }

    public void setPriority(float p) {
        priority = p;
    }

    public final void loadFlagProperties() {

        // Only `respawnWithBounce` and `priority` parse values; the other options are on when
        // their key exists. `restrictX` and `restrictY` both set the one FLAG_RESTRICT bit, so
        // `flags` alone does not tell which axis is restricted. `ignoreShadow` sets
        // `deathOrShadow`, the same field a death collider sets.
        respawnWithBounce = Boolean.parseBoolean((String) properties.getOrDefault("respawnWithBounce", "false"));

        if (properties.containsKey("ignoreEnemy")) {
            ignoreEnemy = true;
            flags |= FLAG_IGNORE_ENEMY;
        }
        if (properties.containsKey("ignorePlayer")) {
            ignorePlayer = true;
            flags |= FLAG_IGNORE_PLAYER;
        }
        if (properties.containsKey("ignorePet")) {
            ignorePet = true;
            flags |= FLAG_IGNORE_PET;
        }

        if (properties.containsKey("ignoreBullets")) {
            ignoreBullets = true;
            flags |= FLAG_IGNORE_BULLETS;
        }
        if (properties.containsKey("ignoreShadow")) {
            deathOrShadow = true;
            flags |= FLAG_IGNORE_SHADOW;
        }
        if (properties.containsKey("ignoreEnemySide")) {
            flags |= FLAG_IGNORE_ENEMY_SIDE;
        }
        if (properties.containsKey("ignoreEnemyBullets")) {
            ignoreEnemyBullets = true;
            flags |= FLAG_IGNORE_ENEMY_BULLETS;
        }

        if (properties.containsKey("restrictX")) {
            restrictX = true;
            flags |= FLAG_RESTRICT;
        }
        if (properties.containsKey("restrictY")) {
            restrictY = true;
            flags |= FLAG_RESTRICT;
        }

        setPriority(Float.parseFloat((String) properties.getOrDefault("priority", "0")));
    }

    /***@method: setVertex
     * set Polygon vertex
     * @param index of vertex to set
     * @param x new x position of vertex.
     * @param y new y position of vertex.
     * @param sin sin rotation of polygon.
     * @param cos cos rotation of polygon.
     * */
    @Override
    public void setVertex(int index, float x, float y, float sin, float cos) {
        // Transforms the given point with the supplied sin/cos around `origin`. The result is
        // written to both `vertices` and `originalVertices`, so a later `updateRotation` starts
        // from this value.
        vertices[index].posX = Utility.transformX(origin[0], origin[1], x, y, sin, cos);
        vertices[index].posY = Utility.transformY(origin[0], origin[1], x, y, sin, cos);
        originalVertices[index].posX = vertices[index].posX;
        originalVertices[index].posY = vertices[index].posY;
        // Re-derives the box and re-registers with the grid, since the changed vertex may have
        // moved the bounds.
        recomputeBounds();
    }

    public boolean quickSand;
    public boolean iceSlip;
    public DictionaryKeyValue extraProperties;
    public boolean vines;
    public float autoMoveSpeed;
    public boolean autoMove;
    public float iceSlipSpeed;

    public final void loadTerrainType() {
        // Matched case-insensitively, and only one terrain type applies. An unrecognised or
        // missing value leaves every terrain field at its default.
        String terrainType = (String) properties.getOrDefault("terrainType", "");

        if ("sliding".equalsIgnoreCase(terrainType)) {
            Debug.logWarning("terrain type sliding");

            slideSpeed = Float.parseFloat((String) properties.getOrDefault("slideSpeed", "6"));
            climbSpeed = Float.parseFloat((String) properties.getOrDefault("climbSpeed", "1"));
            slidingAngle = Float.parseFloat((String) properties.getOrDefault("slidingAngle", "0"));
        } else if ("vines".equalsIgnoreCase(terrainType)) {
            Debug.logWarning("terrain type vines");
            // Vines also set the ignore-enemy flag and boolean, so enemies pass through vine areas
            // without a separate `ignoreEnemy` key.
            vines = true;

            autoMove = Boolean.parseBoolean((String) properties.getOrDefault("autoMove", "false"));
            autoMoveSpeed = Float.parseFloat((String) properties.getOrDefault("autoMoveSpeed", "-15"));
            flags |= FLAG_VINES;
            flags |= FLAG_IGNORE_ENEMY;
            ignoreEnemy = true;
        } else if ("iceSlip".equalsIgnoreCase(terrainType)) {
            Debug.logWarning("terrain type Slippery ice");
            iceSlip = true;
            iceSlipSpeed = Float.parseFloat((String) properties.getOrDefault("iceSlipSpeed", "0.03"));
        } else if ("quickSand".equalsIgnoreCase(terrainType)) {
            Debug.logWarning("terrain type QuickSand");
            quickSandVelocityY = Float.parseFloat((String) properties.getOrDefault("velocityY", "2"));
            flags |= FLAG_QUICKSAND;
            quickSand = true;
        }
    }

    @Override
    public String toString() {
        return layerName;
    }

    public void translate(float left, float top) {
        // Translates inside the current map singleton; see `translateInMap` for the required order
        // of steps.
        translateInMap(left, top, PolygonMap.getInstance());
    }

    @Override
    public void update() {
        // Follows an attached object. `setPositionInternal` moves to the object's position first.
        // `rotateAround` then rotates the centre point around that position by the object's
        // rotation, and the result becomes the final origin.
        if (attachedObject != null) {
            setPositionInternal(attachedObject.position.posX, attachedObject.position.posY);
            rotateAround(attachedObject.position, attachedObject.rotation);

        }


    }


    public void translateInMap(float left, float top, PolygonMap polygonMap) {
        // Removes this polygon from every cell it was in before the bounds change, because
        // afterwards its old cells can no longer be derived.
        for (int i = 0; i < mapLayerIds.length; i++) {
            polygonMap.grid.getCell(mapLayerIds[i]).getPolyMap().remove(id);
        }


        origin[0] += left;
        origin[1] += top;

        centerPoint.posX += left;
        centerPoint.posY += top;

        // The parameters shadow the bound fields, so `this.` selects the fields. The relative
        // vertices need no change because only the origin moves.
        this.left += left;
        this.right += left;
        this.top += top;
        this.bottom += top;

        deltaX = left;
        deltaY = top;

        // Re-registers using the shifted bounds.
        polygonMap.grid.addPoly(this);
    }

    /***@method: recomputeBounds
     * Recompute bounds for this poly
     * */
    public void recomputeBounds() {
        left = vertices[0].posX;
        right = vertices[0].posX;
        top = vertices[0].posY;
        bottom = vertices[0].posY;
        // Starting from vertex 0 keeps min ≤ max at every step. A value below the current minimum
        // therefore can't also exceed the maximum, so the else-if misses nothing.
        for (int i = 0; i < vertices.length; i++) {
            if (left > vertices[i].posX) {
                left = vertices[i].posX;
            } else if (right < vertices[i].posX) {
                right = vertices[i].posX;
            }

            if (top > vertices[i].posY) {
                top = vertices[i].posY;
            } else if (bottom < vertices[i].posY) {
                bottom = vertices[i].posY;
            }
        }
        // Converts the relative extremes to world coordinates by adding the origin.
        left = left + origin[0];
        right = right + origin[0];

        top = top + origin[1];
        bottom = bottom + origin[1];

        // Grid registration is skipped when no map instance exists yet.
        if (PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().grid.addPoly(this);
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 e, String event, String value) {
        super.onSwitchEvent(e, event, value);
        // Keeps the `ignorePlayer` boolean and its flag bit in step. A value other than "true"
        // (case-insensitive) clears both.
        if (event.equals("ignorePlayer")) {
            this.ignorePlayer = Boolean.parseBoolean(value);
            if (ignorePlayer) {

                flags |= FLAG_IGNORE_PLAYER;
            } else {
                flags &= ~FLAG_IGNORE_PLAYER;
            }
        }
    }
}
