/*
 * Chooses where the player respawns and reports the result through one shared SpawnPointInfo.
 * getRespawnInfo first tries a point just past the player's collision box. Failing that, it
 * gathers candidates from the tops of non-hazard collision polygons and from platform entities in
 * the camera's grid cells, keeps those that isPointClear accepts, and returns the one nearest the
 * player. If none qualify, it falls back to the camera centre, recording type 1, 2 or 3 for these
 * three outcomes. All state is static: init must run before use, reset nulls every container and
 * requires init again, and deallocate only empties them.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class Respawner {
    public boolean respawning = false;
    public static Entity placeholderEntity;
    public static Player player;
    /**
     * Layer names of polygons flagged dontSpawn; any later polygon on such a layer is skipped
     * during the same collection.
     */
    public static ArrayList dontSpawnIds;
    /**
     * Layer names that have already produced spawn points; a layer yields points from its first
     * accepted polygon only.
     */
    public static ArrayList processedIds;
    public static ArrayList platforms;
    /**
     * Once getRespawnInfo gathers candidates, this refers to the player's own spawnPoints list
     * rather than a copy.
     */
    public static ArrayList respawnPoints;
    public static Point respawnPosition;
    public static Rect screenBounds;
    /**
     * Maps a spawn point to a Boolean that is true when the point came from a platform or from a
     * polygon with a moving decoration; SpawnPointInfo.set reads it back.
     */
    public static DictionaryKeyValue spawnCache;

    public static class SpawnPointInfo{

        public Point position = new Point();

        public int type;

        public boolean fromCache;

        public void reset() {

            position.posX = 0;
            position.posY = 0;

            type = 0;

            fromCache = false;

        }

        public void set(Point point, int type) {

            reset();

            position.set(point);

            this.type = type;

            // A point that was never cached reads as false. A nonzero saved horizontal velocity on
            // the SimpleObject instance forces true regardless of the cache.
            fromCache = getSpawnCache().get(point) != null ? (boolean) getSpawnCache().get(point) : false;
            if (SimpleObject.getInstance() != null && SimpleObject.getInstance().savedVelocity.posX != 0) {
                fromCache = true;
            }
        }
    }

    public static DictionaryKeyValue getSpawnCache() {

        return spawnCache;

    }

    /**
     * Full teardown: pooled points are unlocked and every container is set to null, so init must
     * run again before getRespawnInfo.
     */
    public static void reset() {

        player = null;

        if(placeholderEntity != null) {
            placeholderEntity._deallocateClass();
        }
        placeholderEntity = null;


        if(dontSpawnIds !=null)
            dontSpawnIds.clear();
        dontSpawnIds = null;

        if(processedIds !=null)
            processedIds.clear();
        processedIds = null;

        if(platforms !=null){
            platforms.clear();
        }
        platforms = null;

        if(respawnPoints !=null){
            for (int i =0;i< respawnPoints.size();i++){
                if(respawnPoints.get(i)!=null)
                ((Point)respawnPoints.get(i)).unlock();
            }
            respawnPoints.clear();
        }
        respawnPoints= null;

        if(respawnPosition!=null){
            respawnPosition.unlock();
        }
        respawnPosition = null;

        spawnInfo= null;

        if(screenBounds!=null)
            screenBounds.clearDirty();
        screenBounds = null;

        spawnCache = null;
    }

    /**
     * Allocates fresh containers and the shared SpawnPointInfo, and clears clearPending; the
     * placeholder entity has no behaviour of its own.
     */
    public static void init() {
        placeholderEntity =new Entity() {

            @Override
            public void update() {

            }

            @Override
            public void paint(PolygonSpriteBatch batch, Point cameraPosition) {


            }

            @Override
            public void resetEntity() {


            }

            @Override
            public void animationStateComplete(int trackIndex) {


            }

            @Override
            public void animationEvent(int trackIndex, float time, String event) {


            }

            @Override
            public void delayedUpdate() {


            }
        };

        placeholderEntity.ID =959;
        clearPending = false;
        dontSpawnIds = new ArrayList();
        processedIds = new ArrayList();
        platforms = new ArrayList();
        respawnPoints = new ArrayList();
        player = null;
        respawnPosition = null;
        spawnInfo = new SpawnPointInfo();
        screenBounds = new Rect();
        spawnCache = new DictionaryKeyValue<Point, Boolean>();
    }

    public static void snapPointToPolygon(Point point, CollisionPoly polygon) {

        float x = point.posX;
        // closestValue picks, from the y values getYRange gives for this x, the one nearest the
        // current y, which moves the point onto the polygon surface.
        point.posY = Utility.closestValue(polygon.getYRange(x), point.posY);

        // Checked again after snapping, because the new y can differ from the one the caller
        // tested.
        if (isPointClear(point, false)) {
            player.spawnPoints.add(point);
            cacheSpawnPoint(polygon, point);
        }
    }

    //region LifeCycle

    public static void deallocate() {

        // Unlike reset, this keeps the containers allocated and only empties them, so
        // getRespawnInfo can run again without init.
        clearLists();

        if (placeholderEntity != null) {
            placeholderEntity.deallocate();
        }
        placeholderEntity = null;
        player = null;
        respawnPosition = null;

    }
    //endregion

    //region Internal

    public static void addSpawnPoint(CollisionPoly safeFloor, Point spawnPoint) {

        CollisionPoly polygonAbove = findPolyAbove(spawnPoint);

        snapPointToPolygon(spawnPoint, safeFloor);

    }

    public static void cacheSpawnPoint(CollisionPoly collisionPoly, Point point) {

        // A null polygon means a platform spawn and is stored as true, like a polygon carrying a
        // moving decoration; plain static floors store false.
        spawnCache.put(point, collisionPoly == null || collisionPoly.movingDecoration != null);

    }
    public static boolean clearPending = false;
    public static void onSpawnBlocked(CollisionPoly polygon) {

    }

    public static void updateScreenBounds() {

        // A zero-width rectangle means no camera copy was taken. screenBounds then shares the
        // map's camera rectangle object instead of holding its own.
        if (screenBounds.getDrawWidth() == 0)
            screenBounds = PolygonMap.cameraRect;
    }

    /**
     * Empties every candidate and bookkeeping list, including the player's spawnPoints, so each
     * getRespawnInfo starts from nothing.
     */
    public static void clearLists() {

        if (player != null && player.spawnPoints != null)
            player.spawnPoints.clear();

        if (dontSpawnIds != null) dontSpawnIds.clear();

        if (processedIds != null) processedIds.clear();

        if (platforms != null) platforms.clear();

        if (respawnPoints != null) respawnPoints.clear();

        if (spawnCache != null) spawnCache.clear();

    }
    public static Point findSafeSpawnAbovePlayer()
    {
        // Only a player visible within the camera rectangle can respawn in place.
        if (!Utility.entityOverlapsRect(player, PolygonMap.cameraRect))
            return null;

        float x = player.position.posX;
        // The probe lies half the collision height plus 2 from the player's y; for example, posY
        // 500 with height 100 gives y=552.
        float y = player.position.posY + (player.collision.getShapeHeight() / 2) + 2;

        Point spawnPoint = new Point(x, y);

        CollisionPoly floorPoly = PolygonMap.getInstance().getCollisionPolyAt(spawnPoint.posX, spawnPoint.posY);

        //  Direct visual placement only if NOT dangerous
        if (floorPoly != null &&
                !floorPoly.dontSpawn &&
                !floorPoly.deathCollider &&
                !floorPoly.hurtNoCollision &&
                !floorPoly.shock)
        {
            // Accepted as an in-place spawn only if the point is clear; it is then recorded in the
            // player's list and the cache like any other candidate.
            if (isPointClear(spawnPoint, false))
            {
                player.spawnPoints.add(spawnPoint);
                cacheSpawnPoint(floorPoly, spawnPoint);
                return spawnPoint;
            }
        }
        else if (player.isOnPlatform())
        {
            // Reached when no polygon is found there or the one found is hazardous; standing on a
            // platform entity still allows an in-place respawn.
            if (isPointClear(spawnPoint, false)) {
                player.spawnPoints.add(spawnPoint);
                cacheSpawnPoint(floorPoly, spawnPoint);
                return spawnPoint;
            }
        }
        return null;
    }

    public static ArrayList getSpawnCandidates() {

        if(clearPending){
            player.spawnPoints.clear();
        }

        // Both collectors append to player.spawnPoints, so the returned list is that same list,
        // with polygon candidates ahead of platform ones.
        collectCollidersOnScreen();
        collectPlatformSpawns();

        return player.spawnPoints;
    }

    public static int nearestPointIndex(ArrayList points) {
        // Starting at 0 means an empty or all-null list returns 0, and the strict comparison keeps
        // the earliest of equally near points. For example, distances 50, 30, 30 give index 1.
        int nearestIndex = 0;
        float minDist = Float.MAX_VALUE;

        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) != null) {
                Point p = (Point) points.get(i);

                float dist = Utility.pointDistance(player.position, p);

                if (dist < minDist) {
                    minDist = dist;
                    nearestIndex = i;
                }
            }
        }
        return nearestIndex;
    }

    public static void collectCollidersOnScreen() {

        // Camera cells can fall outside the grid; getCell then throws, the slot stays null, and
        // the second loop skips it.
        int[] cells=  PolygonMap.getInstance().grid.getCameraCellIndices();
        DictionaryKeyValue[] arrays = new DictionaryKeyValue[cells.length];

        for (int i = 0; i < cells.length; i++) {
            try{
                arrays[i] = PolygonMap.getInstance().grid.getCell(cells[i]).getPolyMap();
            }catch (ArrayIndexOutOfBoundsException e){
                log("Grid cell out of bounds - You might  be using Free scroller !!!");
            }

            log("Cells in  screen  = "+cells[i]);
            log("Collision Poly in screen  = "+arrays[i]);
        }

        for (int i = 0; i < arrays.length; i++) {
            if (arrays[i] == null) continue;
            Object[] keys = arrays[i].keys();

            for (int j = 0; j < keys.length; j++) {

                CollisionPoly collisionPoly = (CollisionPoly) arrays[i].get((Integer) keys[j]);

                // Layer filter, applied in list order: a dontSpawn polygon blacklists its layer, a
                // blacklisted layer is skipped, a new non-hazard layer is accepted once, and
                // anything else (a repeated layer or a hazard) is skipped.
                if (collisionPoly.dontSpawn) {
                    log("Collider is dontSpawn !!"+collisionPoly.layerName);
                    dontSpawnIds.add(collisionPoly.layerName);
                    continue;
                } else if (dontSpawnIds.contains(collisionPoly.layerName)) {
                    log("Collider will be ignored since its dontSpawn");
                    continue;
                } else if (!processedIds.contains(collisionPoly.layerName) && !collisionPoly.shock
                        && !collisionPoly.deathCollider && !collisionPoly.hurtNoCollision
                        && !collisionPoly.hurtCollider) {
                    processedIds.add(collisionPoly.layerName);
                } else {
                    log("Collider already Processed !!"+collisionPoly.layerName);
                    continue;
                }

                if (!collisionPoly.overlapsRect(screenBounds)) continue; // This polygon is completely outside the current map screen

                log("Processing Collision ==> "+arrays[i].get((Integer) keys[j]));

                float x = 0, x1 = 0, x2 = 0;

                // The spawn x depends on how the polygon meets the camera: spanning both edges,
                // crossing only the right edge, crossing only the left edge, or otherwise its
                // origin.
                if (collisionPoly.left < CameraController.getLeft() && collisionPoly.right > CameraController.getRight()) {
                    float screenLeftX =  collisionPoly.right - CameraController.getRight();
                    float screenRightX = CameraController.getLeft() - collisionPoly.left;

                    // This is the width left after removing both overhangs. With shape width equal
                    // to right minus left, a camera spanning 0..1000 and a polygon spanning
                    // -200..1500 give overhangs of 500 and 200, width 1000, x=500, x1=200 and
                    // x2=800.
                    float width = Math.abs(collisionPoly.getShapeWidth() - screenRightX - screenLeftX);

                    x = CameraController.getLeft() + width/2;
                    x1 =CameraController.getLeft() + width/5;
                    x2 = CameraController.getRight() - width/5;
                }else if(collisionPoly.left < CameraController.getRight() && collisionPoly.left > CameraController.getLeft()
                        && collisionPoly.right > CameraController.getRight()){
                    // Midpoint between the polygon's left edge and the camera's right edge; for
                    // example, left 600 and camera right 1000 give x=800.
                    x = collisionPoly.left + ((CameraController.getRight()  - collisionPoly.left)/2);
                }else if(collisionPoly.right > CameraController.getLeft() && collisionPoly.right < CameraController.getRight()
                        && collisionPoly.left < CameraController.getLeft()){
                    float offset = (collisionPoly.right - CameraController.getLeft());
                    // Midpoint between the camera's left edge and the polygon's right edge; for
                    // example, camera left 0 and right 400 give x=200.
                    x = collisionPoly.right - offset/2;
                } else {
                    // CollisionPoly is fully contained within the camera bounds
                    x = collisionPoly.origin[0];
                }

                // Candidates start on the polygon's top edge, and snapPointToPolygon then refines
                // y at the chosen x.
                float y = collisionPoly.top;


                // Tops within 200 units of the camera's top edge, or beyond its bottom, are
                // rejected.
                if (y > CameraController.getTopEdge() + 200 && y < CameraController.getBottom()) {
                    Point mid = new Point(x,y);
                    // Tested here and again by addSpawnPoint after snapping, so a point must pass
                    // both before and after it moves.
                    if (isPointClear(mid, false)) addSpawnPoint(collisionPoly, mid);

                    // Side points exist only in the spanning case, the only case that sets x1 and
                    // x2; a coordinate of exactly 0 also suppresses them.
                    if(x1!=0 && x2!=0){
                        Point right = new Point(x1,y);
                        if (isPointClear(right, false)) addSpawnPoint(collisionPoly,right);
                        Point left = new Point(x2,y);
                        if (isPointClear(left, false)) addSpawnPoint(collisionPoly,left);
                    }
                }
            }
        }
    }

    public static void collectPlatformSpawns() {

        // Platforms are the platform entities of the camera's grid cells, each listed once.
        platforms.clear();
        for (int cell : PolygonMap.getInstance().grid.getCameraCellIndices()) {
            // Skips the same out-of-range cells that the collider pass catches by exception.
            if (cell < 0 || cell >= PolygonMap.getInstance().grid.cells.length) continue;
            for (Object entity : PolygonMap.getInstance().grid.getCell(cell).allEntityMap.values()) {
                if (((Entity) entity).isPlatform && !platforms.contains(entity)) platforms.add(entity);
            }
        }
        log("Platforms in Screen = "+platforms);
        for (int i = 0; i < platforms.size(); i++) {
            float x = ((GameObject) platforms.get(i)).position.posX;
            float y = ((GameObject) platforms.get(i)).top;

            // The platform band is narrower than the collider band: 200 units are also kept clear
            // above the camera bottom.
            if (y > CameraController.getTopEdge() + 200 && y < CameraController.getBottom() - 200) {
                Point spawn = new Point(x, y);
                if (isPointClear(spawn, false)) player.spawnPoints.add(spawn);
                // Cached even when the clear check fails, so the cache can hold points that never
                // reach the candidate list.
                cacheSpawnPoint(null, spawn);
            }
        }
    }
