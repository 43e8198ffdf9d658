/*
 * A map entity that plays a JSON snippet of timelines across other named map entities, called
 * actors. Once all map objects exist, loadSnippet looks up each actor in PolygonMap.namedEntities,
 * attaches an EntityTimeLineManager under this cinematic's UID, and takes the longest end time as
 * the duration. activate registers the cinematic with CinematicManager and marks every actor
 * pending. onActorTimelineFinished clears actors from that pending set; when it empties, the
 * cinematic either starts another loop or finishes. update advances a chosen subset of actors and
 * widens the bounds that shouldUpdateObject tests against the update rectangle.
 */
package com.taltavik.gamemanager.cinematic;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.newgameproject.CameraObject;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class Cinematic extends Entity {
    /**
     * Entities resolved from the snippet, in snippet order. The list is created only inside
     * loadSnippet, and activate, startPlaying, seekTo and the pause/resume switch actions iterate
     * it directly.
     */
    public ArrayList actors;

    /**
     * Read from the map attribute loopCount, defaulting to 1. A value that is not an integer makes
     * Integer.parseInt throw in the constructor.
     */
    public int initialLoopCount;

    /**
     * Counts down once per completed pass in onActorTimelineFinished; resetEntity restores it from
     * initialLoopCount.
     */
    public int remainingLoops;

    /**
     * Toggled between 1 and -1 by reverse. Here it is only displayed by paint; the actors react
     * through onCinematicReversed.
     */
    public int direction = 1;
    /**
     * Guards _deallocateClass so a nested call made during teardown returns at once.
     */
    public boolean isDeallocating = false;
    public float duration;
    public PolygonMap polygonMap;
    /**
     * Actors keyed by their apostrophe-stripped snippet names; drawConnections and
     * _deallocateClass read it.
     */
    public DictionaryKeyValue actorsByName;

    public boolean activateOnStart;

    /**
     * World-space bounding box, seeded from position plus the map bounds. update only grows it,
     * and updateFromParent shifts it.
     */
    public float left;
    public float right;
    public float top;
    public float bottom;
    public boolean isActive;

    /**
     * The actors that update drives every frame; loadSnippet chooses them by type and ID.
     */
    public ArrayList updateEntities;
    public static JsonReader sharedJsonReader;

    /**
     * Actors whose current pass has not yet reported finishing. Only key presence matters; the
     * stored value is always 1.
     */
    public DictionaryKeyValue pendingActors;
    /**
     * getId() of the actor timeline whose end time set the duration.
     */
    public int totalFrames;

    public boolean isSelected;
    public String label;

    /**
     * Bounds example: position (100, 50) with bounds [-10, -20, 30, 40] gives left 90, right 130,
     * top 30 and bottom 90. activateOnStart depends only on whether the activate key is present,
     * not on its value.
     */
    public Cinematic(PolygonMap map, EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        polygonMap = map;
        initialLoopCount = Integer.parseInt((String) entityMapInfo.attributes.getOrDefault("loopCount", "1"));
        remainingLoops = initialLoopCount;
        activateOnStart = entityMapInfo.attributes.containsKey("activate");
        left = entityMapInfo.position[0] + entityMapInfo.bounds[0];
        right = entityMapInfo.position[0] + entityMapInfo.bounds[2];
        top = entityMapInfo.position[1] + entityMapInfo.bounds[1];
        bottom = entityMapInfo.position[1] + entityMapInfo.bounds[3];
        pendingActors = new DictionaryKeyValue();
    }

    public static void initJsonReader() {
        sharedJsonReader = sharedJsonReader == null ? new JsonReader() : sharedJsonReader;
    }

    public static void releaseJsonReader() {
        sharedJsonReader = null;
    }

    /**
     * The folder comes from the current level unless a view is open whose viewId is not 500. In
     * that case it is rebuilt from the entity's own map path under maps/GUI.
     */
    public final void loadSnippet() {
        String mapPath;
        if (GameManager.currentView == null) {
            mapPath = LevelInfo.getMapFolder(LevelInfo.getCurrentLevel());
        } else if (GameManager.currentView.viewId != 500) {
            mapPath = entityMapInfo.mapPath;
            // Example: "maps/GUI/Menu/Main/entity.json" skips past "GUI/" and stops at the last
            // slash, which gives "maps/GUI/Menu/Main".
            mapPath = "maps/GUI/" + mapPath.substring(mapPath.indexOf("GUI") + 4, mapPath.lastIndexOf("/"));
        } else {
            mapPath = LevelInfo.getMapFolder(LevelInfo.getCurrentLevel());
        }

        // Parsing happens only when ensureAssetPreloaded returns false. When it returns true,
        // actors, actorsByName and updateEntities stay null.
        if (!AssetsBundleManager.ensureAssetPreloaded(mapPath + "/Snippets/" + name + ".json")) {
            FileHandle fileHandle = AssetsBundleManager.resolveAssetHandle(mapPath + "/Snippets/" + name + ".json");
            JsonReader sharedJsonReader = new JsonReader();
            JsonValue jv = sharedJsonReader.parse(fileHandle);

            actorsByName = new DictionaryKeyValue();
            actors = new ArrayList();
            updateEntities = new ArrayList<>();
            JsonValue json;
            json = jv.get("actors");
            for (int i = 0; i < json.size; i++) {
                JsonValue actorJsonValue = json.get(i);
                String actorNameWithApostrophe = actorJsonValue.name;
                // Apostrophes are stripped from snippet names so that they match the keys in
                // namedEntities.
                String actorName = actorNameWithApostrophe.replaceAll("'", "");//fixing name
                Entity actualEntity = (Entity) PolygonMap.namedEntities.get(actorName);//getting the actual entity from the polygon map
                // Collider names that are not registered as entities resolve to the entity named
                // by their collision poly's belongsTo property.
                if (actualEntity == null && actorName.contains("GUI_Button_Collider")) {
                    actualEntity = findColliderOwner(actorName);
                }
                // Snippet actors with no matching entity are skipped, so they never enter actors
                // or pendingActors.
                if (actualEntity != null) {
                    actorsByName.put(actorName, actualEntity);
                    actors.add(actualEntity);
                    /**setup data to set respective entity at its default position*/
                    float scaleX = Float.parseFloat(actorJsonValue.get("setup").get("scale").getString("x"));
                    float scaleY = Float.parseFloat(actorJsonValue.get("setup").get("scale").getString("y"));
                    // The setup scale is parsed for every actor, but only polygons and camera
                    // objects take scale, rotation and optional maxBounds from it. A missing setup
                    // or scale node fails on the chained get calls.
                    if (actualEntity instanceof DecorationPolygon || actualEntity instanceof CameraObject) {
                        Point setUpScale = actualEntity.setUpScale;
                        setUpScale.posX = scaleX;
                        setUpScale.posY = scaleY;

                        actualEntity.setUpRotation.posZ = Float.parseFloat(actorJsonValue.get("setup").get("rotation").getString("z"));

                        JsonValue vertices = actorJsonValue.get("setup").get("Vertices");

                        JsonValue uvs = actorJsonValue.get("setup").get("uvs");

                        JsonValue maxBounds = actorJsonValue.get("setup").get("maxBounds");
                        if (maxBounds != null) {
                            float minX = Float.parseFloat(maxBounds.getString("minX"));
                            float maxX = Float.parseFloat(maxBounds.getString("maxX"));
                            float minY = Float.parseFloat(maxBounds.getString("minY"));
                            float maxY = Float.parseFloat(maxBounds.getString("maxY"));
                            // The array order is minX, minY, maxX, maxY, which is not the order in
                            // which the fields are read.
                            actualEntity.setMaxBounds(new float[]{minX, minY, maxX, maxY});
                        }

                    } else {
                        // Every other actor kind gets identity scale and zero rotation as its
                        // setup state.
                        actualEntity.setUpScale.posX = 1.0F;
                        actualEntity.setUpScale.posY = 1.0F;
                        actualEntity.setUpRotation.posZ = 0;
                    }
                    // The timeline is stored under this cinematic's UID, the same key that every
                    // later lookup in this class uses.
                    EntityTimeLineManager entityTimeLineManager = EntityTimeLineManager.load(actorJsonValue, this, actualEntity);
                    actualEntity.addCinematicData(getUID(), entityTimeLineManager);
                    // Polygons other than ID 9991, animations other than ID 358, images and
                    // collision polys join updateEntities. Other actors are driven only through
                    // their timelines.
                    if (actualEntity instanceof DecorationPolygon && actualEntity.ID != 9991) {
                        updateEntities.add(actualEntity);
                    } else if ((actualEntity instanceof DecorationAnimation && actualEntity.ID != 358) || actualEntity instanceof DecorationImage || actualEntity instanceof CollisionPoly) {
                        updateEntities.add(actualEntity);
                    }
                    Debug.logWarning("actorJsonValue " + actorName + " added for node " + name);
                }

            }
            // Starting at Integer.MIN_VALUE lets any end time win, and <= lets a later actor win
            // ties. Example: end times 120, 200, 200 give duration 200 and totalFrames from the
            // third actor. With no actors, duration stays at MIN_VALUE.
            duration = Integer.MIN_VALUE;
            for (int i = 0; i < actors.size(); i++) {
                if (duration <= ((EntityTimeLineManager) ((Entity) actors.get(i)).entityTimeLineManagerCollection.get(this.getUID())).endTime) {
                    duration = ((EntityTimeLineManager) ((Entity) actors.get(i)).entityTimeLineManagerCollection.get(this.getUID())).endTime;
                    totalFrames = ((EntityTimeLineManager) ((Entity) actors.get(i)).entityTimeLineManagerCollection.get(this.getUID())).getId();
                }
            }


            if (activateOnStart) {
                activate();
            }
            Debug.logWarning("Cinematic duration " + duration);
        }
    }

    /**
     * resetEntity runs before the actors are notified. It restores the loop count, re-arms pending
     * and clears isActive, and removePlaying takes the cinematic out of the manager's playing
     * list.
     */
    public void onFinished() {
        resetEntity();
        CinematicManager.removePlaying(this);
        if (actors != null) {
            for (int i = 0; i < actors.size(); i++) {
                ((Entity) actors.get(i)).onCinematicFinished(this);
            }
        }
    }

    /**
     * Draws two segments from the cinematic to each actor, split at their midpoint and drawn in
     * different colours, with both ends shifted by the camera.
     */
    public final void drawConnections(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        Object[] temp = actorsByName.values();
        for (int i = 0; i < temp.length; i++) {
            Entity actor = (Entity) temp[i];
            float x = (actor.position.posX + position.posX) / 2;
            float y = (actor.position.posY + position.posY) / 2;
            Bitmap.drawLine(spriteBatch, position.posX - cameraPoint.posX, position.posY - cameraPoint.posY, x - cameraPoint.posX, y - cameraPoint.posY, 3, 194, 66, 244, 255);
            Bitmap.drawLine(spriteBatch, x - cameraPoint.posX, y - cameraPoint.posY, actor.position.posX - cameraPoint.posX, actor.position.posY - cameraPoint.posY, 3, 64, 6, 86, 255);
        }
    }

    /**
     * Returns the entity named by the "belongsTo" property of the first collision poly whose
     * name equals the label. Returns null when none matches.
     */
    public final Entity findColliderOwner(String label) {
        // Names are compared exactly, and the first matching collision poly decides the owner.
        for (int i = 0; i < PolygonMap.getInstance().collisionPolyList.size(); i++) {
            CollisionPoly collisionPoly = (CollisionPoly) PolygonMap.getInstance().collisionPolyList.get(i);
            if (collisionPoly.name.equals(label)) {
                String parentName = (String) collisionPoly.properties.get("belongsTo");
                return (Entity) PolygonMap.namedEntities.get(parentName);
            }
        }
        return null;
    }


    // returns -1 while actors are still pending, 1 when all loops are done, 2 when a new loop starts
    public int onActorTimelineFinished(Entity entity, EntityTimeLineManager currentEntityTimeLineManager) {
        // Example with loopCount 2 and three actors: the first two reports return -1; the third
        // drops remainingLoops to 1, restarts and returns 2; after three more reports it reaches
        // 0, finishes and returns 1. A report arriving when the set is already empty also counts
        // as a completed pass.
        pendingActors.remove(entity);
        if (pendingActors.size() != 0) {
            return -1;
        }
        remainingLoops--;
        if (remainingLoops == 0) {
            onFinished();
            return 1;
        }
        startPlaying();
        return 2;
    }

    /**
     * Works like the scan in loadSnippet, but first asks each actor timeline to refresh its end
     * time with updateEndTime.
     */
    public void recalculateDuration() {
        duration = Integer.MIN_VALUE;
        for (int i = 0; i < actors.size(); i++) {
            ((EntityTimeLineManager) ((Entity) actors.get(i)).entityTimeLineManagerCollection.get(this.getUID())).updateEndTime();
            if (duration <= ((EntityTimeLineManager) ((Entity) actors.get(i)).entityTimeLineManagerCollection.get(this.getUID())).endTime) {
                duration = ((EntityTimeLineManager) ((Entity) actors.get(i)).entityTimeLineManagerCollection.get(this.getUID())).endTime;
                totalFrames = ((EntityTimeLineManager) ((Entity) actors.get(i)).entityTimeLineManagerCollection.get(this.getUID())).getId();
            }
        }
    }

    /**
     * Marks every current actor pending, which drops any leftovers from an earlier pass.
     */
    public final void resetPending() {
        pendingActors.clear();
        for (int i = 0; i < actors.size(); i++) {
            pendingActors.put(actors.get(i), 1);
        }
    }

    /**
     * Removes the entity from actors and, while the cinematic is active, from the pending set, so
     * the current pass no longer waits for it.
     */
    public void addActor(Entity entity) {
        actors.remove(entity);
        if (isActive) {
            pendingActors.remove(entity);
        }
    }

    /**
     * Starts another pass for a looping cinematic. Unlike activate, it does not register with
     * CinematicManager or change isActive, and it also sets each actor's playing flag.
     */
    public void startPlaying() {
        for (int i = 0; i < actors.size(); i++) {
            Entity entity = (Entity) actors.get(i);
            entity.setCinematicPlaying(true);
            entity.onCinematicStarted(this);
        }
        resetPending();
    }

    public void reverse() {
        direction = -direction;
        for (int i = 0; i < actors.size(); i++) {
            ((Entity) actors.get(i)).onCinematicReversed(this);
        }
    }

    /**
     * For each actor, the cinematic restarts it, sets the target time, runs one audio timeline
     * update and then up to time more updates while the actor is still playing. For example, time
     * 3 allows at most four updateTimeLines calls per actor.
     */
    public void seekTo(int time) {
        for (int i = 0; i < actors.size(); i++) {
            Entity entity = (Entity) actors.get(i);
            entity.onCinematicStarted(this);
            entity.currentEntityTimeLineManager.targetTime = time;
            entity.currentEntityTimeLineManager.hasTarget = true;
            entity.currentEntityTimeLineManager.updateTimeLines(CinematicTimeLine.TimeLineType.AUDIO);
            for (int j = 1; j <= time; j++) {
                if (entity.isCinematicPlaying) {
                    entity.currentEntityTimeLineManager.updateTimeLines(CinematicTimeLine.TimeLineType.AUDIO);
                    entity.updateAfterCinematicTimeLineUpdate();
                }
            }
        }
        // After seeking, the cinematic is finished and re-armed, so it ends up inactive unless
        // activateOnStart starts it again.
        onFinished();
        resetPending();
        isActive = false;
        if (activateOnStart) {
            activate();
        }
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        // One entity can be held in actorsByName, actors and updateEntities at once, so its
        // _deallocateClass can run once per collection.
        if (actorsByName != null) {
            Iterator iterator = actorsByName.iterator();
            while (iterator.moveNext()) {
                if (actorsByName.get((String) iterator.getCurrent()) != null)
                    ((Entity) actorsByName.get((String) iterator.getCurrent()))._deallocateClass();
            }
            actorsByName.clear();
        }
        actorsByName = null;
        if (actors != null) {
            for (int i = 0; i < actors.size(); i++) {
                if (actors.get(i) != null) ((Entity) actors.get(i))._deallocateClass();
            }
            actors.clear();
        }
        actors = null;
        if (updateEntities != null) {
            for (int i = 0; i < updateEntities.size(); i++) {
                if (updateEntities.get(i) != null)
                    ((Entity) updateEntities.get(i))._deallocateClass();
            }
            updateEntities.clear();
        }
        updateEntities = null;
        // Disposes the map that was handed to the constructor.
        if (polygonMap!=null)polygonMap.dispose();
        polygonMap = null;
        super._deallocateClass();
        // Clearing the flag at the end lets a later, separate call tear down again.
        isDeallocating = false;
    }


    /**
     * A second call while active only logs. Registration and pending setup need CinematicManager's
     * list and actors to exist already.
     */
    public void activate() {
        if (isActive) {
            Debug.logWarning("Cinematic " + name + " is Already Active");
            return;
        }
        CinematicManager.addPlaying(this);
        for (int i = 0; i < actors.size(); i++) {
            ((Entity) actors.get(i)).onCinematicStarted(this);
        }
        resetPending();
        isActive = true;
    }

    @Override
    public void drawBounds(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        // When unselected, each edge has its own colour; when selected, all four edges are green.
        // The name is drawn one font line below top.
        int xB = 3;
        Bitmap.drawTextAt(spriteBatch, name, left, top + Bitmap.getFontLineHeight(), cameraPoint);
        if (!isSelected) {
            Bitmap.drawLine(spriteBatch, left - cameraPoint.posX, top - cameraPoint.posY, left - cameraPoint.posX, bottom - cameraPoint.posY, xB, 255, 255, 0, 255);
            Bitmap.drawLine(spriteBatch, right - cameraPoint.posX, top - cameraPoint.posY, right - cameraPoint.posX, bottom - cameraPoint.posY, xB, 255, 150, 0, 255);
            Bitmap.drawLine(spriteBatch, right - cameraPoint.posX, top - cameraPoint.posY, left - cameraPoint.posX, top - cameraPoint.posY, xB, 64, 224, 208, 255);
            Bitmap.drawLine(spriteBatch, right - cameraPoint.posX, bottom - cameraPoint.posY, left - cameraPoint.posX, bottom - cameraPoint.posY, xB, 0, 0, 255, 255);
        } else {
            Bitmap.drawLine(spriteBatch, left - cameraPoint.posX, top - cameraPoint.posY, left - cameraPoint.posX, bottom - cameraPoint.posY, xB, 0, 255, 0, 255);
            Bitmap.drawLine(spriteBatch, right - cameraPoint.posX, top - cameraPoint.posY, right - cameraPoint.posX, bottom - cameraPoint.posY, xB, 0, 255, 0, 255);
            Bitmap.drawLine(spriteBatch, right - cameraPoint.posX, top - cameraPoint.posY, left - cameraPoint.posX, top - cameraPoint.posY, xB, 0, 255, 0, 255);
            Bitmap.drawLine(spriteBatch, right - cameraPoint.posX, bottom - cameraPoint.posY, left - cameraPoint.posX, bottom - cameraPoint.posY, xB, 0, 255, 0, 255);
        }
    }


    @Override
    public void onCreatedAllObjects() {
        // Loading waits until all map objects exist, because actors are looked up by name in
        // namedEntities.
        loadSnippet();
    }

    @Override
    public void animationEvent(int trackID, float duration, String event) {

    }

    @Override
    public void animationStateComplete(int trackID) {

    }

    @Override
    public void onSwitchEvent(Switch_v2 switchScript, String action, String target) {
        // A target of "0" or "0.0" finishes the cinematic, and any other value, such as "1",
        // activates it. Actions without "activate" are ignored in this string form.
        if (action.contains("activate")) {
            if (!target.equals("0.0") && !target.equals("0")) {
                activate();
            } else {
                onFinished();
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        // Direction and on/off state are always drawn; the bounds and actor links appear only when
        // Debug is enabled.
        Bitmap.drawTextAt(spriteBatch, "Direction:" + direction, position.posX, position.posY + 25, cameraPoint);
        Bitmap.drawTextAt(spriteBatch, isActive ? "on " : "off ", position.posX, position.posY + 50, cameraPoint);
        if (Debug.enabled) {
            drawBounds(spriteBatch, cameraPoint);
            drawConnections(spriteBatch, cameraPoint);
        }
    }

    @Override
    public void resetEntity() {
        // The pending set is rebuilt only once actors exist, because resetEntity can run before
        // any snippet has loaded.
        remainingLoops = initialLoopCount;
        if (actors != null) {
            resetPending();
        }
        isActive = false;
    }

    @Override
    public void setKeepAlive() {
        // keepAlive defaults to true; Boolean.parseBoolean treats anything other than "true",
        // ignoring case, as false.
        String value = (String) entityMapInfo.attributes.getOrDefault("keepAlive", "true");
        this.keepAlive = Boolean.parseBoolean(value);
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        // This is an overlap test between two axis-aligned boxes. On any map whose mapId is not
        // 101 it returns true regardless of position.
        return left < rect.right && right > rect.left && top < rect.bottom && bottom > rect.top || PolygonMap.getInstance().mapId != 101;
    }

    @Override
    public void stopSoundsOnSleep()
    {
        // Forwards to every actor, so actors must already be loaded.
        for (int i = 0; i < actors.size(); i++) {
            ((Entity) actors.get(i)).stopSoundsOnSleep();
        }
    }

    @Override
    public void update() {
        // The bounds expand to include each updated entity's parallax-adjusted edges and never
        // shrink. Entities inside the paint rectangle, except ID 9998, are also queued on
        // polygonMap.
        for (int i = 0; i < updateEntities.size(); i++) {
            Entity entity = (Entity) updateEntities.get(i);
            entity.updateEntity();
            left = Math.min(left, entity.getLeftWithParallax());
            right = Math.max(right, entity.getRightWithParallax());
            top = Math.min(top, entity.getTopWithParallax());
            bottom = Math.max(bottom, entity.getBottomWithParallax());
            if (entity.areObjectBoundsInsideRect(PolygonMap.paintRect) && entity.ID != 9998) {
                polygonMap.addToUpdate(entity);
            }
        }
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void updateFromParent(float x, float y, float rotationInDegrees, float scaleX, float scaleY) {
        // The bounds move by the same offset as the parent, so the box follows it.
        super.updateFromParent(x, y, rotationInDegrees, scaleX, scaleY);
        left += x;
        right += x;
        top += y;
        bottom += y;
    }

    @Override
    public void onSwitchEvent(Switch_v2 switchScript, String action, float target) {
        // One action string can carry several keywords, which are applied in order; for example,
        // "activate reverse" activates and then reverses. A nonzero target activates and zero
        // finishes. Pause sets each actor's timeline direction to 0, and resume sets it to 1
        // whatever the reverse state.
        if (action.contains("activate")) {
            if (target != 0) {
                activate();
            } else {
                onFinished();
            }
        }
        if (action.contains("reverse")) {
            reverse();
        }

        if (action.contains("pause")) {
            for (int i = 0; i < actors.size(); i++) {
                Entity entity = (Entity) actors.get(i);
                ((EntityTimeLineManager) entity.entityTimeLineManagerCollection.get(this.getUID())).direction = 0;
            }
        }
        if (action.contains("resume")) {
            for (int i = 0; i < actors.size(); i++) {
                Entity entity = (Entity) actors.get(i);
                ((EntityTimeLineManager) entity.entityTimeLineManagerCollection.get(this.getUID())).direction = 1;
            }
        }
    }
}
