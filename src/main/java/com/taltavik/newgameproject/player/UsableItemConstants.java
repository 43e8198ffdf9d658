package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * Item keys are shared by the default and price lists, so spellings must match across both.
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
     * The 1up/2up/3up keys have no entry in itemPrices.
     */
    public static DictionaryKeyValue defaultItemsWithUps(){
        final DictionaryKeyValue itemsDefaultList = defaultItems();
        itemsDefaultList.put("1up", "0");
        itemsDefaultList.put("2up", "0");
        itemsDefaultList.put("3up", "0");
        return itemsDefaultList;
    }
    public static DictionaryKeyValue itemPrices(){
        // Prices are strings: eva and bobo cost "5", and every other item costs "100".
        final DictionaryKeyValue itemsPrices = new DictionaryKeyValue();
        itemsPrices.put( "boomerang","100");
        itemsPrices.put( "stone","100");
        itemsPrices.put( "fireStone","100");
        itemsPrices.put( "iceStone","100");
        itemsPrices.put( "axe","100");
        itemsPrices.put( "fireAxe","100");
        itemsPrices.put( "iceAxe","100");
        itemsPrices.put( "magnet","100");
        itemsPrices.put( "torch","100");
        itemsPrices.put( "bolas","100");
        itemsPrices.put( "eva","5");
        itemsPrices.put( "bobo","5");
        return itemsPrices;
    }
}