//endregion

    public static SpawnPointInfo spawnInfo;

    //region Exposed
    public static SpawnPointInfo getRespawnInfo() {
        long start;
        start = startTimeNanos();
        player = ViewGamePlay.player;

        // With clearPending set, the previous screen bounds are reused instead of being refreshed
        // from the camera.
        if (!clearPending)
            CameraController.copyCameraRectTo(screenBounds);

        updateScreenBounds();
        clearLists();

        // Computed even when clearPending is set, but in that case the result is discarded here
        // and getSpawnCandidates wipes the list it was added to.
        respawnPosition = findSafeSpawnAbovePlayer();
        if (respawnPosition != null && !clearPending) {
            logElapsed(start);
            spawnInfo.set(respawnPosition, 1);
            return spawnInfo;
        }

        respawnPoints = getSpawnCandidates();
        // No candidate survived, so the camera centre is used with type 3.
        if (respawnPoints.size() == 0) {
            log("Will spawn at last known SAFEPOINT");
            respawnPosition = new Point(CameraController.getCenterX(), CameraController.getCenterY());
            spawnInfo.set(respawnPosition, 3);
        } else {
            // The chosen candidate object is kept as respawnPosition, and spawnInfo copies its
            // coordinates.
            respawnPosition = (Point) respawnPoints.get(nearestPointIndex(respawnPoints));
            spawnInfo.set(respawnPosition, 2);
        }
        log("Respawn pos = "+ respawnPosition.toString());
        logElapsed(start);

        return spawnInfo;
    }
    //endregion


    public static boolean isPointClear(Point point, boolean report) {
        // Any game object found within the search distance of 160 from the point rejects it.
        GameObject poly = PolygonMap.getInstance().findNearestGameObject(point, 160, null);

        log("Go = "+poly);

        if(poly!=null)
            return false;

        // A polygon found 75 units, or failing that 25 units, toward smaller y marks the point as
        // blocked.
        CollisionPoly polyHere = PolygonMap.getInstance().getCollisionPolyAt(point.posX, point.posY - 75);
        if (polyHere == null) polyHere = PolygonMap.getInstance().getCollisionPolyAt(point.posX, point.posY - 25);

        if (polyHere != null) {
            // Every call in this class passes false, so onSpawnBlocked is never reached from here.
            if (report) onSpawnBlocked(polyHere);
            return false;
        }

        // A missing floor does not reject the point; only a hazardous polygon 10 units past it
        // does.
        CollisionPoly floorPoly = PolygonMap.getInstance().getCollisionPolyAt(point.posX, point.posY + 10);
        if (floorPoly != null) {
            if (floorPoly.deathCollider || floorPoly.hurtNoCollision || floorPoly.shock || floorPoly.hurtCollider) {
                if (report) onSpawnBlocked(floorPoly);
                return false;
            }
        }



        return true;
    }


    public static CollisionPoly findPolyAbove(Point start) {

        // Uses the same 10-unit floor probe as isPointClear.
        CollisionPoly floorPolygon = PolygonMap.getInstance().getCollisionPolyAt(start.posX, start.posY + 10);

        return floorPolygon == null ? null : floorPolygon;
    }

    public static long startTimeNanos()

    {
        // Timing diagnostics for getRespawnInfo; all output goes through log.
        long start = System.nanoTime();

        log("Start Time = "+start);
        log("Start Time in millis = "+start/1000000);
        return start;

    }

    public static void logElapsed(long start) {
        long total = System.nanoTime() - start;
        log("End Time = "+total);
        log("End Time in millis = "+total/1000000);

        log("Total execution time in millis : " + ((double) total/1000000));
    }

    public static void log(String msg) {
    }

}
