package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.Game;

/**
 * Various events which trigger Limited Time Offers
 */
public class LimitedTimeOfferEvents {

    /**
     * Each key is also passed as the offer's trigger argument, so the two must stay identical.
     * Because put replaces an existing key, calling this again re-registers every offer. The daily
     * and weekend pack names are picked once here and stay fixed until the next registration.
     */
    public static void registerOfferTriggers() {

        //Register Offers
        //Completed Level 1_2
        LimitedTimeOfferManager.offersById.put("COMPLETED_LEVEL_1_2", LimitedTimeOfferManager.createOfferInfo("starterPack", "COMPLETED_LEVEL_1_2"));
        //Starter pack not purchased
        LimitedTimeOfferManager.offersById.put("STARTER_PACK_NOT_PURCHASED", LimitedTimeOfferManager.createOfferInfo("superSaverPack", "STARTER_PACK_NOT_PURCHASED"));
        //Completed Level 1_5
        LimitedTimeOfferManager.offersById.put("COMPLETED_LEVEL_1_5", LimitedTimeOfferManager.createOfferInfo("padduPack", "COMPLETED_LEVEL_1_5"));
        //No real money purchase, offer big saver pack on completing 2_2
        LimitedTimeOfferManager.offersById.put("NO_REAL_MONEY_PURCHASECOMPLETED_LEVEL_2_2", LimitedTimeOfferManager.createOfferInfo("bigSaverPack", "NO_REAL_MONEY_PURCHASECOMPLETED_LEVEL_2_2"));
        //Completed Level 2_5
        LimitedTimeOfferManager.offersById.put("COMPLETED_LEVEL_2_5", LimitedTimeOfferManager.createOfferInfo("sumiPack", "COMPLETED_LEVEL_2_5"));
        //No real money purchase, offer Wanderer pack on completing 3_5
        LimitedTimeOfferManager.offersById.put("NO_REAL_MONEY_PURCHASECOMPLETED_LEVEL_3_5", LimitedTimeOfferManager.createOfferInfo("wandererPack", "NO_REAL_MONEY_PURCHASECOMPLETED_LEVEL_3_5"));


        //Collected 12 utility items
        LimitedTimeOfferManager.offersById.put("COLLECTED_12_UTILITY", LimitedTimeOfferManager.createOfferInfo("utilityPack", "COLLECTED_12_UTILITY"));

        //Completed Level 3_3
        LimitedTimeOfferManager.offersById.put("COMPLETED_LEVEL_3_3", LimitedTimeOfferManager.createOfferInfo("skillsPack", "COMPLETED_LEVEL_3_3"));
        //10K Fruit spent
        LimitedTimeOfferManager.offersById.put("TEN_THOUSAND_FRUIT_SPENT", LimitedTimeOfferManager.createOfferInfo("fruitSupplyPack", "TEN_THOUSAND_FRUIT_SPENT"));
        //200 Golden fruit spent
        LimitedTimeOfferManager.offersById.put("TWO_HUNDRED_GOLDEN_FRUIT_SPENT", LimitedTimeOfferManager.createOfferInfo("goldenFruitSupplyPack", "TWO_HUNDRED_GOLDEN_FRUIT_SPENT"));

        //If no purchase in last 48 hours, give a regular pack
        LimitedTimeOfferManager.offersById.put("NO_REAL_MONEY_PURCHASE_48", LimitedTimeOfferManager.createOfferInfo(LimitedTimeOfferManager.nextDailyPack(), "NO_REAL_MONEY_PURCHASE_48"));

        //Weekend deal
        LimitedTimeOfferManager.offersById.put("WEEKEND_DEAL", LimitedTimeOfferManager.createOfferInfo(LimitedTimeOfferManager.nextWeekendPack(), "WEEKEND_DEAL"));

        // The DECLINED_THRICE offer exists only while Game.nLocked is true. Otherwise there is no
        // entry for that key.
        if (Game.nLocked)
            LimitedTimeOfferManager.offersById.put("DECLINED_THRICE", LimitedTimeOfferManager.createOfferInfo("supplyPackIndia", "DECLINED_THRICE"));

    }

    /**
     * This is the single entry point for registering the default triggers.
     */
    public static void registerDefaultEvents() {
        registerOfferTriggers();

    }
}
