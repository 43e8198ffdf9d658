/*
 * Runs the game's fruit pickup: a pooled collectible whose behaviour each frame is picked by the
 * `currentState` enum in `update()`. A fruit can bob in place, fall, follow a path, ride a parent,
 * wait out a spawn drop, or fly toward the player or a HUD counter. Map-placed fruit are set up
 * through the `EntityMapInfo` constructor and `readAttributes()`. Fruit made at runtime come from
 * the pool via `generateFruit()` and `initialize(ObjectData)`. Static state is shared by all
 * instances: `theta`/`sinTheta`, advanced by `levitate()`, keeps every bobbing fruit in phase.
 * `fruitsCollectedInLevel` gathers pickups until `saveCountInStorage()` hands them to
 * `PlayerBagPack` and clears the total.
 */
package com.taltavik.newgameproject.collectibles;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

import java.util.Locale;

public class Fruit extends Collectible {


    /**
     * `getFruitType()` compares these names against upper-cased type strings. A name it does not
     * list, such as "RANDOM", falls through to a random index.
     */
    private static final String _BANANA = "BANANA";
    private static final String _CHERRY = "CHERRY";
    private static final String _GRAPES = "GRAPES";
    private static final String _MANGO = "MANGO";
    private static final String _PINEAPPLE = "PINEAPPLE";
    private static final String _STRAWBERRY = "STRAWBERRY";
    private static final String _WATERMELON = "WATERMELON";
    private static final String _APPLE = "APPLE";
    private static final String _PLUM = "PLUM";
    private static final String _APRICOT = "APRICOT";
    private static final String _GREENGRAPES = "GREENGRAPES";
    private static final String _ORANGE = "ORANGE";
    private static final String _PEAR = "PEAR";
    private static final String _RASPBERRY = "RASPBERRY";
    private static final String _MULTIFRUIT = "MULTIFRUIT";
    private static final String _RANDOM = "RANDOM";
    private static final String ATTRACT_RANGE_SCALE = "attractRangeScale";
    /**
     * Type indices used by `getFruitBitmap()` and `getFruitType()`. Both map each constant
     * explicitly, so the numbering need not follow the order of the name strings (`PLUM` is 7 and
     * `APPLE` is 8).
     */
    private static final int BANANA = 0;
    private static final int CHERRY = 1;
    private static final int GRAPES = 2;
    private static final int MANGO = 3;
    private static final int PINEAPPLE = 4;
    private static final int STRAWBERRY = 5;
    private static final int WATERMELON = 6;
    private static final int PLUM = 7;
    private static final int APPLE = 8;
    private static final int APRICOT = 9;
    private static final int GREENGRAPES = 10;
    private static final int ORANGE = 11;
    private static final int PEAR = 12;
    private static final int RASPBERRY = 13;
    private static final int MULTIFRUIT = 14;
    /**
     * Capacity handed to `initPool()`. When every pooled fruit is in use, `generateFruit()` logs a
     * message and returns null.
     */
    private static final int FRUIT_POOL_COUNT = 25;
    /**
     * The distance, tested on each axis separately, at which a fruit flying toward the player
     * counts as collected.
     */
    private static final int THRESHOLD_COLLECT_DISTANCE = 50;
    public static final int FLYING_FRUIT_TO_SPAWN = 8;
    /**
     * Radians added to the shared phase on each `levitate()` call. One full bob takes about 126
     * calls (2π / 0.05).
     */
    private static final float dTheta = 0.05f;

    /**
     * Incremented once by the map constructor and once by each `initialize(ObjectData)` call. Both
     * counters are zeroed in `_initStatic()`.
     */
    public static int totalFruits;
    public static int fruitsCollected;

