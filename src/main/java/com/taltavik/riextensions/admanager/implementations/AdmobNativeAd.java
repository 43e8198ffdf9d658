/*
 * Provides an AdMob native ad slot as a NativeAdProvider. cacheAd reports failure unconditionally,
 * while showAd only sets the loaded flag that isShown returns. hideAd, on the UI thread, empties
 * the container and detaches it from ExtensionManager.layout when both exist. displayAd, setAdSize
 * and cancelAd do nothing.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.widget.RelativeLayout;

import core.internal.extensions.ExtensionManager;
import core.internal.extensions.ads.NativeAdProvider;
import core.internal.extensions.utils.Debug;
import core.internal.extensions.utils.KeyValueStore;
import core.internal.extensions.utils.Utility;

public class AdmobNativeAd  extends NativeAdProvider {

    public RelativeLayout container;
    /**
     * Set by showAd and never cleared in this class, so isShown stays true after the first show.
     */
    public boolean loaded;

    public AdmobNativeAd(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Utility.getScreenWidth(),Utility.getScreenHeight());
        new KeyValueStore();
    }

    @Override
    public boolean cacheAd(String cacheKey, String adId) {
        return false;
    }

    @Override
    public void cancelAd() {

    }

    @Override
    public boolean isShown() {
        return loaded;
    }

    @Override
    public void showAd(String state) {
        loaded = true;
    }

    @Override
    public void displayAd(float w, float h, float x, float y) {

    }

    @Override
    public void hideAd() {

        // Runs on the UI thread because it changes the view hierarchy; both null checks happen
        // there, at run time.
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getContainer(AdmobNativeAd.this) != null && ExtensionManager.layout != null) {
                    getContainer(AdmobNativeAd.this).removeAllViews();
                    ((RelativeLayout) ExtensionManager.layout).removeView(getContainer(AdmobNativeAd.this));
                }
            }
        });
    }

    @Override
    public void setAdSize(float x, float y) {

    }

    public static void logMessage(String msg){
        Debug.log("<< AdmobNativeAd = >>" + msg);
    }

    public static void logInit(){
        logMessage("Admob Native ad init");
    }

    public static RelativeLayout getContainer(AdmobNativeAd admobNativeAd){
        return admobNativeAd.container;
    }

}
