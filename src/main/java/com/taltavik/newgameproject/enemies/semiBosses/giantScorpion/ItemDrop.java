/*
 * Spawns pooled GameObject items at a given point. Each ItemDrop reuses one BulletData to carry
 * the position, with z raised by one, and an optional config name. An object is then obtained from
 * GameObject.pool, initialized from that data, and added to the polygon map's list and grid. The
 * static items pool holds ItemDrop lists, and _deallocateStatic releases every entry before
 * disposing the pool.
 */
package com.taltavik.newgameproject.enemies.semiBosses.giantScorpion;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.ArrayList;

public class ItemDrop {
    public static ObjectPool items;
    boolean blockDeallocation = false;
    public BulletData bulletData = new BulletData();

    public static void _deallocateStatic() {
        if (ItemDrop.items != null) {
            // Each pool's list is visited by index; null entries are skipped, and each list is
            // cleared once its entries are released.
            Object[] spawnedEntities = ItemDrop.items.pools.values();
            for (int i = 0; i < ItemDrop.items.pools.size(); i++) {
                ArrayList currentEntities = (ArrayList) spawnedEntities[i];
                for (int j = 0; j < currentEntities.size(); j++) {
                    if (currentEntities.get(j) != null)
                        ((ItemDrop) currentEntities.get(j))._deallocateClass();
                }
                currentEntities.clear();
            }
            ItemDrop.items.dispose();
        }
        ItemDrop.items = null;
    }

    public static void _initStatic() {
        ItemDrop.items = null;
    }


    /**
     * Both pool helpers forward to GameObject's shared pool, which generateDropItems obtains items
     * from.
     */
    public <T extends GameObject> void addToPool(Class<T> reference, int numMaxObjects) {
        GameObject.addToPool(reference, numMaxObjects);
    }

    public <T extends GameObject> void initPool(Class<T> reference, int numMaxObjects) {
        GameObject.initPool(reference, numMaxObjects);
    }

    private <T extends GameObject> T generateDropItems(Class<T> reference, ObjectData itemToDrop) {
        // An exhausted pool yields null, which is logged and returned to the caller instead of an
        // item.
        T item = (T) GameObject.pool.obtain(reference);
        if (item == null) {
            Debug.logMessage("ITEM POOL IS EMPTY", (short) 2);
            return null;
        }
        item.initialize(itemToDrop);

        // The item is registered under its own name, and then its grid placement is updated.
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), item, item.name);
        PolygonMap.getInstance().updateGridFor(item);
        return item;
    }


    public void _deallocateClass() {

        // Re-entry guard as in the enemy; after a full pass bulletData is null, so
        // setItemSpawnPosition must not be called again.
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;

        if (bulletData != null) {
            bulletData.releaseBulletData();
        }
        bulletData = null;
        blockDeallocation = false;
    }

    public <T extends GameObject> T setItemSpawnPosition(float xPos, float yPos, float zPos, Class<T> reference) {
        // Z is raised by one, so zPos 5 spawns at 6. bulletData is reused across calls, so a
        // configName set by the other overload stays in place here.
        bulletData.setValues(xPos, yPos, zPos + 1);
        return generateDropItems(reference, bulletData);
    }

    public <T extends GameObject> T setItemSpawnPosition(float xPos, float yPos, float zPos, Class<T> reference, String configName) {
        bulletData.setValues(xPos, yPos, zPos + 1);
        bulletData.configName = configName;
        return generateDropItems(reference, bulletData);
    }


}
