/*
 * Loads and displays a Facebook ads native ad as a NativeAdProvider. cacheAd starts the load and
 * blocks the calling thread until a listener callback or cancelAd clears loading. On success,
 * loadAssets hands this instance to NativeAdManager from a new thread and then inflates the views
 * and registers them for clicks. displayAd later sizes the NativeAdLayout, places it in the
 * container and attaches the container to ExtensionManager.layout, while hideAd detaches it on the
 * UI thread. The loading and loadFailed pair carries the load result from the callbacks back to
 * cacheAd.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.internal.extensions.ExtensionManager;
import core.internal.extensions.Layouts;
import core.internal.extensions.ViewIds;
import core.internal.extensions.ads.AdManager;
import core.internal.extensions.ads.NativeAdProvider;
import core.internal.extensions.ads.nativeads.NativeAdManager;
import core.internal.extensions.platform.ui.overlay.OverlayController;
import core.internal.extensions.utils.Debug;
import core.internal.extensions.utils.KeyValueStore;
import core.internal.extensions.utils.Utility;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAd extends NativeAdProvider {

    public RelativeLayout container;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout adLayout;
    /**
     * Read by cacheAd after its wait loop; set by markLoadFailed and cancelAd and cleared by
     * markLoadSucceeded.
     */
    public boolean loadFailed;
    /**
     * cacheAd spins while this is true.
     */
    public boolean loading;
    public final FacebookNativeAd self = this; //a reference to this class
    /**
     * Full-screen size set in the instance initializer and applied to the container in positionAd;
     * displayAd and setAdSize declare locals of the same name that shadow it.
     */
    public final RelativeLayout.LayoutParams layoutParams;
    /**
     * Set only by showAd and returned by isShown.
     */
    public boolean loaded;

    {
        layoutParams = new RelativeLayout.LayoutParams(Utility.getScreenWidth(), Utility.getScreenHeight());
    }

    public FacebookNativeAd() {
    }

    @Override
    public boolean cacheAd(final String cacheKey, String adId) {
    // Set before loadAd so a fast callback cannot clear it before the wait loop starts.
    loading = true;
    this.cacheKey = cacheKey;
    nativeAd = new NativeAd((Context) ExtensionManager.activity, adId);
    NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Marks failure, which ends cacheAd's wait with a false result.
            onLoadFailed(FacebookNativeAd.this);
            logMessage("Facebook NativeAd failed to load error : " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            logMessage("Facebook NativeAd loaded");
            // Assets are loaded, including the synchronous inflateAdView, before success is
            // marked, so the views exist by the time cacheAd returns true.
            startLoadAssets(FacebookNativeAd.this);
            onLoadSucceeded(FacebookNativeAd.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            onAdReturned();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    NativeAd.NativeLoadAdConfig nativeLoadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();
    nativeAd.loadAd(nativeLoadAdConfig);
    // No timeout: only a listener callback or cancelAd from another thread ends this wait.
    while(loading){
        Utility.sleep(500);
    }
    return !loadFailed;
}

    /**
     * Makes a waiting cacheAd exit and return false.
     */
    @Override
    public void cancelAd() {
        loading = false;
        loadFailed = true;
    }

    @Override
    public boolean isShown() {
        return loaded;
    }

    @Override
    public void showAd(String cacheKey) {
        loaded = true;
    }

    @Override
    public void displayAd(float width, float height, float x, float y) {
        logDebug("<< Native Ad >> Showing ad for facebook");
        // Width and height are truncated to int pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
        // Does nothing until inflateAdView has built nativeAdLayout.
        if (nativeAdLayout != null) {
            nativeAdLayout.setLayoutParams(layoutParams);
            // Clearing first ensures the ad layout appears in the container only once.
            container.removeAllViews();
            container.addView(nativeAdLayout);

            // If the container is not yet showing, it is attached and positioned; if it already
            // shows, this call detaches it instead, so a second call removes the ad.
            if (!container.isShown()) {
                ((RelativeLayout) ExtensionManager.layout).addView(container);

                positionAd(x, y);

                OverlayController overlayController = OverlayController.instance;
            } else {
                ((RelativeLayout) ExtensionManager.layout).removeView(container);
            }

        }
    }

    @Override
    public void hideAd() {
        // Posted to the UI thread because it changes the view hierarchy; the null checks run
        // there.
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getContainer(FacebookNativeAd.this) != null && ExtensionManager.layout != null) {
                    getContainer(FacebookNativeAd.this).removeAllViews();
                    ((RelativeLayout) ExtensionManager.layout).removeView(getContainer(FacebookNativeAd.this));
                }
            }
        });
    }

    /**
     * Resizes only the ad layout; the container keeps the full-screen params.
     */
    @Override
    public void setAdSize(float width, float height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width,
                (int) height);
        if (nativeAdLayout != null) {
            nativeAdLayout.setLayoutParams(layoutParams);
        }
    }

    public static void startLoadAssets(FacebookNativeAd facebookNativeAd){
        facebookNativeAd.loadAssets();
    }

    public static void onLoadFailed(FacebookNativeAd fbNativeAd){
        fbNativeAd.markLoadFailed();
    }

    public static void onLoadSucceeded(FacebookNativeAd fbNativeAd){
        fbNativeAd.markLoadSucceeded();
    }

    public final void markLoadSucceeded(){
        loading = false;
        loadFailed = false;
    }

    public final void markLoadFailed(){
        loading = false;
        loadFailed = true;
    }

    /**
     * Returns the instance itself through the self field.
     */
    public static FacebookNativeAd getSelf(FacebookNativeAd fbNativeAdInstance){
        return fbNativeAdInstance.self;
    }

    public static RelativeLayout getContainer(FacebookNativeAd fbNativeAd){
        return fbNativeAd.container;
    }

    public static void logInit() {
        logDebug("Facebook Native ad init");
    }

    public static void logDebug(String s){
        Debug.log("<<FbNativeAd>> " + s);
    }

    public static void logMessage(String s) {
        logDebug(s);
    }

    /**
     * HELPER
     * inflates the layout and set's assets in the layout
     * */
    public final void inflateAdView(NativeAd nativeAd) {

        // Builds the container from Layouts.native_ad_container and finds nativeAdLayout inside
        // it; the container only reaches the screen later through displayAd.
        LayoutInflater inflater = LayoutInflater.from((Context) ExtensionManager.activity);

        container = new RelativeLayout((Context) ExtensionManager.activity);

        container = (RelativeLayout) inflater.inflate(Layouts.native_ad_container, null);
        nativeAdLayout = container.findViewById(ViewIds.native_ad_layout);
        // Inflated with attachToRoot false so it takes its layout params from nativeAdLayout, and
        // is then added explicitly on the next line.
        adLayout = (LinearLayout) inflater.inflate(Layouts.native_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adLayout); //ad layout is inflated here at the beginning

        MediaView nativeAdIcon = adLayout.findViewById(ViewIds.native_ad_icon);
        TextView nativeAdTitle = adLayout.findViewById(ViewIds.native_ad_title);
        Button nativeAdCallToAction = adLayout.findViewById(ViewIds.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        MediaView nativeAdMedia = adLayout.findViewById(ViewIds.native_ad_media);
        LinearLayout adChoicesContainer = adLayout.findViewById(ViewIds.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView((Context) ExtensionManager.activity, nativeAd, nativeAdLayout);
        // The choices container is cleared first, so repeated inflation leaves a single
        // AdOptionsView at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Icon, media and button are registered as clickable; the title is not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Forwards an ad click to AdManager.onAdReturned.
     */
    public void onAdReturned() {
        logDebug("FacebookNativeAd Returned");
        AdManager.onAdReturned();
    }

    public void onAssetsLoaded(KeyValueStore loadedAssets) {
        logDebug("FacebookNativeAd Loaded");
        NativeAdManager.onNativeAdLoaded(loadedAssets);
    }

    /**
     * Coordinates are relative to the container, which is given the full-screen params.
     */
    public void positionAd(float x, float y) {
        nativeAdLayout.setX(x);
        nativeAdLayout.setY(y);
        if (container != null) {
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * The worker thread reports a KeyValueStore mapping "AdClass" to this instance, while
     * inflateAdView runs on the calling thread; the two run concurrently, so their order is not
     * fixed.
     */
    public final void loadAssets() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    KeyValueStore assets = new KeyValueStore();
                    assets.put("AdClass", getSelf(FacebookNativeAd.this));
                    onAssetsLoaded(assets);
                }
            }).start();
        } catch (Exception e) {
            // Only a failure to create or start the thread lands here; inflateAdView still runs
            // afterwards.
            logDebug("error loading assets ");
            markLoadFailed();
        }
        inflateAdView(nativeAd);
    }
}
