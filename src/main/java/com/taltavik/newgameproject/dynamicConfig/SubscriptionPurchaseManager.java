/*
 * Tracks dynamic subscriptions in persistent storage and grants or withdraws what they unlock.
 * Activation at purchase appends the subscription id to the comma-separated "dynamicSubPurchased"
 * list and keeps its raw JSON under "revokeItems_<id>". On restore, store products are queried
 * first, and any subscription whose product has no receipt is removed, with the items it granted
 * reset and ads re-enabled unless "iap_purchased" is "true". The remaining ids have their JSON
 * parsed back into unlock and daily-reward maps, and activation is replayed once per renewal
 * period elapsed since the saved start date. Game.subscriptionActive is the shared flag these
 * paths set.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.ConfirmationPopUp;
import com.taltavik.newgameproject.shop.Information;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static, and the persistent record is a set of Storage keys suffixed by
 * subscription id, so calls from anywhere see the same state.
 */
public class SubscriptionPurchaseManager {
    public static DictionaryKeyValue subscriptionItems = new DictionaryKeyValue();
    // Display price of each subscription product id, e.g. "$4.99", filled when the store prices load.
    public static DictionaryKeyValue prices = new DictionaryKeyValue();

    /**
     * Clears the active flag before anything else, so it ends true only when at least one saved id
     * is still present after the receipt check.
     */
    public static void restoreSubscriptions() {
        Game.subscriptionActive = false;
        restoreIapProducts(Storage.get("dynamicSubPurchased", ""));
        // Read again rather than reusing the value from the line above, because restoreIapProducts
        // may have removed lapsed ids from the stored list.
        String string = Storage.get("dynamicSubPurchased", "");// Get saved subscription IDs (comma separated)
        if (!string.isEmpty()) {
            Game.subscriptionActive = true;
            String[] subscriptionIds = string.split(",");

            for (int i = 0; i < subscriptionIds.length; i++) {
                JSONObject subscriptionData = null;// Parse the subscription item data from storage
                try {
                    // The stored text is the rawJson that activateSubscription saved for this id
                    // at purchase time.
                    subscriptionData = new JSONObject(Storage.get("revokeItems_" + subscriptionIds[i], ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String[] subscriptionUnlocks = new String[0];// Extract subscription unlocks
                try {
                    // Unlocks are stored as comma-joined "key|value" pairs; for example,
                    // "sword|1,shield|2" yields sword->1 and shield->2 in recallItems.
                    subscriptionUnlocks = subscriptionData.getString("subscriptionUnlocks").split(",");// Get unlock items
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                com.taltavik.platform.DictionaryKeyValue recallItems = new com.taltavik.platform.DictionaryKeyValue();
                for (int j = 0; j < subscriptionUnlocks.length; j++) {
                    // Pattern.quote is required because a bare "|" is a regex alternation of two
                    // empty patterns and would split between every character. Each entry must
                    // contain a "|" so that index 1 exists.
                    String key = subscriptionUnlocks[j].split(Pattern.quote("|"))[0];
                    String value = subscriptionUnlocks[j].split(Pattern.quote("|"))[1];
                    recallItems.put(key, value);// Add the item to the list
                }

                String[] dailyRewards = new String[0];// Extract daily rewards for the subscription
                try {
                    // Daily rewards use the same "key|value" comma format as the unlocks.
                    dailyRewards = subscriptionData.getString("dailyRewards").split(",");// Get daily rewards
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                com.taltavik.platform.DictionaryKeyValue subRewards = new com.taltavik.platform.DictionaryKeyValue();
                for (int j = 0; j < dailyRewards.length; j++) {
                    String key = dailyRewards[j].split(Pattern.quote("|"))[0];
                    String value = dailyRewards[j].split(Pattern.quote("|"))[1];
                    subRewards.put(key, value);// Add the item to the list
                }

                // Handle subscription renewal logic
                long currentTimeMillis = PlatformService.currentTimeMillis();
                // With no saved start date, the current time is used, so zero time has elapsed and
                // renewalsPassed is 0.
                long savedStartMillis = Long.parseLong(Storage.get("startDate_" + subscriptionIds[i], currentTimeMillis + ""));
                int savedDays = Integer.parseInt(Storage.get("noOfDays" + subscriptionIds[i], "0"));

                // This counts whole periods elapsed. For example, a start 10 days ago with 7-day
                // periods gives 864000000 / 86400000 = 10 days, and 10 / 7 = 1 renewal.
                int renewalsPassed = (int) ((currentTimeMillis - savedStartMillis) / 86400000L / savedDays);
                // A time of -1 from the platform ends the whole restore, including any ids later
                // in the list.
                if (currentTimeMillis == -1) {
                    return;
                }

                // Runs renewalsPassed + 1 passes. Pass 0 replays the original activation; later
                // passes are renewals that force the unlocks again and move the start date
                // forward. rawJson is null, so the purchased list is not appended to. Daily
                // rewards are granted at most on the first pass, because that pass stores today's
                // date and later passes see zero new days.
                for (int renewal = 0; renewal <= renewalsPassed; renewal++) {
                    activateSubscription(currentTimeMillis, savedStartMillis, recallItems, subRewards, subscriptionIds[i], null, renewal != 0, renewalsPassed, savedDays);
                }

                if (renewalsPassed > 0) {
                    PlatformService.showOkDialog("Thank you", " Your Subscription is Renewed");
                }
            }
        }
    }

    /**
     * Grants every reward once per calendar day since the stored last-checked date, then stores
     * today. With no stored date, the default is today, so the first call grants nothing and only
     * starts the count. For example, a last check three days ago gives three rounds of each
     * reward, each forced through fulfillItem with isReward true.
     */
    public static void grantDailyRewards(long currentTimeMillis, com.taltavik.platform.DictionaryKeyValue rewards, String subscriptionId) {
        long lastDayChecked = PlatformService.daysBetween(Storage.get("lastDayCheckedForDailyReward_" + subscriptionId, PlatformService.formatDate(currentTimeMillis)), PlatformService.formatDate(currentTimeMillis));
        DynamicSubClient.logMessage("no of days pass " + lastDayChecked);

        if (lastDayChecked <= 0) {
            return; // Early exit if no new rewards to grant
        }

        for (int dayOffset = 1; dayOffset <= lastDayChecked; dayOffset++) {
            Object[] rewardIds = rewards.keys();
            for (int rewardId = 0; rewardId < rewardIds.length; rewardId++) {
                String rewardKey = (String) rewardIds[rewardId];
                String rewardValue = (String) rewards.get(rewardKey);
                fulfillItem(true, rewardKey, rewardValue);  // Fulfill reward for the current day
            }
        }

        // Save the last day checked for future rewards
        Storage.save("lastDayCheckedForDailyReward_" + subscriptionId, PlatformService.formatDate(currentTimeMillis));
    }

    /**
     * Resolves the key directly, then through the product id mapped from it. A resolved item is
     * marked purchased unless it is already owned and isReward is false. An unresolved key is
     * applied through ConfirmationPopUp with itemValue only when isReward is true; otherwise it is
     * ignored.
     */
    public static void fulfillItem(boolean isReward, String itemKey, String itemValue) {
        DynamicSubClient.logMessage("fulfill " + itemKey + "   " + itemValue);
        Information item = InformationCenter.getInformation(itemKey);// Get item from key

        if (item == null) {
            String productId = (String) IAPManager.keysByProductId.get(itemKey);
            if (productId != null) {
                item = InformationCenter.getInformation(productId);
            }
        }

        if (item != null) {
            // Items already owned are only granted again when forced
            if (item.isPurchased && !isReward) {
                return;
            }
            // Fulfill the item reward
            item.markPurchased(true);
        } else if (isReward) {
            ConfirmationPopUp.applyPurchase(itemKey, false, false, itemValue);// Show popup if reward item
        }
    }

    /**
     * A non-null rawJson marks a fresh purchase: the id is appended to the stored list and the
     * JSON kept for later restore and revocation. Restore passes null. Unlocks are then fulfilled,
     * forced only on renewal, and daily rewards granted. On renewal the start date is moved
     * forward before the active flag is set.
     */
    public static void activateSubscription(
            long currentTimeMillis,
            long startMillis,
            com.taltavik.platform.DictionaryKeyValue unlockItems,
            com.taltavik.platform.DictionaryKeyValue dailyRewards,
            String subscriptionId,
            String rawJson,
            boolean isRenewal,
            int totalPeriods,
            int daysPerPeriod) {

        // If JSON is provided, update the subscription status and save rewards
        if (rawJson != null) {
            String purchasedIds = Storage.get("dynamicSubPurchased", "");
            // A comma is added only when the list already has entries; for example, "a" plus "b"
            // becomes "a,b", while an empty list plus "b" becomes "b".
            if (!purchasedIds.isEmpty()) {
                purchasedIds = purchasedIds + ",";
            }
            Storage.save("dynamicSubPurchased", purchasedIds + subscriptionId);
            Storage.save("revokeItems_" + subscriptionId, rawJson);
        }

        // Store system time with subscription flag
        Utility.setPreference("useSystemTimeForDynamicSubscription", System.currentTimeMillis() + "");

        // Fulfill items and grant rewards
        fulfillAll(unlockItems, isRenewal);
        grantDailyRewards(currentTimeMillis, dailyRewards, subscriptionId);

        // Save subscription data
        saveSubscriptionDates(startMillis, totalPeriods, subscriptionId, isRenewal, daysPerPeriod);
        Game.subscriptionActive = true;

    }

    /**
     * Returns true when the "subscription" config client lists a card whose product id equals the
     * argument. It reads only the offered cards, not what Storage records as purchased.
     */
    public static boolean isSubscriptionActive(String subscriptionId) {
        if (DynamicConfigClient.clientsById.get("subscription") != null) {
            DynamicSubClient dynamicSub = (DynamicSubClient) DynamicConfigClient.clientsById.get("subscription");
            for (int i = 0; i < dynamicSub.subCards.size(); i++) {
                final String id = ((DynamicSubClient.SubCard) dynamicSub.subCards.get(i)).data.productId;
                if (id.equals(subscriptionId))
                    return true;
            }
        }
        return false;
    }

    /**
     * Passes isRenewal as the force flag, so unlocks already owned are granted again only on
     * renewal passes.
     */
    public static void fulfillAll(com.taltavik.platform.DictionaryKeyValue dictionaryKeyValue, boolean isRenewal) {
        Object[] keys = dictionaryKeyValue.keys();
        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            fulfillItem(isRenewal, key, (String) dictionaryKeyValue.get(key));
        }
    }

    /**
     * Rebuilds the comma list without any occurrence of the key; for example, "a,b,a,c" minus "a"
     * gives "b,c". An empty list, or removing the only id, saves an empty string.
     */
    public static void removePurchasedSubscription(String subscriptionKey) {
        // Retrieve the purchased subscriptions string from storage
        String purchasedItem = Storage.get("dynamicSubPurchased", "");

        StringBuilder updatedPurchasedItems = new StringBuilder();

        // If purchased data exists, split it and rebuild the string excluding the removed key
        if (!purchasedItem.isEmpty()) {
            String[] subscriptionData = purchasedItem.split(",");

            for (int i = 0; i < subscriptionData.length; i++) {
                // Skip the subscription key that should be removed
                if (!subscriptionData[i].equals(subscriptionKey)) {
                    // Add comma separator between kept items
                    if (updatedPurchasedItems.length() > 0) {
                        updatedPurchasedItems.append(",");
                    }
                    updatedPurchasedItems.append(subscriptionData[i]);
                }
            }
        }

        // Save the updated purchased items string back to storage
        Storage.save("dynamicSubPurchased", updatedPurchasedItems.toString());
    }

    /**
     * Resets each item named in the stored unlocks, taking the part before "|". It then deletes
     * the stored JSON and the daily-reward date, so a later purchase starts its reward count again
     * from that day.
     */
    public static void revokeSubscriptionItems(String subscriptionKey) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(Storage.get("revokeItems_" + subscriptionKey, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String[] allUnlocks = new String[0];
        try {
            allUnlocks = jsonObject.getString("subscriptionUnlocks").split(",");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int j = 0; j < allUnlocks.length; j++) {
            String itemIds = allUnlocks[j].split(Pattern.quote("|"))[0];
            revokeItem(itemIds);
        }

        Storage.remove("revokeItems_" + subscriptionKey);
        Storage.remove("lastDayCheckedForDailyReward_" + subscriptionKey);
    }

    /**
     * Only renewals change the record. The start date moves forward by renewalCount whole periods
     * through Calendar; for example, 2 renewals of 30 days add 60 days. The period length is saved
     * alongside it under a key with no underscore, matching the read in restoreSubscriptions.
     */
    public static void saveSubscriptionDates(long startDateMillis, int renewalCount, String subscriptionId, boolean isRenewal, int daysPerPeriod) {
        if (isRenewal) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startDateMillis);
            calendar.add(Calendar.DATE, renewalCount * daysPerPeriod);
            Storage.save("startDate_" + subscriptionId, "" + calendar.getTimeInMillis());
            Storage.save("noOfDays" + subscriptionId, "" + daysPerPeriod);
        }
    }

    /**
     * Revokes only items whose "purchasedBySubscription_<id>" entry is "true"; items bought
     * another way are kept. When no item resolves, reading itemInfo.key throws inside the inner
     * try, and the null check below then skips revocation.
     */
    public static void revokeItem(String itemId) {
        try {
            Information itemInfo = InformationCenter.getInformation(itemId);
            if (itemInfo == null) {
                // Same fallback lookup through IAPManager.keysByProductId that fulfillItem uses.
                String productId = (String) IAPManager.keysByProductId.get(itemId);
                if (productId != null) {
                    itemInfo = InformationCenter.getInformation(productId);
                }
            }

            try {
                //Check - if the purchase was done by the subscription
                String subscribed = Storage.get("purchasedBySubscription_" + itemInfo.key, "false");
                if (subscribed.equals("true")) {
                    Debug.logWarning("REMOVING PURCHASE BY SUBSCRIPTION: " + itemInfo.key);
                    Storage.remove("purchasedBySubscription_" + itemInfo.key);//Mark the item as not purchased through subscription
                } else {
                    Debug.log("RETURNING PURCHASE BY SUBSCRIPTION: " + itemInfo.key);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (itemInfo != null) {
                itemInfo.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the id leaves the purchased list first, then revokeSubscriptionItems still
     * finds the "revokeItems_" JSON it needs before deleting it.
     */
    public static void removeSubscription(String subscription) {
        removePurchasedSubscription(subscription);
        revokeSubscriptionItems(subscription);
    }

    /**
     * Queries the store for each saved id and treats a returned product with no receipt as lapsed.
     * Results are paired with ids by array index, so getProducts must return them in request
     * order. Null entries and a null array leave everything unchanged.
     */
    public static void restoreIapProducts(String subscription) {
        if (!subscription.isEmpty()) {
            String[] subscriptionIds = subscription.split(",");
            IAPProduct[] productDetail = IAP.getProducts(subscriptionIds);

            if (productDetail != null) {
                for (int i = 0; i < productDetail.length; i++) {
                    IAPProduct iapProduct = productDetail[i];

                    if (iapProduct != null) {
                        if (iapProduct.receipt == null) {
                            SubscriptionPurchaseManager.removeSubscription(subscriptionIds[i]);

                            // The fixed default character is stored and saved as the current
                            // selection when a subscription lapses.
                            PlayerProfile.Characters character = PlayerProfile.Characters.addu;
                            PlayerProfile.setStoredValue(character + "");
                            PlayerProfile.saveSelectedCharacter(character);

                            String iap_purchased = Storage.get("iap_purchased", "false");
                            // Ads come back only when no other purchase has set "iap_purchased" to
                            // "true".
                            if (!iap_purchased.equals("true")) {
                                Game.adsDisabled = false;
                                AdManager.enableAds();
                            }
                        }
                    }
                }
            }
        }
    }
}
