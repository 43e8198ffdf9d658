package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.iap.billing.IAPPurchaseResponse;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicShop.DynamicShopPallete;
import com.taltavik.riextensions.utilities.LinkedDictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;

/**
 * An offer sent by the dynamic config: what it sells, how it is drawn (skeletons, bones, scales,
 * positions) and its state on screen. Buying goes through IAP; the answer goes to the
 * DynamicConfigManager listener.
 */
public class DynamicIAPProduct {
    public enum DisplayType {
        POPUP, SCROLLING, COMBO, SUBSCRIPTION
    }

    public enum Type {
        IAP, FREE
    }

    public enum State {
        HIDDEN, SHOWING, MINIMIZED, PURCHASED
    }

    public enum ActionType {
        PURCHASE, SHOP
    }

    public enum EVENTS {
        IMPRESSION, STICKER_IMPRESSION, CLICK, PURCHASE, DISMISS
    }

    public static final String PURCHASED_KEY = "dynamicIAPPurchased_";
    // take the shop pallete skeleton from the game's assets instead of the download
    public static boolean loadPalleteFromAssets;
    // take all skeletons from the game's assets instead of the download
    public static boolean useLocalAssets;

    public String id;
    public String productId;
    public String offerName;
    public Type type = Type.IAP;
    public DisplayType displayType = DisplayType.POPUP;
    public State state = State.HIDDEN;
    public String initialState = "showing";
    public boolean purchased;
    public IAPPurchase purchase;

    public String price = "";
    public String currency = "";
    public String currencySymbol = "";
    public String successMessage;
    public String labelText;
    public String pendingItem;
    public String pendingAction;

    // conditions
    public int minLevel;
    public int minSessionCount;
    public int remainingChances = 5;
    public int chancesLeft = 5;
    // time left on the offer, in ms
    public long remainingTime;
    public long timeLeft;
    // storage key to the value it must hold
    public DictionaryKeyValue storageConditions = new DictionaryKeyValue();
    public DictionaryKeyValue properties = new DictionaryKeyValue();
    // what buying grants, item id to amount
    public DictionaryKeyValue items = new DictionaryKeyValue();
    // DynamicComboProduct by combo key, and combo key by hit box name
    public DictionaryKeyValue comboProducts = new DictionaryKeyValue();
    public DictionaryKeyValue comboKeysByBox = new DictionaryKeyValue();
    // SkeletonToAttachInfo by name
    public LinkedDictionaryKeyValue skeletonsToAttach = new LinkedDictionaryKeyValue();

    // offer skeleton
    public File atlasFile;
    public File skeletonJsonFile;
    public File skeletonBinaryFile;
    public float skeletonScale = 1f;
    public String animationName;
    public String priceBoneName;
    public String timerBoneName;
    public String labelBoneName;
    public float priceTextScale = 1f;
    public float timerTextScale = 1f;
    public float posX;
    public float posY;
    public float targetAlpha = 1f;

    // minimized button
    public File buttonAtlasFile;
    public File buttonJsonFile;
    public File buttonBinaryFile;
    public File buttonImageFile;
    public float buttonScale = 1f;
    public float buttonSkeletonScale = 1f;
    public String buttonTimerBoneName;
    public float buttonTimerTextScale = 1f;
    public float minimizedTimerScale = 1f;
    // Float by view id
    public DictionaryKeyValue minimizedPosX = new DictionaryKeyValue();
    public DictionaryKeyValue minimizedPosY = new DictionaryKeyValue();
    public DictionaryKeyValue minimizedScale = new DictionaryKeyValue();

    // subscription panel and cards
    public File panelAtlasFile;
    public File panelJsonFile;
    public File panelSkelFile;
    public File cardAtlasFile;
    public File cardJsonFile;
    public File cardSkelFile;
    public String panelAnimation;
    public float panelScale = 1f;
    public float panelAlpha = 1f;
    public float panelX;
    public float panelY;

    // in the dynamic shop
    public DynamicShopPallete shopPallete;
    public BackgroundSpineInfo spineInfo;

    /**
     * The shop pallete skeleton's scale and animations.
     */
    public static class BackgroundSpineInfo {
        public float scale = 1f;
        public String idleAnimation;
        public String buyAnimation;
    }

    /**
     * What the purchase grants: the combo product's items for a combo key, else the product's.
     */
    public DictionaryKeyValue getPurchaseItems(String purchaseId) {
        DynamicComboProduct combo = purchaseId == null ? null : (DynamicComboProduct) comboProducts.get(purchaseId);
        return combo != null ? combo.items : items;
    }

    public String getComboKey(String boxName) {
        String key = (String) comboKeysByBox.get(boxName);
        return key != null ? key : boxName;
    }

    /**
     * Buys the product on a background thread; the DynamicConfigManager listener gets the answer.
     */
    public void purchase(boolean waitForResult) {
        purchase(productId, null, waitForResult);
    }

    public void purchaseComboProduct(String comboKey) {
        DynamicComboProduct combo = (DynamicComboProduct) comboProducts.get(comboKey);
        if (combo != null) purchase(combo.productId, comboKey, true);
    }

    public void purchase(final String storeId, final String purchaseId, final boolean waitForResult) {
        logEvent(EVENTS.CLICK, storeId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                IAPPurchaseResponse response = IAP.purchase(storeId, true, waitForResult);
                DynamicConfigManager.DynamicConfigListener listener = DynamicConfigManager.listener;
                if (response.purchase == null || response.purchase.pending) {
                    if (listener != null) listener.onPurchaseFailed(DynamicIAPProduct.this);
                    return;
                }
                IAP.consume(response.purchase);
                if (purchaseId != null) {
                    Utility.setPreference(PURCHASED_KEY + storeId, "true");
                } else {
                    setPurchase(response.purchase);
                }
                logEvent(EVENTS.PURCHASE, storeId);
                if (listener != null) listener.onPurchaseSuccess(DynamicIAPProduct.this, purchaseId != null ? purchaseId : storeId);
            }
        }).start();
    }

    public void setPurchase(IAPPurchase iapPurchase) {
        purchase = iapPurchase;
        purchased = iapPurchase != null;
        if (purchased) state = State.PURCHASED;
    }

    public void logEvent(EVENTS event, String name) {
        logEventWithAttributes(event, name, null);
    }

    public void logEventWithAttributes(EVENTS event, String name, DictionaryKeyValue attributes) {
        DictionaryKeyValue params = new DictionaryKeyValue();
        if (attributes != null) params.map.putAll(attributes.map);
        params.put("offer", name);
        params.put("productId", productId);
        AnalyticsManager.logEvent("dynamicIAP_" + event.name().toLowerCase(), params, false);
    }
}
