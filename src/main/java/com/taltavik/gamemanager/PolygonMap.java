/*
 * Loads a level from text or binary map files and runs its entities each frame. readMapFiles
 * splits each file into key-value records, and createEntities turns each record into entities,
 * lights, collision polygons, waves, paths or camera data, with the optional
 * PolygonMapEntityCreator receiving most of them. buildGrid then links these objects to one
 * another and places them in a spatial Grid over mapBounds. Each update derives several enlarged
 * rectangles from the camera and looks up the grid cells they cover. It updates every member of
 * entityList, queues the drawable ones into updateList sorted by drawOrder, and leaves the cell
 * ids in static fields that the query methods read later. loadMap must run first, since it creates
 * the collections, the grid and the message queue; disposeLevel, dispose and disposeAll release
 * them again.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.camera.CamNode;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.DecorationAnimationMoving;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.gamemanager.sound.SoundNode;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.DialogueSystem.DialogueSystem;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Interactables.Door;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelWind;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.TrophySantaTuts;
import com.taltavik.newgameproject.Tutorial;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.WaveManager;
import com.taltavik.newgameproject.WaveManagerSpawnPoint;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.platforms.RollerCoaster;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.BinaryFileReader;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.FileReader;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.HashSet;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformUtilities;
import com.taltavik.platform.Storage;
import com.taltavik.platform.StringFileReader;

/**
 * State for one loaded level; the most recent instance is kept in the static instance field, so
 * code elsewhere reaches it through getInstance.
 */
public class PolygonMap {
    /**
     * Grid cell indices that the second pass of updateEntities walks; outside the entity editor
     * this is the same array object as paintCellIds.
     */
    public static int[] activeCellIds;
    /**
     * Camera rectangle enlarged 1.2 times on every update; in this class it is only drawn as a
     * debug outline.
     */
    public static Rect customBulletRemoveRect;
    /**
     * Entities keyed by their map name, filled by the create helpers; static, so it outlives a
     * single PolygonMap until disposeAll or resetStatics.
     */
    public static DictionaryKeyValue<String, Entity> namedEntities;
    public static DictionaryKeyValue namedGameObjects;
    /**
     * Camera rectangle enlarged 1.75 times on every update; in this class it is only drawn as a
     * debug outline.
     */
    public static Rect objectRemoveRect;
    /**
     * resetStatics sets this to a fixed point, and disposeLevel hands it to Deallocator together
     * with the other objects to release.
     */
    public static Point spawnOrigin;
    /**
     * Cells covered by paintRect from the latest updateEntities; collectBullets,
     * getVisibleObjects, getCameraObjects, collectByID and collectCollidableObjects iterate these,
     * so they return nothing useful before the first update.
     */
    public static int[] paintCellIds;
    /**
     * Camera rectangle enlarged 1.1 times; entities whose bounds fall inside it are queued for
     * drawing.
     */
    public static Rect paintRect;
    /**
     * Spawn points by name, registered with WaveManager in buildGrid.
     */
    public static DictionaryKeyValue spawnPoints;
    /**
     * Camera rectangle enlarged 1.02 wide by 1.05 high on every update.
     */
    public static Rect soundRect;
    /**
     * The camera's view in world space, unscaled.
     */
    public static Rect cameraRect;
    /**
     * Offset of the GUI layer's camera; GUI entities are placed in screen space, so it stays 0,0.
     */
    public static Point guiCameraPosition = new Point();
    /**
     * Cells covered by updateRect; collectNearbyBullets and findNearestGameObject search these.
     */
    public static int[] updateCellIds;
    /**
     * Camera rectangle doubled on every update, so entities wake and update before they reach the
     * screen.
     */
    public static Rect updateRect;
    /**
     * Set by createInstance; nulled by disposeAll, resetStatics, clearInstance and, when assets
     * are disposed, disposeLevel.
     */
    public static PolygonMap instance = null;
    /**
     * Waves by name; onAllObjectsCreated notifies each one, and buildGrid registers them with
     * WaveManager.
     */
    public static DictionaryKeyValue waves;
    public String mapFolder;
    /**
     * Bitmaps keyed by image name without folder or ".png"; filled by loadBitmaps and getBitmap.
     */
    public DictionaryKeyValue bitmaps;
    public DictionaryKeyValue fonts;
    /**
     * Skeleton resources keyed by the trimmed path built in getSkeletonResources.
     */
    public DictionaryKeyValue skeletonResources;
    /**
     * Top-left of the camera, passed as the drawing offset to every paint call; loadMapInfo sets
     * it to the map's top-left corner.
     */
    public Point cameraMin;
    public Point cameraMax;
    /**
     * The camera's top-left this update and the update before, for code that follows its movement.
     */
    public Point currentPosition = new Point(), previousPosition = new Point();
    public DictionaryKeyValue mapAttributes;
    public DictionaryKeyValue pathWays;
    public ArrayList allEntities;
    public LinkedList entityList;
    public LinkedList decoPolyMovingList;
    public LinkedList powerUpList;
    public LinkedList fruitList;
    public LinkedList enemyList;
    public ArrayList collisionPolyList;
    /**
     * Game objects released one by one in dispose.
     */
    public ArrayList<GameObject> gameObjects;
    public int mapId;
    public MessageQueue messageQueue;
    public boolean disposed = false;
    public ArrayList enemies;
    public ArrayList decorationList;
    /**
     * Entities to draw this frame in ascending drawOrder; rebuilt by every updateEntities call,
     * with GUI entities moved out by removeGUIEntities.
     */
    public LinkedList updateList;
    /**
     * Keys are the UID_MAP values already in updateList, so addToUpdate can reject a second add in
     * the same frame.
     */
    public DictionaryKeyValue updatedUIDs;
    public ArrayList guiEntities;
    /**
     * Entities that buildGrid places in the grid once; the entityList pass never visits them, so
     * they reach updateList only through the cell pass.
     */
    public ArrayList staticEntities;
    public Grid grid;
    public CollisionPoly[] polys;

    /**
     * Starts as a huge placeholder rectangle in initCollections and is replaced by the MAPINFO
     * record; buildGrid sizes the grid from it.
     */
    public Rect mapBounds;
    public String mapName;
    public String[] mapPaths;
    /**
     * Names that resetEntities walks; removeNamed adds to it and removeName takes names out.
     */
    public HashSet entityNames;
    public HashSet switches;
    /**
     * Poly map of the cell read by the latest getActiveCollisionPoly call.
     */
    public DictionaryKeyValue polyCacheByCell;

    /**
     * Not a lasting cache: each poly lookup overwrites it with the poly map of the cell being
     * queried.
     */
    public DictionaryKeyValue polyCache;

    /**
     * Number of grid reinsertions made by refreshGridCell during the latest update, shown on the
     * debug display.
     */
    public int gridInsertions;

    /**
     * Replaces the static instance; the previous one is not disposed here.
     */
    public static PolygonMap createInstance() {
        return instance = new PolygonMap();
    }

    /**
     * Null before createInstance and after disposeAll, resetStatics or clearInstance.
     */
    public static PolygonMap getInstance() {
        return instance;
    }

    /**
     * Static tables are deallocated entry by entry and cleared before being nulled. After that the
     * instance is disposed through dispose.
     */
    public static void disposeAll() {
        // Each entry is deallocated before the table is cleared; null values are skipped, and a
        // table that is already null is simply left null.
        if(namedEntities!=null) {
            Iterator it = namedEntities.iterator();
            while (it.moveNext()) {
                String currentKey = (String) it.getCurrent();
                if (namedEntities.get(currentKey) != null) {
                    ((Entity) namedEntities.get(currentKey))._deallocateClass();
                }
            }
            namedEntities.clear();
        }
        namedEntities = null;


        if(waves!=null) {

        Iterator it = waves.iterator();

        while (it.moveNext()) {
            String currentKey = (String) it.getCurrent();
            if (waves.get(currentKey) != null) {
                ((Wave) waves.get(currentKey))._deallocateClass();
            }
        }
        waves.clear();
        }
        waves = null;

        if(namedGameObjects!=null) {
            Iterator it = namedGameObjects.iterator();

            while (it.moveNext()) {
                String currentKey = (String) it.getCurrent();
                if (namedGameObjects.get(currentKey) != null) {
                    ((GameObject) namedGameObjects.get(currentKey))._deallocateClass();
                }
            }
            namedGameObjects.clear();
        }
        namedGameObjects = null;

        if(spawnPoints!=null) {
            Iterator it = spawnPoints.iterator();

            while (it.moveNext()) {
                String currentKey = (String) it.getCurrent();
                if (spawnPoints.get(currentKey) != null) {
                    ((WaveManagerSpawnPoint) spawnPoints.get(currentKey))._deallocateClass();
                }
            }
            spawnPoints.clear();
        }
        spawnPoints = null;

        // The rectangles and the spawn point are reset through clearDirty or unlock before their
        // references are dropped; cameraRect is dropped without such a call.
        if(updateRect!=null)
            updateRect.clearDirty();
        updateRect = null;

        if(soundRect!=null)
            soundRect.clearDirty();
        soundRect = null;
        cameraRect = null;

        if(objectRemoveRect!=null)
            objectRemoveRect.clearDirty();
        objectRemoveRect = null;

        if(customBulletRemoveRect!=null)
            customBulletRemoveRect.clearDirty();
        customBulletRemoveRect = null;

        if(paintRect!=null)
            paintRect.clearDirty();
        paintRect = null;

        paintCellIds = null;
        updateCellIds = null;
        activeCellIds = null;

        if(spawnOrigin!=null)
            spawnOrigin.unlock();
        spawnOrigin = null;

        // The instance is disposed last; dispose sets its disposed flag on entry and clears it on
        // exit, so the flag only blocks a nested call while dispose is running.
        if(instance!=null)
            instance.dispose();
        instance = null;
    }

    /**
     * Drops every static reference without deallocating anything, unlike disposeAll; spawnOrigin
     * receives a new fixed point instead of null.
     */
    public static void resetStatics() {
        namedEntities = null;
        waves = null;
        namedGameObjects = null;
        spawnPoints = null;
        updateRect = null;
        soundRect = null;
        cameraRect = null;
        objectRemoveRect = null;
        customBulletRemoveRect = null;
        paintRect = null;
        paintCellIds = null;
        updateCellIds = null;
        activeCellIds = null;
        spawnOrigin = new Point(-2713f, -737f, 0f);
        instance = null;
    }

