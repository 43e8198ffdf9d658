/*
 * Keeps a static map of item counts, including lives items, seeded by UsableItemConstants. load
 * then replaces each value with the Storage entry under "INV_" plus the code. reset sets the map
 * to null, so init must run again before any use.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

public class PlayerInventory {
    public static String inventoryKeyPrefix = "INV_";
    public static DictionaryKeyValue inventoryCounts;

    public static void reset() {
        inventoryCounts = null;
        inventoryKeyPrefix = "INV_";
    }

    public static String getValue(String weaponCode) {
        return Storage.get(weaponCode, "0");
    }

    public static void init() {
        inventoryCounts = UsableItemConstants.defaultItemsWithUps();
        load();
    }

    public static void load() {
        Object[] gunKeys = inventoryCounts.keys();

        for (Object gunKey : gunKeys) {
            // A code with no stored entry reads "0" and stays at 0.
            int value = Integer.parseInt(getValue(inventoryKeyPrefix + gunKey));
            inventoryCounts.put((String) gunKey, value + "");
        }
        Debug.logWarning("BREAK_POINT");
    }
}