    /**
     * Names drawn by `getRandomFruit()`. There are 13 entries, and `GREENGRAPES` and `MULTIFRUIT`
     * are not among them.
     */
    private static String[] fruitList = {_BANANA, _CHERRY, _GRAPES, _MANGO, _PINEAPPLE, _STRAWBERRY, _WATERMELON, _PLUM, _APPLE, _APRICOT, _ORANGE, _PEAR, _RASPBERRY};
    /**
     * Fruit picked up since the level began but not yet stored. It is cleared by `onLevelStart()`
     * and by `saveCountInStorage()`.
     */
    private static int fruitsCollectedInLevel = 0;
    /**
     * The phase is static, so every levitating fruit reads the same `sinTheta` and they bob
     * together.
     */
    private static float sinTheta, theta;
    /**
     * Guards `_deallocateClass()` against re-entry while `super._deallocateClass()` is running.
     */
    boolean blockDeallocation = false;
    private Bitmap fruitBitmap;
    /**
     * Multiplies the negative collision inset in `setCollisionShrinkPercentage()`.
     */
    private float attractRangeScale;
    /**
     * Resting height that the levitate state bobs around. Parent moves, switch events and landing
     * after a spawn drop all update it.
     */
    public float initialY;
    /**
     * How much one pickup adds to `fruitsCollectedInLevel`: 1 for ordinary fruit, 20 for
     * `MULTIFRUIT`.
     */
    private int fruitCount;
    /**
     * Levitation amplitude, fixed when the object is built. For example, a screenHeight of 500 gives
     * a bob of ±10 units.
     */
    private float floatLength = GameManager.screenHeight * 0.02f;
    private states currentState;
    /**
     * State for the GUI fly-to-counter animation. `isRotated` switches it from the orbit phase to
     * the lerp phase, and `angleOfRot` grows by `angleIncrement` on each frame.
     */
    public boolean isRotated;
    public float angleOfRot;
    private int angleIncrement;
    private Point centerPoint;
    private Point intialPoint;
    private boolean isLevitating;
    public float hudDestX;
    public float hudDestY;

    /**
     * Constructor used by the pool. It does not add to `totalFruits`, because
     * `initialize(ObjectData)` does that later.
     */
    public Fruit() {
        super(364);
    }

    /**
     * A fruit placed from map data counts itself toward `totalFruits` here and snaps to edge
     * vertices.
     */
    public Fruit(EntityMapInfo eMapInfo) {
        super(364, eMapInfo);
        totalFruits++;
        shouldSnapOnEdgeVertex = true;
    }

    /**
     * Resets the shared counters and the bob phase. `fruitsCollectedInLevel` is left alone and is
     * handled by `onLevelStart()`.
     */
    public static void _initStatic() {
        totalFruits = 0;
        fruitsCollected = 0;
        theta = 0;
        sinTheta = 0;
    }

    public static void _deallocateStatic() {

    }

    /**
     * Bounds are refreshed before insertion so the grid places the fruit in the cells of its
     * current position.
     */
    private void addToGrid() {
        updateObjectBounds();
        PolygonMap.getInstance().grid.insertEntity(this);
    }

    /**
     * Applies gravity with a cap on fall speed. With gravity 0.2 and `maxVelocityY` 10, starting
     * from rest, velocity reaches the cap after 50 frames and stays there.
     */
    private void applyGravity() {
        velocity.posY += gravity;
        if (velocity.posY > maxVelocityY) {
            velocity.posY = maxVelocityY;
        }
        position.posY += velocity.posY;
    }

    /**
     * Plays the pickup feedback, marks the fruit for removal, then adds `fruitCount` to the level
     * total. The HUD shows the wallet's stored fruit plus this unsaved level total.
     */
    private void collectFruit() {
        HUDContainerFruits.refresh();
        SoundManager.playSoundWithLoop(Constants.SOUND.fruitTakenSound, false);
        int vfxId = getCollectionVFX();
        VFX.createVFX(vfxId, position, false, 1, this);
        setRemove(true);
        fruitsCollectedInLevel += fruitCount;
        HUDContainerFruits.setCount(PlayerWallet.getFruits() + fruitsCollectedInLevel);
    }