    /**
     * Drops only the reference; disposeLevel calls this when it also disposes assets.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Dispatches one parsed record on its "type" value. Most branches build an EntityMapInfo from
     * the record, construct the object and report it to the creator, sometimes with a tag such as
     * "WAVE". The creator may be null: the object is then still built, and any registration done
     * by a create helper still happens, but the creator is not told.
     */
    public final void createEntity(PolygonMapEntityCreator creator, DictionaryKeyValue keyValue) {
        // Trimming and upper-casing let " collider" and "Collider" both reach COLLIDER; a record
        // without a type throws here, because trim is called on null.
        String type = ((String) keyValue.get("type")).trim().toUpperCase();
        Debug.logWarning("create Entity:: type:"+type+", name:"+ ((String) keyValue.get("name")));

        switch (type) {
            case "AREALIGHT":
                // createAreaLight has already registered the light in namedEntities and
                // Lights.lights; create() runs before the creator hears about it.
                Entity entity =  createAreaLight(keyValue);
                entity.create();
                if(creator != null)  creator.onEntityCreatedEvent(this, entity);
                return;
            case "CINEMATICNODE":
                EntityMapInfo mapInfo = new EntityMapInfo();
                mapInfo.loadSprite(this, keyValue);
                // The cinematic is only handed to the creator; this branch adds it to no list of
                // its own.
                Cinematic cinematic = new Cinematic(this,mapInfo);
                if(creator != null)  creator.onEntityCreatedEvent(this, cinematic,"CINEMATIC_NODE");
                return;

            case "STATICLIGHT":
                Entity ent2 =  createStaticLight(keyValue);
                ent2.create();
                if(creator != null)  creator.onEntityCreatedEvent(this, ent2);
                return;
            case "SWITCH":
                EntityMapInfo mapInfo2 = new EntityMapInfo();
                mapInfo2.loadSprite(this, keyValue);
                // The switch subtype comes from the entity's attribute "type", not from the record
                // type; a missing attribute defaults to "---" and yields a plain Switch_v2.
                String typeSwitch = ((String)mapInfo2.attributes.getOrDefault("type","---")).trim().toUpperCase();
                Switch_v2 entityS = null;
                switch (typeSwitch)
                {
                    case "DOOR":
                        entityS = new Door(mapInfo2);
                        break;
                    default:
                        entityS = new Switch_v2(mapInfo2);
                        break;
                }
                if(creator != null)  creator.onEntityCreatedEvent(this, entityS,"SWITCH");
                return;

            case "MUSICNODE":
                EntityMapInfo musicNodemapInfo = new EntityMapInfo();
                musicNodemapInfo.loadSprite(this, keyValue);
                // Music and sound nodes are added straight to the entity list through
                // EntityCreatorJA3 and are never reported to the creator.
                Entity entityM = new MusicNode(musicNodemapInfo);
                EntityCreatorJA3.addElementEntityList(this, entityM, entityM.name);
                return;

            case "SOUNDNODE":
                EntityMapInfo soundNodeMapInfo = new EntityMapInfo();
                soundNodeMapInfo.loadSprite(this, keyValue);
                Entity entityS1 = new SoundNode(soundNodeMapInfo);
                EntityCreatorJA3.addElementEntityList(this, entityS1, entityS1.name);
                return;

            case "SPAWNPOINT":
                EntityMapInfo entityMapInfo = new EntityMapInfo();
                entityMapInfo.loadSprite(this, keyValue);
                WaveManagerSpawnPoint spwnPoint = new WaveManagerSpawnPoint(entityMapInfo);
                if(creator != null) {
                    creator.onEntityCreatedEvent(this, spwnPoint,"SPAWNPOINT");
                    return;
                }
                // without a creator this falls through to the warning below

            case "SPAWNPOINTPLAYER":
                // Player spawn records are only logged; this method builds nothing for them.
                Debug.logWarning("Can't create Entity:: type:"+type+", name:"+ ((String) keyValue.get("name")));
                return;

            case "DECORATIONPOLYGON":
                EntityMapInfo mapInfo5 = new EntityMapInfo();
                Entity ent5;
                // Decoration polygons load through loadPolygonMap instead of loadSprite; subType
                // "moving" in any case goes to entityList through createMovingDecorationPolygon,
                // and every other value goes to staticEntities.
                mapInfo5.loadPolygonMap(this, keyValue);
                String subTypeDeco = ((String) mapInfo5.attributes.getOrDefault("subType", "---")).toLowerCase();
                switch (subTypeDeco) {
                    case "moving":
                        ent5 =  createMovingDecorationPolygon(mapInfo5);
                        break;
                    default:
                        ent5 = createDecorationPolygon(mapInfo5);
                        break;
                }
                ent5.create();
                if(creator != null)  creator.onEntityCreatedEvent(this, ent5);
                return;

            case "DECORATIONIMAGE":
                // createDecorationImage returns null when showWhen or hideWhen rule the image out;
                // create() is then skipped, but the creator is still called, with null.
                Entity entityDecoImg =  createDecorationImage(keyValue);
                if(entityDecoImg !=null)  entityDecoImg.create();
                if(creator != null)  creator.onEntityCreatedEvent(this, entityDecoImg);
                return;

            case "DECORATIONANIMATION":
                Entity entityDecoAnim = createDecorationAnimation(keyValue);
                entityDecoAnim.create();
                if(creator != null)  creator.onEntityCreatedEvent(this, entityDecoAnim);
                return;

            case "DECORATIONTEXT":
                Entity entityDecoTxt = createDecorationText(keyValue);
                entityDecoTxt.create();
                if(creator != null)  creator.onEntityCreatedEvent(this, entityDecoTxt);
                return;

            case "WAVE":
                EntityMapInfo entityMapInfo2 = new EntityMapInfo();
                entityMapInfo2.loadSprite(this, keyValue);
                Wave wave = new Wave(entityMapInfo2);
                if(creator != null)  creator.onEntityCreatedEvent(this, wave,"WAVE");
                return;

            case "WAVE_MANAGER":
                EntityMapInfo entityMapInfo3 = new EntityMapInfo();
                entityMapInfo3.loadSprite(this, keyValue);
                WaveManager waveManager = new WaveManager(entityMapInfo3);
                if(creator != null)  creator.onEntityCreatedEvent(this, waveManager,"WAVE_MANAGER");
                return;

            case "GAMEOBJECT":
                if(((String) keyValue.getOrDefault("name", "")).equals("enemyCustomAnim_caramelSlug")) Debug.logWarning("");
                // Game objects are built entirely by the creator; without one the record is
                // dropped.
                if(creator != null)  creator.createGameObject(this, keyValue);
                return;

            case "COLLIDER":
                // createCollisionPoly has already added the poly to collisionPolyList; the whole
                // raw record is kept as the poly's properties.
                CollisionPoly poly = createCollisionPoly(keyValue);
                poly.properties = keyValue;
                if(creator != null)  creator.onColliderCreatedEvent(poly,keyValue);
                return;

            case "MAPINFO":
                // createEntities runs MAPINFO before any other record, so mapBounds and cameraMin
                // are set before the rest is built.
                loadMapInfo(keyValue);
                return;

            case "CAMRECT":
                EntityMapInfo camRectInfo = new EntityMapInfo();
                camRectInfo.loadSprite(this, keyValue);
                // Camera rectangles go to CameraController with the record's position, the record
                // and its parsed info.
                CameraController.addCameraRect(camRectInfo.position, keyValue, camRectInfo);
                return;

            case "CAMNODE":
                if(creator != null)  creator.createCustomObject(this, keyValue,type);
                return;

            case "PATH":
                // Paths are stored by name and attached to entities later in buildGrid; a second
                // path with the same name is passed to put under the same key.
                PathWay newPath = new PathWay(keyValue);
                pathWays.put(newPath.name, newPath);
                return;

            default:
                // Any type containing "GUI" anywhere, such as "GUIBUTTON", goes to
                // createGUIEntity, and all other unknown types go to createCustomObject; without a
                // creator the record is dropped silently.
                if(creator != null) {
                    if(type.contains("GUI")) creator.createGUIEntity(this, keyValue,type);
                    else creator.createCustomObject(this, keyValue,type);
                }
        }
    }

    /**
     * An empty list is skipped because sortRange reads its middle element before comparing
     * anything.
     */
    public final void sortUpdateList() {
        if (updateList.size() > 0) {
            sortRange(0, ((updateList.size()) - 1), updateList);
        }
    }

    public final void swapEntities(int i, int j, LinkedList lst) {
        Entity temp = (Entity) lst.get(i);
        lst.set(i, ((Entity) lst.get(j)));
        lst.set(j, temp);
    }

    /**
     * Derives mapBounds from the MAPINFO polygon: the min and max of its vertex x and y values,
     * offset by the record's position. For example, position 100,50 with vertices
     * (0,0),(400,0),(400,300),(0,300) gives min 0 and max 400 on x, 0 and 300 on y, so a Rect at
     * 100,50 of width 400 and height 300. The record must contain at least one vertex, because the
     * first vertex is read unconditionally.
     */
    public final void loadMapInfo(DictionaryKeyValue pObjectMap) {
        String name = (String)pObjectMap.get("name");
        float[] position = Utility.parseFloatArray((String)pObjectMap.get("position"));
        // The vertices text is split into one row per vertex at each "),(" before the numbers are
        // parsed.
        float[][] vertices = Utility.parseFloatRows(Utility.splitString((String)pObjectMap.get("vertices"),"),("));
        String[] attrStringList = Utility.splitString((String)pObjectMap.get("attributes"), ";");
        DictionaryKeyValue convertList = Utility.parseKeyValues(attrStringList, "=");

        float minX = vertices[0][0];
        float maxX = minX;
        for(int i = 1; i<vertices.length; i++) {
            if(vertices[i][0] < minX) minX = vertices[i][0];
            if(vertices[i][0] > maxX) maxX = vertices[i][0];
        }

        float minY = vertices[0][1];
        float maxY = minY;
        for(int i = 1; i<vertices.length; i++) {
            if(vertices[i][1] < minY) minY = vertices[i][1];
            if(vertices[i][1] > maxY) maxY = vertices[i][1];
        }

        mapBounds = new Rect(position[0]+minX,position[1]+minY,maxX-minX,maxY-minY);
        // Only cameraMin is moved to the map's top-left; cameraMax is left unchanged.
        cameraMin.posX = mapBounds.getLeft();
        cameraMin.posY = mapBounds.getTop();
        mapAttributes = convertList;
    }

    /**
     * Forwards the event only to entityList members, not to guiEntities or staticEntities; it does
     * nothing once dispose has nulled entityList.
     */
    public void notifyGUIEvent(int eventId) {
        if(entityList == null) return;
        Iterator it = new Iterator(entityList.listIterator());
        while (it.moveNext()) {
            Entity current = ((Entity) it.getCurrent());
            current.onGUIExternalEvent(eventId);
        }
    }

    /**
     * Static lights go to staticEntities, so buildGrid places them in the grid once and only the
     * cell pass in updateEntities reaches them.
     */
    public final StaticLight createStaticLight(DictionaryKeyValue pObjectMap) {
        EntityMapInfo info = new EntityMapInfo();
        info.loadPolygonMap(this, pObjectMap);
        StaticLight light = new StaticLight(info);
        staticEntities.add(light);
        namedEntities.put(info.name, light);
        return light;
    }

