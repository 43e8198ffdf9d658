/*
 * Serves Chartboost interstitials as an Ad and passes activity lifecycle calls to the Chartboost
 * SDK once the SDK has started. cacheAd checks the config keys, starts the SDK on the UI thread
 * and requests an interstitial. It then blocks its caller, polling every 500 ms, until onAdLoaded,
 * onAdFailedToLoad or cancelAd clears caching. The flags caching, failed, cancelled and shown are
 * shared between the calling thread and those callbacks. showAd clears shown, onAdDisplayed sets
 * it, and isShown reads it after a fixed wait.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.admanager.Ad;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.implementations.utils.ChartboostDelegate;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

public class ChartboostAd extends Ad implements LifeCycleEventListener {

    /**
     * Each constructor overwrites this field, so it points at the most recently built object;
     * cacheAd stores and registers this instance, which need not be the object it was called on.
     */
    public static ChartboostAd instance;
    /**
     * Static, so a single SDK start serves this class and ChartboostVideoAd; init resets it so the
     * next cacheAd starts the SDK again.
     */
    public static boolean started;

    public String adId = null;
    public boolean caching = false;
    /**
     * Set by onAdFailedToLoad and cancelAd, and cleared by onAdLoaded; cacheAd reads it once its
     * wait ends.
     */
    public boolean failed;
    public boolean cancelled;
    /**
     * Cleared by showAd and set by onAdDisplayed, so isShown reflects only the latest show.
     */
    public boolean shown;

    /**
     * Maps the ad id string to the stored instance; init replaces it with an empty map.
     */
    public static DictionaryKeyValue cache;

    public ChartboostAd() {
        instance = this;
        logMessage("instance et = " + instance);

    }

    public static void initChartboostSdk() {
        // The first check skips posting work; the second, on the UI thread, stops a second queued
        // runnable from starting the SDK again when two calls race.
        if (started) return;
        Activity activity = (Activity) ExtensionManager.activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (started) return;
                started = true;

                /*Start Chartboost*/

                Chartboost.startWithAppId((Activity) ExtensionManager.activity, (String) ExtensionManager.config.get("chartboost_app_id"),
                        (String) ExtensionManager.config.get("chartboost_signature"));

                Chartboost.onCreate((Activity) ExtensionManager.activity);
                Chartboost.onStart((Activity) ExtensionManager.activity);

                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                // With auto-caching off, interstitials load only when cacheAd asks for one.
                Chartboost.setAutoCacheAds(false);

                Chartboost.setDelegate(new ChartboostDelegate());
            }
        });
    }

    public static void init() {
        logMessage("Chartboost interstitial init()");
        cache = new DictionaryKeyValue();
        started = false;
    }

    private static void logMessage(String s) {
        Debug.log("<<ChartboostAd>> " + s + " instance = " + instance);
    }

    /**
     * When no instance exists, the new object's constructor stores itself, so later calls return
     * that same object.
     */
    public static ChartboostAd getInstance() {
        if (instance != null)
            return instance;
        else
            return new ChartboostAd();
    }


    @Override
    public void onResume(Object extra) {
        // Each lifecycle method ignores calls until the SDK has been started.
        if (!started) return;
        Chartboost.onResume((Activity) ExtensionManager.activity);
    }

    @Override
    public void onBackKey(Object extra) {
        if (!started) return;
        Chartboost.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object extra) {

    }

    @Override
    public void onPause(Object extra) {
        if (!started) return;
        Chartboost.onPause((Activity) ExtensionManager.activity);
    }

    @Override
    public void onExit(Object extra) {
        if (!started) return;
        Chartboost.onDestroy((Activity) ExtensionManager.activity);
    }

    @Override
    public boolean cacheAd(final String adId, String adMobInterstitialKey) {
        this.adId = adId;
        logMessage("cacheAd(" + adId + ")");
        // Missing config keys return false before the SDK is started and before the flags change.
        if (ExtensionManager.config.get("chartboost_app_id") == null) {
            logMessage("chartboost Interstitial_key not found");
            return false;
        }
        if (ExtensionManager.config.get("chartboost_signature") == null) {
            logMessage("chartboost Interstitial_signature not found");
            return false;
        }
        initChartboostSdk();

        // The key is adId + "", so a null adId is stored under the string "null".
        cache.put(adId + "", instance);

        // caching is set before the request is posted, so the loop below cannot exit before a
        // callback arrives.
        cancelled = false;
        caching = true;

        Activity activity = (Activity) ExtensionManager.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChartboostAd.this.onCacheStarted();
                    Chartboost.cacheInterstitial(adId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Waits with no timeout; the loop ends only when a callback or cancelAd clears caching.
        while (caching)
            Utility.sleep(500);

        // cancelAd sets failed, so a cancelled cache also returns false here.
        if (failed) {
            logMessage("Chartboost failed to cache Ad");
            return false;
        }

        // The instance is registered for lifecycle calls only after a successful cache.
        ExtensionManager.lifeCycleListeners.add(getInstance());
        logMessage("Chartboost ad cached");
        return true;
    }

    @Override
    public void cancelAd() {
        logMessage("cancelAd()");
        // onReturnFromAd stays silent until the next cacheAd clears cancelled.
        cancelled = true;
        caching = false;
        failed = true;
    }

    @Override
    public boolean isShown() {
        logMessage("isShown()");
        // Waits before reporting whether the requested interstitial got shown
        Utility.sleep(5 * 1200);

        // After the 6 s wait (5 × 1200 ms), this is true only if onAdDisplayed ran after showAd
        // cleared the flag.
        return shown;
    }

    @Override
    public void onStart() {
        if (!started) return;
        Chartboost.onStart((Activity) ExtensionManager.activity);
    }

    @Override
    public void onStop() {
        if (!started) return;
        Chartboost.onStop((Activity) ExtensionManager.activity);
    }

    @Override
    public void showAd(final String locationKey) {
        logMessage("showAd()");
        shown = false;

        Chartboost.showInterstitial(locationKey);
    }

    public void notifyAdShown() {
        logMessage("adShown()");
        AdManager.onAdShown();
    }

    public void notifyAdClicked(String locationKey) {
        AdManager.onAdClicked(AdManager.adTypeInterstitial, getNetworkName(), adKey, locationKey, spotName);
    }

    public void onAdClosed() {
        Debug.log("Chartboost ad closed");
        AdManager.onAdClosed((Context) ExtensionManager.activity);

        // Closing reports to AdManager first and then returns from the ad, unless the ad was
        // cancelled.
        onReturnFromAd();
    }

    public void onAdLoaded() {
        Debug.log("Chartboost ad loaded");
        // onCacheSucceeded runs before caching is cleared, so it has finished before cacheAd can
        // return true.
        onCacheSucceeded();
        caching = false;
        failed = false;
    }

    public void onAdDisplayed() {
        Debug.log("Chartboost ad shown");
        shown = true;
        AdManager.onAdDisplayed((Context) ExtensionManager.activity);
        notifyAdShown();
    }

    public void onAdFailedToLoad(int errCodeIdx, String errorCode) {
        Debug.log("Chartboost ad failed to load");
        // The error details are recorded before caching is cleared, so they are in place when
        // cacheAd returns false.
        setErrorCodeIndex(errCodeIdx);
        setErrorCode(errorCode);
        caching = false;
        failed = true;
    }


    public void onReturnFromAd() {
        logMessage("returnFromAd()");
        if (!cancelled) {
            AdManager.returnFromAd();
        }
    }

}