    /**
     * Takes the velocity returned by the path and moves the fruit by that velocity scaled by
     * `movementSpeed`.
     */
    private void followPath() {
        this.velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);
        position.posX += velocity.posX * movementSpeed;
        position.posY += velocity.posY * movementSpeed;
    }

    /**
     * Takes a fruit from the pool and sets it up from `data`. Callers must handle a null return
     * when the pool is empty. GUI fruit go to the GUI layer to run the fly-to-counter animation.
     * Others start in `spawnedOnEvent` and are added to the map's list and grid.
     */
    public static Fruit generateFruit(ObjectData data, boolean isGuiFruit) {
        Fruit fruit = (Fruit) GameObject.pool.obtain(Fruit.class);
        if (fruit == null) {
            Debug.logMessage("FRUIT POOL IS EMPTY", (short) 2);
            return fruit;
        }
        fruit.initialize(data);

        if (isGuiFruit) {
            setGuiFruitData(fruit, data);
            PolygonMap.getInstance().moveToGUI(fruit);
        } else {
            fruit.currentState = states.spawnedOnEvent;
            System.out.println("Adding fruit...................." + fruit.name);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), fruit, fruit.name);
            PolygonMap.getInstance().updateGridFor(fruit);
        }

        return fruit;
    }

    /**
     * A random draw from `randomIntBelow(3)` chooses one of three party VFX, with 0 taking the
     * default.
     */
    private int getCollectionVFX() {
        int rand = PlatformService.randomIntBelow(3);
        switch (rand) {
            case 1:
                return VFX.PARTY_SHOOT_2;
            case 2:
                return VFX.PARTY_SHOOT_3;
            default:
                return VFX.PARTY_SHOOT;
        }
    }

    /**
     * The default branch draws a random type and calls itself again, so an index outside the
     * listed cases is redrawn until it hits a known type.
     */
    private Bitmap getFruitBitmap(int type) {
        switch (type) {
            case BANANA:
                return BitmapCacher.bananaBitmap;
            case CHERRY:
                return BitmapCacher.cherryBitmap;
            case GRAPES:
                return BitmapCacher.grapesBitmap;
            case MANGO:
                return BitmapCacher.mangoBitmap;
            case PINEAPPLE:
                return BitmapCacher.pineappleBitmap;
            case STRAWBERRY:
                return BitmapCacher.strawberryBitmap;
            case WATERMELON:
                return BitmapCacher.watermelonBitmap;
            case PLUM:
                return BitmapCacher.plumBitmap;
            case APPLE:
                return BitmapCacher.appleBitmap;
            case APRICOT:
                return BitmapCacher.apricotBitmap;
            case GREENGRAPES:
                return BitmapCacher.greenGrapesBitmap;
            case ORANGE:
                return BitmapCacher.orangeBitmap;
            case PEAR:
                return BitmapCacher.pearBitmap;
            case RASPBERRY:
                return BitmapCacher.raspberryBitmap;
            case MULTIFRUIT:
                return BitmapCacher.multiFruitBitmap;
            default:
                return getFruitBitmap(PlatformService.randomIntRange(0, 14));
        }
    }

    /**
     * Converts an upper-case type name to its index. Any unknown name returns a random value from
     * `randomIntRange(0, 14)`.
     */
    private int getFruitType(String type) {
        return switch (type) {
            case _BANANA -> BANANA;
            case _CHERRY -> CHERRY;
            case _GRAPES -> GRAPES;
            case _MANGO -> MANGO;
            case _PINEAPPLE -> PINEAPPLE;
            case _STRAWBERRY -> STRAWBERRY;
            case _WATERMELON -> WATERMELON;
            case _PLUM -> PLUM;
            case _APPLE -> APPLE;
            case _APRICOT -> APRICOT;
            case _GREENGRAPES -> GREENGRAPES;
            case _ORANGE -> ORANGE;
            case _PEAR -> PEAR;
            case _RASPBERRY -> RASPBERRY;
            case _MULTIFRUIT -> MULTIFRUIT;
            default -> PlatformService.randomIntRange(0, 14);
        };
    }

    public static String getRandomFruit() {
        return fruitList[PlatformService.randomIntBelow(fruitList.length)];
    }

    public static void initFruitPool() {
        initPool(Fruit.class, FRUIT_POOL_COUNT);
    }

    /**
     * Advances the shared bob phase and wraps it past 2π. About 126 calls take `theta` from 0 to
     * roughly 6.30, which is at least 2π, so it resets to 0.
     */
    public static void levitate() {
        theta += dTheta;
        if (theta >= 6.283185307179586) {
            theta = 0;
        }
        sinTheta = (float) Math.sin(theta);
    }

    public static void onLevelStart() {
        fruitsCollectedInLevel = 0;
    }

    /**
     * Setup for the `ObjectData` path: `value1`–`value3` give the position, and `value3` also sets
     * the draw order. Speed and attract scale are fixed here rather than read from attributes.
     */
    private void readFruitData(ObjectData objectData) {
        position.setXYZ(objectData.value1, objectData.value2, objectData.value3);
        drawOrder = objectData.value3;
        movementSpeed = 3f;
        attractRangeScale = 0.05f;
        // The type is set before `setFruitCount()` because the count depends on whether the fruit
        // is `MULTIFRUIT`.
        type = getFruitType(objectData.bulletData.configName.toUpperCase());
        setFruitCount();
        attract = false;
        initialY = position.posY;
    }

    /**
     * Removes the fruit from every grid cell it is listed in. Whether it is taken out of the
     * magnet map or the entity map depends on `gameObject.isMagnetic`. A cell id outside the grid
     * marks the fruit for removal and stops the loop.
     */
    private void removeFromGrid() {
        if (cellID == null) {
            return;
        }
        for (int id : cellID) {
            if (id >= 0 && id <= PolygonMap.getInstance().grid.cells.length - 1) {
                PolygonMap.getInstance().grid.getCell(id).allEntityMap.remove(UID_MAP);
                if (gameObject != null) {
                    if (gameObject.isMagnetic) {
                        PolygonMap.getInstance().grid.getCell(id).magnetMap.remove(UID_MAP);
                    } else {
                        PolygonMap.getInstance().grid.getCell(id).entityMap.remove(UID_MAP);
                    }
                }
            } else {
                setRemove(true);
                break;
            }
        }
    }

    /**
     * Hands the level's pickups to `PlayerBagPack`, then zeroes the total so it is not counted
     * twice.
     */
    public static void saveCountInStorage() {
        PlayerBagPack.collectFruit(fruitsCollectedInLevel, null);
        fruitsCollectedInLevel = 0;
    }

    /**
     * A negative inset grows the AABB, scaled by `attractRangeScale`. With the default 0.05,
     * ordinary fruit get `(int)(-250*0.05)` = -12 and `MULTIFRUIT` gets `(int)(-210*0.05)` = -10.
     */
    private void setCollisionShrinkPercentage() {
        int insetAmount;
        if (type != MULTIFRUIT) {
            insetAmount = -250;
        } else {
            insetAmount = -210;
        }
        collision.aabb.insetX = (int) (insetAmount * attractRangeScale);
        collision.aabb.insetY = (int) (insetAmount * attractRangeScale);
    }

    private void setFruitCount() {
        if (type != MULTIFRUIT) {
            fruitCount = 1;
            return;
        }
        fruitCount = 20;
    }

    /**
     * Turns off collisions, scales the fruit to the camera zoom, and sets up an orbit around a
     * point 50 units right of and below the spawn position. The orbit needs `centerPoint` and
     * `intialPoint`, which `initialize()` allocates.
     */
    private static void setGuiFruitData(Fruit fruit, ObjectData objectData) {
        fruit.collision.setLayerName("ignoreCollisions");
        fruit.setScale(GameManager.camera.getZoom());
        fruit.isRotated = false;
        fruit.angleOfRot = 0;
        fruit.angleIncrement = 10;
        fruit.lerp_step = 0.00f;
        fruit.increment_value = 0.05f;
        fruit.currentState = states.guiUpdate;
        fruit.centerPoint.posX = fruit.position.posX + 50;
        fruit.centerPoint.posY = fruit.position.posY + 50;
        fruit.intialPoint.posX = fruit.position.posX;
        fruit.intialPoint.posY = fruit.position.posY;
    }

    /**
     * Phase one rotates the start point around `centerPoint` by an angle that grows 10 per frame,
     * reaching 270 after 27 frames. Phase two lerps toward the HUD counter. Only one unit is added
     * to the level total here, whatever `fruitCount` is.
     */
    private void updateGUIFruits() {
        int halfImageWidth = BitmapCacher.fruitCounterBitmap.getWidth() / 2;
        int halfImageHeight = BitmapCacher.fruitCounterBitmap.getHeight() / 2;
        float screenX = Utility.worldToScreenX(position.posX);
        float fruitCounterDestX = HUDContainerFruits.getInstance().posX + halfImageWidth;
        float fruitCounterDestY = HUDContainerFruits.getInstance().posY + halfImageHeight;

        if (!isRotated) {
            this.position.posX = Utility.rotateX(centerPoint.posX, centerPoint.posY, intialPoint.posX, intialPoint.posY, -angleOfRot);
            this.position.posY = Utility.rotateY(centerPoint.posX, centerPoint.posY, intialPoint.posX, intialPoint.posY, -angleOfRot);
            angleOfRot += angleIncrement;
            if (angleOfRot >= 270) {
                isRotated = true;
            }
        } else {
            {
                // The step grows by 0.05 per frame and reaches 1 after 20 frames. At 1 the lerp
                // lands exactly on the counter.
                lerp_step += increment_value;
                if (lerp_step > 1.0f) {
                    lerp_step = 1.0f;
                }

                position.posX = Utility.lerp(position.posX, Utility.toWorldX(fruitCounterDestX), lerp_step);
                position.posY = Utility.lerp(position.posY, Utility.toWorldY(fruitCounterDestY), lerp_step);
            }
        }
        // Only the x-axis is checked, using the screen position from before this frame's move.
        if (Math.abs(screenX - fruitCounterDestX) < 10) {
            fruitsCollectedInLevel++;
            setRemove(true);
        }
    }

    @Override
    public void _deallocateClass() {
        // The flag is set around the `super` call so that a nested call back into this method
        // returns at once.
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;
        fruitBitmap = null;
        super._deallocateClass();
        blockDeallocation = false;
    }

    /**
     * Stores `deltaY` as the new levitation rest height.
     */
    @Override
    public void afterPositionUpdate(float deltaX, float deltaY) {
        initialY = deltaY;
    }

    @Override
    public void cinematicUpdateEntity() {
        // During a cinematic, only fruit flying toward the player keep running their own
        // `update()`. All other states defer to the base behaviour.
        switch (currentState) {
            case lerpToPlayer:
            case attracted:
                update();
                break;
            default:
                super.cinematicUpdateEntity();
        }
    }

    /**
     * The collision inset depends on `type` and `attractRangeScale`, so both must be set before
     * this runs.
     */
    @Override
    public void initAnimAndColl() {
        fruitBitmap = getFruitBitmap(type);
        collision = new CollisionAABB(this);
        setCollisionShrinkPercentage();
    }

    @Override
    public void initialize() {
        super.initialize();
        currentState = states.levitate;
        // Fresh points are allocated on each initialization because `setGuiFruitData()` writes
        // into them.
        this.centerPoint = new Point();
        this.intialPoint = new Point();
    }

    @Override
    public void lerpMovementSpeed() {
        // The target speed is applied at once, with no easing.
        movementSpeed = targetMovementSpeed;
    }

    @Override
    public void onCollected() {
        // Cancels any pending removal and detaches from the parent, so the flight toward the
        // player is not pushed around by parent motion.
        setRemove(false);
        breakFromParent();
        currentState = states.lerpToPlayer;
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // Only object ID 11 counts, and only while the player can collect items. The method
        // returns false either way.
        if (gameObject.ID == 11 && ViewGamePlay.player.canCollectItems()) {
            super.onCollision(gameObject);
        }
        return false;
    }

    @Override
    public void onCreatedAllObjects() {
        // A real parent (ID not -1 and not 1113) makes the fruit ride that parent. A path, if one
        // exists, overrides this and wins.
        if (parent.ID != -1 && parent.ID != 1113) {
            currentState = states.updatingFromParent;
        }
        if (pathWay != null) {
            currentState = states.followPath;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only fruit without map info, meaning pool-generated ones, are recycled into the pool.
        if (entityMapInfo == null) {
            pool.recycle(this);
        }
    }

    @Override
    public void onExternalEvent(int eventID, Entity entity) {
        super.onExternalEvent(eventID, entity);
        switch (eventID) {
            // Events 604 and 612 switch the fruit into the spawn-drop state unless it follows a
            // path. Event 610 detaches it and starts the attraction flight.
            case 604:
            case 612:
                if (pathWay == null) {
                    currentState = states.spawnedOnEvent;
                }
                break;
            case 610:
                breakFromParent();
                currentState = states.attracted;
                break;
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String flag, float value) {
        // Only the "speed" flag is handled; any other flag is ignored.
        switch (flag) {
            case "speed":
                movementSpeed = value;
                break;
        }
    }

    @Override
    public void paintCollectible(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (pathWay != null) {
            pathWay.drawDebug(polygonSpriteBatch, point);
        }
        // Draws centred on the fruit's position relative to the camera point, rotating about the
        // bitmap's centre.
        Bitmap.drawBitmapScaled(polygonSpriteBatch, fruitBitmap, (int) (position.posX - point.posX - (fruitBitmap.getWidth() / 2)), (int) (position.posY - point.posY - (float) (fruitBitmap.getHeight() / 2)), fruitBitmap.getWidth() / 2, fruitBitmap.getHeight() / 2, rotation, BitmapCacher.fruitBitmapScale * getScaleX(), BitmapCacher.fruitBitmapScale * getScaleY());
        collision.paint(polygonSpriteBatch, point);
    }

    @Override
    public void paintLights(PolygonSpriteBatch polygonSpriteBatch, Point point) {

    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch polygonSpriteBatch) {
        float screenX = Utility.worldToScreenX(position.posX);
        float screenY = Utility.worldToScreenY(position.posY);
        // Draws in screen space, converting the world position first.
        Bitmap.drawBitmapScaled(polygonSpriteBatch, fruitBitmap, screenX - fruitBitmap.getWidth() / 2, screenY - fruitBitmap.getHeight() / 2, fruitBitmap.getWidth() / 2, fruitBitmap.getHeight() / 2, rotation, BitmapCacher.fruitBitmapScale * getScaleX(), BitmapCacher.fruitBitmapScale * getScaleY());
    }

    @Override
    public void readAttributes() {
        // Without map info the type stays "RANDOM", and gravity and the velocity cap keep whatever
        // values they already had. With map info, missing keys give speed 3, scale 0.05, gravity
        // 0.2 and cap 10.
        String type = "RANDOM";
        if (entityMapInfo != null) {
            movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "3"));
            attractRangeScale = Float.parseFloat(entityMapInfo.attributes.getOrDefault(ATTRACT_RANGE_SCALE, "0.05"));
            type = entityMapInfo.attributes.getOrDefault("type", "RANDOM").toUpperCase(Locale.ENGLISH);
            gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "0.2"));
            maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "10"));
            // A key named `isFallingFruit`, whatever its value, changes the gravity default to 1,
            // forces the cap to 10 and starts the fruit in the falling state.
            if (entityMapInfo.attributes.containsKey("isFallingFruit")) {
                maxVelocityY = 10f;
                gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "1"));
                currentState = states.falling;
            }
        } else {
            movementSpeed = 3f;
            attractRangeScale = 0.05f;
        }
        this.type = getFruitType(type);
        setFruitCount();
        attract = false;
        initialY = position.posY;
    }

    @Override
    public void resetGameObject() {
        // The state is reset before `super.resetGameObject()`, and the grid is rebuilt afterwards
        // so the cells match the position restored by the reset.
        currentState = states.levitate;
        super.resetGameObject();
        removeFromGrid();
        addToGrid();
    }

    @Override
    public void setAnimAndColl() {
        // The bitmap is looked up again because `type` may have changed since `initAnimAndColl()`.
        fruitBitmap = getFruitBitmap(type);
        collision.setLayerName("layerFruit");
        collision.aabb.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void setPosXonSwitchEvent(float posX) {
        position.posX = posX;
        update();
    }

    @Override
    public void setPosYonSwitchEvent(float posY) {
        // The incoming y is stored negated as the rest height. `update()` then runs so the new
        // value takes effect at once.
        initialY = -posY;
        update();
    }

    @Override
    public boolean shouldUpdateGridCell() {
        // A bobbing fruit is re-gridded only during a cinematic or when its parent needs it. Every
        // other state is re-gridded each time.
        switch (currentState) {
            case levitate:
                if (isCinematicPlaying || parent.shouldUpdateGridCell()) {
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    @Override
    public void update() {

        {
            // The per-frame dispatch on `currentState`. `updatingFromParent` has no case here
            // because `updateFromParent()` moves the fruit.
            switch (currentState) {
                case followPath:
                    followPath();
                    isLevitating = false;
                    break;
                case falling:
                    applyGravity();
                    break;
                case spawnedOnEvent:
                    // Falls until grounded and moves sideways only while the path ahead is clear.
                    // On landing the spot becomes the rest height, collisions are re-enabled and
                    // horizontal motion stops.
                    GameObjectUtils.applyGravityAndSnapToGround(this);
                    GameObjectUtils.updateCanMoveForward(this);
                    if(canMoveForward)
                    {
                        position.posX += velocity.posX;
                    }
                    if(isOnGround)
                    {
                        initialY = position.posY;
                        collision.setLayerName("layerFruit");
                        velocity.posX = 0;
                        spawningOnEvent = false;
                    }
                    break;
                case attracted:
                case lerpToPlayer:
                    // Collisions are switched off so the flying fruit cannot trigger another
                    // pickup on the way.
                    collision.setLayerName("ignoreCollisions");
                    position.posX = Utility.lerp(position.posX, ViewGamePlay.player.position.posX, lerp_step);
                    position.posY = Utility.lerp(position.posY, ViewGamePlay.player.position.posY, lerp_step);
                    lerp_step += increment_value;
                    if (lerp_step > 1.0f) {
                        lerp_step = 1.0f;
                    }
                    // For example, player at (100, 200) and fruit at (140, 230): both gaps are
                    // under 50, so the fruit is collected.
                    if (Math.abs(ViewGamePlay.player.position.posX - position.posX) < THRESHOLD_COLLECT_DISTANCE && Math.abs(ViewGamePlay.player.position.posY - position.posY) < THRESHOLD_COLLECT_DISTANCE) {
                        collectFruit();
                    }
                    break;
                case levitate:
                    isLevitating = true;
                    // Example: `initialY` 300, `sinTheta` 0.5 and `floatLength` 10 give `posY`
                    // 305.
                    position.posY = initialY + sinTheta * floatLength;
                    break;
                case guiUpdate:
                    updateGUIFruits();
                    break;
            }
            // Removal and blink timers are checked only when the base class allows timers to run.
            if(shouldUpdateTimers())
            {
                checkForRemove();
                checkForBlink();
            }
            {
                // Size the collision at the resting height, not the levitating one
                float oldPos = position.posY;
                if (isLevitating) {
                    position.posY = initialY;
                }
                collision.setSizeFromBitmap(fruitBitmap);
                position.posY = oldPos;
            }
        }
    }

    @Override
    public void updateAnimAndCollOnReset() {
        collision.setSizeFromBitmap(fruitBitmap);
    }

    @Override
    public void updateAnimAndCollisionInCinematic() {
        collision.setSizeFromBitmap(fruitBitmap);
    }

    @Override
    public void updateFromParent(float translationX, float translationY, float rotationChange, float customRotationAngl, float km) {
        // Applies the parent's translation, then rotates the fruit about the parent's position.
        // `initialY` gets the same vertical shifts so the bob stays relative to the parent.
        // Without a path, the fruit goes back to bobbing when the parent is neither rotating nor
        // spinning, and rides the parent otherwise.
        saveOldParameters();
        float tempX = position.posX += translationX;
        float tempY = position.posY += translationY;
        initialY += translationY;
        float rotatedPointX = Utility.transformX(parent.position.posX, parent.position.posY, tempX, tempY, parent.sinOfRotationChange, parent.cosOfRotationChange);
        float rotatedPointY = Utility.transformY(parent.position.posX, parent.position.posY, position.posX, position.posY, parent.sinOfRotationChange, parent.cosOfRotationChange);
        position.posX += rotatedPointX - position.posX;
        float temp = rotatedPointY - position.posY;
        position.posY += temp;
        initialY += temp;
        updateChildren();
        if (pathWay == null) {
            if (rotationChange == 0 && parent.angularVelocity == 0) {
                currentState = states.levitate;
                isLevitating = true;
            } else {
                currentState = states.updatingFromParent;
                isLevitating = false;
            }
        }

    }


    @Override
    public void setVolume() {

    }

    @Override
    public void initialize(ObjectData objectData) {
        // Counts the fruit and reads its data before sizing the collision, because the inset
        // depends on the type. `setRemove(false)` clears any removal flag left from an earlier use
        // of this pooled instance.
        totalFruits++;
        readFruitData(objectData);
        setCollisionShrinkPercentage();
        setAnimAndColl();
        updateObjectBounds();
        setRemove(false);
    }


    /**
     * Behaviour states selected in `update()`, `cinematicUpdateEntity()` and
     * `shouldUpdateGridCell()`.
     */
    public static enum states {
        lerpToPlayer,
        falling,
        followPath,
        spawnedOnEvent,
        attracted,
        updatingFromParent,
        levitate,
        guiUpdate;

        public static states[] getAllStates() {
            // Each call returns a new array in declaration order.
            return new states[]{lerpToPlayer, falling, followPath, spawnedOnEvent, attracted,updatingFromParent,levitate,guiUpdate};
        }
    }
}