    /**
     * Runs one frame for the world layer. It first refreshes the rectangles derived from the
     * camera and the cell lists they cover. It then updates every member of entityList, in or out
     * of view, moves changed entities between grid cells and queues visible ones into updateList.
     * A second pass over the active cells queues grid-only entities, and the list is finally
     * sorted by drawOrder.
     */
    public void updateEntities() {
        // previousPosition takes the old value before currentPosition is refreshed, so together
        // they hold the camera's move over one update.
        previousPosition.set(currentPosition);
        if (cameraMin != null) currentPosition.set(cameraMin);
        DebugScreenDisplay.updatedCount = 0;
        DebugScreenDisplay.overlayLines.clear();
        DebugScreenDisplay.entityLines.clear();
        // Per-frame collections are cleared here; allEntities is also cleared, and nothing in this
        // method fills it again.
        updatedUIDs.clear();
        updateList.clear();
        allEntities.clear();

        // Each rectangle starts as a copy of the camera rectangle and is then enlarged by its own
        // factor; the enlarged rectangles are what the cell lookups and bounds tests below use.
        if (updateRect != null) CameraController.copyCameraRectTo(updateRect);
        CameraController.scaleToScreen(updateRect);
        updateRect.setScaleXY(2f, 2f);

        CameraController.copyCameraRectTo(soundRect);
        CameraController.scaleToScreen(soundRect);
        soundRect.setScaleXY(1.02f, 1.05f);

        CameraController.copyCameraRectTo(cameraRect);
        CameraController.scaleToScreen(cameraRect);

        CameraController.copyCameraRectTo(objectRemoveRect);
        CameraController.scaleToScreen(objectRemoveRect);
        objectRemoveRect.setScaleXY(1.75f, 1.75f);

        CameraController.copyCameraRectTo(customBulletRemoveRect);
        CameraController.scaleToScreen(customBulletRemoveRect);
        customBulletRemoveRect.setScaleXY(1.2f, 1.2f);

        // paintRect is not passed through scaleToScreen, unlike the other rectangles.
        CameraController.copyCameraRectTo(paintRect);
        paintRect.setScaleXY(1.1f, 1.1f);

        updateCellIds = grid.getCellIndicesAt(updateRect.getScaleX(), updateRect.getScaleY());
        // One array is stored in both fields, so any change to activeCellIds is also seen through
        // paintCellIds.
        activeCellIds = paintCellIds = grid.getCellIndicesAt(paintRect.getScaleX(), paintRect.getScaleY());

        // In the entity editor, updateRect and paintRect are replaced by the visible screen
        // converted to world coordinates, with the scale set so that the draw width matches it.
        // For example, a screen spanning 1200 world units with a rectangle draw width of 800 gets
        // scale 1.5.
        if (DebugEntityEditor.editing) {
            float left = Utility.toWorldX(0);
            float right = Utility.toWorldX(GameManager.screenWidth);
            float top = Utility.toWorldY(0);
            float bottom = Utility.toWorldY(GameManager.screenHeight);
            float width = right - left;
            updateRect.setScale(width / updateRect.getDrawWidth());
            paintRect.setScale(width / paintRect.getDrawWidth());
            updateRect.left = left;
            updateRect.right = right;
            updateRect.top = top;
            updateRect.bottom = bottom;
            paintRect.left = left;
            paintRect.right = right;
            paintRect.top = top;
            paintRect.bottom = bottom;
            updateCellIds = grid.getCellIndices(left, right, top, bottom);
            // In the editor activeCellIds gets its own array, while paintCellIds keeps the one
            // computed for paintRect above.
            activeCellIds = grid.getCellIndices(left, right, top, bottom);
        }

        // entityList is walked between startBuffering here and flushPending at the end of this
        // method; new edits to the list during the pass should stay inside that bracket.
        Iterator it = new Iterator(entityList.listIterator());
        entityList.startBuffering();
        // Marks the grid entities in update cells whose bounds overlap updateRect; the loop below
        // clears the flag again for each entityList member it visits.
        for (int i : updateCellIds) {
            DictionaryKeyValue dict = grid.getCell(i).getAllEntityMap();
            Iterator it2 = dict.iterator();

            while (it2.moveNext()) {
                Entity qe = (Entity) dict.get(((Integer) it2.getCurrent()));
                if (!qe.isInsideUpdateRect && qe.areObjectBoundsInsideRect(updateRect)) qe.isInsideUpdateRect = true;
            }
        }
        levitateFruits();

        gridInsertions = 0;

        while (it.moveNext()) {
            Entity entity = (Entity) it.getCurrent();

            // Entities that pass this test are woken if they slept last frame, updated and queued;
            // the others are put to sleep once, in the else branch below.
            if (entity.shouldUpdateObject(updateRect)) {

                if (!entity.wasUpdatedLastFrame()) {
                    entity.wakeUp();
                }

                if (entity.cellID != null) {
                    // An entity that needs a new cell, or is about to be removed, is first taken
                    // out of each cell it is listed in. It leaves the all-entity map and either
                    // the magnet map or the entity map, depending on its gameObject. A cell index
                    // outside the grid marks it for removal and stops the loop.
                    if (entity.shouldUpdateGridCell() || entity.shouldRemove()) {
                        // The flag makes refreshGridCell insert the entity again after its update.
                        entity.shouldUpdateGridCell = true;
                        for (int i = 0; i < entity.cellID.length; i++) {
                            if ((entity.cellID[i] < 0) || (entity.cellID[i] > grid.cells.length - 1)) {
                                entity.setRemove(true);
                                break;
                            }
                            grid.getCell(entity.cellID[i]).getAllEntityMap().remove(entity.UID_MAP);
                            if (entity.gameObject != null) {
                                if (entity.gameObject.isMagnetic)
                                    grid.getCell(entity.cellID[i]).getMagnetMap().remove(entity.UID_MAP);
                                else
                                    grid.getCell(entity.cellID[i]).getEntityMap().remove(entity.UID_MAP);
                            }
                        }
                    }
                } else {
                    // An entity without cellID has never been placed in the grid, so it is flagged
                    // for its first insertion.
                    entity.shouldUpdateGridCell = true;
                }

                // An exception from one entity is printed and reported, and the pass moves on;
                // that entity still goes through the removal and queueing steps below.
                try {
                    // While the editor is active entities are not updated, but their grid and draw
                    // bookkeeping still runs.
                    if (!DebugEntityEditor.editing) entity.updateEntity();
                } catch (Exception e) {
                    e.printStackTrace();
                    GameError.showError("Exception in: " + entity);
                }

                DebugScreenDisplay.updatedCount++;
                DebugScreenDisplay.trackUpdatedEntity(entity);

                // Removed entities are destroyed, dropped from entityList through the iterator and
                // never put back in the grid, because refreshGridCell only runs in the else
                // branch.
                if (entity.shouldRemove()) {
                    entity.destroy();
                    it.remove();
                    if (entity.gameObject != null) {
                        entity.volume = 0;
                        entity.gameObject.removeChildrenOnSelfRemove();
                    }
                } else {
                    // A surviving entity is queued if it is inside paintRect; otherwise
                    // onEntityScreenExit is called, and this happens on every update it spends
                    // awake but off screen.
                    if (entity.areObjectBoundsInsideRect(paintRect)) {
                        addToUpdate(entity);
                    } else {
                        entity.onEntityScreenExit();
                    }
                    refreshGridCell(entity);
                }
            } else if (entity.wasUpdatedLastFrame()) {
                // An entity outside the update range that ran last frame is put to sleep once, and
                // its bounds are refreshed for the grid tests.
                entity.sleep();
                entity.updateObjectBounds();
            }

            entity.isInsideUpdateRect = false;
        }

        // Cinematics pause in the editor, but dialogue keeps updating.
        if (!DebugEntityEditor.editing) CinematicManager.updatePlaying();
        DialogueSystem.update();

        // Second pass over the active cells: it queues grid-only entities, such as staticEntities,
        // that the entityList pass never visits; addToUpdate's UID check keeps entities already
        // queued from being added twice.
        for (int i : activeCellIds) {
            GridCell cell = grid.getCell(i);

            for (int j = 0; j < cell.getEntityCount(); ++j) {
                Entity entity = cell.getEntity(j);

                if (entity.areObjectBoundsInsideRect(paintRect)) {
                    if (!entity.wasUpdatedLastFrame()) {
                        entity.wakeUp();
                    }
                    addToUpdate(entity);
                } else if (entity.wasUpdatedLastFrame()) {
                    entity.sleep();
                }
            }
        }
        sortUpdateList();
        // GUI entities are moved out of updateList into guiEntities unless mapId is 101, in which
        // case they stay in updateList.
        if (mapId != 101) removeGUIEntities();

        entityList.flushPending();

        DebugScreenDisplay.addValue("Grid Insertions",""+gridInsertions);
    }

    /**
     * Adds a TrophySantaTuts at the player's position; the third position value, 15, is the value
     * addAdditiveObjects uses for draw order. It is added to the entity list and inserted into the
     * grid straight away, so it can be found before the next update.
     */
    public void addTrophyTutorial(String animationName) {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.initDefaults();
        Point p = ViewGamePlay.player.position;
        entityMapInfo.position = new float[]{p.posX, p.posY, 15};
        entityMapInfo.attributes.put("animationName", animationName);
        Entity entity = new TrophySantaTuts(entityMapInfo);
        entity.name = "Tutorial." + entity.getUID();
        EntityCreatorJA3.addToList(this, entity, entity.name);
        entity.updateObjectBounds();
        grid.insertEntity(entity);
    }

    /**
     * Clears the flag before reinserting, so an entity is inserted at most once per call, and each
     * insertion is counted in gridInsertions.
     */
    public final void refreshGridCell(Entity entity) {
        if (entity.shouldUpdateGridCell) {
            entity.shouldUpdateGridCell = false;
            gridInsertions++;
            entity.updateObjectBounds();
            grid.insertEntity(entity);
        }
    }

    /**
     * Same steps as addTrophyTutorial, but creates a Tutorial entity.
     */
    public void addTutorial(String animationName) {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.initDefaults();
        Point p = ViewGamePlay.player.position;
        entityMapInfo.position = new float[]{p.posX, p.posY, 15};
        entityMapInfo.attributes.put("animationName", animationName);
        Entity entity = new Tutorial(entityMapInfo);
        entity.name = "Tutorial." + entity.getUID();
        EntityCreatorJA3.addToList(this, entity, entity.name);
        entity.updateObjectBounds();
        grid.insertEntity(entity);
    }

    /**
     * The message queue updates first; each GUI entity is then updated, and one that asks for
     * removal is destroyed, dropped from the list and removed from the entity map of every cell it
     * is listed in.
     */
    public void updateGuiEntities() {
        messageQueue.update();
        for (int i = 0; i < guiEntities.size(); ++i) {
            Entity entity = (Entity) guiEntities.get(i);
            entity.updateEntity();
            if (entity.shouldRemove()) {
                entity.destroy();
                guiEntities.removeAt(i);
                if (entity.cellID != null) {
                    for (int j = 0; j < entity.cellID.length; j++) {
                        grid.getCell(entity.cellID[j]).getEntityMap().remove(entity.UID_MAP);
                    }
                }
            }
        }
    }

