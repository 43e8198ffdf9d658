package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * Item keys are shared by the default and maximum lists, so spellings must match across both.
 */
public class UsableItemConstants {
    /**
     * Builds a fresh dictionary on every call. Counts are stored as the string "0".
     */
    public static DictionaryKeyValue defaultItems(){
        final DictionaryKeyValue itemsDefaultList = new DictionaryKeyValue();
        itemsDefaultList.put( "boomerang","0");
        itemsDefaultList.put( "stone","0");
        itemsDefaultList.put( "fireStone","0");
        itemsDefaultList.put( "iceStone","0");
        itemsDefaultList.put( "axe","0");
        itemsDefaultList.put( "fireAxe","0");
        itemsDefaultList.put( "iceAxe","0");
        itemsDefaultList.put( "magnet","0");
        itemsDefaultList.put( "torch","0");
        itemsDefaultList.put( "bolas","0");
        itemsDefaultList.put( "eva","0");
        itemsDefaultList.put( "bobo","0");
        return itemsDefaultList;
    }
    /**
     * The 1up/2up/3up keys have no entry in itemMaxCounts.
     */
    public static DictionaryKeyValue defaultItemsWithUps(){
        final DictionaryKeyValue itemsDefaultList = defaultItems();
        itemsDefaultList.put("1up", "0");
        itemsDefaultList.put("2up", "0");
        itemsDefaultList.put("3up", "0");
        return itemsDefaultList;
    }
    public static DictionaryKeyValue itemMaxCounts(){
        // Maxima are strings: eva and bobo hold at most "5", and every other item "100".
        final DictionaryKeyValue maxCounts = new DictionaryKeyValue();
        maxCounts.put( "boomerang","100");
        maxCounts.put( "stone","100");
        maxCounts.put( "fireStone","100");
        maxCounts.put( "iceStone","100");
        maxCounts.put( "axe","100");
        maxCounts.put( "fireAxe","100");
        maxCounts.put( "iceAxe","100");
        maxCounts.put( "magnet","100");
        maxCounts.put( "torch","100");
        maxCounts.put( "bolas","100");
        maxCounts.put( "eva","5");
        maxCounts.put( "bobo","5");
        return maxCounts;
    }
}
