/*
 * Static shop helpers: a single pending purchase (item id, count and listener) held in static
 * fields, price lookups through InformationCenter, and an offer of a credit pack when currency
 * runs short. reset and clearPending both empty the pending state, and setPending fills it.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicShop.DynamicPackScreen;
import com.taltavik.platform.PlatformService;

public class ShopManagerV2 {

    public static String pendingItemId;
    public static int pendingItemCount;
    public static PendingItemListener pendingItemListener;

    public static void reset() {
        pendingItemCount = 0;
        pendingItemId = null;
        pendingItemListener = null;
    }

    public static int getInstantCost(String id, int count, int itemType) {
        // The last argument to calculatePrice is 3 for item type 2 and 1 otherwise.
        return InformationCenter.calculatePrice(id, count, itemType, itemType == 2 ? 3 : 1);
    }

    public static int getCost(String id, int count, int itemType) {
        // Items whose formatted time is "0" or "Instant" use the instant price; otherwise the last
        // argument is 0, or 3 for item type 2, so type 2 costs the same on both paths.
        if (InformationCenter.formatTime(id, count, itemType).equals("0") || InformationCenter.formatTime(id, count, itemType).equals("Instant")) {
            return getInstantCost(id, count, itemType);
        }

        return InformationCenter.calculatePrice(id, count, itemType, itemType == 2 ? 3 : 0);
    }

    public static void clearPending() {
        pendingItemCount = 0;
        pendingItemId = null;
        setPendingItemListener(null);
    }

    public static void setPendingItemListener(PendingItemListener listener) {
        pendingItemListener = listener;
    }

    /*
     * Sets the pending item and its listener
     */
    public static void setPending(String id, int count, PendingItemListener listener) {
        pendingItemCount = count;
        pendingItemId = id;
        setPendingItemListener(listener);
    }


    /*
     * Offers a credit pack when the player has insufficient currency
     */
    public static void showInsufficientCurrency(int currency, float amount, String id) {
        // Looks up the credit pack nearest the missing amount in that currency, then its info
        // text, currency symbol and price, which label the dialog and its button.
        String packId = CreditPacks.findPackNear(amount, currency);

        String text = InformationCenter.getItemInfoText(0, packId, 0);
        String currencySymbol = InformationCenter.getCurrencySymbol(packId);
        float price = InformationCenter.getPrice(packId, 100, 2);

        switch (currency) {
            // golden apples
            case 0:
                // Currency 0 opens the dynamic pack screen, tagged with the item id, when that
                // feature is enabled; otherwise it, like currency 1, shows a platform dialog whose
                // button carries the pack id. Any other currency value shows nothing.
                if (Game.dynamicPackEnabled) {
                    DynamicPackScreen.getInstance(GameManager.currentView).setPlace(id);
                    GameView view = GameManager.currentView;
                    view.onScreenChanged(DynamicPackScreen.getInstance(view));
                } else {
                    PlatformService.showPreparedDialog(2035, "Insufficient Golden Apples", "Add " + text + " ~?", new String[]{currencySymbol + " " + Utility.formatWithoutTrailingZero("" + price)}, new String[]{packId, "insufficientFruits"});
                }
                break;

            // fruits
            case 1:
                PlatformService.showPreparedDialog(2034, "Insufficient Fruits", "Add " + text + " |?", new String[]{currencySymbol + " " + Utility.formatWithoutTrailingZero("" + price)}, new String[]{packId, "insufficientFruits"});
                break;

        }
    }
}