    /**
     * Tears down the current level. With disposeAssets true, bitmaps, skeletons and fonts are
     * disposed, the singleton is cleared and the texture atlases are released. With false,
     * bitmaps, skeletonResources and the instance go into the list handed to Deallocator instead.
     * Either way the grid and collections end up null, so loadMap must run again before the next
     * updateEntities.
     */
    public void disposeLevel(boolean disposeAssets) {
        ArrayList disposeList = new ArrayList();
        disposeList.add(spawnOrigin);

        allEntities.clear();
        namedGameObjects.clear();
        guiEntities.clear();
        updateList.clear();
        namedGameObjects.clear();
        spawnPoints.clear();
        namedEntities.clear();
        if (entityList != null)
            entityList.clear();

        // After this updatedUIDs is null, so addToUpdate cannot be used until initCollections runs
        // again.
        updatedUIDs = null;

        if (collisionPolyList != null) collisionPolyList.clear();
        collisionPolyList = null;
        if (decorationList != null) decorationList.clear();
        decorationList = null;
        if (gameObjects != null)
            gameObjects.clear();

        if (namedEntities != null) namedEntities.clear();
        // The static namedEntities is null from here on; the create helpers that register names
        // need initCollections to run again before they are called.
        namedEntities = null;

        if (disposeAssets) {
            Bitmap.disposeAllPackages();
            if (bitmaps != null) {
                Iterator it2 = bitmaps.iterator();
                while (it2.moveNext()) {
                    String currentKey = (String) it2.getCurrent();
                    ((Bitmap) bitmaps.get(currentKey)).dispose();
                }
                bitmaps.clear();
            }


            if (skeletonResources != null) {
                Iterator it2 = skeletonResources.iterator();
                while (it2.moveNext()) {
                    String currentKey = (String) it2.getCurrent();
                    ((SkeletonResources) skeletonResources.get(currentKey)).dispose();
                }
                skeletonResources.clear();
            }

            if (fonts != null) {
                Iterator it2 = fonts.iterator();
                while (it2.moveNext()) {
                    String currentKey = (String) it2.getCurrent();
                    ((GameFont) fonts.get(currentKey)).dispose();
                }
                fonts.clear();
            }

            clearInstance();
        } else {
            disposeList.add(bitmaps);
            disposeList.add(skeletonResources);
            disposeList.add(instance);
        }

        // The grid is released whichever branch ran; CinematicManager and CameraController are
        // deallocated along with it.
        grid.deallocate();
        grid = null;
        CinematicManager.deallocate();
        CameraController.deallocate();

        // Clearing the shared AdditiveObjectManager instances lets onAllObjectsCreated add fresh
        // managers for the next level.
        AdditiveObjectManager.instances.clear();

        if (disposeAssets) {
            Bitmap.disposeDefaultAtlases();
            Bitmap.clearPixmapAtlases();
        }

        if (polyCache != null) polyCache.clear();

        pathWays.clear();

        polyCache = null;
        pathWays = null;
        activeCellIds = null;
        updateCellIds = null;
        paintCellIds = null;
        updateRect = null;
        objectRemoveRect = null;
        paintRect = null;
        allEntities = null;
        namedEntities = null;
        entityList = null;
        waves = null;
        namedGameObjects = null;
        spawnPoints = null;
        gameObjects = null;

        Deallocator.deallocate(this, disposeList, false);

        // Each System.gc call only asks the JVM for a collection; four requests are made in a row.
        System.gc();
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * Adds to the given list the bullets from the entity maps of the paint cells that overlap
     * paintRect and are not marked for removal. Unlike collectNearbyBullets, no contains check is
     * made, so the list's existing entries are not consulted.
     */
    public void collectBullets(ArrayList enemyList) {
        for (int j : paintCellIds) {
            DictionaryKeyValue dict = grid.getCell(j).getEntityMap();
            Iterator it = dict.iterator();
            while (it.moveNext()) {
                Integer intl = ((Integer) it.getCurrent());
                Entity h = ((Entity) dict.get(intl));
                if (h.isBullet && Utility.entityOverlapsRect(h, paintRect) && !h.shouldRemove()) {
                    enemyList.add((Entity) dict.get(intl));
                }
            }
        }
    }

    /**
     * Gathers live bullets from both the bullet map and the entity map of each update cell; the
     * contains check skips anything already in bulletList, including entries the caller put there.
     */
    public void collectNearbyBullets(ArrayList bulletList) {
        for (int j = 0; j < updateCellIds.length; ++j) {
            DictionaryKeyValue dict = grid.getCell(updateCellIds[j]).getBulletMap();
            Iterator it2 = dict.iterator();
            while (it2.moveNext()) {
                Integer intl = ((Integer) it2.getCurrent());
                Entity h = ((Entity) dict.get(intl));
                if (bulletList.contains(h)) continue;
                if (h.isBullet && !h.shouldRemove()) {
                    bulletList.add((Entity) dict.get(intl));
                }
            }
            DictionaryKeyValue dictEntity = grid.getCell(updateCellIds[j]).getEntityMap();
            Iterator it3 = dictEntity.iterator();
            while (it3.moveNext()) {
                Integer intl = ((Integer) it3.getCurrent());
                Entity h = ((Entity) dictEntity.get(intl));
                if (bulletList.contains(h)) continue;
                if (h.isBullet && !h.shouldRemove()) {
                    bulletList.add((Entity) dictEntity.get(intl));
                }
            }
        }
    }

    /**
     * Returns the collision-poly map of the cell under the point, not its entities, or null when
     * the point lies outside the grid.
     */
    public DictionaryKeyValue getCellEntities(float posX, float posY) {
        int cellIndex = grid.getCellIndex(posX, posY);

        if (cellIndex < 0 || cellIndex > grid.cells.length - 1) return null;

        DictionaryKeyValue polyCacheUpdateCell = grid.getCell(cellIndex).getPolyMap();
        return polyCacheUpdateCell;
    }

    public final DecorationImage createImageDecoration(EntityMapInfo entityMapInfo) {
        return null;
    }

    public final DecorationText createTextDecoration(EntityMapInfo entityMapInfo) {
        String text = (String) entityMapInfo.attributes.getOrDefault("data", "");
        return null;
    }

    public Rect getMapBounds() {
        return mapBounds;
    }

    /**
     * Returns live game objects from the target maps of the paint cells whose left or right edge
     * lies within the camera's horizontal span. With a camera from 100 to 900, an object spanning
     * 50 to 150 is included, but one spanning -100 to 1000 is not, since neither edge falls
     * inside. Only the x axis is tested, and objects with no HP left are skipped.
     */
    public ArrayList getVisibleObjects() {
        ArrayList objects = new ArrayList();
        if(paintCellIds == null) return objects;
        for (int j : paintCellIds) {
            DictionaryKeyValue dict = grid.getCell(j).getTargetMap();
            Iterator it = dict.iterator();
            while (it.moveNext()) {
                Integer id = ((Integer) it.getCurrent());
                GameObject gameObject = ((GameObject) dict.get(id));
                if (objects.contains(gameObject))
                    continue;
                if ((gameObject.left >= CameraController.getLeft() &&
                        gameObject.left <= CameraController.getRight()) ||
                        (gameObject.right >= CameraController.getLeft() &&
                                gameObject.right <= CameraController.getRight())) {
                    if(gameObject.currentHP > 0) {
                        objects.add((GameObject) dict.get(id));
                    }
                }
            }
        }
        return objects;
    }

    /**
     * Builds a custom-animation enemy only when the "data" attribute is "playerSkin" or
     * "victoryClipPose"; both branches create the same anonymous subclass. Any other value, or no
     * value, returns null.
     */
    public EnemyCustomAnim createCustomAnim(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        if (entityMapInfo.attributes.get("data") == null) {
            return null;
        }

        if (((String)entityMapInfo.attributes.getOrDefault("data", "")).equals("playerSkin")) {
            EnemyCustomAnim customAnim = new EnemyCustomAnim(skeletonResources, entityMapInfo) {
            };
            return customAnim;
        } else if (((String) entityMapInfo.attributes.get("data")).equals("victoryClipPose")) {

            EnemyCustomAnim customAnim = new EnemyCustomAnim(skeletonResources, entityMapInfo) {
            };
            return customAnim;

        }

        return null;
    }





    /**
     * Tests against a fresh, unscaled copy of the camera rectangle rather than the static
     * cameraRect, and returns the gameObject of each entity in the magnet maps of the paint cells.
     * No duplicate check is made.
     */
    public ArrayList getCameraObjects() {
        ArrayList cameraObjects = new ArrayList();

        Rect cameraRect = new Rect();
        CameraController.copyCameraRectTo(cameraRect);

        for (int j : paintCellIds) {
            DictionaryKeyValue dict = grid.getCell(j).getMagnetMap();
            Iterator it = dict.iterator();
            while (it.moveNext()) {
                Integer id = ((Integer) it.getCurrent());
                Entity entity = (Entity) dict.get(id);
                Entity gameObject = entity.gameObject;
                if (gameObject.isPositionInsideRect(cameraRect)) {
                    cameraObjects.add(gameObject);
                }
            }
        }
        return cameraObjects;
    }

    /**
     * Adds entities from the entity maps of the paint cells whose ID matches and that overlap
     * paintRect.
     */
    public void collectByID(ArrayList searchList, int ID) {
        for (int j : paintCellIds) {
            DictionaryKeyValue dict = grid.getCell(j).getEntityMap();
            Iterator it = dict.iterator();

            while (it.moveNext()) {
                Integer intl = ((Integer) it.getCurrent());
                Entity h = ((Entity) dict.get(intl));

                if (h.ID == ID && Utility.entityOverlapsRect(h, paintRect)) {
                    searchList.add((Entity) dict.get(intl));
                }
            }
        }
    }

    /**
     * Adds game objects from the paint cells whose position x lies between the camera's left and
     * right edges, that have collision data and that are not being removed; the contains check
     * skips objects already in the list.
     */
    public void collectCollidableObjects(ArrayList gpList) {
        for (int j : paintCellIds) {
            DictionaryKeyValue dict = grid.getCell(j).getGameObjectMap();
            Iterator it = dict.iterator();
            while (it.moveNext()) {
                Integer intl = ((Integer) it.getCurrent());
                GameObject h = ((GameObject) dict.get(intl));
                if (gpList.contains(h)) continue;
                if (h.position.posX < CameraController.getLeft() || h.position.posX > CameraController.getRight())
                    continue;

                if (h.collision != null) {
                    if (!h.shouldRemove())
                        gpList.add((GameObject) dict.get(intl));
                }
            }
        }
    }

    /**
     * Searches the "other" maps of the update cells for the closest entity with a gameObject
     * within maxRadius, skipping UIDs in rejectList and indices outside the grid. It compares
     * squared distances, so no square root is taken: with maxRadius 10 the limit is 100, a point 6
     * away (36) qualifies and one 12 away (144) does not. It returns null when nothing qualifies.
     */
    public GameObject findNearestGameObject(Point respawnPoint, float maxRadius, ArrayList<Integer> rejectList) {
        float minDistanceSqrd = Float.MAX_VALUE;
        GameObject closestObject = null;

        for (int cell : updateCellIds) {
            if(cell >= 0 && cell < grid.cells.length) {
                DictionaryKeyValue otherObjects = this.grid.getCell(cell).getOtherMap();
                Iterator iterator = otherObjects.iterator();
                while (iterator.moveNext()) {
                    Entity entity = (Entity) otherObjects.get(((Integer) iterator.getCurrent()));
                    if (rejectList != null) {
                        int i;
                        // The empty-bodied loop stops at the first matching UID; i still being
                        // below the list size afterwards means the entity is rejected.
                        for (i = 0; i < rejectList.size() && entity.getUID() != (rejectList.get(i)); i++);
                        if (i < rejectList.size()) continue;
                    }
                    if (entity.gameObject == null) continue;
                    float distanceSqrd = Utility.squaredDistancePoints(respawnPoint, entity.position);
                    if (!entity.shouldRemove() && distanceSqrd < maxRadius * maxRadius && distanceSqrd < minDistanceSqrd) {
                        minDistanceSqrd = distanceSqrd;
                        closestObject = entity.gameObject;
                    }
                }
            }
        }
        return closestObject;
    }



    public ArrayList getMessageQueueList() {
        return messageQueue.fadingMessages;
    }

    /**
     * Creates every collection and rectangle and initialises CinematicManager; loadMap calls it
     * before any record is turned into an object. mapBounds gets a huge placeholder that the
     * MAPINFO record replaces.
     */
    public final void initCollections() {

        allEntities = new ArrayList();
        bitmaps = new DictionaryKeyValue();
        fonts = new DictionaryKeyValue();

        skeletonResources = new DictionaryKeyValue();

        entityList = new LinkedList();
        decoPolyMovingList = new LinkedList();
        powerUpList = new LinkedList();
        fruitList = new LinkedList();
        enemyList = new LinkedList();
        staticEntities = new ArrayList();
        entityNames = new HashSet();

        switches = new HashSet();
        collisionPolyList = new ArrayList();
        decorationList = new ArrayList();
        updateList = new LinkedList();
        guiEntities = new ArrayList();
        updatedUIDs = new DictionaryKeyValue();
        enemies = new ArrayList();
        namedEntities = new DictionaryKeyValue();
        namedGameObjects = new DictionaryKeyValue();
        waves = new DictionaryKeyValue();
        spawnPoints = new DictionaryKeyValue();
        pathWays = new DictionaryKeyValue();
        CinematicManager.init();

        cameraMin = new Point(0, 0);
        cameraMax = new Point(0, 0);
        mapBounds = new Rect(-9999999f, -9999999f, 9999999f, 9999999f);
        updateRect = new Rect();
        soundRect = new Rect();
        cameraRect = new Rect();
        objectRemoveRect = new Rect();
        customBulletRemoveRect = new Rect();
        paintRect = new Rect();
        paintRect.setLayer(1001);
    }

    /**
     * Loads one level from one or more map files. Each path loses a leading "/" and is cut at "|",
     * and anything after the "|" marks that file's records as GUI. For example,
     * "/levels/w1/hud.map|gui" becomes "levels/w1/hud.map" with isGUI true. Note that the caller's
     * mapPaths array is changed in place.
     */
    public void loadMap(int mapId, String[] mapPaths, Bitmap[] bitmapList, String nameID, String mapFolder, PolygonMapEntityCreator entityCreator) {
        this.mapId = mapId;
        this.mapPaths = new String[mapPaths.length];
        boolean[] isGUI = new boolean[this.mapPaths.length];
        for (int i = 0; i < mapPaths.length; i++) {
            Debug.logWarning("LOADING MAP(s): " + mapPaths[i]);
            if (mapPaths[i].startsWith("/")) {
                mapPaths[i] = mapPaths[i].substring(1);
            }
            String[] paths = mapPaths[i].split("\\|");
            this.mapPaths[i] = paths[0];
            if(paths.length>1) isGUI[i] = true;

            // Paths containing "Test" turn image packing off. Other paths pack the images of the
            // "gameData" folder next to the map, so "levels/w1/a.map" packs "levels/w1/gameData".
            if (!this.mapPaths[i].contains("Test")) {
                Bitmap.packerDisabled = false;
                long ttl = System.currentTimeMillis();
                if (Bitmap.packerDisabled) {
                    Bitmap.loadPackage(this.mapPaths[i].substring(0, this.mapPaths[i].lastIndexOf("/")) + "/package");
                } else {
                    Bitmap.packRuntimeImages(this.mapPaths[i].substring(0, this.mapPaths[i].lastIndexOf("/")) + "/" + "gameData");
                }
                ttl = System.currentTimeMillis() - ttl;
                System.out.println("TTL=" + ttl);
            } else {
                Bitmap.packerDisabled = true;
            }
        }
        initCollections();

        PlatformUtilities pu = GameGDX.instance.platform;
        ScreenLoading.loadProgress = 35;
        pu.setLoadProgress(ScreenLoading.loadProgress);
        ArrayList<DictionaryKeyValue> elements = readMapFiles(this.mapPaths, isGUI);
        pu = GameGDX.instance.platform;
        ScreenLoading.loadProgress = 50;
        pu.setLoadProgress(ScreenLoading.loadProgress);

        // When no records are parsed, loading stops before loadBitmaps, so no grid and no message
        // queue are created.
        if (elements.size() == 0) return;

        loadBitmaps(elements, bitmapList, nameID, mapFolder, entityCreator);
        onAllObjectsCreated();

    }

    /**
     * Returns the poly in the cell under the point that contains it and has the highest
     * getPriority. Because the test is strictly greater, ties keep the poly met first in the map's
     * order: priorities 2, 5, 5 return the first 5.
     */
    public CollisionPoly getCollisionPolyAt(float x, float y) {
        int cellIndex = grid.getCellIndex(x,y);

        if (cellIndex < 0 || cellIndex > grid.cells.length - 1) return null;

        CollisionPoly candidatePoly = null;
        polyCache = grid.getCell(cellIndex).getPolyMap();
        Iterator it = polyCache.iterator();
        while (it.moveNext()) {
            int index = (int) it.getCurrent();
            CollisionPoly currentPoly = (CollisionPoly) polyCache.get(index);
            if (currentPoly.containsPointInside(x, y)) {
                // Every poly that contains the point stores the query point in queryX and
                // queryY, not just the one returned.
                currentPoly.queryX = x;
                currentPoly.queryY = y;
                if (candidatePoly == null) {
                    candidatePoly = currentPoly;
                    continue;
                }

                if (currentPoly.getPriority() > candidatePoly.getPriority()) {
                    candidatePoly = currentPoly;
                    continue;
                }
            }
        }

        return candidatePoly;
    }

    /**
     * Works like getCollisionPolyAt, but skips any poly sharing a flag bit with mask: mask 4 skips
     * a poly with flags 6, and mask 0 skips none.
     */
    public CollisionPoly getCollisionPolyAtMask(float x, float y, int mask) {
        int cellIndex = grid.getCellIndex(x,y);

        if (cellIndex < 0 || cellIndex > grid.cells.length - 1) return null;

        CollisionPoly candidatePoly = null;
        polyCache = grid.getCell(cellIndex).getPolyMap();
        Iterator it = polyCache.iterator();
        while (it.moveNext())
        {
            int index = (int) it.getCurrent();
            CollisionPoly currentPoly = (CollisionPoly) polyCache.get(index);
            if ((currentPoly.flags & mask) != 0) continue;
            if (currentPoly.containsPointInside(x, y)) {
                currentPoly.queryX = x;
                currentPoly.queryY = y;

                if (candidatePoly == null) {
                    candidatePoly = currentPoly;
                    continue;
                }

                if (currentPoly.getPriority() > candidatePoly.getPriority()) {
                    candidatePoly = currentPoly;
                    continue;
                }
            }
        }

        return candidatePoly;
    }

    /**
     * Returns a poly containing the point, without measuring distance. If lastCPU still contains
     * the point it is returned at once, even when its flags overlap mask or a poly with higher
     * priority exists; otherwise the masked cell search runs as in getCollisionPolyAtMask.
     */
    public CollisionPoly getNearestCollisionPoly(float x, float y, int mask, CollisionPoly lastCPU) {
        if (lastCPU != null && lastCPU.containsPointInside(x, y)) {
            lastCPU.queryX = x;
            lastCPU.queryY = y;
            return lastCPU;
        }

        int cellIndex = grid.getCellIndex(x,y);

        if (cellIndex < 0 || cellIndex > grid.cells.length - 1) return null;

        CollisionPoly candidatePoly = null;
        polyCache = grid.getCell(cellIndex).getPolyMap();
        Iterator it = polyCache.iterator();
        while (it.moveNext()) {
            int index = (int) it.getCurrent();
            CollisionPoly currentPoly = (CollisionPoly) polyCache.get(index);
            if ((currentPoly.flags & mask) != 0) continue;
            if (currentPoly.containsPointInside(x, y)) {
                currentPoly.queryX = x;
                currentPoly.queryY = y;

                if (candidatePoly == null) {
                    candidatePoly = currentPoly;
                    continue;
                }

                if (currentPoly.getPriority() > candidatePoly.getPriority()) {
                    candidatePoly = currentPoly;
                    continue;
                }
            }
        }

        return candidatePoly;
    }

    /**
     * Releases what the instance owns: bitmaps, fonts, skeletons, polys, game objects, GUI
     * entities, enemies, static entities, paths, the grid and the message queue. The static tables
     * are left alone; disposeAll handles those.
     */
    public void dispose() {

        if (disposed) return;
        disposed = true;


        if(bitmaps!=null) {
        Iterator it2 = bitmaps.iterator();

        while (it2.moveNext()) {
            String currentKey = (String) it2.getCurrent();
            if (bitmaps.get(currentKey) != null) {
                ((Bitmap) bitmaps.get(currentKey)).dispose();
            }

        }
        bitmaps.clear();
        }

        bitmaps = null;

        if(fonts!=null) {
        Iterator it2 = fonts.iterator();

        while (it2.moveNext()) {
            String currentKey = (String) it2.getCurrent();
            if (fonts.get(currentKey) != null) ((GameFont) fonts.get(currentKey)).dispose();
        }
        fonts.clear();
        }
        fonts = null;

         if(skeletonResources!=null) {

        Iterator it2 = skeletonResources.iterator();

        while (it2.moveNext()) {
            String currentKey = (String) it2.getCurrent();
            if (skeletonResources.get(currentKey) != null) {
                ((SkeletonResources) skeletonResources.get(currentKey)).dispose();
            }

        }
        skeletonResources.clear();
    }
        skeletonResources = null;

        entityList = null;

        if(collisionPolyList!=null) {
        for (int i = 0; i < collisionPolyList.size(); i++) {
            if (collisionPolyList.get(i) != null) {
                ((CollisionPoly) collisionPolyList.get(i))._deallocateClass();
            }
        }

        collisionPolyList.clear();
    }
        collisionPolyList = null;
        if(decorationList!=null)
            decorationList.clear();
        decorationList = null;

        if(gameObjects!=null) {
        for (int i = 0; i < gameObjects.size(); i++) {
            if (gameObjects.get(i) != null) {
                ((GameObject) gameObjects.get(i))._deallocateClass();
            }

        }
        gameObjects.clear();
    }
        gameObjects = null;

        if(guiEntities!=null) {
        for (int i = 0; i < guiEntities.size(); i++) {
            if (guiEntities.get(i) != null) {
                ((Entity) guiEntities.get(i))._deallocateClass();
            }

        }
        guiEntities.clear();
    }
        guiEntities = null;

        if(enemies!=null) {

        for (int i = 0; i < enemies.size(); i++) {
            if (enemies.get(i) != null) {
                ((Enemy) enemies.get(i))._deallocateClass();
            }

        }
        enemies.clear();
        }
        enemies = null;

        if(staticEntities!=null) {
        for (int i = 0; i < staticEntities.size(); i++) {
            if (staticEntities.get(i) != null) {
                ((Entity) staticEntities.get(i))._deallocateClass();
            }

        }
        staticEntities.clear();
        }
        staticEntities = null;

        updateList = null;

        if(pathWays!=null) {
        Iterator it2 = pathWays.iterator();

        while (it2.moveNext()) {
            String currentKey = (String) it2.getCurrent();
            if (pathWays.get(currentKey) != null) {
                ((PathWay) pathWays.get(currentKey)).dispose();
            }
        }
        pathWays.clear();
        }
        pathWays = null;

        if(cameraMin!=null)
            cameraMin.unlock();
        cameraMin = null;

        if(cameraMax!=null)
            cameraMax.unlock();
        cameraMax = null;

        if(mapBounds!=null)
            mapBounds.clearDirty();
        mapBounds = null;
        mapAttributes = null;

        if(grid!=null)
            grid.deallocateClass();

        grid = null;

        if(messageQueue!=null)
            messageQueue.dispose();
        messageQueue = null;
        updatedUIDs = null;

        if(polyCache!=null) {
        Iterator it2 = polyCache.iterator();

        while (it2.moveNext()) {
            int currentKey = (int) it2.getCurrent();
            if (polyCache.get(currentKey) != null) {
                ((CollisionPoly) polyCache.get(currentKey))._deallocateClass();
            }
        }
        polyCache.clear();
        }
        polyCache = null;

        if (allEntities != null) {
            for (int i = 0; i < allEntities.size(); i++) {
                if (allEntities.get(i) != null) {
                    ((Entity) allEntities.get(i))._deallocateClass();
                }
            }
            allEntities.clear();
        }

        allEntities = null;

        if (polyCacheByCell != null) {
            polyCacheByCell.clear();
            polyCacheByCell = null;
        }

        polys = null;

        disposed = false;
    }

    /**
     * Ignores the rectangle's cell range and searches the grid's camera cells for polys crossing
     * the given line, leaving out polys that ignore bullets. A cell index outside the grid returns
     * null instead of an empty list, discarding anything already collected.
     */
    public ArrayList getCollisionPolysInRect(float lineLeft, float lineTop, float lineRight, float lineBottom) {
        ArrayList retList = new ArrayList();
        int[] cameraActiveCellIds = grid.getCameraCellIndices();

        for (int j = 0; j < cameraActiveCellIds.length; ++j) {
            int cellIndex = cameraActiveCellIds[j];

            if (cellIndex < 0) return null;
            if (cellIndex > grid.cells.length - 1) return null;

            polyCache = grid.getCell(cellIndex).getPolyMap();

            Iterator it = polyCache.iterator();
            while (it.moveNext()) {
                int index = (int) it.getCurrent();
                CollisionPoly currentPoly = (CollisionPoly) polyCache.get(index);
                if (currentPoly.intersectsLine(lineLeft, lineTop, lineRight, lineBottom) && !currentPoly.ignoreBullets)
                    retList.add(currentPoly);
            }
        }
        return retList;
    }


    /**
     * Works like getCollisionPolyAt but skips polys flagged ignoreEnemy, and iterates over a
     * snapshot of the map's keys.
     */
    public CollisionPoly getActiveCollisionPoly(float x, float y) {

        int cellIndex = grid.getCellIndex(x, y);

        if (cellIndex < 0 || cellIndex > grid.cells.length - 1) return null;

        CollisionPoly candidatePoly = null;
        polyCacheByCell = grid.getCell(cellIndex).getPolyMap();
        Object[] polyCacheKeys = polyCacheByCell.keys();
        int len = polyCacheKeys.length;
        for (int i = 0; i < len; ++i) {
            CollisionPoly currentPoly = (CollisionPoly) polyCacheByCell.get(polyCacheKeys[i]);
            if (currentPoly.ignoreEnemy || !currentPoly.containsPointInside(x, y)) continue;

            currentPoly.queryX = x;
            currentPoly.queryY = y;
            if (candidatePoly == null) {
                candidatePoly = currentPoly;
                continue;
            }

            if (currentPoly.getPriority() > candidatePoly.getPriority()) {
                candidatePoly = currentPoly;
            }
        }
        return candidatePoly;
    }

    /**
     * resetEntities treats entities with these two IDs like enemies and adds them back to the
     * world after a reset.
     */
    public final boolean isSpecialID(int ID) {
        if (ID == 364 || ID == 3013) {
            return true;
        }
        return false;
    }

    /**
     * The entity stops being visited by the entityList pass and is updated and painted through the
     * GUI lists instead.
     */
    public void moveToGUI(Entity entity) {
        guiEntities.add(entity);
        entityList.remove(entity);
    }

    /**
     * Asks each camera node from CameraController to load its collision poly; buildGrid calls this
     * last.
     */
    public final void paintCameraNodes() {
        if(CameraController.nodesByParent == null) return;

        Object[] keys = CameraController.nodesByParent.keys();
        int len = keys.length;
        for (int i = 0; i < len; ++i) {
            String name = (String) keys[i];

            CamNode parent = ((CamNode) CameraController.nodesByParent.get(name));
            parent.loadCollisionPoly();
        }
    }

    /**
     * Passes its arguments to addMessage in the order received, with scale 1.
     */
    public void addEffect(String fxFunction, int drawSorder, Point position, Point targetPosition, int particleCount, int startPos, int endPos) {
        messageQueue.addMessage(fxFunction, drawSorder, position, targetPosition, particleCount, startPos, endPos, 1f);
    }
    /**
     * Builds the path from the map file's folder, mapFolder and the expression: "levels/w1/a.map",
     * "assets" and "hero" give "levels/w1/assets/hero".
     */
    public final SkeletonResources createSkeletonResources(String skeletonExpression, String mapPath) {
        String path = mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + mapFolder + "/" + skeletonExpression;
        SkeletonResources skeletonResources = new SkeletonResources(path, 1.0f);
        return skeletonResources;
    }

    /**
     * Parameter order differs from addEffect: here particleCount is the second argument passed to
     * addMessage and drawOrder the fifth.
     */
    public void addScaledEffect(String fxFunction, int particleCount, Point position, Point targetPosition, int drawOrder, int speed, int spread, float scale) {
        messageQueue.addMessage(fxFunction, particleCount, position, targetPosition, drawOrder, speed, spread, scale);
    }


    /**
     * Creates the first MAPINFO record first and removes it from the list so it is not created
     * twice. Load progress then rises one point every map.size()/(100 - progress) records: with
     * progress at 50 and 500 records that is one point every 10 records. With fewer records than
     * the remaining points, sizePerSteps is 0 and progress does not move.
     */
    public final void createEntities(PolygonMapEntityCreator entityCreator, ArrayList<DictionaryKeyValue> map) {
        for (int i = 0; i != map.size(); ++i) {
            if (((String) map.get(i).get("type")).trim().toUpperCase().equals("MAPINFO")) {
                createEntity(entityCreator, map.get(i));
                map.removeAt(i);
                break;
            }
        }
        int sizePerSteps = map.size() / (100 - ScreenLoading.loadProgress);
        int counter = 0;
        for (int i = 0; i < map.size(); ++i) {
            createEntity(entityCreator, map.get(i));
            counter++;
            if (counter == sizePerSteps) {
                counter = 0;
                ++ScreenLoading.loadProgress;
                GameGDX.instance.platform.setLoadProgress(ScreenLoading.loadProgress);
            }
        }
    }


    /**
     * Queues an entity for drawing at most once per frame, keyed by UID_MAP.
     */
    public void addToUpdate(Entity entity) {
        if (!updatedUIDs.containsKey(entity.UID_MAP)) {
            updateList.add(entity);
            updatedUIDs.put(entity.UID_MAP, 1);
            DebugScreenDisplay.trackQueuedEntity(entity);
        }
    }

    /**
     * Reads each map file, or the ".bin" file of the same name when the ".map" file is absent. A
     * record is the run of lines between "=====###=====" and "=====***=====". The first "type"
     * line sets the hint given to parseWithLabels: 1 for gameObject or switch, 2 for
     * decorationPolygon, 3 for decorationImage, 4 for collider, and -1 otherwise.
     */
    public final ArrayList readMapFiles(String[] mapPaths, boolean[] isGUI) {
        ArrayList objectMapList = new ArrayList();
        FileReader fileReader;
        try {
            for (int i = 0; i < mapPaths.length; i++) {
                if (LoadResources.fileExists(mapPaths[i])) {
                    Debug.logMessage("Loading..." + mapPaths[i], (short) 64);
                    fileReader = new StringFileReader(mapPaths[i]);
                } else {
                    Debug.logMessage("Loading..." + mapPaths[i].replace(".map", ".bin"), (short) 64);
                    fileReader = new BinaryFileReader(mapPaths[i].replace(".map", ".bin"));
                }

                String s = fileReader.readLine();
                while (s != null) {
                    if (s.contains("=====###=====")) {
                        // A record may hold at most 20 lines; a longer one, or a file that ends
                        // inside a record, throws, and the catch below ends parsing of every
                        // remaining file, returning what was read so far.
                        String[] tmpList = new String[20];
                        int j = 0;
                        int type = -1;
                        // Start Caching
                        while (true) {
                            s = fileReader.readLine();
                            if (s.contains("=====***=====")) {
                                break;
                            }
                            if (s.startsWith("type") && type == -1) {

                                if (s.contains("gameObject") || s.contains("switch"))
                                    type = 1;
                                else if (s.contains("decorationPolygon"))
                                    type = 2;
                                else if (s.contains("decorationImage"))
                                    type = 3;
                                else if (s.contains("collider"))
                                    type = 4;
                            }
                            tmpList[j] = s;
                            j++;
                        }

                        String[] objectLines = new String[j];
                        System.arraycopy(tmpList, 0, objectLines, 0, j);
                        DictionaryKeyValue objectMap = Utility.parseWithLabels(objectLines, ":", type);
                        // Each record remembers its source file, which the asset lookups use to
                        // resolve relative paths.
                        objectMap.put("mapPath", mapPaths[i]);
                        objectMapList.add(objectMap);
                        if(isGUI[i]) objectMap.put("isGUIEntity", "true");
                    }
                    s = fileReader.readLine();
                }
                fileReader.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return objectMapList;
    }


    /**
     * Rebuilds guiEntities from scratch every frame out of updateList; i is stepped back after
     * each removal so the entity that moves into that index is not skipped.
     */
    public final void removeGUIEntities() {
        guiEntities.clear();
        for (int i = 0; i < updateList.size(); ++i) {
            Entity gui = (Entity) updateList.get(i);
            if (gui.isGUIEntity) {
                guiEntities.add(gui);
                updateList.remove((Object) gui);
                i--;
            }
        }
    }

    /**
     * Moving animations join entityList and namedEntities.
     */
    public final Entity createMovingAnimation(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        DecorationAnimationMoving decoAnimNew = new DecorationAnimationMoving(skeletonResources, entityMapInfo);
        entityList.add(decoAnimNew);
        namedEntities.put(decoAnimNew.name, decoAnimNew);
        return decoAnimNew;
    }

    public void updateGridFor(Entity entity) {
        entity.updateObjectBounds();
        grid.insertEntity(entity);
    }

    /**
     * Builds a moving decoration polygon and applies movement settings from its attributes. lockX
     * and lockY are true only for "true" in any case, and dontRotateWithParent counts when merely
     * present. rotationPeriod is the angle range divided by stopDivisions: angles 0 and 90 with 3
     * divisions give 30. An unrecognised pathType, including the default "loop", leaves the path
     * mode unchanged.
     */
    public final DecorationPolygonMoving createMovingPolygon(EntityMapInfo entityMapInfo) {
        String rotateType = (String) entityMapInfo.attributes.get("rotationType");

        String moveSpeed = (String) entityMapInfo.attributes.getOrDefault("speed", "0");
        String moveType = (String) entityMapInfo.attributes.getOrDefault("pathType", "loop");

        String stopTimer = (String) entityMapInfo.attributes.getOrDefault("stopTimer", "0");
        String stopDivision = (String) entityMapInfo.attributes.getOrDefault("stopDivisions", "1");


        DecorationPolygonMoving movingPoly = new DecorationPolygonMoving(entityMapInfo);
        movingPoly.lockedX = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("lockX", "false"));
        movingPoly.ignoreParentRotation = entityMapInfo.attributes.containsKey("dontRotateWithParent");
        movingPoly.lockedY = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("lockY", "false"));
        movingPoly.setParentName(entityMapInfo.attributes);
        movingPoly.setRotationDelay(Float.parseFloat(stopTimer));
        int divisions = Integer.parseInt(stopDivision);
        // The angles are read right after construction; stopDivisions of "0" makes the float
        // division give Infinity, and a non-number throws.
        movingPoly.rotationPeriod = (float) Math.abs(movingPoly.destinationAngle - movingPoly.startAngle) / divisions;
        movingPoly.setMovementSpeed(Float.parseFloat(moveSpeed));

        // path modes: 1 = ping-pong, 2 = stop on end
        if (moveType.equalsIgnoreCase("pingPong")) {
            movingPoly.setPathMode(1);
        } else if (moveType.equalsIgnoreCase("once") || moveType.equalsIgnoreCase("stopOnEdge")) {
            movingPoly.setPathMode(2);
        }

        // rotation modes: 1 = ping-pong, 2 = once, 3 = loop, 4 = path
        if (rotateType != null) {
            if (rotateType.equalsIgnoreCase("once")) {
                movingPoly.setRotationMode(2);
            } else if (rotateType.equalsIgnoreCase("pingPong")) {
                movingPoly.setRotationMode(1);
            } else if (rotateType.equalsIgnoreCase("loop")) {
                movingPoly.setRotationMode(3);
            } else if (rotateType.equalsIgnoreCase("path")) {
                movingPoly.setRotationMode(4);
            }
        }
        // Cars attach to the first name in belongsTo, which must already name a RollerCoaster in
        // namedEntities when this record is created.
        if (movingPoly.name.toUpperCase().contains("COASTERCAR")) {
            String[] parentList = ((String) movingPoly.entityMapInfo.attributes.get("belongsTo")).split(",");
            RollerCoaster roller = ((RollerCoaster) namedEntities.get(parentList[0]));
            roller.addCar(movingPoly);
        }
        return movingPoly;
    }

    /**
     * Despite the name, this adds the entity's name to entityNames, so resetEntities will reset
     * it.
     */
    public void removeNamed(Entity entity) {
        if (entityNames != null) entityNames.add(entity.name);
    }

    /**
     * Draws the frame's world entities in updateList order, so lower drawOrder is painted first,
     * and registers runtime-lit entities with Lights each frame. Debug overlays, counts and
     * rectangle outlines depend on the Debug flags. Collision polys, wind and dialogue are drawn
     * on every call.
     */
    public void paintDebug(PolygonSpriteBatch g) {
        if (ListsToDisposeLists.getBitmapsToDispose() != null)
            DebugScreenDisplay.addValue("total Bitmaps Loaded", "" + ListsToDisposeLists.getBitmapsToDispose().size());


        DebugScreenDisplay.addValue("total entities", "" + entityList.size());
        DebugScreenDisplay.addValue("total Enemies", "" + enemyList.size());
        DebugScreenDisplay.addValue("total Fruits", "" + fruitList.size());
        DebugScreenDisplay.addValue("total PowerUps", "" + powerUpList.size());
        DebugScreenDisplay.addValue("total DecoPolyMoving", "" + decoPolyMovingList.size());

        if (mapId == 101 && LevelInfo.getCurrentLevel() != null)
            DebugScreenDisplay.addValue("map ", LevelInfo.getCurrentLevel().getMissionName());

        for (int i = 0; i < updateList.size(); ++i) {
            Entity entity = (Entity) updateList.get(i);

            if (entity.hasRunTimeLight) Lights.addToRunTimeLights(entity);

            entity.paintEntity(g, cameraMin);

            if (Debug.topLevelDebug && !DebugEntityEditor.editing) {
                entity.entityPaintDebug(g, cameraMin);
            }

            if (Debug.topLevelDebug) {
                entity.entityPaintDebug(g, cameraMin);
            }
            if (Debug.entityNames) {
                if (entity.name != null && entity.position != null)
                    Bitmap.drawTextAt(g, entity.name, entity.position.posX, entity.position.posY, cameraMin);
            }
        }

        if (Debug.topLevelDebug) {
            CinematicManager.paintPlaying(g, cameraMin);
            CinematicManager.paintActive(g, cameraMin);
        }

        if (Debug.topLevelDebug && !DebugEntityEditor.editing) {
            updateRect.drawLabeled(g, "updateRect", cameraMin, 0, 255, 0, 255, CameraController.borderWidth);
            soundRect.drawLabeled(g, "soundRect", cameraMin, 0, 255, 255, 255, CameraController.borderWidth);
            paintRect.drawLabeled(g, "paintRect", cameraMin, 0, 255, 0, 255, CameraController.borderWidth);
            objectRemoveRect.drawLabeled(g, "objectRemoveRect", cameraMin, 255, 0, 0, 255, CameraController.borderWidth);
            customBulletRemoveRect.drawLabeled(g, "customBulletRemoveRect", cameraMin, 150, 250, 0, 255, CameraController.borderWidth);
        }

        if (Debug.showGrid) grid.paint(g, cameraMin);

        paintCollisionPolys(g);

        LevelWind.draw(g, cameraMin);
        DialogueSystem.paint(g, cameraMin);
    }

    /** Keeps the entity in entityList, whose every member is visited by each update pass. */
    public void addAlwaysActiveEntity(Entity entity) {
        if (!entityList.contains(entity)) {
            entityList.add(entity);
        }
    }

    /**
     * Switches collected here are reset by resetEntities; before initCollections the set is null
     * and the call does nothing.
     */
    public void addSwitch(Switch_v2 s) {
        if (switches != null) {
            switches.add(s);
        }
    }

    public final void paintCollisionPolys(PolygonSpriteBatch g) {
        for (int i = 0; i < collisionPolyList.size(); ++i) {
            ((CollisionPoly) collisionPolyList.get(i)).paint(g, cameraMin);
        }
    }

    /**
     * Runs once every record of the level exists: entities in entityList and the waves are
     * notified, decoration polygons are merged, and the additive managers are added only when none
     * exist yet. Tutorials play only under the listed map, player-state and level conditions.
     */
    public void onAllObjectsCreated() {
        for (int i = 0; i < entityList.size(); ++i) {
            ((Entity) entityList.get(i)).createdAllObjects();
        }
        Iterator it = waves.iterator();
        while (it.moveNext()) {
            String key = (String) it.getCurrent();
            ((Wave) waves.get(key)).createdAllObjects();
        }

        DecorationPolygon.createMergedObjects();

        if(AdditiveObjectManager.instances == null || AdditiveObjectManager.instances.size() ==0) addAdditiveObjects();

          if(mapId == 101 && ViewGamePlay.player.currentState != 102 && LevelInfo.getCurrentLevel().getLevelId() != 19 && !LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().getLevelId())) playTutorials();
    }

