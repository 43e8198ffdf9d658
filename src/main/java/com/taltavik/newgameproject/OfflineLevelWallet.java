/*
 * Keeps a persisted wallet count that addLevelsToWallet raises and useLevelFromWallet lowers,
 * configured by a remote JSON value, and runs ad-blocker detection. loadRemoteConfig feeds
 * applyRemoteConfig, which sets the limits and starts detection. Both wallet methods keep the
 * count between 0 and the configured maximum and save it under one Storage key. reset must run
 * before recheckAdBlocker, or before applyRemoteConfig with a detection duration, since both use
 * detectionTimer.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionConstants;
import com.taltavik.riextensions.admanager.AdBlockerStatusListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineLevelWallet {
    public static boolean adBlockerDetected;
    public static boolean enabled;
    public static Timer detectionTimer;
    public static int maxLevelsInWallet;
    public static int incrementPerLevel;
    public static int levelsInWallet;
    public static String removeAdsSku = "";
    public static int showAfterLevel = 2;
    public static JSONArray adBlockerDomains;

    public static boolean getAdBlockerState(){
        return adBlockerDetected;
    }

    public static boolean getAdBlockerDetected() {
        return adBlockerDetected;
    }

    public static void setAdBlockerDetected(boolean _adBlockerDetected) {
        adBlockerDetected = _adBlockerDetected;
    }


    public static void checkAdBlocker() {
        // Detection runs only once the config has enabled the feature and supplied domains; the
        // flag is cleared first and set by the callback, so it reads false until a result arrives.
        if (enabled && adBlockerDomains != null) {
            adBlockerDetected = false;
            AdManager.detectAdBlocker(adBlockerDomains, new String[]{"middle"}, new AdBlockerStatusListener() {
                @Override
                public void onStatusReceived(boolean isAdBlockerEnabled) {
                    setAdBlockerDetected(isAdBlockerEnabled);
                    // Ads for the middle and video1 placements are cached only when no blocker was
                    // reported.
                    if (!getAdBlockerDetected()) {
                        AdManager.cacheAd("middle");
                        AdManager.cacheAd("video1");
                    }
                }
            });
        }
    }

    public static int getLevelsInWallet(){
        return levelsInWallet;
    }

    public static void loadLevelsInWallet(){
        String value = Storage.get("numberOfOfflineLevelsInWallet", "0");
        levelsInWallet = Integer.parseInt(value);
    }


    public static void addLevelsToWallet(){
        if(!enabled) return;
        // Levels with an id up to showAfterLevel (2 unless configured) neither add nor use wallet
        // levels. Example: increment 2, maximum 5, wallet 4 gives 6, capped to 5.
        if(LevelInfo.getCurrentLevel().getLevelId() <= showAfterLevel) return;
        levelsInWallet+= incrementPerLevel;
        if(levelsInWallet >= maxLevelsInWallet){
            levelsInWallet = maxLevelsInWallet;
        }
        Storage.save("numberOfOfflineLevelsInWallet", ""+levelsInWallet);
        System.out.println("offlineLevels: " + levelsInWallet);
    }

    public static void reset() {
        adBlockerDetected = false;
        enabled = false;
        detectionTimer = new Timer(999999f);
    }

    public static void useLevelFromWallet(){
        if(!enabled) return;
        if(LevelInfo.getCurrentLevel().getLevelId() <= showAfterLevel) return;

        // Floored at zero, so using a level from an empty wallet saves 0.
        levelsInWallet--;
        if(levelsInWallet < 0){
            levelsInWallet = 0;
        }
        Storage.save("numberOfOfflineLevelsInWallet", ""+levelsInWallet);
        System.out.println("offlineLevels: " + levelsInWallet);
    }



    public static void loadRemoteConfig(boolean readFromCache) {
        try {
            // A non-empty remote value is applied and then cached, so a value that fails to parse
            // is not stored. Otherwise, when readFromCache is set, the last cached value is
            // applied. Any exception is printed, which can leave fields set before the failure in
            // place.
            if (RemoteConfigManager.getValueOrDefault(ExtensionConstants.offlineLevelWalletKey,null) != null && !RemoteConfigManager.getValueOrDefault(ExtensionConstants.offlineLevelWalletKey,null).equalsIgnoreCase("")) {
                applyRemoteConfig(RemoteConfigManager.getValueOrDefault(ExtensionConstants.offlineLevelWalletKey,null));
                Storage.save(ExtensionConstants.offlineLevelWalletKey, RemoteConfigManager.getValueOrDefault(ExtensionConstants.offlineLevelWalletKey,null));
            } else if (readFromCache && !Storage.get(ExtensionConstants.offlineLevelWalletKey, "").equals("")) {
                applyRemoteConfig(Storage.get(ExtensionConstants.offlineLevelWalletKey, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void applyRemoteConfig(String jsonString) throws JSONException {
        JSONObject object = new JSONObject(jsonString);
        // enabled is required and read with getString, so a missing key throws JSONException; the
        // other keys are optional and keep their previous values when absent.
        enabled = Boolean.parseBoolean(object.getString("enabled"));

        if(object.has("maxOfflineLevelCount"))
            maxLevelsInWallet = Integer.parseInt(object.getString("maxOfflineLevelCount"));
        if(object.has("OfflineLevelCountIncrementPerOnlinePlayedLevel"))
            incrementPerLevel = Integer.parseInt(object.getString("OfflineLevelCountIncrementPerOnlinePlayedLevel"));
        if(object.has("remove_ads_sku"))
            removeAdsSku = object.getString("remove_ads_sku");
        if(object.has("show_after_level"))
            showAfterLevel = Integer.parseInt(object.getString("show_after_level"));

        if(object.has("domainsToCheckForAdBlocker")){
            adBlockerDomains =  object.getJSONArray("domainsToCheckForAdBlocker");
        }

        if(object.has("adblockerDetectionDurationInSeconds")){
            // The timer is touched only when a duration is given, and reset must have created it.
            detectionTimer.resetWithDuration((float) object.getInt("adblockerDetectionDurationInSeconds"));
            detectionTimer.restart();
        }
        checkAdBlocker();

    }

    public static void recheckAdBlocker(){
        // The timer ticks only while the feature is enabled, and a recheck happens only when it
        // fires and no blocker has been found yet.
        if (enabled && detectionTimer.tick() && !adBlockerDetected) {
            checkAdBlocker();
        }
    }
}
