/*
 * Keeps two-way tables between the shop's item keys and store product ids, loads store display
 * info, and runs store purchases on background threads. Start-up order matters: loadGameKeys
 * replaces fullGameKey, and initProductMaps then copies its current value into both tables.
 * getIapIds and requestPurchase read productIdsByKey, so both need initProductMaps first.
 * requestPurchase turns an item key into a product id and reports the store result to
 * PaymentManager.processPayment, while IapListener$1 and IapListener$3 map a product id back
 * through keysByProductId. verifyPurchase re-checks an existing purchase and records what it finds
 * in Game flags, Storage and hasPendingPurchase.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.taltavik.IAPPurchaseListener;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.SubscriptionPurchaseManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.newgameproject.shop.PaymentInformation;
import com.taltavik.newgameproject.shop.PaymentManager;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewSubscription;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.iap.PendingIAPInfo;
import com.taltavik.riextensions.iap.billing.IAPPurchaseResponse;
import com.taltavik.riextensions.utilities.Utility;

public class IAPManager {

    /**
     * Maps a shop item key to a store product id, as in "removeAds" to "removeads". It is null
     * until initProductMaps runs, and its values are what getIapIds returns.
     */
    public static DictionaryKeyValue<String, String> productIdsByKey;
    /**
     * Maps a store product id back to an item key. It is written out by hand rather than derived
     * from productIdsByKey, so a product added to one table needs its own line in the other before
     * IapListener$1, IapListener$3 or requestPurchase can translate it back.
     */
    public static DictionaryKeyValue<String, String> keysByProductId;

    /**
     * Product id of the full game. It starts as "full_game" and is overwritten by loadGameKeys
     * from remote config. verifyPurchase compares against its value at call time, but the two
     * tables hold whatever value it had when initProductMaps last ran.
     */
    public static String fullGameKey = "full_game";
    /**
     * Maps a product id to a details dictionary with "name", "price" and "currency_code". A new
     * instance replaces it on each loadProductInfo call once the product list has been obtained.
     */
    public static DictionaryKeyValue productInfo;
    /**
     * Holds only the most recently built details dictionary; each match in loadProductInfo assigns
     * a fresh one before storing it in productInfo.
     */
    public static DictionaryKeyValue productDetails;
    /**
     * Set by verifyPurchase for response codes 103 and 105; nothing in this class clears it.
     */
    public static boolean hasPendingPurchase = false;

    /**
     * Fills productInfo with display data for the requested ids that are neither owned nor marked
     * bought in Storage. The product list cached in InformationCenter.iapProducts is used when
     * present, and only otherwise is the store asked. Any exception, such as product info with
     * fewer than five "@" fields, is printed, and productInfo then holds just the entries added
     * before it.
     */
    public static void loadProductInfo(String[] productIds) {
        try {
            IAPProduct[] products = InformationCenter.iapProducts;
            if (products == null) {
                products = IAP.getProducts(productIds);
            }
            // This is replaced only after the product list is in hand, so if fetching throws, the
            // previous productInfo survives.
            productInfo = new DictionaryKeyValue();
            String name;
            String price;
            String currencyCode;
            for (String productId : productIds) {
                for (IAPProduct product : products) {
                    // The match ignores case, so a requested "RemoveAds" finds the product
                    // "removeads".
                    if (product.productId.equalsIgnoreCase(productId)) {
                        String[] strings = product.getInfo().split("@");
                        name = strings[0];
                        // When a "(" is present, only the text from it onward is kept, so "Pack
                        // (Game)" becomes "(Game)". A name without one is left whole.
                        if (name.contains("("))
                            name = name.substring(name.indexOf("("));
                        price = strings[3];
                        currencyCode = strings[4];
                        // A product with a purchase attached is already owned and gets no entry.
                        if (product.purchase == null) {
                            String v = "false";
                            // A stored "true" under the product id skips the product too.
                            // IapListener.onPendingPurchases writes that value for a fulfilled
                            // non-consumable, and "false" is passed as the fallback for ids never
                            // stored.
                            if (Boolean.parseBoolean(Storage.get(productId, v)))
                                continue;
                            productDetails = new DictionaryKeyValue();
                            productDetails.put("name", name);
                            productDetails.put("price", price);
                            productDetails.put("currency_code", currencyCode);
                            productInfo.put(productId, productDetails);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records the game as bought, under "gamePurchaseSub" for a subscription or "gamePurchase"
     * otherwise. It then turns ads off for the running session through both Game flags, whichever
     * key was written.
     */
    public static void setGamePurchased(boolean isSubscription) {
        if (isSubscription)
            Storage.save("gamePurchaseSub", "true");
        else
            Storage.save("gamePurchase", "true");
        Game.noAdsPurchased = true;
        Game.adsDisabled = true;
    }

    /**
     * Reads the world key, the level key and the full game product id from remote config, in that
     * order, inside one try. A value that fails to parse as an int, say "abc" for worldKey, skips
     * every later read and leaves the old values in place. Run this before initProductMaps, which
     * copies fullGameKey into both tables.
     */
    public static void loadGameKeys() {
        try {
            String stringOne, stringTwo;
            stringOne = Game.getRemoteString("worldKey");
            Constants.one = Integer.parseInt(stringOne);
            stringTwo = Game.getRemoteString("levelKey");
            Constants.two = Integer.parseInt(stringTwo);
            fullGameKey = Game.getRemoteString("full_game_key");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; any other text, or null,
     * sets Game.showSubscription to false.
     */
    public static void loadSubscriptionFlag() {
        String key;
        try {
            key = Game.getRemoteString("showSubscription");
            Game.showSubscription = Boolean.parseBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the values of productIdsByKey into a new array in the order values() returns them,
     * logging each one. It requires initProductMaps first, since productIdsByKey is null before
     * that. The result includes the pack ids from whichever branch Game.nLocked chose.
     */
    public static String[] getIapIds() {
        Object[] keyArray = productIdsByKey.values();
        String[] productIds = new String[keyArray.length];
        for (int i = 0; i < keyArray.length; i++) {
            productIds[i] = (String) keyArray[i];
            Debug.logWarning("IAP=> getIapIds " + productIds[i]);
        }
        return productIds;
    }

    /**
     * Loads display info for the four subscription ids only; each of these ids maps to itself in
     * both tables.
     */
    public static void loadDefaultProducts() {
        loadProductInfo(new String[]{"weekly_ja3", "monthly_ja3", "quarter_ja3", "annual_ja3"});
    }

    /**
     * Builds both tables from scratch on every call. The pack entries come from one of two id
     * sets, chosen by Game.nLocked at the moment of the call, so that flag must be settled
     * beforehand. fullGameKey is copied by value, so a later loadGameKeys leaves these entries on
     * the old id.
     */
    public static void initProductMaps() {
        productIdsByKey = new DictionaryKeyValue<>();
        keysByProductId = new DictionaryKeyValue<>();
        productIdsByKey.put("weekly_ja3", "weekly_ja3");
        productIdsByKey.put("monthly_ja3", "monthly_ja3");
        productIdsByKey.put("quarter_ja3", "quarter_ja3");
        productIdsByKey.put("annual_ja3", "annual_ja3");
        // Maps StoreConstants.fullGame to the current fullGameKey, which is still "full_game"
        // unless loadGameKeys has set it.
        productIdsByKey.put(StoreConstants.fullGame, fullGameKey);
        productIdsByKey.put("infiniteStone", "infinitestonebooster");
        productIdsByKey.put("infiniteLives", "infinitelives");
        productIdsByKey.put("doubleFruit", "doublefruit");
        productIdsByKey.put("removeAds", "removeads");
        productIdsByKey.put("doubledamage", "doubledamage");
        productIdsByKey.put("bossrush", "bossrush");
        productIdsByKey.put("ghostjump", "ghostjump");
        productIdsByKey.put("bonusTimes", "bonustimes");
        // Item keys and ids differ in spelling here and below, for example "50%Off" to "50off" and
        // "fruitSupplyPack" to "fruitssupplypack", so lookups must use these exact strings.
        productIdsByKey.put("50%Off", "50off");
        productIdsByKey.put("beginnerPack", "beginnerpack");
        productIdsByKey.put("adventurerPack", "adventurerpack");
        productIdsByKey.put("explorerPack", "explorerpack");
        productIdsByKey.put("bigSaverPack", "bigsaverpack");
        productIdsByKey.put("sumiPack", "sumipack");
        productIdsByKey.put("skillsPack", "skillspack");
        productIdsByKey.put("wandererPack", "wandererpack");
        productIdsByKey.put("utilityPack", "utilitypack");
        productIdsByKey.put("goldenFruitSupplyPack", "goldenfruitsupplypack");
        productIdsByKey.put("goldenFruitDeal1", "goldenfruitdeal1");
        productIdsByKey.put("fruitDeal1", "fruitdeal1");
        productIdsByKey.put("utilityDeal", "utilitydeal");
        productIdsByKey.put("dailyComboDeal", "dailycombodeal");
        productIdsByKey.put("fruitDeal2", "fruitdeal2");
        productIdsByKey.put("goldenFruitDeal2", "goldenfruitdeal2");
        productIdsByKey.put("weekendComboDeal", "weekendcombodeal");
        productIdsByKey.put("weekendGoldenFruitDeal1", "weekendgoldenfruitdeal1");
        productIdsByKey.put("weekendFruitDeal1", "weekendfruitdeal1");
        productIdsByKey.put("weekendUtilityDeal", "weekendutilitydeal");
        productIdsByKey.put("fruitSupplyPack", "fruitssupplypack");
        productIdsByKey.put("sumi", "sumi");
        productIdsByKey.put("crownPrincess", "crown_princess");
        productIdsByKey.put("femaleSanta", "female_santa");
        productIdsByKey.put("indianGirl", "indian_girl");
        productIdsByKey.put("halloweenGirl", "halloween_girl");
        productIdsByKey.put("femaleBunny", "female_bunny");
        productIdsByKey.put("warrior", "warrior_ja3");
        productIdsByKey.put("princess", "princess_ja3");
        productIdsByKey.put("paddu", "paddu");
        productIdsByKey.put("santa", "santa");
        // When Game.nLocked is true, the pack keys point at ids ending in "_india" and one extra
        // key, "supplyPackIndia", is added. Otherwise the plain ids are used and that key is
        // absent.
        if (Game.nLocked) {
            productIdsByKey.put("fruitPack1", "fruitpack1_india");
            productIdsByKey.put("fruitPack2", "fruitpack2_india");
            productIdsByKey.put("fruitPack3", "fruitpack3_india");
            productIdsByKey.put("fruitPack4", "fruitpack4_india");
            productIdsByKey.put("fruitPack5", "fruitpack5_india");
            productIdsByKey.put("fruitPack6", "fruitpack6_india");
            productIdsByKey.put("goldenFruitPack1", "goldenfruitpack1_india");
            productIdsByKey.put("goldenFruitPack2", "goldenfruitpack2_india");
            productIdsByKey.put("goldenFruitPack3", "goldenfruitpack3_india");
            productIdsByKey.put("goldenFruitPack4", "goldenfruitpack4_india");
            productIdsByKey.put("goldenFruitPack5", "goldenfruitpack5_india");
            productIdsByKey.put("goldenFruitPack6", "goldenfruitpack6_india");
            productIdsByKey.put("dailyFruitPack", "dailyfruitpack_india");
            productIdsByKey.put("dailyGoldenFruitPack", "dailygoldenfruitpack_india");
            productIdsByKey.put("starterPack", "starterpack_india");
            productIdsByKey.put("superSaverPack", "supersaverpack_india");
            productIdsByKey.put("padduPack", "paddupack_india");
            productIdsByKey.put("supplyPackIndia", "fruitsupplypack_india");
        } else {
            productIdsByKey.put("fruitPack1", "fruitpack1");
            productIdsByKey.put("fruitPack2", "fruitpack2");
            productIdsByKey.put("fruitPack3", "fruitpack3");
            productIdsByKey.put("fruitPack4", "fruitpack4");
            productIdsByKey.put("fruitPack5", "fruitpack5");
            productIdsByKey.put("fruitPack6", "fruitpack6");
            productIdsByKey.put("goldenFruitPack1", "goldenfruitpack1");
            productIdsByKey.put("goldenFruitPack2", "goldenfruitpack2");
            productIdsByKey.put("goldenFruitPack3", "goldenfruitpack3");
            productIdsByKey.put("goldenFruitPack4", "goldenfruitpack4");
            productIdsByKey.put("goldenFruitPack5", "goldenfruitpack5");
            productIdsByKey.put("goldenFruitPack6", "goldenfruitpack6");
            productIdsByKey.put("dailyFruitPack", "dailyfruitpack");
            productIdsByKey.put("dailyGoldenFruitPack", "dailygoldenfruitpack");
            productIdsByKey.put("starterPack", "starterpack");
            // The id here is "supersavepack", without the r, and the reverse entry in the else
            // branch below uses the same spelling.
            productIdsByKey.put("superSaverPack", "supersavepack");
            productIdsByKey.put("padduPack", "paddupack");
        }
        // Each key of this reverse table must equal the product id stored in productIdsByKey,
        // because requestPurchase looks up here with the same productId it bought with.
        keysByProductId.put("crown_princess", "crownPrincess");
        keysByProductId.put("female_santa", "femaleSanta");
        keysByProductId.put("indian_girl", "indianGirl");
        keysByProductId.put("halloween_girl", "halloweenGirl");
        keysByProductId.put("female_bunny", "femaleBunny");
        keysByProductId.put("santa", "santa");
        keysByProductId.put("princess_ja3", "princess");
        keysByProductId.put("warrior_ja3", "warrior");
        keysByProductId.put("paddu", "paddu");
        keysByProductId.put("sumi", "sumi");
        keysByProductId.put("infinitelives", "infiniteLives");
        keysByProductId.put("doublefruit", "doubleFruit");
        keysByProductId.put("removeads", "removeAds"); //removeads
        keysByProductId.put("doubledamage", "doubledamage");
        keysByProductId.put("bossrush", "bossrush");   //bossrush
        keysByProductId.put("ghostjump", "ghostjump");// ghostjump
        keysByProductId.put("bonustimes", "bonusTimes");// bonustimes.
        keysByProductId.put("50off", "50%Off");// 50off
        keysByProductId.put("beginnerpack", "beginnerPack");//beginnerpack,
        keysByProductId.put("adventurerpack", "adventurerPack");//adventurerpack,
        keysByProductId.put("explorerpack", "explorerPack");//explorerpack,
        keysByProductId.put("bigsaverpack", "bigSaverPack");//bigsaverpack,
        keysByProductId.put("sumipack", "sumiPack");//sumipack,
        keysByProductId.put("wandererpack", "wandererPack");//wandererpack,
        keysByProductId.put("utilitypack", "utilityPack");//utilitypack,
        keysByProductId.put("goldenfruitsupplypack", "goldenFruitSupplyPack");//goldenfruitsupplypack,
        keysByProductId.put("goldenfruitdeal1", "goldenFruitDeal1"); //goldenfruitdeal1
        keysByProductId.put("fruitdeal1", "fruitDeal1"); //fruitdeal1
        keysByProductId.put("utilitydeal", "utilityDeal"); //utilitydeal
        keysByProductId.put("dailycombodeal", "dailyComboDeal"); //dailycombodeal
        keysByProductId.put("fruitdeal2", "fruitDeal2"); //fruitdeal2
        keysByProductId.put("goldenfruitdeal2", "goldenFruitDeal2"); //goldenfruitdeal2
        keysByProductId.put("weekendcombodeal", "weekendComboDeal");//weekendcombodeal
        keysByProductId.put("weekendgoldenfruitdeal1", "weekendGoldenFruitDeal1");//weekendgoldenfruitdeal1
        keysByProductId.put("weekendfruitdeal1", "weekendFruitDeal1"); //weekendfruitdeal1
        keysByProductId.put("weekendutilitydeal", "weekendUtilityDeal");//weekendutilitydeal
        keysByProductId.put("fruitssupplypack", "fruitSupplyPack");//fruitssupplypack,
        keysByProductId.put("weekly_ja3", "weekly_ja3");//weekly_ja3
        keysByProductId.put("monthly_ja3", "monthly_ja3");//monthly_ja3
        keysByProductId.put("quarter_ja3", "quarter_ja3");//quarter_ja3
        keysByProductId.put("annual_ja3", "annual_ja3");//annual_ja3
        keysByProductId.put("infinitestonebooster", "infiniteStone");
        // Uses fullGameKey as it stands now, matching the entry made in productIdsByKey above.
        keysByProductId.put(fullGameKey, StoreConstants.fullGame);
        // Mirrors the branch above, so for a given Game.nLocked value both tables hold the same
        // set of pack ids.
        if (Game.nLocked) {
            keysByProductId.put("fruitpack1_india", "fruitPack1");//fruitpack1
            keysByProductId.put("fruitpack2_india", "fruitPack2");//fruitpack2
            keysByProductId.put("fruitpack3_india", "fruitPack3");//fruitpack3
            keysByProductId.put("fruitpack4_india", "fruitPack4");//fruitpack4
            keysByProductId.put("fruitpack5_india", "fruitPack5");//fruitpack5
            keysByProductId.put("fruitpack6_india", "fruitPack6");//fruitpack6
            keysByProductId.put("goldenfruitpack1_india", "goldenFruitPack1");//goldenfruitpack1
            keysByProductId.put("goldenfruitpack2_india", "goldenFruitPack2");//goldenfruitpack2
            keysByProductId.put("goldenfruitpack3_india", "goldenFruitPack3");//goldenfruitpack3
            keysByProductId.put("goldenfruitpack4_india", "goldenFruitPack4");//goldenfruitpack4
            keysByProductId.put("goldenfruitpack5_india", "goldenFruitPack5");//goldenfruitpack5
            keysByProductId.put("goldenfruitpack6_india", "goldenFruitPack6");//goldenfruitpack6
            keysByProductId.put("dailyfruitpack_india", "dailyFruitPack");//dailyfruitpack
            keysByProductId.put("dailygoldenfruitpack_india", "dailyGoldenFruitPack");//dailygoldenfruitpack
            keysByProductId.put("starterpack_india", "starterPack"); //starterpack
            keysByProductId.put("supersaverpack_india", "superSaverPack");//supersavepack
            keysByProductId.put("paddupack_india", "padduPack");//paddupack
            keysByProductId.put("fruitsupplypack_india", "supplyPackIndia");//fruitsupplypack_india
        } else {
            keysByProductId.put("fruitpack1", "fruitPack1");//fruitpack1,
            keysByProductId.put("fruitpack2", "fruitPack2");//fruitpack2
            keysByProductId.put("fruitpack3", "fruitPack3");//fruitpack3
            keysByProductId.put("fruitpack4", "fruitPack4");//fruitpack4
            keysByProductId.put("fruitpack5", "fruitPack5");//fruitpack5
            keysByProductId.put("fruitpack6", "fruitPack6");//fruitpack6
            keysByProductId.put("goldenfruitpack1", "goldenFruitPack1");//goldenfruitpack1
            keysByProductId.put("goldenfruitpack2", "goldenFruitPack2");//goldenfruitpack2
            keysByProductId.put("goldenfruitpack3", "goldenFruitPack3");//goldenfruitpack3
            keysByProductId.put("goldenfruitpack4", "goldenFruitPack4");//goldenfruitpack4
            keysByProductId.put("goldenfruitpack5", "goldenFruitPack5");//goldenfruitpack5
            keysByProductId.put("goldenfruitpack6", "goldenFruitPack6");//goldenfruitpack6
            keysByProductId.put("dailyfruitpack", "dailyFruitPack");//dailyfruitpack
            keysByProductId.put("dailygoldenfruitpack", "dailyGoldenFruitPack");//dailygoldenfruitpack
            keysByProductId.put("starterpack", "starterPack"); //starterpack
            keysByProductId.put("supersavepack", "superSaverPack");//supersavepack
            keysByProductId.put("paddupack", "padduPack");//paddupack
        }
    }

    /**
     * Checks the item key "removeAds" through InformationCenter, not the product id "removeads"
     * and not the Storage flags that setGamePurchased writes.
     */
    public static boolean hasRemoveAds() {
        return InformationCenter.isItemActive("removeAds");
    }

    /**
     * On desktop no store is called, and the listener, if any, hears success at once. Elsewhere a
     * new thread buys the product, consumes it when isConsumable is true, and only then calls
     * listener.onPurchased on that worker thread rather than the libGDX render thread. Only
     * success is reported; a null purchase or an exception leaves the listener uncalled.
     */
    public static void purchase(final String productId, final IAPPurchaseListener listener, final boolean isConsumable) {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (listener != null)
                listener.onPurchased(productId);
            return;
        }
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        IAPPurchase iapPurchase;
                        IAPPurchaseResponse iapPurchaseResponse;

                        try {
                            iapPurchaseResponse = IAP.purchase(productId, isConsumable, true);
                            iapPurchase = iapPurchaseResponse.purchase;
                            Debug.logWarning(" IAPResponse = " + iapPurchaseResponse.responseCode);
                            // A null purchase means there is nothing to consume or report, and the
                            // response code logged above is the only trace.
                            if (iapPurchase != null) {
                                if (isConsumable) {
                                    IAP.consume(iapPurchase);
                                }
                                listener.onPurchased(productId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }).start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Starts a store purchase for the shop item in paymentInfo and hands the result to
     * PaymentManager.processPayment. With Debug.freeRealMoneyIap or Game.bypassIap set, no store
     * call is made and the payment is processed at once with response code 101.
     */
    public static void requestPurchase(final PaymentInformation paymentInfo, String orderId) {

        if (Debug.freeRealMoneyIap || Game.bypassIap) {
            PaymentManager.processPayment(paymentInfo, 101);
            return;
        }
        // Translates the item key to a product id. The store call, the pending info and the later
        // keysByProductId lookup all use this id.
        final String productId = productIdsByKey.get(paymentInfo.itemId);
        Debug.logMessage("IAP request made : " + productId, (short) 1);
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IAPPurchaseResponse iapPurchaseResponse;
                    // Records the product id, whether the item is non-consumable and the options
                    // parsed from paymentInfo. This is the same PendingIAPInfo type whose rewards
                    // and consumable flag IapListener.onPendingPurchases reads.
                    PendingIAPInfo iapInformation = new PendingIAPInfo(productId, InformationCenter.isNonConsumable(paymentInfo.itemId), InformationCenter.parseOptions(paymentInfo));
                    iapPurchaseResponse = IAP.purchaseWithPendingInfo(productId, iapInformation, false);
                    // On a null response the spinner is hidden and PaymentManager is never called,
                    // so the shop hears nothing for this attempt.
                    if (iapPurchaseResponse == null) {
                        Debug.logWarning("iapPurchase null ");
                        PlatformService.hideProgressSpinner();
                        return;
                    }
                    int response = iapPurchaseResponse.responseCode;
                    PlatformService.hideProgressSpinner();
                    Debug.logWarning(" IAPResponse = " + response);
                    // The purchase is attached before processPayment so that payment handling can
                    // read it.
                    paymentInfo.setPurchase(iapPurchaseResponse.purchase);
                    PaymentManager.processPayment(paymentInfo, response);
                    try {
                        // Only a non-pending purchase closes the limited-time offer, found by the
                        // item key mapped back from productId. A null purchase makes this line
                        // throw; the catch keeps that from ending the thread after the payment was
                        // already processed.
                        if (!iapPurchaseResponse.purchase.pending) {
                            LimitedTimeOfferManager.onOfferClosed(keysByProductId.get(productId));
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            }).start();
            // The spinner is shown on the calling thread after the worker starts; the worker hides
            // it on both of its paths.
            PlatformService.showProgressSpinner(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Re-checks a known purchase for key on a background thread and applies what the store
     * reports. Both "subs" and "inapp" make the same IAP.purchase call with consumable set to
     * false.
     */
    public static void verifyPurchase(final String key, final String subscriptionInfo, final String type) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IAPPurchaseResponse iapPurchaseResponse=null;
                    if (type.equals("subs"))
                        iapPurchaseResponse = IAP.purchase(key, false, true);
                    else if (type.equals("inapp"))
                        iapPurchaseResponse = IAP.purchase(key, false, true);
                    int response = iapPurchaseResponse.responseCode;
                    // Reached when the returned purchase covers key. The full game is recorded as
                    // a non-subscription purchase. A subscription product that
                    // SubscriptionPurchaseManager does not yet show as active is completed and
                    // rewarded, and the active check keeps an active one from being granted twice.
                    if (iapPurchaseResponse.purchase.productIds.contains(key)) {
                        Debug.logMessage("IAPManager Success for " + key + " response code " + response + "  IAP Response " + iapPurchaseResponse.responseCode, (short) 1);
                        if (key.equals(fullGameKey)) {
                            setGamePurchased(false);
                        } else {
                            if(!SubscriptionPurchaseManager.isSubscriptionActive(key)&&ViewSubscription.isSubscriptionProduct(key)) {
                                Debug.logTag("purchase 1");
                                ViewSubscription.onPurchaseComplete(key);
                                ViewSubscription.giveProductReward(key);
                            }
                        }
                    } else if (response == 103) {
                        hasPendingPurchase = true;
                        try {
                            if (key.equals(fullGameKey)) {
                                setGamePurchased(false);
                            }
                            if(ViewSubscription.isSubscriptionProduct(key)) {
                                Debug.logTag("purchase 2");
                                ViewSubscription.onPurchaseComplete(key);
                                ViewSubscription.giveProductReward(key);
                            }
                        }catch (Exception e){
                            try {
                                Debug.logWarning("Error while Fullfilling" );
                            }catch (Exception ex){
                                ex.printStackTrace();
                                Debug.logWarning("Error in Consume");
                            }

                        }
                    } else if (response == 105 && !Utility.isNetworkConnected()) {
                        hasPendingPurchase = true;
                        PlatformService.showOkDialog("Jungle Adventures 3", "Please connect to the Internet to continue");
                    } else if (response == 105) {
                        hasPendingPurchase = true;
                    }

                }
            }).start();
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

}