    /**
     * GUI entities are drawn in list order, then the message queue on top.
     */
    public void paintGUI(PolygonSpriteBatch g) {
        for (int i = 0; i < guiEntities.size(); ++i) {
            ((Entity) guiEntities.get(i)).paintOnGUI(g);
        }
        messageQueue.draw(g);
    }

    public final void levitateFruits() {

        Fruit.levitate();
    }

    /**
     * Seeds the bitmap table with the bitmaps passed in, keyed by file name without ".png", so
     * "ui/icons/star.png" becomes "star". mapName is nameID with its dots removed ("w1.l2" gives
     * "w1l2"). The message queue is created only after buildGrid, so addEffect and
     * updateGuiEntities need loading to have finished.
     */
    public final void loadBitmaps(ArrayList<DictionaryKeyValue> objectMapList, Bitmap[] bitmapList, String nameID, String mapFolder, PolygonMapEntityCreator entityCreator) {
        if (bitmapList != null) {
            for (Bitmap b : bitmapList) {
                String path = b.path;
                String bmpName = path.substring(path.lastIndexOf("/") + 1).replace(".png", "");
                bitmaps.put(bmpName, b);
            }
        }

        mapName = (nameID.replace(".", ""));
        this.mapFolder = mapFolder;
        createEntities(entityCreator, objectMapList);
        buildGrid();

        messageQueue = new MessageQueue();

    }

