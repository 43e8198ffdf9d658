/*
 * Holds the player's premium (golden fruit) and game (fruit) balances plus lifetime spend totals
 * in static fields. Each earn or spend writes the new value to Storage as a decimal string and,
 * when a place is given, reports it to analytics on a new background thread. loadWallet has to run
 * before the balances reflect saved data; it falls back to 10 golden fruits, 100 fruits and zero
 * spent. Currency codes are 0 for premium, 1 for game and 2 for free, matching
 * currencyTypeFromString. When Game.unlockBuildEnabled is set, loading and the getters overwrite
 * the balances.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.GameMode;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.hud.HUDContainerGoldenFruits;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

public class PlayerWallet {
    /**
     * Lifetime totals that only grow on spends and drive the limited-time offers below.
     */
    public static int spentFruit;
    public static int spentGoldenFruit;
    public static int fruits;
    public static int goldenFruits;
    public boolean isEnabled = false;

    public static void init() {
    }
    public static void resetAll(){
        // Clears only the in-memory fields; saved values stay in Storage, so a later loadWallet
        // brings them back.
        clearWallet();
    }


    /**
     * Codes other than 0 and 1 change nothing. The amount is added as given, and only the premium
     * path refreshes the HUD counter.
     */
    public static void addCurrency(int amount, int currency, String place) {
        switch (currency) {
            case 0://PREMIUM CURRENCY
                goldenFruits += amount;
                Storage.save("GOLDEN_FRUITS", "" + goldenFruits);
                if (place != null) sendCurrencySourceEvent(place, amount, "currencyPremium");
                // The count goes through getGoldenFruits, which in unlock builds resets the
                // balance to 1000 first.
                HUDContainerGoldenFruits.setCount(PlayerWallet.getGoldenFruits());

                break;
            case 1://GAME CURRENCY
                fruits += amount;
                Storage.save("FRUITS", "" + fruits);
                if (place != null) sendCurrencySourceEvent(place, amount, "currency");
                break;
        }

    }
    /**
     * A negative amount, or an unknown currency code, returns false; code 2 (free) is always
     * affordable. For example, 5.5 against 5 fruits gives false, since the int balance is compared
     * as a float.
     */
    public static boolean canAfford(float amount, int currency) {
        if (amount < 0) return false;

        switch (currency) {
            case 0://PREMIUM CURRENCY
                return amount <= goldenFruits;

            case 1://GAME CURRENCY
                return amount <= fruits;

            case 2:
                return true;

        }
        return false;
    }

    /**
     * Looks up the level on a new thread: it uses the mission name when the gameplay view is
     * active and a level is set, otherwise the trimmed game mode name, otherwise "NA". A failure
     * in that lookup leaves "NA" and the event is still logged.
     */
    public static void sendCurrencySinkEvent(final String place, final float count, final String currencyName) {
        Thread analyticsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String lvlName = "NA";
                try {
                    DictionaryKeyValue extraInfo = new DictionaryKeyValue();
                    extraInfo.put("place", place);
                    // Float concatenation keeps a decimal part, so an amount of 25 is logged as
                    // "25.0".
                    extraInfo.put("count", (count + ""));
                    extraInfo.put("currencyName", currencyName);
                    try {
                        if (GameManager.currentView != null && GameManager.currentView instanceof ViewGamePlay) {
                            //Level specific events
                            if (LevelInfo.getCurrentLevel() != null) {
                                if (LevelInfo.getCurrentLevel() != null) {
                                    lvlName = LevelInfo.getCurrentLevel().getMissionName();
                                }
                            } else if (LevelInfo.gameMode != null) {
                                lvlName = LevelInfo.gameMode.name.trim();
                            }
                        }
                    } catch (Exception e) {

                    }
                    extraInfo.put("level", lvlName);
                    AnalyticsManager.logCustomEvent("currencySink", extraInfo, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        analyticsThread.start();
    }

    /**
     * Same flow as the sink event, but it is logged under the currencySource name.
     */
    public static void sendCurrencySourceEvent(final String place, final float count, final String currencyName) {
        Thread analyticsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String lvlName = "NA";
                try {
                    DictionaryKeyValue extraInfo = new DictionaryKeyValue();
                    extraInfo.put("place", place);
                    extraInfo.put("count", (count + ""));
                    extraInfo.put("currencyName", currencyName);
                    try {
                        if (GameManager.currentView != null && GameManager.currentView instanceof ViewGamePlay) {
                            //Level specific events
                            if (LevelInfo.getCurrentLevel() != null) {
                                if (LevelInfo.getCurrentLevel() != null) {
                                    lvlName = LevelInfo.getCurrentLevel().getMissionName();
                                }
                            } else if (LevelInfo.gameMode != null) {
                                lvlName = LevelInfo.gameMode.name.trim();
                            }
                        }
                    } catch (Exception e) {

                    }
                    extraInfo.put("level", lvlName);
                    AnalyticsManager.logCustomEvent("currencySource", extraInfo, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        analyticsThread.start();
    }


    /**
     * Code 0 returns golden fruits and every other code, including 2, returns fruits. The fields
     * are read directly, with no unlock-build override.
     */
    public static float getCurrency(int working) {
        float amount = 0;
        if (working == 0 /*PREMIUM_CURRENCY*/) {
            amount = goldenFruits;
        } else /*GAME_CURRENCY*/ {
            amount = fruits;
        }
        return amount;
    }

    public static int getFruits() {
        // In unlock builds each read forces the value to 1000, so the 1000000 set by loadWallet
        // drops to 1000 on the first read.
        if (Game.unlockBuildEnabled) {
            fruits = 1000;
        }
        return fruits;
    }

    public static int getGoldenFruits() {
        if (Game.unlockBuildEnabled) {
            goldenFruits = 1000;
        }
        return goldenFruits;
    }

    public static int currencyTypeFromString(String currencyType) {
        // The match ignores case; any other string maps to 2, the free code.
        if (currencyType.equalsIgnoreCase("RC")) {
            return 1;//GAME_CURRENCY
        } else if (currencyType.equalsIgnoreCase(("PC"))) {
            return 0;//PREMIUM_CURRENCY
        } else {
            return 2;//Free
        }
    }

    public static void loadWallet() {
        // Integer.parseInt throws NumberFormatException if a saved value is not a whole number.
        goldenFruits = Integer.parseInt(Storage.get("GOLDEN_FRUITS", "10"));
        fruits = Integer.parseInt(Storage.get("FRUITS", "100"));
        spentGoldenFruit = Integer.parseInt(Storage.get("SPENT_GOLDEN_FRUIT", "0"));
        spentFruit = Integer.parseInt(Storage.get("SPENT_FRUIT", "0"));

        if (Game.unlockBuildEnabled) {
            goldenFruits = 1000000;
            fruits = 1000000;
        }
    }

    /**
     * Subtracts without checking the balance, so it can go below zero unless canAfford was checked
     * first.
     */
    public static void spendCurrency(int amount, int currency, String place) {

        switch (currency) {
            case 0: // PREMIUM_CURRENCY
                goldenFruits -= amount;
                Storage.save("GOLDEN_FRUITS", "" + goldenFruits);
                spentGoldenFruit += amount;
                Storage.save("SPENT_GOLDEN_FRUIT", "" + spentGoldenFruit);
                if (place != null) sendCurrencySinkEvent(place, amount, "currencyPremium");
                // Once the total reaches 200, every later premium spend calls tryQueueOffer again,
                // not only the one that crosses it. For example, 190 plus 20 gives 210 and queues
                // the offer, and so does each spend after that.
                if (spentGoldenFruit >= 200)
                    LimitedTimeOfferManager.tryQueueOffer("TWO_HUNDRED_GOLDEN_FRUIT_SPENT");
                HUDContainerGoldenFruits.setCount(PlayerWallet.getGoldenFruits());

                break;
            case 1: // GAME_CURRENCY
                fruits -= amount;
                Storage.save("FRUITS", "" + fruits);
                if (place != null) sendCurrencySinkEvent(place, amount, "currency");
                spentFruit += amount;
                Storage.save("SPENT_FRUIT", "" + spentFruit);
                // The same rule applies with a threshold of 10000 for game currency, and this path
                // does not refresh the HUD.
                if (spentFruit >= 10000)
                    LimitedTimeOfferManager.tryQueueOffer("TEN_THOUSAND_FRUIT_SPENT");
                break;
        }
    }

    public static void clearWallet() {
        spentFruit = 0;
        spentGoldenFruit = 0;

        fruits = 0;
        goldenFruits = 0;
    }
}
