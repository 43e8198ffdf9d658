/*
 * Shared static store data: the full-game item key and an item dictionary that clearItemDictionary
 * drops by setting it to null.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.platform.DictionaryKeyValue;

public class StoreConstants {
    public static String fullGame = "full_game";

    public static class DynamicIAPConstant {
    }

    public static void initialize() {
    }

    /**
     * Static, so one dictionary serves the whole store; it stays null after clearItemDictionary
     * until assigned again.
     */
    public static DictionaryKeyValue itemDictionary;

    public static void clearItemDictionary() {
        itemDictionary = null;
    }

    public static class ItemTypes {
    }

    public static class NonConsumablesID {
    }

    public static class QUICK_SHOP {
    }

    public static class PETS {
    }

    public static class UTILITIES {
    }

    public static class POWERUPS {
    }

    public static class BUNDLES {
    }

    public static class LIMITED_TIME_OFFERS {
    }

    public static class DAILY_DEALS {
    }

    public static class WEEKEND_DEALS {
    }

    public static class FRUIT_PACKS {
    }

    public static class GOLDEN_FRUIT_PACKS {
    }

    public static class COMBO_PACK {
    }

    public static class Subscription {
    }
}