    public void clearNames() {
        if (entityNames != null) {
            entityNames.clear();
        }
    }

    // quicksort of the list by draw order
    public void sortRange(int left, int right, LinkedList lst) {
        Entity x = (Entity) lst.get((right - left) / 2 + left);
        int i = left, j = right;
        while (i <= j) {
            while (((Entity) lst.get(i)).drawOrder < x.drawOrder) i++;
            while (((Entity) lst.get(j)).drawOrder > x.drawOrder) j--;

            if (i <= j) {
                swapEntities(i, j, lst);
                i++;
                j--;
            }
        }
        if (left < j) sortRange(left, j, lst);
        if (i < right) sortRange(i, right, lst);
    }

    //Additive objects

    public final void addAdditiveObjects() {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.initDefaults();
        Point p = ViewGamePlay.player.position;
        entityMapInfo.position = new float[]{p.posX, p.posY - 15, ViewGamePlay.player.drawOrder - 1};
        Entity entity = new AdditiveObjectManager(entityMapInfo);
        entityList.add(entity);
        p = ViewGamePlay.player.position;
        entityMapInfo.position = new float[]{p.posX, p.posY + 15, ViewGamePlay.player.drawOrder + 1};
        entity = new AdditiveObjectManager(entityMapInfo);
        entityList.add(entity);
    }

