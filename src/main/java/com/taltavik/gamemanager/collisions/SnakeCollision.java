/*
 * Moves a chain of paired-vertex segments along a path owned by another entity and keeps a
 * collision polygon in step with them, so the polygon can also carry the player. The constructor
 * splits the vertex list into mirrored pairs and snapshots position, vertices and a second polygon
 * for resetEntity. The first update calls setupPaths, which registers the polygon in PolygonMap
 * and gives each segment its own PathWay and starting direction. Each later update calls
 * moveSegment once per segment, then moves the polygon's origin and recomputes its bounds.
 * resetEntity restores the snapshots and clears pathWays, so the next update runs setupPaths
 * again.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class SnakeCollision extends Entity {
    /**
     * Segment i holds two points relative to position that always move together; moveSegment
     * translates them in place.
     */
    public Point[][] vertices;
    public PathWay[] pathWays;
    public CollisionPoly collisionPoly;
    public Entity pathOwner;
    /**
     * Direction of travel for each segment, replaced each frame by moveAlongPath and scaled by
     * speed * timeScale to give the step.
     */
    public Point[] directions;
    public boolean isLocked = false;
    public float initialAngle;
    public boolean facingRight = true;
    public float speed = 5;
    /**
     * Multiplies speed in both moveSegment and followPlayer, so segments and the carried player
     * use the same step.
     */
    public float timeScale;

    /**
     * Snapshots taken once in the constructor; resetEntity copies them back.
     */
    public Point initialPosition;
    public Point[][] initialVertices;
    public CollisionPoly initialCollisionPoly;

    /**
     * Scratch point reused by moveSegment for every segment, so after update it holds the last
     * segment's target, which paint labels.
     */
    public Point targetPoint = new Point();
    public Point lastPoint = new Point();

    /**
     * Expects an even vertex count of at least four, because vertices[1] is read for facingRight.
     * With an odd count the error is only shown: the middle vertex joins no segment, though
     * collisionPoly still gets it.
     */
    public SnakeCollision(String name, float[] position, float[][] vertices, DictionaryKeyValue info) {
        ID = 10;
        this.name = name;

        if (vertices.length % 2 != 0) {
            GameError.showError("SnakeCollider must contain even number of vertices");
        }

        this.vertices = new Point[vertices.length / 2][2];
        this.directions = new Point[vertices.length / 2];
        this.position = new Point(position[0], position[1]);

        // each segment pairs a vertex of the first half with its mirrored vertex of the second half
        for (int i = 0; i < vertices.length / 2; i++) {
            // With six vertices this gives segments (0,5), (1,4) and (2,3), the same mirrored
            // indexing moveSegment uses for collisionPoly.vertices.
            this.vertices[i] = new Point[]{new Point(vertices[i][0], vertices[i][1]), new Point(vertices[vertices.length - i - 1][0], vertices[vertices.length - i - 1][1])};
        }
        this.initialAngle = Utility.pointDistance(this.vertices[0][0], this.vertices[0][1]);


        // The polygon takes the full unsplit list, so its slots k and length-k-1 hold the two ends
        // of segment k.
        this.collisionPoly = new CollisionPoly(name, position, vertices, 0, 0, 0, 0, info);
        this.collisionPoly.snakeCollision = this;

        if (this.vertices[0][0].posX < this.vertices[1][0].posX) { // if first point lies left of the next one
            facingRight = false;
        }
        initialPosition = new Point(this.position);
        // Deep copies are needed because moveSegment shifts the Point objects in vertices in
        // place.
        initialVertices = new Point[this.vertices.length][2];

        for (int i = 0; i < this.vertices.length; i++) {
            initialVertices[i][0] = new Point(this.vertices[i][0]);
            initialVertices[i][1] = new Point(this.vertices[i][1]);
        }

        // Built from the same arguments as collisionPoly; resetEntity copies its origin and
        // vertices back into collisionPoly.
        initialCollisionPoly = new CollisionPoly(name, position, vertices, 0, 0, 0, 0, info);

        //SnakeCollision Specific Info
        speed = Float.parseFloat((String) info.getOrDefault("speed", speed + ""));

    }

    /**
     * Runs from update whenever pathWays is null, meaning on the first frame and after
     * resetEntity; pathOwner must be set by then. Adding collisionPoly here pairs with its removal
     * in resetEntity.
     */
    public void setupPaths() {
        PolygonMap.getInstance().collisionPolyList.add(collisionPoly);

        pathWay = pathOwner.pathWay;

        if (pathWay == null) {
            GameError.showError("Path is not found for SnakeCollision");
        }

        pathWays = new PathWay[vertices.length];

        for (int i = 0; i < pathWays.length; i++) {
            // Each segment advances its own PathWay, built from the shared one.
            pathWays[i] = new PathWay(pathWay);
            // The midpoint is in local space; adding position gives the world point from which the
            // starting direction toward the path's toIndex vertex is measured.
            Point midPoint = Utility.midpoint(vertices[i]);
            midPoint.posX += position.posX;
            midPoint.posY += position.posY;
            directions[i] = Utility.directionFromTo(midPoint, new Point(pathWay.vertices[pathWay.toIndex][0], pathWay.vertices[pathWay.toIndex][1]));
        }

        // Segments after the first get every edge speed set to 1; segment 0 keeps the edge speeds
        // of pathOwner's path.
        for (int i = 1; i < pathWays.length; i++) {
            for (int j = 0; j < pathWay.edgeSpeeds.length; j++) {
                pathWays[i].edgeSpeeds[j] = 1;
            }
        }
    }

    /**
     * Turns a direction into the angle in degrees that moveSegment passes to rotatePoint.
     */
    public float getAngle(Point direction) {
        return -Utility.atan2Deg(-direction.posX, direction.posY);
    }

    /**
     * Rotates cp about op by angle degrees with the standard rotation matrix. It overwrites cp and
     * returns it, so callers pass a fresh copy. Example: cp (1, 0), op (0, 0), angle 90 gives cos
     * 0 and sin 1, so x = 1*0 - 0*1 = 0 and y = 1*1 + 0*0 = 1, giving (0, 1).
     */
    public Point rotatePoint(Point cp, Point op, float angle) {
        float sin = Utility.sinDeg(angle);
        float cos = Utility.cosDeg(angle);
        // Shift so op is the origin, rotate, then shift back.
        cp.posX -= op.posX;
        cp.posY -= op.posY;
        float x = cp.posX;
        float y = cp.posY;
        cp.posX = x * cos - y * sin + op.posX;
        cp.posY = x * sin + y * cos + op.posY;


        return cp;
    }

    /**
     * Advances one segment by speed * timeScale along its PathWay and rewrites that segment's two
     * collision polygon slots.
     */
    public final void moveSegment(int index, float timeScale) {
        // Taken before the move, so it serves as the rotation pivot and as the reference for the
        // correction below.
        Point midPoint = Utility.midpoint(vertices[index]);
        targetPoint.setXY(midPoint.posX + position.posX, midPoint.posY + position.posY);
        // moveAlongPath gets the world midpoint and this frame's step length, and returns the
        // direction to use from now on.
        directions[index] = pathWays[index].moveAlongPath(targetPoint, directions[index], speed * timeScale, 0);

        vertices[index][0].posX += directions[index].posX * speed * timeScale;
        vertices[index][0].posY += directions[index].posY * speed * timeScale;

        vertices[index][1].posX += directions[index].posX * speed * timeScale;
        vertices[index][1].posY += directions[index].posY * speed * timeScale;
        float angle = getAngle(directions[index]);

        // Rotated copies leave vertices itself unrotated. Slots index and length-index-1 are the
        // pair the constructor built; for example, with six vertices segment 1 writes slots 1 and
        // 4.
        collisionPoly.vertices[index] = rotatePoint(new Point(vertices[index][0]), midPoint, angle);
        collisionPoly.vertices[collisionPoly.vertices.length - index - 1] = rotatePoint(new Point(vertices[index][1]), midPoint, angle);

        // targetPoint was set to exactly the old world midpoint, so these differences are non-zero
        // only if moveAlongPath changed it. The segment is then shifted by that same offset.
        float diffX = targetPoint.posX - (midPoint.posX + position.posX);
        float diffY = targetPoint.posY - (midPoint.posY + position.posY);

        if (diffX != 0 || diffY != 0) {
            vertices[index][0].posX += diffX;
            vertices[index][0].posY += diffY;

            vertices[index][1].posX += diffX;
            vertices[index][1].posY += diffY;
        }
    }

    /**
     * Unless isLocked, moves the player along with the two neighbouring segments whose x range
     * contains the player.
     */
    public void followPlayer() {
        if (isLocked == true)
            return;
        // Only x is converted to local space, to compare against the vertex x values, which are
        // relative to position.
        float playerPosX = ViewGamePlay.player.position.posX - this.position.posX;
        float playerPosY = ViewGamePlay.player.position.posY;

        int k = -1;

        // Takes the first adjacent pair whose first vertices strictly enclose the player's x, in
        // either order. A player exactly on a vertex x matches nothing.
        for (int i = 0; i < vertices.length - 1; i++) {
            if ((playerPosX > this.vertices[i][0].posX && playerPosX < this.vertices[i + 1][0].posX) || (playerPosX < this.vertices[i][0].posX && playerPosX > this.vertices[i + 1][0].posX)) {
                k = i;
                break;
            }

        }

        // the player is not between any two segments
        if (k < 0)
            return;

        // Each segment's step, speed * timeScale along its direction, is divided by its PathWay's
        // currentSpeed, and the two results are averaged. Example: both directions (1, 0), speed
        // 5, timeScale 1, currentSpeeds 1 and 2 give x steps 5 and 2.5, so changeX is 3.75. A
        // currentSpeed of 0 makes the result infinite or NaN.
        float changeX = Utility.average(directions[k].posX * speed * timeScale / pathWays[k].currentSpeed, directions[k + 1].posX * speed * timeScale / pathWays[k + 1].currentSpeed);
        float changeY = Utility.average(directions[k].posY * speed * timeScale / pathWays[k].currentSpeed, directions[k + 1].posY * speed * timeScale / pathWays[k + 1].currentSpeed);
        ViewGamePlay.player.setPositionXY(ViewGamePlay.player.position.posX + changeX, ViewGamePlay.player.position.posY + changeY);
    }

    public boolean isDeallocating = false;

    /**
     * isDeallocating makes a re-entrant call return while the owned polygons and pathOwner are
     * being deallocated; pathOwner is deallocated together with this entity.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;
        vertices = null;
        directions = null;
        pathWays = null;

        if (collisionPoly != null) collisionPoly._deallocateClass();
        collisionPoly = null;
        if (pathOwner != null) pathOwner._deallocateClass();
        pathOwner = null;

        // Points owned here are unlocked before being dropped.
        if (initialPosition != null) initialPosition.unlock();
        initialPosition = null;

        initialVertices = null;
        if (initialCollisionPoly != null) initialCollisionPoly._deallocateClass();
        initialCollisionPoly = null;


        if (targetPoint != null) targetPoint.unlock();
        targetPoint = null;
        if (lastPoint != null) lastPoint.unlock();
        lastPoint = null;

        super._deallocateClass();
        isDeallocating = false;
    }


    public static void _deallocateStatic () {

    }

    /**
     * Each frame, sets up paths if needed, moves every segment, then moves the polygon origin to
     * position.
     */
    @Override
    public void update() {
        if (pathWays == null) {
            setupPaths();
        }

        for (int i = 0; i < pathWays.length; i++) {
            moveSegment(i, timeScale);
        }
        collisionPoly.origin[0] = position.posX;
        collisionPoly.origin[1] = position.posY;

        // Must come after the vertex and origin writes, or the bounds would describe last frame's
        // shape.
        collisionPoly.recomputeBounds();
    }

    /**
     * Any event type containing rollerCoasterSpeed anywhere in the string sets speed to the switch
     * value; all other types are ignored.
     */
    @Override
    public void onSwitchEvent(Switch_v2 sw, String type, float value) {
        if (type.contains("rollerCoasterSpeed")) {
            speed = value;
        }
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void animationEvent(int trackIndex, float stateTime, String event) {

    }

    @Override
    public void animationStateComplete(int track) {

    }

    /**
     * Draws only when Debug.topLevelDebug is on: the polygon, the shared path, and the speed 100
     * units above the last segment's target.
     */
    @Override
    public void paint(PolygonSpriteBatch ppb, Point cameraPos) {
        if (!Debug.topLevelDebug) return;
        if (collisionPoly != null) {
            collisionPoly.paint(ppb, cameraPos);
        }
        // Draw the path
        if (pathWay != null) {
            pathWay.drawDebug(ppb, cameraPos);
        }

        Bitmap.drawTextAt(ppb, speed + "", targetPoint.posX, targetPoint.posY + 100, cameraPos);
    }

    /**
     * Restores position and vertices in place from the snapshots, and restores collisionPoly's
     * origin and vertices from initialCollisionPoly.
     */
    @Override
    public void resetEntity() {
        position.set(initialPosition);
        isLocked = false;
        for (int i = 0; i < vertices.length; i++) {
            vertices[i][0].set(initialVertices[i][0]);
            vertices[i][1].set(initialVertices[i][1]);

        }

        System.arraycopy(initialCollisionPoly.origin, 0, collisionPoly.origin, 0, initialCollisionPoly.origin.length);
        // arraycopy copies Point references, so both polygons share these Points until moveSegment
        // puts a fresh Point into each slot.
        System.arraycopy(initialCollisionPoly.vertices, 0, collisionPoly.vertices, 0, initialCollisionPoly.vertices.length);
        collisionPoly.recomputeBounds();

        // Removing the polygon and nulling pathWays makes the next update run setupPaths again.
        // That run re-adds the polygon and recomputes directions from the restored vertices.
        PolygonMap.getInstance().collisionPolyList.remove(collisionPoly);
        pathWays = null;
    }
}
