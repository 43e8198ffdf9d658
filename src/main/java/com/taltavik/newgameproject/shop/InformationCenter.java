/*
 * Keeps the shop catalog as static state and runs purchases against it. loadCatalog parses the
 * shop JSON files, builds one Information object per entry into items, and records each category's
 * ids under its numeric type in StoreConstants.itemDictionary; the lookups below read that map, so
 * it must run first. purchaseItem turns an item's status into a PaymentInformation carrying a
 * level, an action code and a price, and hands it to PaymentManager with the shared instance as
 * listener; onPaymentResponse and onPurchaseComplete then consume store tokens and deliver, build
 * or reset the item. refreshIapCache writes store prices, currency symbols and subscription state
 * into the same items on a background thread.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.liveEvents.DynamicAssetReplacer;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewSubscription;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicSubProduct;

public class InformationCenter implements PaymentManagerListener {

    /**
     * getPrice applies this only to cost type 1; loadCatalog lowers it to 0.5 when the "50%Off"
     * item is active.
     */
    public static float priceMultiplier = 1f;
    /**
     * Created by loadCatalog and passed as the payment listener in purchaseItem, so it is null
     * until the catalog is loaded.
     */
    public static InformationCenter instance;
    /**
     * Keyed by the catalog entry name; null until loadCatalog runs, and a later entry with the
     * same name replaces an earlier one.
     */
    public static DictionaryKeyValue<String, Information> items;
    public static GUIShopObjectPallete palette;
    /**
     * refreshIapCache starts its worker thread only while this is false; the worker sets it back
     * to false when it ends, whether it succeeds or fails.
     */
    public static boolean isRefreshingIap = false;
    /**
     * Filled by the refreshIapCache worker thread with the products the store returns for
     * IAPManager's ids.
     */
    public static IAPProduct[] iapProducts;


    /**
     * Reads the sku of the item's first unit as comma-separated "key|value" pairs, so "a|1,b|2"
     * gives {a=1, b=2}. A later pair with the same key overwrites the earlier one. Any exception,
     * such as an unregistered item or a pair without "|", is printed, the partly filled map is
     * dropped and an empty one is returned.
     */
    public static com.taltavik.platform.DictionaryKeyValue parseOptions(PaymentInformation paymentInformation) {
        try {
            Information information = InformationCenter.getInformation(paymentInformation.itemId);
            String sku = information.levels[0][0].getSku();
            com.taltavik.platform.DictionaryKeyValue<String, String> options = new com.taltavik.platform.DictionaryKeyValue<String, String>();
            String[] lines = sku.split(",");
            for (int i = 0; i < lines.length; i++) {
                String[] keys = lines[i].split("\\|");
                options.put(keys[0], keys[1]);
            }
            return options;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new com.taltavik.platform.DictionaryKeyValue<>();
    }

    /**
     * Cost type 2 is free while Game.unlockBuild is set, and cost type 1 is scaled by
     * priceMultiplier. For example, a discounted price of "200" at cost type 1 with a multiplier
     * of 0.5 returns 100. A price text that does not parse throws NumberFormatException.
     */
    public static float getPrice(String productId, int level, int costType) {
        if (costType == 2 && Game.unlockBuild) {
            return 0;
        }
        float multiplier = (costType == 1) ? priceMultiplier : 1f;
        return Float.parseFloat(InformationCenter.getInformation(productId).getDiscountedPrice(level, costType)) * multiplier;
    }

    /**
     * Whole-number price. Mode 1 asks for the instant-build cost of the next level of a levelled
     * track; every other mode, and the build (100) and unlock (101) levels, use getPrice.
     */
    public static int calculatePrice(String productId, int level, int costType, int mode) {
        Information information = getInformation(productId);
        // The level < 100 test keeps the build and unlock levels out of the levels table lookup,
        // so they fall through to getPrice.
        if (mode == 1 && level < 100 && information.hasNextLevel(level)) {
            // Takes the discounted cost one step above the track's current level; the cast to int
            // truncates any fraction, so 12.9 becomes 12.
            return (int) information.levels[level][information.getLevel(level) + 1].discountCost.get(costType);
        }
        return (int) getPrice(productId, level, costType);
    }

    public static String getItemName(String productId) {
        return InformationCenter.getInformation(productId).productAnimation;
    }

    public static String getItemDescription(String productId) {
        return InformationCenter.getInformation(productId).productBitmap;
    }

    public static String getLocalizedText(String productId) {
        return LocalizationManager.translate(InformationCenter.getInformation(productId).description.replace("\r\n", ""));
    }

    public static int getItemStatus(String productId, int currLevel, int costType, int targetLevel) {
        // A null id or the -999 marker level returns status 14 without looking the item up.
        if (productId == null || currLevel == -999)
            return 14;
        Information information = InformationCenter.getInformation(productId);
        return information.getPurchaseStatus(currLevel, costType, targetLevel);
    }

    /**
     * The product id is not used; every item gets the same time left until midnight.
     */
    public static String getServerTime(String productId) {
        return Time.getTimeUntilMidnight();
    }

    // Maps a catalog category to its item type
    public static int getItemType(JsonValue item) {
        // Names match case-insensitively; any other name gives -999, which createItem turns into a
        // plain Information, and populateCatalog files its ids under "-999".
        if (item.name.equalsIgnoreCase("Character")) {
            return 0;
        } else if (item.name.equalsIgnoreCase("goldenFruitPacks")) {
            return 2;
        } else if (item.name.equalsIgnoreCase("fruitPacks")) {
            return 3;
        } else if (item.name.equalsIgnoreCase("utilities")) {
            return 5;
        } else if (item.name.equalsIgnoreCase("comboPacks")) {
            return 6;
        } else if (item.name.equalsIgnoreCase("limitedTimeOffers")) {
            return 17;
        } else if (item.name.equalsIgnoreCase("dailyDeals")) {
            return 13;
        } else if (item.name.equalsIgnoreCase("weekendDeals")) {
            return 14;
        } else if (item.name.equalsIgnoreCase("powerUps")) {
            return 10;
        } else if (item.name.equalsIgnoreCase("pet")) {
            return 11;
        } else if (item.name.equalsIgnoreCase("quickShop")) {
            return 12;
        } else if (item.name.equalsIgnoreCase("dailyGoldenFruitPack")) {
            return 15;
        }else if (item.name.equalsIgnoreCase("dailyFruitPack")) {
            return 16;
        }
        return -999;
    }
    
    public static String getItemInfoText(int nLevel,String itemId,int costType)
    {
    	
    	// Assumes itemId is registered in items.
    	return items.get(itemId).getValueText(nLevel,costType);
    }

    public static boolean containsItem(String item) {
        return items.containsKey(item);
    }

    public static boolean isPurchased(String itemKey) {
        return (items.get(itemKey)).isConsumable();
    }

    public static boolean isItemActive(String key) {
        // Active means registered and either flagged purchased or marked; the null check makes
        // unknown keys inactive instead of failing.
        return (items.get(key) != null && (items.get(key).isPurchased || items.get(key).isMarked()));
    }

    public static boolean hasRemoveAds() {
        return isItemActive("removeAds");
    }

    // Swaps in the starter pack offer from the IAP update catalog
    public static JsonValue mergeStarterPack(JsonValue json, JsonValue jsonIAPUpdate) {
        // With the flag off the catalog is returned untouched, so the entry from shop.json stays.
        if (!Game.showSumiStarterPack) return json;

        JsonValue limitedTimeOffers = json.get("limitedTimeOffers");
        JsonValue starterPack = limitedTimeOffers.get("starterPack");
        JsonValue starterPackUpdated = jsonIAPUpdate.get("limitedTimeOffers").get("starterPack");

        // Saves the old entry's neighbours so the updated node can take its place in
        // limitedTimeOffers' linked child list.
        JsonValue child = starterPack.next;
        JsonValue next = starterPack.prev;

        // Links the updated node directly after the old entry before the old one is unlinked.
        starterPack.setNext(starterPackUpdated);

        // The increment balances the decrement inside remove, so the child count stays the same.
        // remove(0) unlinks the first child, so this swap replaces the old starterPack only when
        // it is the first entry of limitedTimeOffers; the updated node then becomes the first
        // child.
        limitedTimeOffers.size++;
        limitedTimeOffers.remove(0);

        // Gives the updated node the old entry's former neighbours, keeping the rest of the list
        // reachable after it.
        starterPackUpdated.next = child;
        starterPackUpdated.prev = next;

        return json;
    }


    /**
     * Applies the reward, then re-runs the affordability scan so the open panel and the shop-wide
     * flag reflect the new state.
     */
    public static void grantItem(String key, int level, int costType, int rewardType) {
        items.get(key).applyAction(costType, level, rewardType);
        refreshAffordability(key);
    }

    public static void loadCatalog() {

        // Created before any catalog parsing so purchases started afterwards have a listener.
        instance = new InformationCenter();

        JsonValue mainCatalog;
        JsonValue shopJson = new JsonReader().parse(Gdx.files.internal("jsonFiles/shop.json"));
        JsonValue shopIAPUpdate = new JsonReader().parse(Gdx.files.internal("jsonFiles/shopIAPUpdate.json"));

        // The starter pack swap runs on shop.json before any item is built from it.
        mainCatalog = mergeStarterPack(shopJson, shopIAPUpdate);

        // Both maps are replaced, so calling this again rebuilds the catalog from scratch.
        StoreConstants.itemDictionary = new DictionaryKeyValue<>();
        items = new DictionaryKeyValue<>();

        // The main catalog is the only source of the per-type id lists used by the shop screens
        // and getDailyPackIds.
        populateCatalog(mainCatalog, true);

        // When Game.nLocked is set, the second catalog's entries overwrite main entries with the
        // same names and get cacheFlag, but are not added to the per-type id lists.
        if (Game.nLocked) {
            mainCatalog = new JsonReader().parse(Gdx.files.internal("jsonFiles/shopIndia.json"));
            populateCatalog(mainCatalog, false);
        }

        // Runs after both catalogs so items from either can be unlocked.
        finalizeItems();

        // These read item state, so they must follow finalizeItems; the multipliers are only
        // raised or lowered here, never reset.
        if (isItemActive("50%Off")) {
            priceMultiplier = 0.5f;
        }

        if (isItemActive("doubleFruit")) {
            PlayerBagPack.multiplier = 2;
        }
        DynamicAssetReplacer.init();
    }

    /**
     * Returns the status so callers can react to it. Status 1 pays at the given level with action
     * 1; status 2 pays at level 100 with action 0; status 3 pays at level 101 with action 2; each
     * sends the price from getPrice to PaymentManager. Codes without a case here return with no
     * dialog or payment.
     */
    public static int purchaseItem(String itemId, int level, int costType, int purchaseType) {
        int status = getItemStatus(itemId, level, costType, purchaseType);
        PaymentInformation paymentInformation = new PaymentInformation(purchaseType);

        switch (status) {
            case 1:
                float price = getPrice(itemId, level, costType);
                paymentInformation.setDetails(itemId, level, 1, costType, instance, price);
                PaymentManager.processPayment(paymentInformation);
                break;

            case 2:
                float amount = getPrice(itemId, level, costType);
                paymentInformation.setDetails(itemId, 100, 0, costType, instance, amount);
                PaymentManager.processPayment(paymentInformation);
                break;

            case 3:
                float value = getPrice(itemId, level, costType);
                paymentInformation.setDetails(itemId, 101, 2, costType, instance, value);
                PaymentManager.processPayment(paymentInformation);
                break;

            case 4:
                // not enough currency
                if (getItemTier(itemId) != 12) {
                    // A non-zero cost type prompts for currency 1 with no source tag; cost type 0
                    // prompts for currency 0 tagged "shop_" plus the item id. Both clear the
                    // pending listener first.
                    if (costType != 0) {
                        ShopManagerV2.setPendingItemListener(null);
                        ShopManagerV2.pendingItemId = itemId;
                        ShopManagerV2.showInsufficientCurrency(1, getPrice(itemId, level, costType), "");
                    } else {
                        ShopManagerV2.setPendingItemListener(null);
                        ShopManagerV2.pendingItemId = itemId;
                        ShopManagerV2.showInsufficientCurrency(0, getPrice(itemId, level, costType), "shop_" + itemId);
                    }
                    SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                } else {
                    ShopManagerV2.showInsufficientCurrency(0, getPrice(itemId, level, costType), "quicShop_" + itemId);
                }
                break;

            case 5:
                PlatformService.showOkDialog("Item Already Purchased", "Item Already Purchased.");
                // Status 5 still unlocks and marks the item, so its local state catches up with
                // the purchase.
                activateItem(itemId);
                break;

            case 11:
                PlatformService.showOkDialog("Unlock Failed", "ONLY PLAYER RANK CAN UNLOCK IT.");
                break;

            case 12:
                PlatformService.showOkDialog("UPGRADE FULL", "Upgrade is FULL.");
                break;

            case 15:
                // The dialog text depends on whether current lives are under 10.
                if (PlayerProfile.getCurrentLives() < 10) {
                    PlatformService.showOkDialog("Can not buy", "Max lives carrying limit is 10.");
                } else {
                    PlatformService.showOkDialog("Can not buy", "Max lives carrying limit reached.");
                }
                break;
        }
        return status;
    }

    /**
     * Each top-level child is a category and each of its children an item whose JSON name becomes
     * its key. The second lookup reaches the same child through the category name, so a repeated
     * category name resolves to the first category with that name.
     */
    public static void populateCatalog(JsonValue catalog, boolean isMainCatalog) {

        for (int i = 0; i < catalog.size; i++) {
            String itemIds[] = new String[catalog.get(i).size];

            for (int l = 0; l < catalog.get(i).size; l++) {
                itemIds[l] = catalog.get(i).get(l).name;
                items.put(catalog.get(i).get(l).name, createItem(itemIds[l], catalog.get(catalog.get(i).name).get(l)));
                if (!isMainCatalog) {
                    items.get(catalog.get(i).get(l).name).cacheFlag = true;
                }
            }

            if (isMainCatalog) {
                // Files the category's ids under its type number as a string, for example "3" for
                // fruitPacks.
                StoreConstants.itemDictionary.put(getItemType(catalog.get(i)) + "", itemIds);
            }

        }
    }

    public static void resetItem(String key, int rewardType) {

        // The reward type is passed straight through to the item's build.
        items.get(key).build(rewardType);
    }

    /**
     * Refreshes the open panel only when it shows this item, then rescans every item to recompute
     * Game.shopItemAffordable.
     */
    public static void refreshAffordability(String itemKey) {

        if (palette != null && palette.itemId.equals(itemKey)) {
            palette.playDailyReward();
            palette.refreshProduct(itemKey);
        }

        ViewShop.resumeShopScreens();

        try {

            // Cleared first so that a scan finding nothing affordable leaves it false.
            Game.shopItemAffordable = false;
            Object arr[] = items.keys();
            for (int i = 0; i < arr.length; i++) {
                Information information = InformationCenter.getInformation((String) arr[i]);

                // Once one affordable item is found the remaining items are skipped, so the flag
                // stays true.
                if (Game.shopItemAffordable) continue;

                // Items without upgrades are checked at the build level 100 unless already
                // purchased; upgradable ones at level 0 unless no next level remains.
                boolean nonConsumables = !information.hasUpgrades(0);
                boolean isMaxLevel = nonConsumables ? information.isPurchased : !information.hasNextLevel(0);
                int level = nonConsumables ? 100 : 0;

                if (!isMaxLevel) {
                    float priceG = Float.parseFloat(information.getDiscountedPrice(level, 1));
                    float priceF = Float.parseFloat(information.getDiscountedPrice(level, 0));

                    // An item counts as affordable when its positive cost in type 1 or type 0 is
                    // within the wallet's matching currency; a zero price never counts.
                    if (priceG > 0 && priceG <= PlayerWallet.getCurrency(1))
                        Game.shopItemAffordable = true;
                    else if (priceF > 0 && priceF <= PlayerWallet.getCurrency(0))
                        Game.shopItemAffordable = true;
                    else
                        Game.shopItemAffordable = false;
                }
            }
        } catch (Exception e) {
            // An exception stops the scan and leaves the flag as it was at that point.
            e.printStackTrace();
        }

    }

    public static void setPalette(GUIShopObjectPallete panel) {
        palette = panel;
    }

    /**
     * Records the purchase, then schedules the build: pack types start at once, other items wait
     * the time their upgrade level needs.
     */
    public static void deliverItem(String productId, int quantity, int costType, int autoEquip, int itemType) {

        recordPurchase(productId, quantity);
        long delay = isPackType(itemType) ? 0 : InformationCenter.getInformation(productId).getTime(quantity, true, autoEquip);
        ItemBuilder.scheduleBuild(productId, quantity, costType, delay, itemType);

        if (PolygonMap.getInstance() != null){
            // Event 8000 is sent only while a map instance exists, so the shop can run without
            // one.
            PolygonMap.getInstance().notifyGUIEvent(8000);
        }

        // Packs are delivered without the item-bought sound.
        if (!isPackType(itemType)) {
            SoundManager.playSoundWithLoop(Constants.SOUND.itemBoughtSound, false);
        }
    }

    public static void finalizeItems() {

        // The inner pass visits every item and is repeated items.size() times, so unlock can run
        // more than once on each zero-quantity item.
        for (int l = 0; l < items.size(); l++) {
            Iterator iter = items.iterator();
            while (iter.moveNext()) {
                if (items.get((String) iter.getCurrent()).quantity == 0) {
                    items.get((String) iter.getCurrent()).unlock();
                }
            }
        }

    }

    /**
     * Appends "id|quantity", for example "x|3", to the item's list; items without a list record
     * nothing.
     */
    public static void recordPurchase(String productId, int quantity) {

        ArrayList arrayList = getInformation(productId).getItemList();

        if (arrayList != null) {
            arrayList.add(productId + "|" + quantity);
        }

    }

    public static void refreshIapCache() {
        // Only Android fetches store products; elsewhere cached prices are left as they were.
        if (!PlatformService.isAndroid()) return;
        if (!isRefreshingIap) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        iapProducts = IAP.getProducts(IAPManager.getIapIds());
                        boolean hasFreeItem = false;
                        float totalPrice = 0;
                        for (int i = 0; iapProducts != null && i < iapProducts.length; i++) {
                            try {
                                Debug.logWarning("READING PRODUCT:  " + iapProducts[i]);
                                String info = iapProducts[i].getInfo();

                                // The store info is '@'-separated: token 1 is the store product
                                // id, token 3 the price text and token 4 the currency code.
                                String[] tokens = info.split("@");

                                String price = tokens[3];
                                String priceFinal = formatPrice(price);
                                String symbol = tokens[4];  //symbol
                                String productId = tokens[1];   //product id
                                // Maps the store id back to the catalog key, and the raw info is
                                // stored under that key.
                                String itemId = IAPManager.keysByProductId.get(productId);
                                Storage.save("cachedInfo_" + itemId, info);    //cached info in raw format

                                // The store price goes into cost slot 2 of both unlock and build
                                // costs, the slot onPurchaseComplete treats as a store purchase.
                                InformationCenter.getInformation(itemId).unlockCost.values[2]
                                        = Float.parseFloat(priceFinal);
                                InformationCenter.getInformation(itemId).buildCost.values[2]
                                        = Float.parseFloat(priceFinal);

                                //fix for currency symbols
                                InformationCenter.getInformation(itemId).currencySymbol = symbol.toUpperCase().equals("INR") ? "^" : symbol;
                                // Runs after the INR line: "INR" becomes "^", "USD" becomes "$",
                                // and any other code, such as "EUR", stays as reported.
                                InformationCenter.getInformation(itemId).currencySymbol = symbol.toUpperCase().equals("USD") ? "$" : InformationCenter.getInformation(itemId).currencySymbol;


                                totalPrice += Float.parseFloat(priceFinal);
                                if (Float.parseFloat(priceFinal) == 0) {
                                    hasFreeItem = true;
                                }

                                com.taltavik.riextensions.utilities.Debug.log("item price added : " + itemId + " price : " + priceFinal);
                                com.taltavik.riextensions.utilities.Debug.log("Product description added : " + itemId);


                            } catch (Exception e) {
                                e.printStackTrace();
                                // A product that fails to parse sets the running total to 100, so
                                // that failure by itself cannot count as free.
                                totalPrice = 100;
                            }
                        }

                        //subscription revoking
                        for (IAPProduct iapProduct : iapProducts) {
                            try {
                                // Products without a receipt that are subscriptions get revoked,
                                // unless subscription checks are disabled.
                                if (iapProduct.receipt != null) continue;
                                String itemId = IAPManager.keysByProductId.get(iapProduct.productId);
                                if (!DynamicSubProduct.disableSubscriptionCheck && iapProduct.type.equalsIgnoreCase("subs")) {
                                    ViewSubscription.onSubscriptionRevoked(itemId);
                                }

                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                        //subscription activating
                        for (IAPProduct iapProduct : iapProducts) {
                            try {
                                String itemId = IAPManager.keysByProductId.get(iapProduct.productId);

                                // Products with a receipt either complete a subscription or, if
                                // not already purchased, mark the item and activate "removeAds".
                                if (iapProduct.receipt != null) {
                                    if (!DynamicSubProduct.disableSubscriptionCheck && iapProduct.type.equalsIgnoreCase("subs")) {
                                        Debug.logTag("purchase 3");

                                        ViewSubscription.onPurchaseComplete(itemId);

                                    } else if (!isPurchased(itemId)) {
                                        com.taltavik.riextensions.utilities.Debug.log("Purchasing.." + iapProduct.productId);
                                        InformationCenter.getInformation(itemId).markPurchased(false);
                                        InformationCenter.activateItem("removeAds");
                                    }
                                }

                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }

                        // A zero total, or any product priced 0, turns ads off; an empty product
                        // list also totals 0. An analytics failure is ignored.
                        if (totalPrice == 0 || hasFreeItem) {
                            Game.adsForcedOff = true;
                            Game.adsDisabled = true;
                            try {
                                AnalyticsManager.logEvent("play_pass_subscribed_ri", new com.taltavik.platform.DictionaryKeyValue<String, String>(), false);
                            } catch (Exception ex) {
                            }
                        }

                        if (iapProducts != null)
                            Debug.logWarning("IAP=> **IAP** Iap Caching successful  " + iapProducts.length + "   ");
                        isRefreshingIap = false;
                    } catch (Exception e) {
                        isRefreshingIap = false;
                        Debug.logWarning("IAP=> *-*- Error While refreshing IAP cache");
                        e.printStackTrace();
                    }
                }
            });
            t.start();

        }
    }

    public static boolean canPurchase(String itemKey) {
        // Passes through the item's availability check; the key must be registered.
        return (items.get(itemKey)).isAvailable();
    }

    public static boolean isFlag(String itemKey, int costType) {
        Information information = InformationCenter.getInformation(itemKey);
        return information.hasNextLevel(costType);
    }

    /**
     * Types 1, 2 and 3 count as packs; getItemType only produces 2 (golden fruit) and 3 (fruit).
     */
    public static boolean isPackType(int itemType) {
        return itemType == 3 || itemType == 1 || itemType == 2;
    }

    public static boolean isNonConsumable(String itemKey) {
        return InformationCenter.getInformation(itemKey).isConsumable();
    }

    public static void resetDailyPack(String itemKey) {

        ((DailyPackInformation) getInformation(itemKey)).claim();

    }
    
    public static void activateItem(String key)
    {
    	Information information = getInformation(key);
    	if (key !=null) {
    		// Unlocks the item before marking it purchased.
    		information.unlock();
    		information.markPurchased(false);
    	}
    }
    
    public static boolean isItemRegistered(String key)
    {
    	return items.containsKey(key);
    }

    public static Information createItem(String key, JsonValue catalog) {
        Information information;
        // The type comes from the parent category's name, so the same item name in different
        // categories gets different classes.
        int itemTier = getItemType(catalog.parent);

        // Daily packs (15 and 16) also receive the item's JSON node; deal categories 6, 13, 14 and
        // 17 share one class; getItemType never returns 4 or 9.
        switch (itemTier) {
            case 3: //Fruits
                information = new CreditPacks(key, itemTier);
                break;
            case 16: //Daily Fruits
                information = new DailyPackInformation(key, itemTier,catalog);
                break;
            case 2: //Golden Fruits
                information = new CreditPacks(key, itemTier);
                break;
            case 15: //Daily Golden Fruits
                information = new DailyPackInformation(key, itemTier,catalog);
                break;
            case 10: //PowerUps
                information = new PowerupItems(key, itemTier);
                break;
            case 9: //Non-Consumables
                information = new NonConsumables(key, itemTier);
                break;
            case 5: //Utilties
                information = new UtilitiesItems(key, itemTier);
                break;
            case 4: //Consumables
                information = new ConsumableItems(key, itemTier);
                break;
            case 12: //Quick Shop
                information = new QuickShopItems(key, itemTier);
                break;
            case 13:  // Daily Deals
            case 6:  // Combo Deals
            case 14:  // Weekend Deals
            case 17:  // LIMITED Offers
                information = new ComboPack(key, itemTier);
                break;
            default:
                information = new Information(key, itemTier);
                break;
        }
        // Every class is filled from the same item node and its "ItemInfo" child.
        information.populate(catalog, information.category,catalog.get("ItemInfo"));
        return information;
    }

    /**
     * Drops zeros after the dot and the dot itself if nothing remains: "12.500" gives "12.5",
     * "12.00" gives "12", and "12" is returned unchanged.
     */
    public static String trimTrailingZeros(String priceFinal) {
        int xd = priceFinal.indexOf(".");
        if (xd < 0) {
            return priceFinal;
        }
        for (int i = priceFinal.length() - 1; i > xd; i--) {
            if (priceFinal.charAt(i) != '0') {
                return priceFinal.substring(0, i + 1);
            }
        }
        return priceFinal.substring(0, xd);
    }
    public static String[] getDailyPackIds(){

        // Joins the ids filed under types 16 and 15 by the main catalog and keeps only daily packs
        // with a record.
        String dpIds[] = Utility.concatArrays((String[]) StoreConstants.itemDictionary.get("16")
                , (String[]) StoreConstants.itemDictionary.get("15"));
        ArrayList<String> packsId = new ArrayList<>();

        for (int i = 0; i < dpIds.length ; i++) {

            if (((DailyPackInformation)InformationCenter.getInformation(dpIds[i])).hasRecord)
                packsId.add(dpIds[i]);
        }
        return (String[]) packsId.toTypedArray();
    }
    public static long getCooldownMillis(String itemId) {
        // expiryTime is in hours: 24 gives 24 × 60 × 60 × 1000 = 86,400,000 ms.
        return (long)(InformationCenter.getInformation(itemId).expiryTime * 60.0f * 60.0f * 1000.0f);
    }
    public static String getDailyPackLabel(String itemId) {
        DailyPackInformation dp = (DailyPackInformation) InformationCenter.getInformation(itemId);
        return dp.getRewardLabel();
    }
    public static String formatTime(String itemId, int upgradeTier, int refTime) {
        long millis = (long) getInformation(itemId).getTime(upgradeTier,true, refTime);
        return Time.formatDuration(millis);
    }

    /**
     * Keeps the span from the first to the last digit, then trims zeros and drops commas. For
     * example, "$1,234.50" gives "1,234.50", then "1,234.5", then "1234.5". With no digits, the
     * whole string is kept. A decimal comma (last separator, not followed by exactly three digits)
     * becomes the dot first: "1.234,50" gives "1234.5", "1,99" gives "1.99".
     */
    public static String formatPrice(String price) {
        // If no digit is found, start 0 and the last index stay, so the whole string is kept.
        int start = 0, end = price.length() - 1;

        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);
            if (Character.isDigit(c)) {
                start = i;
                break;
            }
        }
        for (int i = price.length() - 1; i > 0; i--) {
            char c = price.charAt(i);
            if (Character.isDigit(c)) {
                end = i;
                break;
            }
        }
        price = price.substring(start, end + 1);
        int comma = price.lastIndexOf(',');
        // A comma with exactly three digits after it is taken as grouping: "1,234" is left for the
        // final comma removal and gives "1234".
        if (comma > price.lastIndexOf('.') && price.length() - comma - 1 != 3) {
            price = price.replace(".", "").replace(',', '.');
        }
        price = trimTrailingZeros(price);
        return "" + price.replace(",","").trim();
    }

    public static float getItemFloat(String itemId, int itemType, int valueType) {
        String floatText = InformationCenter.getInformation(itemId).getNextValueText(itemType, valueType);
        // Throws NumberFormatException when the value text is not a number.
        return Float.parseFloat(floatText);
    }

    public static String getItemText(int valueType, String itemKey) {
        return (items.get(itemKey)).getCurrentValueText(valueType);
    }

    public static String getItemSubtitle(String itemKey) {
        return (items.get(itemKey)).getDisplayName();
    }

    public static String stripParentheses(String text) {
        // Keeps the text before the first "(", so "Gold (x2)" gives "Gold "; text without "("
        // makes substring throw.
        return text.substring(0, text.indexOf("("));
    }

    public static String getCurrencySymbol(String itemId) {
        return InformationCenter.getInformation(itemId).currencySymbol;
    }
    public static InformationCenter getPurchaseContext(){
    	// Null until loadCatalog has run.
    	return instance;
    }

    public static Information getInformation(String itemKey) {

        return items.get(itemKey);
    }

    public static int getItemTier(String itemId) {
        return InformationCenter.getInformation(itemId).category;
    }
    
    public static String getItemIdentifier(String itemId) {
        return items.get(itemId).suffix;
    }


    /**
     * The thank-you dialog shows only with Game.unlockBuild set and a current view whose id is not
     * 500.
     */
    public void onPurchaseComplete(PaymentInformation paymentInformation) {
        if (Game.unlockBuild  && GameManager.currentView != null){
            GameView view = GameManager.currentView;
            if (view.viewId != 500)
                PlatformService.showOkDialog("Thank You", " purchase successful.");
        }
        // Cost type 2, the slot refreshIapCache fills with store prices, saves the local purchase
        // time.
        if (paymentInformation.costType == 2){
            Storage.save("IAP_PURCHASED_TIME_LAST",""+ PlatformService.getLocalTimeMillis());
        }

        // Actions 0, 1 and 2 deliver the item with the action as the third argument; action 4
        // resets it, passing the level as the reward type; other actions deliver nothing.
        switch (paymentInformation.action) {

            case 0:
                deliverItem(paymentInformation.itemId, paymentInformation.level, 0, paymentInformation.costType, paymentInformation.itemType);
                break;

            case 1:
                deliverItem(paymentInformation.itemId, paymentInformation.level, 1, paymentInformation.costType, paymentInformation.itemType);
                break;

            case 2:
                deliverItem(paymentInformation.itemId, paymentInformation.level, 2, paymentInformation.costType, paymentInformation.itemType);
                break;

            case 4:
                    resetItem(paymentInformation.itemId, paymentInformation.level);
        }
        // Any cost type 2 purchase also activates "removeAds" if it is not active yet.
        if (paymentInformation.costType == 2 && !isItemActive("removeAds")) activateItem("removeAds");
    }

    @Override
    public void onPaymentResponse(PaymentInformation paymentInformation, int responseCode) {
        // Code 101 consumes the token only for cost type 2, code 103 for any cost type; both then
        // complete the purchase. Code 105 only logs, and other codes are ignored.
        switch (responseCode) {
            case 101:
                if (isNonConsumable(paymentInformation.itemId)
                        && paymentInformation.costType == 2
                        && paymentInformation.getPurchaseToken() != null) {
                    IAP.consume(paymentInformation.getPurchaseToken());
                }
                onPurchaseComplete(paymentInformation);
                break;

            case 103:
                if (isNonConsumable(paymentInformation.itemId)
                        && paymentInformation.getPurchaseToken() != null) {
                    IAP.consume(paymentInformation.getPurchaseToken());
                }
                onPurchaseComplete(paymentInformation);
                break;

            case 105:
                Debug.logWarning("IAP response failed for " + paymentInformation.itemId);
                break;
        }

    }
}