    /**
     * Returns a cached font or creates and caches one by name; on an exception it logs and returns
     * whatever was found before the failure, possibly null.
     */
    public GameFont getFont(String fontName) {
        GameFont font = null;
        try {

            font = ((GameFont) this.fonts.get(fontName));

            if (font == null) {
                font = new GameFont(fontName);
                fonts.put(fontName, font);
            }
        } catch (Exception e) {
            Debug.logWarning("================= exception message: " + e.getMessage());
        }
        return font;
    }




    /**
     * The light also joins the global Lights.lights list, which buildGrid walks to place lights in
     * the grid.
     */
    public final Entity createAreaLight(DictionaryKeyValue keyValue) {

        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.loadPolygonMap(this, keyValue);
        AreaLight areaLight = new AreaLight(entityMapInfo);

        namedEntities.put(entityMapInfo.name, areaLight);
        Lights.lights.add(areaLight);
        return areaLight;
    }

    /**
     * Like getFont, but a new font's path is built from the map's folder and mapFolder:
     * "levels/w1/a.map" with "assets" and "big" gives "levels/w1/assets/big"; the cache key is
     * still the bare font name.
     */
    public GameFont getFontAt(String fontName, String mapPath) {
        GameFont font = null;
        try {
            font = ((GameFont) this.fonts.get(fontName));

            if (font == null) {
                font = new GameFont(mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + mapFolder + "/" + fontName);
                fonts.put(fontName, font);
            }
        } catch (Exception e) {
            Debug.logWarning("================= exception message: " + e.getMessage());
        }
        return font;
    }

    /**
     * Parses position, bounds, vertices, edges and the ";"-separated key=value attributes from the
     * record, then builds and registers the poly.
     */
    public final CollisionPoly createCollisionPoly(DictionaryKeyValue pObjectMap) {

        String name = (String) pObjectMap.get("name");

        float[] position = Utility.parseFloatArray((String) pObjectMap.get("position"));
        float[] bounds = Utility.parseFloatArray((String) pObjectMap.get("bounds"));
        float[][] vertices = Utility.parseFloatRows(Utility.splitString((String) pObjectMap.get("vertices"), "),("));
        float[][] edges = Utility.parseFloatRows(Utility.splitString((String) pObjectMap.get("edges"), "),("));
        String[] attrStringList = Utility.splitString((String) pObjectMap.get("attributes"), ";");
        DictionaryKeyValue convertList = Utility.parseKeyValues(attrStringList, "=");
        CollisionPoly newPoly = buildCollisionPoly(name, position, bounds, vertices, edges, convertList, pObjectMap);
        return newPoly;
    }

