/*
 * Moves an entity along a line of vertices built from map data. The data-map constructor parses
 * vertices, edges, attributes and bounds, keeps the vertex list returned by
 * Utility.convexHullWithIndices and derives one speed per edge. Static helpers give each owning
 * entity its own copy and call initializeAt, which picks the starting edge and velocity. Each
 * frame, moveAlongPath steers toward vertices[toIndex] and calls advanceEdge on arrival to choose
 * the next edge. fromIndex, toIndex and direction are the state every movement method reads and
 * rewrites, and edgeSpeeds is looked up by the smaller of the two indices.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class PathWay {


    /**
     * Index of the vertex the current edge starts from; with toIndex it names the edge, whose
     * speed is edgeSpeeds[min(fromIndex, toIndex)].
     */
    public int fromIndex;
    public int toIndex;
    /**
     * Start edge recorded by initializeAt and restored by resetToSavedPosition and restoreIndices.
     */
    public int savedFromIndex;
    public int savedToIndex;
    /**
     * Travel sign along the vertex list: +1 steps toIndex upward and -1 downward; initializeAt
     * flips it at an open path's end, and ping-pong movement flips it too.
     */
    public int direction = 1;

    public boolean isLooped;
    public boolean hasEnded;

    public Point savedVelocity;
    public Point lastVelocity;
    public Entity entity;
    /**
     * Per-edge speed multipliers from buildEdgeSpeeds; each copy owns its own array.
     */
    public float[] edgeSpeeds;
    /**
     * Speed for the current step: in lerp mode it eases toward targetSpeed each frame, and in
     * simple mode it is reset to the current edge's speed on every call.
     */
    public float currentSpeed;
    public float lastStep;
    public float lastScale;

    /**
     * Direction that advance multiplies by currentSpeed in lerp mode; zeroed when the path stops.
     */
    public Point baseVelocity;
    public boolean isLerp;
    /**
     * Fraction passed to Utility.lerp each frame; 0.05 when the lerpStep attribute is absent.
     */
    public float lerpStep;
    public float targetSpeed;
    public float speedMultiplier = 1.0f;


    /**
     * Path points as rows of x, y, z in map coordinates, with the offset already added.
     */
    public float[][] vertices;
    /**
     * Rows whose first two values are the indices of the vertices an edge joins.
     */
    public float[][] edges;
    public DictionaryKeyValue dataMap;
    public DictionaryKeyValue attributes;
    /**
     * Set when an end is reached, so the lerp mover keeps the end speed for one transition instead
     * of taking the next edge's speed.
     */
    public boolean pathEnded;

    public float[] offset;
    public boolean disposing = false;
    public String name;
    /**
     * Bounds from the bounds entry, shifted by the offset.
     */
    public float minX, maxX, maxY, minY;


    /**
     * Each entity gets a fresh copy, so its indices and speeds never disturb the shared template.
     * initialize runs before entity is assigned but works only from its argument, and onPathCreate
     * sees a fully set-up path.
     */
    public static void attachToEntity(PathWay path, Entity entity) {
        PathWay copiedPath = new PathWay(path);

        entity.pathWay = copiedPath;
        copiedPath.initialize(entity);
        copiedPath.entity = entity;

        entity.onPathCreate(copiedPath);
    }

    /**
     * For each consecutive pair of face indices, finds the edge connecting them.
     */
    public static int[] mapEdgeIndices(int[] faceIndices, float[][] allEdges) {
        // The result has one slot per edge, not per face index. Slot i holds the index of the edge
        // between faceIndices[i] and the next face index (wrapping to the first), matched in
        // either orientation, with the last match winning, and unmatched slots stay 0. Example:
        // face [0,1,2] with edges [[0,1],[2,1],[0,2]] gives [0,1,2].
        int numEdges = allEdges.length;
        int[] edgeIndices = new int[numEdges];

        for (int i = 0; i < faceIndices.length; i++) {
            for (int j = 0; j < allEdges.length; j++) {
                float[] edge = allEdges[j];
                if ((edge[0] == faceIndices[i] && edge[1] == faceIndices[((i + 1) % faceIndices.length)])
                        || (edge[1] == faceIndices[i] && edge[0] == faceIndices[((i + 1) % faceIndices.length)])) {

                    edgeIndices[i % numEdges] = j;
                }
            }
        }

        return edgeIndices;
    }


    /**
     * belongsTo holds comma-separated entity names; each name found in PolygonMap.namedEntities
     * whose entity has no parent wave gets its own copy of the path, and unknown names are
     * skipped.
     */
    public static void attachPathsToEntities(DictionaryKeyValue pathWays) {
        Iterator it = pathWays.iterator();
        while (it.moveNext()) {
            PathWay path = (PathWay) pathWays.get((String) it.getCurrent());

            String entityNames = (String) path.attributes.get("belongsTo");

            for (String entityName : entityNames.split(",")) {
                Entity entity = (Entity) PolygonMap.namedEntities.get(entityName);

                if (entity != null && entity.parentWave == null) {
                    attachToEntity(path, entity);
                }
            }
        }
    }

    /**
     * Same matching as attachPathsToEntities, but an entity is attached only when its UID equals
     * that of an entity in the list; each matching list entry triggers one attach, and a later
     * attach replaces the earlier copy.
     */
    public static void attachPathsToListedEntities(DictionaryKeyValue pathWays, ArrayList entities) {
        Iterator it = pathWays.iterator();
        while (it.moveNext()) {
            PathWay path = (PathWay) pathWays.get((String) it.getCurrent());
            String entityNames = (String) path.attributes.get("belongsTo");

            for (String entityName : entityNames.split(",")) {
                Entity entity = (Entity) PolygonMap.namedEntities.get(entityName);

                if (entity != null && entity.parentWave == null) {
                    for (Iterator it2 = entities.iterator(); it2.moveNext(); ) {
                        Entity e = (Entity) it2.getCurrent();
                        if (entity.UID == e.UID)
                            attachToEntity(path, entity);
                    }
                }
            }
        }
    }

    public static void switchPath(Entity entity, PathWay currentPath, PathWay pathToSwitch, int fromIndex) {
        // Only the first switch records the path to return to; later switches keep that original.
        if (entity.pathWayBeforeChange == null) {
            entity.pathWayBeforeChange = currentPath;
        }
        // A negative fromIndex makes initializeAt start from the vertex nearest the entity.
        PathWay copiedPath = new PathWay(pathToSwitch);

        entity.pathWay = copiedPath;
        copiedPath.entity = entity;


        copiedPath.initializeAt(entity, fromIndex);
    }

    public static void switchPathByName(Entity entity, String pathName, int fromIndex) {
        PolygonMap polygonMap = PolygonMap.getInstance();
        // Without a map instance the call does nothing.
        if (polygonMap != null) {
            PathWay path = (PathWay) PolygonMap.getInstance().pathWays.get(pathName);
            switchPath(entity, entity.pathWay, path, fromIndex);
        }
    }


    public void dispose() {
        // A nested call made while teardown is running returns at once; the flag is cleared at the
        // end so the object can be disposed again.
        if (disposing) {
            return;
        }
        disposing = true;

        attributes = null;

        if (savedVelocity != null) {
            savedVelocity.unlock();
        }
        savedVelocity = null;

        if (lastVelocity != null) {
            lastVelocity.unlock();
        }
        lastVelocity = null;

        if (entity != null) {
            entity._deallocateClass();
        }
        entity = null;

        if (baseVelocity != null) {
            baseVelocity.unlock();
        }
        baseVelocity = null;

        disposing = false;
    }

    /**
     * Flips direction and swaps the edge ends so the entity heads back where it came from; if both
     * ends were equal, the start becomes the last vertex. It returns a new velocity from the new
     * start vertex toward the new target, scaled by that edge's speed, and does not assign it to
     * the entity.
     */
    public Point reverseAndGetVelocity() {
        int savedTI = toIndex;
        direction = -direction;
        if (savedTI == fromIndex) {
            fromIndex = vertices.length - 1;
        } else {
            toIndex = fromIndex;
            fromIndex = savedTI;
        }

        Point velocity = Utility.directionFromTo(new Point(vertices[fromIndex][0], vertices[fromIndex][1]), new Point(vertices[toIndex][0], vertices[toIndex][1]));


        velocity.posX = edgeSpeeds[Math.min(fromIndex, toIndex)] * (velocity.posX);
        velocity.posY = edgeSpeeds[Math.min(fromIndex, toIndex)] * (velocity.posY);


        return velocity;
    }

    /**
     * With stopOnEdge, a changed sign moves the target one vertex in the new direction and puts
     * the start one behind it. Example with 4 vertices, from 1, to 2, direction +1, set to -1:
     * toIndex becomes 1 and fromIndex (1 + 1) % 4 = 2, so the entity heads back to vertex 1.
     * Without stopOnEdge the ends are swapped as in reverseAndGetVelocity, even when the sign is
     * unchanged.
     */
    public void setDirection(int directionSign) {
        if (entity.stopOnEdge) {
            if (direction != directionSign) {
                this.direction = directionSign;
                toIndex += direction;

                // Java's % keeps the sign, so stepping below 0 leaves -1 and the check below wraps
                // it to the last vertex.
                toIndex %= vertices.length;
                if (toIndex < 0) {
                    toIndex = vertices.length - 1;
                    targetSpeed = edgeSpeeds[vertices.length - 2];
                }
                fromIndex = (toIndex - direction) % vertices.length;
                if (fromIndex < 0) {
                    fromIndex = vertices.length - 1;
                    targetSpeed = edgeSpeeds[vertices.length - 2];
                }
            }
        } else {
            int savedTI = toIndex;
            this.direction = directionSign;
            if (savedTI == fromIndex) {
                fromIndex = vertices.length - 1;
            } else {
                toIndex = fromIndex;
                fromIndex = savedTI;
            }
        }

        updateVelocity();
    }

    /**
     * Reverses only when the current edge runs against the requested way, judged by comparing
     * target and start vertex coordinates: up means decreasing y and down means increasing y.
     * Equal coordinates and unknown words leave the path unchanged.
     */
    public void applyDirectionVelocity(String direction) {
        if (direction.equalsIgnoreCase("left")) {
            if (vertices[toIndex][0] > vertices[fromIndex][0])
                entity.velocity = reverseAndGetVelocity();

        } else if (direction.equalsIgnoreCase("right")) {
            if (vertices[toIndex][0] < vertices[fromIndex][0])
                entity.velocity = reverseAndGetVelocity();

        } else if (direction.equalsIgnoreCase("up")) {
            if (vertices[toIndex][1] > vertices[fromIndex][1])
                entity.velocity = reverseAndGetVelocity();

        } else if (direction.equalsIgnoreCase("down")) {
            if (vertices[toIndex][1] < vertices[fromIndex][1])
                entity.velocity = reverseAndGetVelocity();
        }
    }

    public final float[] getSpeeds() {
        // speed is a comma-separated list ordered like the edges list; the result is null when the
        // attribute is absent.
        String speed = (String) attributes.get("speed");
        return speed == null ? null : Utility.splitToFloats(speed, ",");
    }

    public float getMinZ() {
        // Requires at least one vertex; starts from the first z and keeps the smallest.
        float min = vertices[0][2];
        for (float[] vertice : vertices) {
            if (vertice[2] < min) {
                min = vertice[2];
            }
        }

        return min;
    }

    /**
     * Each slot takes the speed of the edge mapEdgeIndices found for it, so speed[k] belongs to
     * edges[k]. Without a speed attribute every edge runs at 1.0, and the array length equals the
     * edge count.
     */
    public final float[] buildEdgeSpeeds(int[] face, float[][] edges) {
        int[] faceEdgesIndices = mapEdgeIndices(face, edges);
        float[] speeds = getSpeeds();

        float[] edgesSpeeds = new float[faceEdgesIndices.length];

        if (speeds != null) {
            for (int i = 0; i < edgesSpeeds.length; i++) {
                edgesSpeeds[i] = speeds[faceEdgesIndices[i]];
            }
        } else {
            for (int i = 0; i < edgesSpeeds.length; i++) {
                edgesSpeeds[i] = 1.0f;
            }
        }

        return edgesSpeeds;
    }

    public void drawDebug(PolygonSpriteBatch spriteBatch, Point adjustedCameraPosition) {
        // Drawn only when the debug flag is on, with coordinates shifted by the camera position.
        if (!Debug.collisionsAndPaths) return;

        // A looped path also draws the closing segment from the last vertex back to the first,
        // whose speed lookup uses edge 0 because min(last, 0) is 0. Two drawing arguments are 100
        // + speed * 10, so speed 1.0 gives 110.
        if (isLooped) {
            for (int i = 0; i < vertices.length; i++) {
                Bitmap.drawLine(spriteBatch, vertices[i][0] - adjustedCameraPosition.posX, vertices[i][1] - adjustedCameraPosition.posY, vertices[((i + 1) % vertices.length)][0] - adjustedCameraPosition.posX, vertices[((i + 1) % vertices.length)][1] - adjustedCameraPosition.posY,
                        3, (int) (100 + (edgeSpeeds[Math.min(i, ((i + 1) % vertices.length))] * 10)), (int) (100 + (edgeSpeeds[Math.min(i, ((i + 1) % vertices.length))] * 10)), 0, 255);
            }
        } else {
            for (int i = 0; i < vertices.length - 1; i++) {
                Bitmap.drawLine(spriteBatch, vertices[i][0] - adjustedCameraPosition.posX, vertices[i][1] - adjustedCameraPosition.posY, vertices[((i + 1) % vertices.length)][0] - adjustedCameraPosition.posX, vertices[((i + 1) % vertices.length)][1] - adjustedCameraPosition.posY,
                        3, (int) (100 + (edgeSpeeds[Math.min(i, ((i + 1) % vertices.length))] * 10)), (int) (100 + (edgeSpeeds[Math.min(i, ((i + 1) % vertices.length))] * 10)), 0, 255);

            }
        }
    }

    public void reinitialize(Entity entity) {
        initialize(entity);
    }

    /**
     * Teleports the entity onto the recorded start vertex and restores the start edge before
     * recomputing velocity.
     */
    public void resetToSavedPosition() {
        entity.position.posX = vertices[savedFromIndex][0];
        entity.position.posY = vertices[savedFromIndex][1];

        fromIndex = savedFromIndex;
        toIndex = savedToIndex;

        updateVelocity();
    }

    public void restoreIndices() {
        fromIndex = savedFromIndex;
        toIndex = savedToIndex;
    }

    public void initialize(Entity entity) {
        initializeAt(entity, -1);
    }

    /**
     * Entity map attributes override direction by sign, and the mere presence of isLooped turns
     * looping on; otherwise the values carried by the copy stay. A negative fromIndex starts from
     * the vertex nearest the entity's position.
     */
    public void initializeAt(Entity entity, int fromIndex) {
        if (entity.entityMapInfo.attributes != null) {
            if (entity.entityMapInfo.attributes.containsKey("direction")) {
                direction = Utility.signOrPositive(Float.parseFloat((String) entity.entityMapInfo.attributes.get("direction")));
            }
            if (entity.entityMapInfo.attributes.containsKey("isLooped")) {
                isLooped = true;
            }
        }


        if (fromIndex < 0)
            this.fromIndex = Utility.nearestRowIndex(vertices, entity.position);
        else
            this.fromIndex = fromIndex;

        // An out-of-range target wraps on a looped path and flips direction on an open one.
        // Example with 4 vertices, fromIndex 3, direction +1: looped gives toIndex 0, while open
        // gives direction -1 and toIndex 2.
        this.toIndex = this.fromIndex + this.direction;

        if (this.toIndex < 0) {
            if (isLooped)
                this.toIndex = vertices.length - 1;
            else {
                direction = -direction;
                this.toIndex = this.fromIndex + this.direction;
            }
        }
        if (this.toIndex >= vertices.length) {
            if (isLooped) {
                this.toIndex = (this.fromIndex + direction) % vertices.length;
            } else {
                direction = -direction;
                this.toIndex = this.fromIndex + this.direction;
            }
        }

        // Recorded so resetToSavedPosition can return here.
        savedFromIndex = this.fromIndex;
        savedToIndex = this.toIndex;


        // Aims from the entity's actual position, not from the start vertex. velocity is the same
        // object as entity.velocity, so the scaling below changes the entity's velocity directly.
        Point velocity = Utility.directionFromTo(entity.position, new Point(vertices[this.toIndex][0], vertices[this.toIndex][1]));
        entity.velocity = velocity;

        // In lerp mode the velocity stays unscaled, and the speed comes later from advance easing
        // toward edgeSpeeds[1]; otherwise the velocity is scaled by the current edge's speed.
        if (isLerp && edgeSpeeds.length >= 2) {
            targetSpeed = edgeSpeeds[1];
        } else {
            if (this.fromIndex > 0 && this.toIndex > 0) {
                velocity.posX = edgeSpeeds[Math.min(this.fromIndex, this.toIndex)] * entity.velocity.posX;
                velocity.posY = edgeSpeeds[Math.min(this.fromIndex, this.toIndex)] * entity.velocity.posY;
            } else {
                velocity.posX *= edgeSpeeds[0];
                velocity.posY *= edgeSpeeds[0];
            }
        }
        // Three separate copies, so later changes to entity.velocity leave the base, saved and
        // last values unchanged.
        baseVelocity = new Point();
        baseVelocity.posY = entity.velocity.posY;
        baseVelocity.posX = entity.velocity.posX;
        savedVelocity = new Point();
        savedVelocity.posX = entity.velocity.posX;
        savedVelocity.posY = entity.velocity.posY;

        lastVelocity = new Point();
        lastVelocity.posX = savedVelocity.posX;
        lastVelocity.posY = savedVelocity.posY;
    }

    public PathWay(DictionaryKeyValue dataMap) {
        // position holds the x, y, z offset added to every vertex and to the bounds.
        String offsetStr = (String) dataMap.get("position");
        this.offset = Utility.parseFloatArray(offsetStr);


        String edgesStr = (String) dataMap.get("vertices");
        String edgesLinks = (String) dataMap.get("edges");


        // Vertex and edge strings are row lists separated by "),(", and attributes are key=value
        // pairs separated by ';'.
        float[][] vertices = Utility.parseFloatRows(Utility.splitString(edgesStr, "),("));
        this.edges = Utility.parseFloatRows(Utility.splitString(edgesLinks, "),("));
        String[] boundsStr = Utility.splitString((String) dataMap.get("attributes"), ";");
        DictionaryKeyValue attributes = Utility.parseKeyValues(boundsStr, "=");

        // The path keeps the verts this returns, and the returned indices, paired against the
        // edges, select each edge's speed.
        DictionaryKeyValue result = Utility.convexHullWithIndices(vertices, this.edges);
        float[][] hullVertices = (float[][]) result.get("verts");
        int[] hullIndices = (int[]) result.get("indices");

        this.dataMap = dataMap;

        // bounds lists minX, minY, maxX, maxY relative to the offset.
        float[] path_range = Utility.parseFloatArray((String) dataMap.get("bounds"));
        this.minX = offset[0] + path_range[0];
        this.minY = offset[1] + path_range[1];
        this.maxX = offset[0] + path_range[2];
        this.maxY = offset[1] + path_range[3];

        this.attributes = attributes;
        edgeSpeeds = buildEdgeSpeeds(hullIndices, this.edges);
        name = (String) dataMap.get("name");

        // The presence of isLerp, whatever its value, selects eased speed changes.
        if (attributes.containsKey("isLerp")) {
            isLerp = true;
        }

        String lerpStepStr = (String) attributes.getOrDefault("lerpStep", "0.05");
        lerpStep = Float.parseFloat(lerpStepStr);


        // The offset is applied after the hull call, so that call receives the unshifted
        // coordinates.
        for (int i = 0; i < hullVertices.length; ++i) {
            hullVertices[i][0] += offset[0];
            hullVertices[i][1] += offset[1];
            hullVertices[i][2] += offset[2];
        }

        this.vertices = hullVertices;
    }


    /**
     * Both movers take the current displacement and return the one to apply this frame. In
     * advanceEdge, pathType 0 wraps around, 1 ping-pongs and 2 stops at an end.
     */
    public Point moveAlongPath(Point position, Point displacement, float movementSpeed, int pathType) {
        if (!isLerp) {
            return moveAlongPathSimple(position, displacement, movementSpeed, pathType);
        } else {
            return moveAlongPathLerp(position, displacement, movementSpeed, pathType);
        }
    }

    public final Point moveAlongPathLerp(Point position, Point directionToTarget, float movementSpeed, int pathType) {
        float targetX, targetY, posX = position.posX, posY = position.posY;

        targetX = vertices[toIndex][0];
        targetY = vertices[toIndex][1];

        // Arrival means the target lies within one step: the squared distance is compared with
        // (movementSpeed * currentSpeed)^2, so movementSpeed 2 and currentSpeed 1.5 arrive within
        // 3 units.
        if ((posX - targetX) * (posX - targetX) + (posY - targetY) * (posY - targetY) <= movementSpeed * movementSpeed * currentSpeed * currentSpeed) {
            entity.onEdgeComplete(targetX, targetY);
            boolean continuePath = advanceEdge(pathType);

            if (continuePath) {
                // Right after an end, advanceEdge has already set the end speed, so that speed is
                // kept and the flag is cleared.
                if (!pathEnded) {
                    targetSpeed = edgeSpeeds[Math.min(fromIndex, toIndex)];
                } else {
                    pathEnded = false;
                }
                // Re-aimed from where the entity actually is, not from the vertex it reached.
                Point newBaseVelocity = Utility.directionBetween(position.posX, position.posY, vertices[toIndex][0], vertices[toIndex][1]);
                baseVelocity = newBaseVelocity;
            } else {
                baseVelocity.posX = 0;
                baseVelocity.posY = 0;
            }

            // advance writes into the caller's Point, which is then returned.
            advance(directionToTarget);

            return directionToTarget;
        }

        advance(directionToTarget);
        return directionToTarget;
    }

    /**
     * Eases currentSpeed toward targetSpeed by lerpStep on each call, then scales the stored base
     * direction by it.
     */
    public final void advance(Point directionToTarget) {
        currentSpeed = Utility.lerp(currentSpeed, targetSpeed, lerpStep);

        directionToTarget.posX = baseVelocity.posX * currentSpeed;
        directionToTarget.posY = baseVelocity.posY * currentSpeed;
    }

    /**
     * Moves the edge on by one vertex in the current direction and returns false when the entity
     * must stop. A pathType other than 0 to 2 leaves the indices unchanged and returns true.
     */
    public final boolean advanceEdge(int pathType) {
        switch (pathType) {
            // Wrap: indices run modulo the vertex count, with a forward wrap caught by the
            // fromIndex check and a backward one by the toIndex check. Example with 4 vertices,
            // direction +1, toIndex 3: toIndex becomes 0, and fromIndex (0 - 1) % 4 = -1 becomes
            // 3, so the end is reported. At any end the target speed becomes edgeSpeeds[length -
            // 2].
            case 0:
                toIndex += direction;
                toIndex %= vertices.length;
                if (toIndex < 0) {
                    toIndex = vertices.length - 1;
                    entity.onPathEndReached();
                    pathEnded = true;
                    targetSpeed = edgeSpeeds[vertices.length - 2];
                }
                fromIndex = (toIndex - direction) % vertices.length;
                if (fromIndex < 0) {
                    fromIndex = vertices.length - 1;
                    entity.onPathEndReached();
                    pathEnded = true;
                    targetSpeed = edgeSpeeds[vertices.length - 2];
                }
                break;
            // Ping-pong: stepping off either end flips direction and turns back. Example with 4
            // vertices, from 2, to 3, direction +1: toIndex 4 is out, so direction becomes -1 and
            // toIndex 2, then fromIndex (2 + 1) % 4 = 3.
            case 1:
                toIndex += direction;

                if (toIndex >= vertices.length || toIndex < 0) {
                    direction = -direction;
                    toIndex = fromIndex;
                    fromIndex = toIndex + direction;

                    entity.onPathEndReached();
                    pathEnded = true;
                    targetSpeed = edgeSpeeds[vertices.length - 2];
                }
                fromIndex = (toIndex - direction) % vertices.length;
                break;
            // One-shot: with stopOnEdge the indices stay put at an end and no end event fires.
            // Otherwise both indices collapse onto one vertex (0 at the low end, length - 2 at the
            // high end) and onPathEndReached fires. Both cases return false.
            case 2:
                if (entity.stopOnEdge) {
                    int nextIndex = toIndex + direction;
                    if (nextIndex < 0) {
                        pathEnded = true;
                        targetSpeed = edgeSpeeds[vertices.length - 2];
                        return false;
                    }

                    if (nextIndex >= vertices.length) {
                        pathEnded = true;
                        targetSpeed = edgeSpeeds[vertices.length - 2];
                        return false;
                    }
                    toIndex = nextIndex;
                    fromIndex = toIndex - direction;
                } else {
                    toIndex += direction;
                    fromIndex = toIndex - direction;
                    if (toIndex < 0) {
                        fromIndex = 0;
                        toIndex = fromIndex;

                        entity.onPathEndReached();
                        targetSpeed = edgeSpeeds[vertices.length - 2];
                        pathEnded = true;
                        return false;
                    }

                    if (toIndex >= vertices.length) {
                        fromIndex = vertices.length - 2;
                        toIndex = fromIndex;

                        entity.onPathEndReached();
                        targetSpeed = edgeSpeeds[vertices.length - 2];
                        pathEnded = true;
                        return false;
                    }

                }
                break;
        }
        return true;
    }

    /**
     * Speed is taken fresh from the current edge on each call. On arrival, a new Point aimed from
     * the current position at the new target and scaled by its edge speed replaces the caller's,
     * while a stop zeroes the caller's Point in place. Without arrival the input is returned
     * unchanged.
     */
    public final Point moveAlongPathSimple(Point position, Point directionToTarget, float movementSpeed, int pathType) {
        float targetX, targetY, posX = position.posX, posY = position.posY;

        targetX = vertices[toIndex][0];
        targetY = vertices[toIndex][1];
        currentSpeed = edgeSpeeds[Math.min(fromIndex, toIndex)];
        if ((posX - targetX) * (posX - targetX) + (posY - targetY) * (posY - targetY) <= (movementSpeed) * (movementSpeed) * currentSpeed * currentSpeed) {
            entity.onEdgeComplete(vertices[toIndex][0], vertices[toIndex][1]);
            boolean continuePath = advanceEdge(pathType);
            if (continuePath) {
                currentSpeed = edgeSpeeds[Math.min(fromIndex, toIndex)];

                Point newDirectionToTarget = Utility.directionBetween(position.posX, position.posY, vertices[toIndex][0], vertices[toIndex][1]);
                directionToTarget = newDirectionToTarget;

                directionToTarget.posX *= currentSpeed;
                directionToTarget.posY *= currentSpeed;


                // Pulls the entity back by one step along the new heading; a heading of (1, 0)
                // with movementSpeed 2 moves it 2 units in -x.
                if (entity.shouldSnapOnEdgeVertex) {
                    entity.position.posX -= directionToTarget.posX * entity.movementSpeed;
                    entity.position.posY -= directionToTarget.posY * entity.movementSpeed;
                }
            } else {
                directionToTarget.posX = 0;
                directionToTarget.posY = 0;
            }

        }
        return directionToTarget;
    }

    /**
     * Aims from the entity's current position at the target vertex and scales by the current
     * edge's speed, replacing entity.velocity with a new Point.
     */
    public void updateVelocity() {
        entity.velocity = Utility.directionFromTo(entity.position, new Point(vertices[toIndex][0], vertices[toIndex][1]));
        if (fromIndex > 0 && toIndex > 0) {
            entity.velocity.posX = edgeSpeeds[Math.min(fromIndex, toIndex)] * entity.velocity.posX;
            entity.velocity.posY = edgeSpeeds[Math.min(fromIndex, toIndex)] * entity.velocity.posY;
        } else {
            entity.velocity.posX *= edgeSpeeds[0];
            entity.velocity.posY *= edgeSpeeds[0];
        }
    }

    /**
     * vertices is shared with the source, while edgeSpeeds is copied so per-entity changes stay
     * local. attributes, edges, dataMap, offset, targetSpeed and baseVelocity are not copied and
     * stay at their defaults; savedVelocity, lastVelocity and entity are shared references.
     */
    public PathWay(PathWay other) {
        minX = other.minX;
        maxX = other.maxX;
        maxY = other.maxY;
        minY = other.minY;

        this.vertices = other.vertices;
        this.edgeSpeeds = new float[other.edgeSpeeds.length];
        System.arraycopy(other.edgeSpeeds, 0, this.edgeSpeeds, 0, this.edgeSpeeds.length);

        this.fromIndex = other.fromIndex;
        this.toIndex = other.toIndex;
        this.savedFromIndex = other.savedFromIndex;
        this.savedToIndex = other.savedToIndex;
        this.direction = other.direction;
        this.isLooped = other.isLooped;
        this.hasEnded = other.hasEnded;
        this.savedVelocity = other.savedVelocity;
        this.lastVelocity = other.lastVelocity;
        this.entity = other.entity;
        this.currentSpeed = other.currentSpeed;
        this.lastStep = other.lastStep;
        this.lastScale = other.lastScale;
        this.isLerp = other.isLerp;
        this.lerpStep = other.lerpStep;
        this.name = other.name;
    }

    @Override
    public String toString() {
        return name + " belonging to " + entity;
    }
}
