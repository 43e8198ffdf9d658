/*
 * Wraps an AdMob AdView as a BannerAdProvider. cacheAd builds a new view and picks its AdSize from
 * the BannerSpot that BannerAdManager stored under the cache key. It starts the load on the UI
 * thread, then blocks the calling thread, polling every 500 ms, until a listener callback clears
 * loadPending. showAd attaches the view to ExtensionManager.layout and registers the banner with
 * BannerAdManager, while hideAd and restoreAd detach or re-attach it. cacheAd must therefore run
 * off the UI thread and before showAd, setPosition or restoreAd touch adView.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import core.internal.extensions.ExtensionManager;
import core.internal.extensions.ads.BannerAdProvider;
import core.internal.extensions.ads.BannerSpot;
import core.internal.extensions.utils.Debug;
import core.internal.extensions.utils.Utility;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.taltavik.riextensions.admanager.implementations.utils.AdmobInitHelper;

public class AdmobBannerAd extends BannerAdProvider {

    /**
     * Replaced by every cacheAd call and null before the first, which is why hideAd and restoreAd
     * check it.
     */
    public com.google.android.gms.ads.AdView adView;
    /**
     * Set by cacheAd and cleared by either onAdLoaded or onAdFailedToLoad; cacheAd's wait loop
     * runs while it is true.
     */
    public boolean loadPending=false;
    public boolean loadFailed=false;
    

    /**
     * Reports true unconditionally, independent of isShowing.
     */
    @Override
    public boolean isShown() {
        return true;
    }

    @Override
    public void cancelAd() {

    }

    @Override
    public boolean cacheAd(final String cacheKey, final String adUnitID) {
        AdmobInitHelper.initialize();
        isShowing = false;
        // Set before the listener is attached and the load starts, so a fast callback cannot clear
        // it before this assignment and leave the wait loop spinning.
        loadPending=true;
        adView = new com.google.android.gms.ads.AdView((Activity) ExtensionManager.activity);
        // A null spot (no entry parsed for this key) keeps the default BANNER size.
        bannerSpot = (BannerSpot) BannerAdManager.adCache.get(cacheKey);
        adView.setAdUnitId(adUnitID);

        AdSize adSize = AdSize.BANNER;
        logDebug("Caching With ID = " + adUnitID);
        if (bannerSpot != null){
            String size = bannerSpot.getSize();
            // An empty size is what parseBannerSpots stores for a "w,h" pair, e.g. "320,50"
            // becomes new AdSize(320, 50); it is also stored when the spot has no "size" key, and
            // then width and height are both -1. A non-empty value matching no case keeps BANNER.
            if (!size.equals("")){
                switch (size){
                    case "default":
                        logDebug("Ad Size = Banner");
                        break;

                    case "large":
                        logDebug("Ad Size = Large Banner");
                        adSize = AdSize.LARGE_BANNER;
                        break;

                    case "smart":
                        logDebug("Ad Size = Smart Banner");
                        adSize = AdSize.SMART_BANNER;
                        break;

                    case "adaptive":
                        // The spot width is in dp; -1 asks createAdaptiveSize for the full screen
                        // width.
                        adSize = createAdaptiveSize(bannerSpot.width);
                        logDebug("Ad Size = ADAPTIVE " + adSize);
                        break;
                }
            } else {
                adSize = new AdSize(bannerSpot.width,bannerSpot.height);
                logDebug("Ad Size = CUSTOM " + adSize);

            }
        }

        adView.setAdSize(adSize);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                handleAdLoaded(AdmobBannerAd.this, cacheKey);
                logEvent("..........onAdLoaded.....................");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                logEvent("..........onAdFailedToLoad.....................");
                // loadFailed is written before loadPending is cleared, so the waiting loop sees
                // the failure when it exits.
                loadFailed = true;
                loadPending = false;
            }

            @Override
            public void onAdClosed() {
                // isShowing is reached through the class name, so it is a static flag shared
                // across instances rather than per banner.
                AdmobBannerAd.isShowing = false;
            }

            @Override
            public void onAdOpened() {
                logEvent("..........onAdOpened.....................");
            }

            @Override
            public void onAdClicked() {
                logEvent("..........onAdClicked.....................");
            }
        });

        // The load is started on the UI thread; the view is fetched through getAdView when the
        // runnable runs.
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                getAdView(AdmobBannerAd.this).loadAd(adRequest);
            }
        });

        // No timeout: only a load callback ends this wait.
        while (loadPending){
            Utility.sleep(500);
        }
        // True only when onAdLoaded, through resetLoadState, cleared both flags.
        return !loadFailed;
    }

    @Override
    public void showAd(String cacheKey) {
        // The guard stops the same view from being added twice, which Android rejects for a child
        // that already has a parent.
        if (!isShowing){
            ((RelativeLayout) ExtensionManager.layout).addView(adView);
            // addBanner ignores duplicates, so repeated show and hide cycles keep a single entry
            // in the shared list.
            BannerAdManager.addBanner(AdmobBannerAd.this);
        }
        isShowing = true;
    }

    @Override
    public void hideAd() {
        try {
            if (adView != null){
                // The view is removed only if attached, but isShowing is reset either way; any
                // exception is printed and swallowed.
                if (adView.getParent() != null){
                    ((RelativeLayout) ExtensionManager.layout).removeView(adView);
                }
                isShowing = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setPosition(final float posX, final float posY) {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getAdView(AdmobBannerAd.this).setX(posX);
                getAdView(AdmobBannerAd.this).setY(posY);
            }
        });
    }

    /**
     * Detaches the view from whatever parent holds it and appends it again to
     * ExtensionManager.layout, making it the last child of that layout.
     */
    @Override
    public void restoreAd(){
        try {
            if (adView != null){
                if (adView.getParent() != null){
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
            if (adView != null){
                if (adView.getParent() == null){
                    ((RelativeLayout) ExtensionManager.layout).addView(adView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Converts a dp width into an anchored adaptive size; for -1 the screen width in pixels is
     * divided by density, e.g. 1080 px at 2.625 gives 411 dp after truncation.
     */
    public final AdSize createAdaptiveSize(int width) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) ExtensionManager.activity).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int adWidthPixels = displayMetrics.widthPixels;

        // -1 means the full screen width in dp
        if (width == -1)
            width = (int) (adWidthPixels / displayMetrics.density);


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize((Context) ExtensionManager.activity, width);
    }

    public static void logEvent(String msg) {
        logDebug(msg);
    }

    public static void handleAdLoaded(AdmobBannerAd admobBannerAd, String cacheKey) {

        admobBannerAd.resetLoadState(cacheKey);
    }

    /**
     * Clears both flags so cacheAd's loop ends and reports success.
     */
    public final void resetLoadState(String cacheKey) {
        loadPending=false;
        loadFailed=false;
    }

    public static com.google.android.gms.ads.AdView getAdView(AdmobBannerAd admobBannerAd){
        return admobBannerAd.adView;
    }


    public static void logDebug(String msg){
        Debug.log("<<AdMobBannerAd>>" + msg);
    }
}
