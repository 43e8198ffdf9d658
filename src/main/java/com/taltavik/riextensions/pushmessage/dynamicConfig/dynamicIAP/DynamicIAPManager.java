package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicShop.BackgroundSpineAssets;

/**
 * State of the dynamic offers' downloaded assets (skeletons of the dynamic shop).
 */
public class DynamicIAPManager {
    public static DynamicIAPManager instance;
    public static boolean enabled;
    // grant offers without a store purchase (test builds)
    public static boolean grantWithoutPurchase;
    // the assets could not be set up; dynamic shop screens stay closed
    public static boolean setupFailed;
    public static boolean assetsReady;
    // BackgroundSpineAssets by name ("coinPacks", ...)
    public static DictionaryKeyValue backgroundSpineAssets = new DictionaryKeyValue();
    // skeleton of the shop pallete
    public BackgroundSpineAssets palleteSpineFiles;

    public static synchronized DynamicIAPManager getInstance() {
        if (instance == null) {
            instance = new DynamicIAPManager();
        }
        return instance;
    }

    /**
     * A new screen: its spot (looked up next) hands out its offers again.
     */
    public static void onScreenChanged() {
        DynamicConfigManager.currentScreen = null;
        DynamicConfigManager.currentScreenId = -1;
    }
}
