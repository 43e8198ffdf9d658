/*
 * Serves Chartboost rewarded videos as a VideoAd, reusing ChartboostAd's SDK startup. Lifecycle
 * calls reach Chartboost only while cacheDone is true. init clears the reward flag and registers
 * the instance as a lifecycle listener. cacheAd posts a cache request, polls every 500 ms until
 * cacheDone is set, then asks Chartboost whether a video is ready for the id. showAd starts the
 * video and a background thread that can bring the game's activity back to the front.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chartboost.sdk.Chartboost;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.VideoAd;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class ChartboostVideoAd extends VideoAd implements LifeCycleEventListener {

    /**
     * Static and cleared by init and by each showAd; the background thread started in showAd reads
     * it after its wait.
     */
    public static boolean userRewarded;
    public static ChartboostVideoAd instance;

    public String adId = "";

    public boolean caching = false;
    /**
     * Static and cleared at the start of each cacheAd, so lifecycle calls are skipped until the
     * cache has finished.
     */
    public static boolean cacheDone;
    /**
     * Set only when a cache succeeds.
     */
    public String cachedAdId = null;
    public String placement = "Default";
    public boolean shown;

    public ChartboostVideoAd() {
        instance = this;
    }

    public static void init() {
        log("Chartboost video ad init");

        userRewarded = false;

        // Registration happens here, not in cacheAd, so lifecycle calls are forwarded as soon as
        // cacheDone is true.
        ExtensionManager.lifeCycleListeners.add(ChartboostVideoAd.getInstance());
    }

    public static void log(String msg) {
        Debug.log("ChartboostVideoAd.java: " + msg);
    }

    public static ChartboostVideoAd getInstance() {
        if (instance != null)
            return instance;
        else
            return new ChartboostVideoAd();
    }

    @Override
    public void onResume(Object extra) {
        log("onResume()");

        if (cacheDone) {
            Chartboost.onResume((Activity) ExtensionManager.activity);
        }
    }

    @Override
    public void onBackKey(Object extra) {
        if (!cacheDone) return;
        log("onBackKey()");
        Chartboost.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object extra) {

    }

    @Override
    public void onPause(Object extra) {
        log("onPause()");
        if (cacheDone) {
            Chartboost.onPause((Activity) ExtensionManager.activity);
        }
    }

    @Override
    public void onExit(Object extra) {
        if (!cacheDone) return;
        log("onExit()");
        Chartboost.onDestroy((Activity) ExtensionManager.activity);


    }

    @Override
    public boolean cacheAd(final String adId, String adMobVideoKey) {
        this.adId = adId;
        log("cacheAd(" + adId + ")");
        // caching is set even when a missing config key makes the method return false below.
        caching = true;

        if (ExtensionManager.config.get("chartboost_app_id") == null) {
            log("chartboostVideo_key not found");
            return false;
        }
        if (ExtensionManager.config.get("chartboost_signature") == null) {
            log("chartboostVideo_signature not found");
            return false;
        }
        // Shares ChartboostAd's started flag, so the SDK is not started again if an interstitial
        // already started it.
        ChartboostAd.initChartboostSdk();

        cacheDone = false;

        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChartboostVideoAd.this.onCacheStarted();
                Chartboost.cacheRewardedVideo(adId);
                Chartboost.onCreate((Activity) ExtensionManager.activity);
            }
        });

        // The loop checks only cacheDone and has no timeout; caching and cancelAd play no part in
        // ending it.
        while (!cacheDone) {
            Utility.sleep(500);
        }

        // Success comes from asking Chartboost whether a rewarded video is ready for adId, not
        // from a stored flag.
        if (Chartboost.hasRewardedVideo(adId)) {
            onCacheSucceeded();
            cachedAdId = adId;
            return true;
        } else {
            log("Chartboost failed to cache Ad");
            return false;
        }
    }

    @Override
    public void cancelAd() {
        log("cancelAd()");
        caching = false;
    }

    @Override
    public boolean isShown() {
        log("isShown()");
        // Returns true at once, unlike the interstitial, which waits and checks a flag.
        return true;
    }

    @Override
    public void onStart() {
        if (!cacheDone) return;
        log("onStart()");
        Chartboost.onStart((Activity) ExtensionManager.activity);
    }

    @Override
    public void onStop() {
        log("onStop()");
        if (cacheDone) {
            Chartboost.onStop((Activity) ExtensionManager.activity);
        }
    }

    @Override
    public void showAd(final String locationKey) {
        log("showAd()");
        shown = false;
        // Both flags are cleared so the background check judges only this show.
        userRewarded = false;

        Chartboost.showRewardedVideo(locationKey);

        // After 6 s without a reward and with no Chartboost view visible, the game's launch activity
        // is brought back to the front.
        // userRewarded is static and is reset at the start of each show.
        new Thread(new Runnable() {
            @Override

            public void run() {
                Utility.sleep(6 * 1000);

                if (!userRewarded && !Chartboost.isAnyViewVisible()) { // ye chk kr rha h ki reward mila ki nhi


                    String oldPackageName = ((Context) ExtensionManager.activity).getPackageName();
                    Intent launchIntent = ((Context) ExtensionManager.activity).getPackageManager().getLaunchIntentForPackage(oldPackageName);

                    // Bring the existing game activity back to the front.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    ((Activity) ExtensionManager.activity).startActivity(launchIntent);
                }
            }
        }).start();
    }

    public void notifyAdClicked(String locationKey) {
        // Same reporting as the interstitial, but tagged with the video ad type.
        AdManager.onAdClicked(AdManager.adTypeVideo, getNetworkName(), adKey, locationKey, spotName);

    }

    public void notifyAdShown() {
        log("adShown()");
    }

    public void rewardUser() {
        log("rewardUser()");
        // Passes this ad to AdManager, which handles the reward.
        AdManager.rewardUser(this);
    }
}
