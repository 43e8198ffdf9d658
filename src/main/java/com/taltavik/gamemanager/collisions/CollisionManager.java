/*
 * Holds the collision layers and runs the per-frame collision pass. Layers are registered by name
 * with a debug color, and each gets the next index plus a row and column in a symmetric matrix
 * whose 1 entries allow two layers to be tested; setLayersCollide fills that matrix and
 * registerDefaultLayers sets up the game's layers. checkCollisions walks the active grid cells of
 * PolygonMap, tests each allowed pair once per frame, and calls onCollision on both objects. On
 * every checkInterval-th call it also tests the player against the entities in its cells, keeping
 * the scan state in static fields that clearState resets.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;

public class CollisionManager {

    public static DictionaryKeyValue<String, Integer> layerIndexByName = new DictionaryKeyValue<String, Integer>();
    public static DictionaryKeyValue<Integer, Color> layerColorByIndex = new DictionaryKeyValue<Integer, Color>();
    public static DictionaryKeyValue<Integer, String> layerNameByIndex = new DictionaryKeyValue<Integer, String>();

    /**
     * Layer To Layer collision Check before Collision check it will be checked
     */
    public static int[][] layerCollisionMatrix = new int[0][0];

    // cell entity map for loop checks
    public static DictionaryKeyValue cellEntityMap = new DictionaryKeyValue();
    public static Object[] cellEntities;
    public static GameObject currentObject;
    public static GameObject otherObject;
    public static int[] activeCellIds;
    /**
     * Keys are symmetric pair indexes of object UIDs; it is cleared at the start of each
     * checkCollisions call, so a pair found in several cells is tested only once per frame.
     */
    public static DictionaryKeyValue checkedPairs = new DictionaryKeyValue();
    /**
     * frameCounter counts checkCollisions calls; the player pass runs when the counter reaches
     * checkInterval, and the counter then returns to 0.
     */
    public static int checkInterval = 3;
    public static int frameCounter;
    public static int collisionCount;

    public static void registerLayer(String Name, Color color) {
        if (layerIndexByName.containsKey(Name)) {
            Debug.logMessage(Name + "already exists unable to create new one", (short) 2);
            return;
        }
        // The new layer's index is the current matrix size, so indices run 0, 1, 2 in registration
        // order; a duplicate name returns above and leaves the matrix unchanged.
        int index = layerCollisionMatrix.length;
        layerIndexByName.put(Name, index);
        layerColorByIndex.put(index, color);
        layerNameByIndex.put(index, Name);
        //resize the matrix
        int size = layerCollisionMatrix.length + 1;
        // Growing by one and copying keeps the existing pairs, while the new row and column start
        // at 0, so the layer collides with nothing until setLayersCollide names it.
        int[][] temp = new int[size][size];
        //copy
        for (int i = 0; i < layerCollisionMatrix.length; i++) {
            for (int j = 0; j < layerCollisionMatrix.length; j++) {
                temp[i][j] = layerCollisionMatrix[i][j];
            }
        }
        // replace
        layerCollisionMatrix = temp;
    }

    public static void setLayersCollide(String layer, String... layers) {
        Integer layerId = layerIndexByName.get(layer);
        if (layerId == null) {
            throw new RuntimeException("CollisionManager : Layer With Name " + layer + " does not exists");
        }
        Integer[] layerIds = new Integer[layers.length];
        for (int i = 0; i < layerIds.length; i++) {
            layerIds[i] = layerIndexByName.get(layers[i]);
            if (layerIds[i] == null) {
                throw new RuntimeException("CollisionManager : Layer With Name " + layers[i] + " does not exists");
            }

            // Both directions are set so the matrix stays symmetric. Naming a layer together with
            // itself, as breakableObject does, marks the diagonal so objects of that layer test
            // each other. An unknown name throws after the earlier names in the list have already
            // been applied.
            layerCollisionMatrix[layerId][layerIds[i]] = 1;
            layerCollisionMatrix[layerIds[i]][layerId] = 1;
        }

    }

    public static void clearState() {
        cellEntityMap.clear();
        checkedPairs.clear();
        cellEntities = null;
        currentObject = null;
        otherObject = null;
        activeCellIds = null;
    }


    public static Color getLayerColor(int layer) {
        Color s = layerColorByIndex.get(layer);
        // Unknown indices, including -1 from getLayerIndex, log a warning and draw in black.
        if (s == null) {
            Debug.logMessage("No Layer Found With index " + layer + " setting to Default", (short) 2);
            return Color.BLACK;
        }
        return s;
    }

    public static int getLayerIndex(String layer) {
        Integer s = layerIndexByName.get(layer);
        if (s == null) {
            Debug.logMessage("No Layer Found With Name " + layer + " setting to Default", (short) 2);
            try {
                // Unboxing a null Integer throws, so when "defaultLayer" itself is not registered
                // the catch returns -1.
                return layerIndexByName.get("defaultLayer");
            } catch (Exception ex) {
                return -1;
            }
        }
        return s;
    }

    public static void registerDefaultLayers() {
        // Registration order fixes the indices, so defaultLayer is index 0; every layer must be
        // registered before setLayersCollide names it, or that call throws.
        registerLayer("defaultLayer", Color.RED);
        registerLayer("playerLayer", Color.OLIVE);
        registerLayer("playerBullet", Color.GREEN);
        registerLayer("enemyLayer", Color.BLUE);
        registerLayer("enemyBulletDestroyable", Color.GOLD);
        registerLayer("enemyBulletNonDestroyable", Color.SALMON);
        registerLayer("playerExplosion", Color.NAVY);
        registerLayer("enemyExplosion", Color.FIREBRICK);
        registerLayer("layerPowerUp", Color.DARK_GRAY);
        registerLayer("switch", Color.LIME);
        registerLayer("environmentalDamage", Color.YELLOW);
        registerLayer("bulletCollidePlatform", Color.BROWN);
        registerLayer("bulletIgnorePlatform", Color.CHARTREUSE);
        registerLayer("playerRide", Color.CYAN);
        registerLayer("ignoreCollisions", new Color(1, 1, 1, 0));
        registerLayer("breakableObject", Color.ROYAL);
        registerLayer("switch_with_enemy", Color.GOLDENROD);
        registerLayer("boomerang",Color.YELLOW);
        registerLayer("layerInteractable",Color.VIOLET);
        registerLayer("layerShell",Color.FOREST);
        registerLayer("layerWater",Color.TEAL);
        registerLayer("layerBox", Color.YELLOW);
        registerLayer("switch_with_box",Color.ORANGE);
        registerLayer("layerFruit",Color.CHARTREUSE);
        registerLayer("layerPlayerAndPlayerBullet",Color.MAROON);
        registerLayer("layerBoulder",Color.FIREBRICK);

        // Each call makes the first layer collide with every layer listed after it, in both
        // directions.
        setLayersCollide("playerLayer", "switch_with_box", "enemyLayer", "enemyBulletDestroyable", "layerPowerUp", "environmentalDamage", "switch");
        setLayersCollide("playerBullet", "enemyLayer", "enemyBulletDestroyable", "layerPowerUp", "environmentalDamage");
        setLayersCollide("boomerang", "playerLayer", "enemyLayer", "enemyBulletDestroyable", "layerPowerUp", "environmentalDamage");
        setLayersCollide("enemyLayer", "environmentalDamage");
        setLayersCollide("playerRide", "environmentalDamage", "switch", "enemyLayer");
        setLayersCollide("enemyBulletDestroyable", "environmentalDamage");
        setLayersCollide("bulletCollidePlatform", "breakableObject", "playerLayer", "playerBullet", "enemyLayer", "enemyBulletDestroyable", "layerPowerUp", "environmentalDamage", "switch");
        setLayersCollide("bulletIgnorePlatform", "breakableObject", "playerLayer", "enemyLayer", "layerPowerUp", "environmentalDamage", "switch");
        setLayersCollide("playerExplosion", "enemyLayer", "layerPowerUp");
        setLayersCollide("enemyExplosion", "playerLayer");
        setLayersCollide("breakableObject", "breakableObject", "playerExplosion", "playerBullet", "enemyBulletDestroyable", "enemyBulletNonDestroyable", "playerRide", "playerLayer", "enemyLayer");
        setLayersCollide("enemyBulletNonDestroyable", "playerLayer", "environmentalDamage", "bulletCollidePlatform");
        setLayersCollide("switch_with_enemy", "enemyLayer", "bulletCollidePlatform", "bulletIgnorePlatform");
        setLayersCollide("layerInteractable","playerLayer","environmentalDamage");
        setLayersCollide("layerShell","layerPlayerAndPlayerBullet","playerLayer", "playerBullet","boomerang", "playerRide", "bulletCollidePlatform", "bulletIgnorePlatform","playerExplosion","breakableObject","switch_with_enemy","enemyLayer","layerShell","layerPowerUp");
        setLayersCollide("layerWater","playerLayer", "enemyLayer", "playerBullet","bulletCollidePlatform", "bulletIgnorePlatform","layerShell");
        setLayersCollide("layerBox", "layerInteractable","layerBox", "enemyLayer","playerLayer","environmentalDamage","switch_with_box","layerShell");
        setLayersCollide("layerFruit", "playerLayer");
        setLayersCollide("layerPlayerAndPlayerBullet", "playerLayer", "playerBullet");
        setLayersCollide("layerBoulder", "playerLayer", "enemyLayer");
    }

    public static int getCellIndex(int x, int y) {
        // quadrant (1 to 4) from the signs of x and y, without branches
        int ys = y >> 31;
        int xs = x >> 31;
        ys = ~ys;
        int t = xs ^ ys;
        return -t - ys - ys + 1;
    }

    public static void checkCollisions() {
        // Pairs remembered from the previous frame are forgotten, so every pair can be tested
        // again.
        checkedPairs.clear();
        DebugScreenDisplay.instance.reset();
        long startTime = System.nanoTime();
        collisionCount = 0;
        PolygonMap polyMap = PolygonMap.getInstance();

        activeCellIds = PolygonMap.updateCellIds;
        for (int activeCellId : activeCellIds) {
            // Active ids outside the cell array are ignored.
            if (activeCellId >= 0 && activeCellId <= polyMap.grid.cells.length - 1) {

                cellEntityMap = polyMap.grid.getCell(activeCellId).getEntityMap();
                cellEntities = cellEntityMap.keys();

                for (int j = 0; j < cellEntities.length; j++) {
                    currentObject = ((Entity) cellEntityMap.get((Integer) cellEntities[j])).gameObject;


                    // Objects without a collision, or not updated last frame, are skipped as the
                    // first member of a pair.
                    if (currentObject.collision == null || !currentObject.wasUpdatedLastFrame())
                        continue;
                    // Each entity is paired only with the ones after it in the key list, so within
                    // a cell every pair appears once.
                    for (int k = j + 1; k < cellEntities.length; k++) {
                        otherObject = ((Entity) cellEntityMap.get((Integer) cellEntities[k])).gameObject;

                        // currentObject.collision is checked again inside the loop because an
                        // onCollision call on an earlier pair can set it to null.
                        if (currentObject.collision == null || otherObject.collision == null || !otherObject.wasUpdatedLastFrame())
                            continue;

                        // Pairs whose layers are not marked in the matrix are never tested.
                        if (layerCollisionMatrix[currentObject.collision.getLayer()][otherObject.collision.getLayer()] != 1)
                            continue;

                        // The pair index is the same for either UID order, so a pair met again in
                        // a second cell is skipped.
                        int hash = Utility.symmetricPairIndex(currentObject.UID, otherObject.UID);
                        if (checkedPairs.containsKey(hash))
                            continue;

                        collisionCount++;
                        DebugScreenDisplay.recordCollisionPair(currentObject, otherObject);
                        checkedPairs.put(hash, 1);

                        // clearCollisions is called on both objects before each tested pair,
                        // whether or not they turn out to collide.
                        currentObject.clearCollisions();
                        otherObject.clearCollisions();

                        boolean collides = currentObject.collision.collidesWith(otherObject.collision);

                        if (!collides)
                            continue;


                        currentObject.onCollision(otherObject);
                        // onCollision may remove either object's collision, so the second callback
                        // runs only if both are still set.
                        if (currentObject.collision == null || otherObject.collision == null)
                            continue;

                        otherObject.onCollision(currentObject);

                        if (currentObject.collision == null || otherObject.collision == null)
                            continue;

                    }
                }


            }
        }


        // check the player against the entities of its cells every checkInterval frames
        Player p1 = ViewGamePlay.player;
        // The player's collision is checked for null before each entity below.
        int[] playerGridIds = p1.cellID;
        currentObject = p1;

        // Counts calls: with checkInterval 3, calls 1 and 2 only report the statistics and return,
        // while call 3 runs the player pass and resets the counter.
        frameCounter++;
        if (frameCounter != checkInterval) {
            DebugScreenDisplay.addValue("collisionCount", collisionCount);
            DebugScreenDisplay.addValue("collisionTime us", (System.nanoTime() - startTime) / 1000);

            return;
        }

        frameCounter = 0;

        for (int playerGridId : playerGridIds) {
            if (playerGridId < 0 || playerGridId > polyMap.grid.cells.length - 1) {
                continue;
            }
            // A player with no HP left skips every cell.
            if (ViewGamePlay.player.currentHP <= 0) {
                continue;
            }
            // The player pass reads getAllEntityMap rather than getEntityMap, and records nothing
            // in checkedPairs.
            cellEntityMap = polyMap.grid.getCell(playerGridId).getAllEntityMap();
            cellEntities = cellEntityMap.keys();

            int gridX = (int) polyMap.grid.getCell(playerGridId).column;
            int gridY = (int) polyMap.grid.getCell(playerGridId).row;

            // These are the quadrants of the player's top and bottom edges relative to the cell's
            // column and row values; an entity is tested only if its own position falls in one of
            // them.
            int index1 = getCellIndex((int) (ViewGamePlay.player.position.posX - gridX), (int) (ViewGamePlay.player.top - gridY));
            int index2 = getCellIndex((int) (ViewGamePlay.player.position.posX - gridX), (int) (ViewGamePlay.player.bottom - gridY));

            for (Object cellEntity : cellEntities) {
                otherObject = ((Entity) cellEntityMap.get((Integer) cellEntity)).gameObject;

                Point point = otherObject.position;
                int index = getCellIndex((int) point.posX - gridX, (int) point.posY - gridY);

                if (index1 != index && index2 != index) {
                    continue;
                }

                if (currentObject.collision == null || otherObject.collision == null || !otherObject.wasUpdatedLastFrame()) {
                    continue;
                }

                if (layerCollisionMatrix[currentObject.collision.getLayer()][otherObject.collision.getLayer()] != 1) {
                    continue;
                }
                // Every pair that passes the layer check is counted, whether or not it collides.
                collisionCount++;

                if (!currentObject.collision.collidesWith(otherObject.collision))
                    continue;
                // Same callback order and null checks as the cell pass.
                currentObject.onCollision(otherObject);
                if (currentObject.collision == null || otherObject.collision == null) {
                    continue;
                }
                otherObject.onCollision(currentObject);

                if (currentObject.collision == null || otherObject.collision == null) {
                    continue;
                }
            }


        }

        // The reported count and time include the player pass only on calls where it ran.
        DebugScreenDisplay.addValue("collisionCount", collisionCount);
        DebugScreenDisplay.addValue("collisionTime us", (System.nanoTime() - startTime) / 1000);
    }

}