    /**
     * The cache key is derived from skeletonPath by the two trimming steps below, while
     * createSkeletonResources receives the untrimmed path. Any exception is printed and null is
     * returned.
     */
    public SkeletonResources getSkeletonResources(String skeletonPath, String mapPath) {

        String newString = skeletonPath;

        if(skeletonPath.startsWith("/")) newString = skeletonPath.substring(1,skeletonPath.length()-1);

        if(newString.endsWith("/")) newString = newString.substring(0, newString.length()-2);

        try {
            SkeletonResources skeletonResource = ((SkeletonResources) this.skeletonResources.get(newString));

            if (skeletonResource == null) {
                skeletonResource = createSkeletonResources(skeletonPath, mapPath);
                this.skeletonResources.put(newString, skeletonResource);
                skeletonResource.setPath(skeletonPath);
            }

            return skeletonResource;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The vertices are replaced by the result of Utility.convexHull before the poly is built.
     * bounds holds left, top, right and bottom offsets from position: position 100,200 with bounds
     * 0,0,50,30 gives left 100, right 150, top 200 and bottom 230. Every built poly is appended to
     * collisionPolyList, which buildGrid places in the grid.
     */
    public final CollisionPoly buildCollisionPoly(String name, float[] position, float[] bounds, float[][] vertices, float[][] edges, DictionaryKeyValue attributes, DictionaryKeyValue mapInfo) {
        float offsetX = position[0];
        float offsetY = position[1];
        vertices = Utility.convexHull(vertices, edges);
        float left = offsetX + bounds[0];
        float right = offsetX + bounds[2];
        float top = offsetY + bounds[1];
        float bottom = offsetY + bounds[3];

        CollisionPoly newPoly = new CollisionPoly(name, position, vertices, left, right, top, bottom, attributes);
        newPoly.setEdges(edges);
        if (Utility.isPolygonWithinBounds(newPoly, 15) == false) {
            Debug.logWarning("Collision poly " + name + " may cause problems in collision detection due to it's complex shape");
        }
        newPoly.tooManySides = Utility.isPolygonWithinBounds(newPoly, 15) == false;
        collisionPolyList.add(newPoly);
        return newPoly;
    }

    /**
     * Returns the cached bitmap for imageName, or creates one from the map's folder. An image
     * found neither as an atlas region nor as a file is opened in streaming mode with ".mapName"
     * appended: "tree" in map "w1l2" loads "tree.w1l2" but is cached under "tree". An uncached
     * image with a null mapPath throws, the error is logged, and null is returned.
     */
    public Bitmap getBitmap(String imageName, String mapPath) {
        Bitmap bitmap = null;

        boolean streaming = false;
        String imageNamePath = imageName;

        if (mapPath != null) {
            imageNamePath =  mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + mapFolder + "/" + imageName+".png";
            imageNamePath = (String) Bitmap.locationRemap.getOrDefault(imageNamePath, imageNamePath);
        }

        try {
            bitmap = ((Bitmap) this.bitmaps.get(imageName));
            if (bitmap == null) {

                if(Bitmap.findAtlasRegion(imageNamePath) != null || LoadResources.fileExists(imageNamePath)) streaming = false;
                else {

                    streaming = true;
                    imageName = imageName+"."+mapName;
                }

                bitmap = new Bitmap(mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + mapFolder + "/" + imageName, streaming);
                bitmaps.put(imageName.replace("."+mapName, ""), bitmap);
            }
        } catch (Exception e) {
            Debug.logWarning("================= exception message: " + e.getMessage());
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Zeroes the bounds, then picks the skeleton: World1 tutorial animations share BitmapCacher's
     * resources, and others go through the cache. subType "moving" yields a moving animation in
     * entityList; otherwise the animation goes to staticEntities when mapId is 101 and to
     * entityList for other maps.
     */
    public Entity createDecorationAnimation(DictionaryKeyValue pObjectMap) {
        Debug.logWarning("createDecorationAnimation: " + pObjectMap.get("name"));
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.loadAttachment(this, pObjectMap);
        entityMapInfo.bounds = new float[]{0, 0, 0, 0};

        SkeletonResources sr;
        if (entityMapInfo.attachedSpineAnimationPath.contains("animated/tutorial") && entityMapInfo.mapPath.contains("World1")) {
            sr = BitmapCacher.getSkeletonResources();
        } else {
            sr = getSkeletonResources(entityMapInfo.attachedSpineAnimationPath, entityMapInfo.mapPath);
        }

        String subTypeDecoAnim = ((String) entityMapInfo.attributes.getOrDefault("subType", "---")).toLowerCase();
        switch (subTypeDecoAnim) {
            case "moving":
                return createMovingAnimation(sr, entityMapInfo);
            default:
                Entity ent = new DecorationAnimation(sr, entityMapInfo);
                namedEntities.put(ent.name, ent);
                if(this.mapId == 101) staticEntities.add(ent);
                else                entityList.add(ent);
                return ent;
        }
    }

    /**
     * Removes the entity only from each cell's entity map; an index outside the grid is logged and
     * the loop goes on with the next cell.
     */
    public void removeFromGrid(Entity entity) {
        for (int i = 0; i < entity.cellID.length; ++i) {
            try {
                grid.getCell(entity.cellID[i]).getEntityMap().remove(entity.UID_MAP);
            } catch (java.lang.IndexOutOfBoundsException e) {
                Debug.logMessage("IndexOutOfBoundsException Caught : Removing " + entity.name + " from " + entity.cellID[i], (short) 4);
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a decoration image unless storage rules it out. showWhen requires its storage key to
     * exist and hideWhen requires it to be absent; when either fails, null is returned. Since
     * createImageDecoration returns null, an image whose info properties contain isGUIEntity also
     * yields null. The image is registered under the record's name.
     */
    public DecorationImage createDecorationImage(DictionaryKeyValue pObjectMap) {
        String imageName = (String) pObjectMap.get("name");
        DecorationImage decoImageNew;

        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.loadSprite(this, pObjectMap);

        // check if the object needs to be rendered....
        if (entityMapInfo.attributes.containsKey("showWhen")) {
            String keyStorage = (String) entityMapInfo.attributes.get("showWhen");
            String attribute = Storage.get(keyStorage, null);
            if (attribute == null) {
                Debug.logWarning(imageName + " not initializing because storage doesn't have the key " + keyStorage);
                return null;
            }
        }
        if (entityMapInfo.attributes.containsKey("hideWhen")) {
            String keyStorage = (String) entityMapInfo.attributes.get("hideWhen");
            String attribute = Storage.get(keyStorage, null);
            if (attribute != null) {
                Debug.logWarning(imageName + " not initializing because storage have the key " + keyStorage);
                return null;
            }
        }

        decoImageNew = createImageDecoration(entityMapInfo);
        if (decoImageNew == null && !entityMapInfo.properties.containsKey("isGUIEntity"))
            decoImageNew = new DecorationImage(entityMapInfo);
        if (decoImageNew == null) return null;
        namedEntities.put(imageName, decoImageNew);
        if (this.mapId == 101) staticEntities.add(decoImageNew);
        else entityList.add(decoImageNew);

        return decoImageNew;
    }

    public void removeName(Entity entity) {
        if (entityNames != null) {
            entityNames.remove(entity.name);
        }
    }

    /**
     * Plain decoration polygons go to staticEntities, so only the grid's cell pass reaches them.
     */
    public DecorationPolygon createDecorationPolygon(EntityMapInfo entityMapInfo) {
        DecorationPolygon decoPoly = new DecorationPolygon(entityMapInfo);
        namedEntities.put(decoPoly.name, decoPoly);
        staticEntities.add(decoPoly);
        return decoPoly;
    }

    public final DecorationPolygonMoving createMovingDecorationPolygon(EntityMapInfo entityMapInfo) {
        DecorationPolygonMoving decoPolyNew = createMovingPolygon(entityMapInfo);
        entityList.add(decoPolyNew);
        namedEntities.put(decoPolyNew.name, decoPolyNew);
        return decoPolyNew;
    }

    /**
     * Disposes and forgets one cached bitmap; an unknown name is ignored.
     */
    public void disposeBitmap(String bitmapName) {
        if(this.bitmaps.containsKey(bitmapName)) {
            ((Bitmap) this.bitmaps.get(bitmapName)).dispose();
            this.bitmaps.remove(bitmapName);
        }
    }

    /**
     * Text decorations are registered under entityMapInfo.name and placed in staticEntities when
     * mapId is 101, otherwise in entityList.
     */
    public final DecorationText createDecorationText(DictionaryKeyValue pObjectMap) {
        DecorationText decoTextNew;

        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.loadSprite(this, pObjectMap);

        String name = entityMapInfo.name;
        decoTextNew = createTextDecoration(entityMapInfo);
        if (decoTextNew == null) decoTextNew = new DecorationText(entityMapInfo);

        if (this.mapId == 101) staticEntities.add(decoTextNew);
        else entityList.add(decoTextNew);
        namedEntities.put(name, decoTextNew);
        return decoTextNew;
    }

    /**
     * Resets every named entity in entityNames, then every switch. Enemies and the two special IDs
     * are also put back into the world through resetAndAdd. A name with no entity in namedEntities
     * is reported and skipped.
     */
    public void resetEntities() {
        Iterator it = entityNames.iterator();
        while (it.moveNext()) {
            Entity entity = ((Entity) namedEntities.get((String) it.getCurrent()));
            if (entity == null) {
                GameError.showError("Entity " + ((String) it.getCurrent()) + " is Null");
                continue;
            }
            if (entity.isEnemy || isSpecialID(entity.ID)) {
                resetAndAdd(entity);
            } else {
                entity.reset();
            }
        }

        it = switches.iterator();
        while (it.moveNext()) {
            Switch_v2 s = ((Switch_v2) it.getCurrent());
            s.reset();
        }

    }

    /**
     * The subType switch has only a default branch, which falls back to a plain EnemyCustomAnim
     * whenever createCustomAnim returns null.
     */
    public Entity createCustomAnimEntity(EntityMapInfo entityMapInfo) {

        SkeletonResources skeletonResources = getSkeletonResources(entityMapInfo.attachedSpineAnimationPath, entityMapInfo.mapPath);
        EnemyCustomAnim entity = createCustomAnim(skeletonResources, entityMapInfo);

        String subTypeDecoAnim = ((String) entityMapInfo.attributes.getOrDefault("subType", "---")).toLowerCase();
        switch (subTypeDecoAnim) {

            default:
                if(entity == null) entity = new EnemyCustomAnim(skeletonResources, entityMapInfo) {};
                return entity;
        }
    }

    /**
     * Entities with a parentWave attribute are only reset; all others are also added back to the
     * entity list and reinserted into the grid.
     */
    public void resetAndAdd(Entity entity) {
        entity.reset();
        if (!entity.entityMapInfo.attributes.containsKey("parentWave")) {
            EntityCreatorJA3.addToList(this, entity, entity.name);
            updateGridFor(entity);
        }
    }

    public Entity createEnemy(EntityMapInfo entityMapInfo) {
        SkeletonResources skeletonResources = getSkeletonResources(entityMapInfo.attachedSpineAnimationPath, entityMapInfo.mapPath);

        Entity entity;
        entity = new EnemyJA4(skeletonResources,entityMapInfo);
        return entity;
    }

    /**
     * Each tutorial plays once per stored flag: the group of characters listed first share the
     * "SumiTutorialPlayed" key, and paddu uses its own.
     */
    public final void playTutorials() {
        switch (PlayerProfile.selectedCharacter) {

            case sumi:
            case warrior:
            case princess:
            case crownPrincess:
            case femaleBunny:
            case halloweenGirl:
            case femaleSanta:
            case indianGirl:
                if(Storage.get("SumiTutorialPlayed", "").equals("")){
                    addTutorial("sumiFlutter");
                    Storage.save("SumiTutorialPlayed", "true");
                }
                break;
            case paddu:
                if(Storage.get("PadduTutorialPlayed", "").equals("")){
                    addTutorial("padduFloat");
                    Storage.save("PadduTutorialPlayed", "true");
                }
                break;

            default: break;
        }
    }

    /**
     * Only names containing "enemyCustomAnim", in any case, produce an entity: ignoreStates "true"
     * gives a custom animation, and anything else gives an EnemyJA4. Both are built through
     * getInstance() rather than this instance. Other names return null.
     */
    public Entity createEnemyEntity(DictionaryKeyValue keyValue) {
        String name = (String) keyValue.get("name");

        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.loadAttachment(this, keyValue);

        Entity entity = null;
        if (entityMapInfo.name.toUpperCase().contains("enemyCustomAnim".toUpperCase())) {
            if (Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("ignoreStates", "false"))) {
                entity = getInstance().createCustomAnimEntity(entityMapInfo);
            } else {
                entity = getInstance().createEnemy(entityMapInfo);
            }
        }
        if (entity != null) return entity;

        return null;
    }

    /**
     * Links children, paths, polys, waves and spawn points before the grid exists, then sizes the
     * grid from mapBounds. Static entities and lights inside mapBounds are added and the cells
     * converted with toArrays. Collision polys and entityList members are inserted after that
     * conversion. Cinematic objects and camera nodes come last.
     */
    public final void buildGrid() {

        ChildParentManager.linkChildren(entityList, namedEntities, staticEntities);
        PathWay.attachPathsToEntities(pathWays);
        CollisionPoly.linkPolysToOwners(collisionPolyList);
        WaveManager.registerWaves(waves);
        WaveManager.registerSpawnPoints(spawnPoints);
        Wave.linkEntitiesToWaves(namedGameObjects);

        grid = new Grid(mapBounds.getLeft(), mapBounds.getTop(), mapBounds.getDrawWidth(), mapBounds.getDrawHeight());

        for (int i = 0; i < staticEntities.size(); i++) {
            if (((Entity) staticEntities.get(i)).areObjectBoundsInsideRect(mapBounds)) {
                grid.addEntityAndUpdateBounds((Entity) staticEntities.get(i));
            } else
                Debug.printLog(" Ignoring  " + ((Entity) staticEntities.get(i)).name, (short) 1, "\u001b[30m", "\u001b[46m");
        }

        for (int i = 0; i < Lights.lights.size(); i++) {
            AreaLight areaLight = ((AreaLight) Lights.lights.get(i));
            if (areaLight.areObjectBoundsInsideRect(mapBounds)) {
                // Lights whose parent has ID -1 go straight into cells; others refresh their
                // bounds and go through addAreaLight. A light with no parent throws here.
                if (areaLight.parent.ID == -1) {
                    grid.addEntityToCells(areaLight);
                } else {
                    areaLight.updateObjectBounds();
                    grid.addAreaLight(areaLight);
                }
            } else
                Debug.printLog(" Ignoring  " + areaLight.name, (short) 1, "\u001b[30m", "\u001b[46m");
        }
        for (int i = 0; i < grid.cells.length; ++i) {
            grid.cells[i].toArrays();
        }

        for (int i = 0; i < collisionPolyList.size(); ++i) {
            grid.addPoly((CollisionPoly) collisionPolyList.get(i));
        }
        for (int i = 0; i < entityList.size(); i++) {
            updateGridFor((Entity) entityList.get(i));
        }

        CinematicManager.createAllObjects();

        paintCameraNodes();
    }

}
