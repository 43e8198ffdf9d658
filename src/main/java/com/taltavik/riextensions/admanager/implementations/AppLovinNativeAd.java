/*
 * Loads one AppLovin native ad, builds its view tree, and places it over the game layout for an ad
 * manager. loadAd asks the SDK for a single ad on the UI thread, then blocks its caller, polling
 * every 500 ms, until a load callback clears isLoading. On success, loadAssets downloads the image
 * and icon on a background thread for the native ad listener and builds the views, and onLoaded
 * then tracks an impression. layoutAd sizes and attaches the views and positionViews moves them,
 * while showAd, hideAd and removeAd change rootLayout on the UI thread.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import lib.game.extensions.AdLayoutIds;
import lib.game.extensions.AdViewIds;
import lib.game.extensions.AppContext;
import lib.game.extensions.admanager.AdBase;
import lib.game.extensions.admanager.AdManager;
import lib.game.extensions.admanager.storage.PathUtils;
import lib.game.extensions.utils.AdData;
import lib.game.extensions.utils.AppUtils;
import lib.game.extensions.utils.Logger;

import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class AppLovinNativeAd extends AdBase {
    /**
     * Screen size is read once, when the object is built; positionViews applies it to rootLayout,
     * so a later change in screen size is not picked up.
     */
    public final RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
    /**
     * Subdirectory passed to PathUtils.getStoragePath; every asset is downloaded there under a
     * fixed file name (image.png, icon.png, image_view.png), whichever ad is loaded.
     */
    public String assetsDirName = "appLovinNativeAssets";
    public Button ctaButton;
    public File imageFile;
    public File iconFile;
    public RelativeLayout adView;
    public RelativeLayout adContainer;
    public com.applovin.nativeAds.AppLovinNativeAd nativeAd;
    public VideoView videoView;
    public RelativeLayout rootLayout;
    /**
     * Set by loadAd and cleared by either load callback; loadAd's polling loop reads it while the
     * callback runs on another thread.
     */
    public boolean isLoading;
    /**
     * Decides loadAd's result once isLoading is cleared: onLoadFailed sets it and onLoaded clears
     * it.
     */
    public boolean hasFailed;
    /**
     * Set only by markReady and reported by isReady; nothing in this class resets it.
     */
    public boolean ready;
    /**
     * Lets the anonymous Runnable in loadAssets pass this ad object, since this inside the
     * Runnable means the Runnable.
     */
    public AppLovinNativeAd self = this;

    @Override
    public void hideAd() {
        // Posted to the UI thread because views may only be changed there; the null checks make it
        // do nothing before buildAdView has run.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null && AppContext.gameLayout != null) {
                    rootLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void removeAd() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null && AppContext.gameLayout != null) {
                    // Children are cleared before rootLayout is detached; the fields still
                    // reference the views, so layoutAd can add them again.
                    rootLayout.removeAllViews();
                    ((RelativeLayout) AppContext.gameLayout).removeView(rootLayout);
                }
            }
        });
    }

    @Override
    public void showAd() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null && AppContext.gameLayout != null) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Called from onNativeAdsLoaded once nativeAd is set. Starts a background thread for the
     * downloads, then builds the view tree on the calling thread without waiting for them.
     */
    public final void loadAssets() {
        try {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    AdData data = new AdData();
                    logPrefixed("Preparing assets to load");

                    final String iconUrl = nativeAd.getIconUrl();
                    final String imageUrl = nativeAd.getImageUrl();


                    // Only downloads that succeed are put in data, so the listener sees "image"
                    // and "icon" keys only on success, while "AdClass" is added in every case.
                    if (imageUrl != null) {
                        // imageFile is assigned before the download, so it holds this path even
                        // when the download then fails.
                        imageFile = new File(PathUtils.getStoragePath(assetsDirName) + "/image.png");
                        logPrefixed("Downloading image");
                        if (AppUtils.downloadFile(imageUrl, PathUtils.getStoragePath(assetsDirName) + "/image.png")) {
                            data.put("image", imageFile);

                        } else {
                            log("unable to download ad image");
                        }
                    }
                    if (iconUrl != null) {
                        iconFile = new File(PathUtils.getStoragePath(assetsDirName) + "/icon.png");
                        logPrefixed("Downloading icon");
                        if (AppUtils.downloadFile(iconUrl, PathUtils.getStoragePath(assetsDirName) + "/icon.png")) {
                            data.put("icon", iconFile);
                        } else {
                            log("unable to download ad icon");
                        }
                    }
                    // The listener is notified only after both downloads have finished or failed;
                    // with no listener registered, notifyListener does nothing.
                    data.put("AdClass", self);
                    AppLovinNativeAd.this.notifyListener(data);
                }
            })).start();
        } catch (Exception ex) {
            // Only errors thrown while creating or starting the thread land here, not errors
            // inside run(). After this failure, buildAdView below still runs.
            logPrefixed("error loading assets ");
            onLoadFailed();
        }
        buildAdView(nativeAd);


    }

    /**
     * Clearing isLoading releases the wait loop in loadAd, which then returns false because
     * hasFailed is set.
     */
    public final void onLoadFailed() {
        logPrefixed("AppLovin Native Ad failed to load");
        isLoading = false;
        hasFailed = true;
    }

    /**
     * Runs after loadAssets returns, so the view tree already exists; loadAd then returns true.
     * The impression is tracked at load time, before the ad is shown, and the postback outcome is
     * only logged.
     */
    public final void onLoaded() {
        logPrefixed("AppLovin Native ad loaded");
        isLoading = false;
        hasFailed = false;
        nativeAd.trackImpression(new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String url) {
                log("POSTBACK SUCCESS CALL HUA");
            }

            @Override
            public void onPostbackFailure(String url, int i) {
                log("POSTBACK FAILURE CALL HUA");
            }
        });
    }

    /**
     * Runs after a click target is launched; it forwards to AdManager only when a native ad
     * listener is registered.
     */
    public void onAdReturn() {
        logPrefixed("calling on return from native ads AppLovin ");
        if (AdManager.nativeAdListener != null) {
            logPrefixed("on Return from native ads called by AppLovin");
            AdManager.onReturnFromNativeAd();
        }
    }

    /**
     * Same as logPrefixed; both add the AppLovin Native Ad tag.
     */
    public static void log(String message) {
        logPrefixed(message);
    }

    public static void logPrefixed(String message) {
        Logger.log("<<AppLovin Native Ad>> " + message);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public void notifyListener(AdData data) {

        if (AdManager.nativeAdListener != null) {
            logPrefixed("called native ad listener by applovin");
            AdManager.nativeAdListener.onAdDataReady(data);
        }
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void layoutAd(float newHeight, float newWidth, float gameWidth, float setSButtonVisible, final AdData data, boolean RightSelectSButton) {

        logPrefixed(" Showing ad ");

        // Float sizes are cut to ints, so a width of 320.9 becomes 320.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) newWidth, (int) newHeight);
        if (ctaButton != null) {
            if (data.containsKey("buttonFontSize")) {
                ctaButton.setTextSize((Integer) data.get("buttonFontSize"));
            }

            if (data.containsKey("buttonWidth") && data.containsKey("buttonHeight")) {
                float buttonWidth = (Float) data.get("buttonWidth");
                float buttonHeight = (Float) data.get("buttonHeight");

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) buttonWidth, (int) buttonHeight);
                ctaButton.setLayoutParams(layoutParams);
                ctaButton.setIncludeFontPadding(false);
                ctaButton.setPadding(0, 0, 0, 0);
                ctaButton.setGravity(Gravity.CENTER);
                // text keeps its original casing and is the string measured below, while the
                // button displays the upper-case form.
                String text = ctaButton.getText().toString();
                ctaButton.setText(text.toUpperCase());
                float scale = 1f;
                float textWidth;
                // Each pass measures text with the button's paint. While the text is wider than
                // buttonWidth, the horizontal scale drops by 0.1 (1.0, 0.9, 0.8, ...). Once it
                // fits, the button is made single-line and the loop ends.
                do {
                    //Get text dimension
                    Rect bounds = new Rect();
                    TextPaint textPaint = ctaButton.getPaint();
                    textPaint.getTextBounds(text, 0, text.length(), bounds);
                    textWidth = bounds.width();
                    if (textWidth > buttonWidth) {
                        scale -= 0.1f;
                        ctaButton.setTextScaleX(scale);
                    } else {
                        ctaButton.setSingleLine();
                    }
                } while (textWidth > buttonWidth);
            } else {
                // Without both size keys the standalone button is never added, even if the caller
                // asked for it.
                RightSelectSButton = false;
            }
            ctaButton.setBackground(new ColorDrawable(Color.TRANSPARENT));
            if (data.containsKey("buttonFontColor")) {
                ctaButton.setTextColor((Integer) data.get("buttonFontColor"));
            } else {
                // White is used when data gives no buttonFontColor.
                ctaButton.setTextColor(Color.WHITE);
            }
        }

        if (adContainer != null) {
            adContainer.setLayoutParams(params);
            // rootLayout is emptied first, so repeated calls don't add the same child twice, which
            // Android rejects because a view can have only one parent.
            rootLayout.removeAllViews();
            if (RightSelectSButton && ctaButton != null) {
                // The call-to-action button inside the inflated ad layout is detached, so only the
                // standalone ctaButton shows in the chosen position.
                Button button = adContainer.findViewById(AdViewIds.native_ad_call_to_action_app_lovin);

                if (button != null) {
                    if (button.getParent() != null) {
                        ((ViewGroup) button.getParent()).removeView(button);
                    }
                }
                rootLayout.addView(ctaButton);
            }
            rootLayout.addView(adContainer);
            // Each call flips attachment: it adds rootLayout to gameLayout when not attached, and
            // removes it when attached. A video ad starts playing only on the adding call.
            if (rootLayout.getParent() == null) {
                if (isVideoAd) {
                    videoView.start();
                }
                ((RelativeLayout) AppContext.gameLayout).addView(rootLayout);
            } else {
                ((RelativeLayout) AppContext.gameLayout).removeView(rootLayout);
            }
        }
    }

    @Override
    public void positionViews(float newX, float newY, float setSoundButtonX, float soundButtonY) {
        adContainer.setX(newX);
        adContainer.setY(newY);
        if (ctaButton != null) {
            ctaButton.setX(setSoundButtonX);
            ctaButton.setY(soundButtonY);
        }
        if (rootLayout != null) {
            rootLayout.setLayoutParams(containerParams);
        }
    }

    @Override
    public boolean loadAd(String intentFilter, String parameters) throws JSONException {
        isLoading = true;

        ((Activity) AppContext.activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requests exactly one ad, which is why onNativeAdsLoaded reads element 0.
                AppLovinSdk.getInstance((Context) AppContext.activity).getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {
                    @Override
                    public void onNativeAdsFailedToLoad(int i) {
                        log("Ad failed to load with error code = " + i);
                        onLoadFailed();
                    }

                    @Override
                    public void onNativeAdsLoaded(List<com.applovin.nativeAds.AppLovinNativeAd> appLovinNativeAds) {
                        log("Ad Loaded" + appLovinNativeAds);
                        nativeAd = appLovinNativeAds.get(0);
                        // loadAssets builds the views before onLoaded clears isLoading, so when
                        // loadAd returns true, rootLayout, adContainer and ctaButton are ready for
                        // layoutAd.
                        loadAssets();
                        onLoaded();
                    }
                });
            }
        });
        // Wait until one of the load callbacks clears isLoading
        while (isLoading) {
            AppUtils.sleep(500);
        }
        // True only when onLoaded, not onLoadFailed, was the callback that released the loop.
        return !hasFailed;
    }

    @Override
    public void markReady(String data) {
        ready = true;
    }

    /**
     * Inflates the outer layout as rootLayout and the ad body into adContainer, fills in title,
     * call-to-action and media, and creates the standalone ctaButton. It runs on the caller's
     * thread; the video setup and the image display are posted to the UI thread.
     */
    public final void buildAdView(final com.applovin.nativeAds.AppLovinNativeAd ad) {
        logPrefixed("nativeAdContainer " + adContainer);
        LayoutInflater layoutInflater = LayoutInflater.from((Context) AppContext.activity);

        rootLayout = new RelativeLayout((Context) AppContext.activity);


        // rootLayout is taken from the inflated layout, whose root must be a RelativeLayout for
        // the cast to succeed.
        rootLayout = (RelativeLayout) layoutInflater.inflate(AdLayoutIds.applovin_adview_final, null);

        adContainer = rootLayout.findViewById(AdViewIds.native_ad_container_applovin);
        logPrefixed("nativeAdContainer  set" + adContainer);
        logPrefixed("adView " + adView);
        // attachToRoot is false because adView is added to adContainer explicitly further down.
        adView = (RelativeLayout) layoutInflater.inflate(AdLayoutIds.adview_applovin, adContainer, false);
        logPrefixed("adView set " + adView);
        final TextView titleView = adView.findViewById(AdViewIds.native_ad_title_app_lovin);
        final ImageView imageView = adView.findViewById(AdViewIds.native_ad_image_app_lovin);

        final Button callToActionView = adView.findViewById(AdViewIds.native_ad_call_to_action_app_lovin);

        // Video is used only when a video URL exists and the SDK reports it precached; otherwise
        // the static image path is taken.
        if (ad.getVideoUrl() != null && ad.isVideoPrecached()) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set inside the posted task, so it holds the video value only once the UI
                    // thread has run this task; layoutAd starts playback when it attaches
                    // rootLayout.
                    isVideoAd = true;
                    // -1 is MATCH_PARENT for both sizes, and the four align rules stretch the
                    // video across adView.
                    RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(-1, -1);
                    videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    videoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    videoView = new VideoView((Context) AppContext.activity);
                    videoView.setLayoutParams(videoParams);
                    videoView.setVideoURI(Uri.parse(ad.getVideoUrl()));
                    // Puts the video surface above other surfaces in the window, while the title
                    // and button are raised over it inside adView.
                    videoView.setZOrderMediaOverlay(true);

                    titleView.bringToFront();
                    callToActionView.bringToFront();
                    adView.addView(videoView);
                    ((ViewGroup) imageView.getParent()).removeView(imageView);

                }
            });
        } else {
            isVideoAd = false;
            final String imageUrl = ad.getImageUrl();
            if (imageUrl != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A different file name from loadAssets' image.png, so this download and
                        // that one don't write the same file.
                        final String imagePath = PathUtils.getStoragePath(assetsDirName) + "/image_view.png";
                        if (AppUtils.downloadFile(imageUrl, imagePath)) {
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageURI(Uri.fromFile(new File(imagePath)));
                                }
                            });
                        } else {
                            log("unable to download ad image for view");
                        }
                    }
                }).start();
            }
        }

        adContainer.addView(adView);
        ctaButton = new Button((Context) AppContext.activity);
        // The inflated button replaces the one created on the line above; with a null parent it
        // has no layout params until layoutAd sets them.
        ctaButton = (Button) Button.inflate((Context) AppContext.activity, AdLayoutIds.layout_button, null);
        ctaButton.setBackground(new ColorDrawable(Color.TRANSPARENT));

        // Both call-to-action buttons show the SDK's CTA text; layoutAd later upper-cases
        // ctaButton's copy.
        ctaButton.setText(ad.getCtaText());

        //to make bold font
        Typeface Berlin_Sans_FB_Demi__Bold = Typeface.createFromAsset(((Context) AppContext.activity).getAssets(), "fonts/Berlin_Sans_FB_Demi_Bold.ttf");
        // The bold font loaded from the app's assets is applied to the title and to both buttons.
        titleView.setText(ad.getTitle());
        titleView.setTypeface(Berlin_Sans_FB_Demi__Bold);
        callToActionView.setText(ad.getCtaText());
        callToActionView.setTypeface(Berlin_Sans_FB_Demi__Bold);
        ctaButton.setTypeface(Berlin_Sans_FB_Demi__Bold);

        // Both click handlers open the ad's click target with the container's context, then report
        // the return through onAdReturn; only this one logs the click.
        callToActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("AppLovin Native Ad button clicked");
                ad.launchClickTarget(adContainer.getContext());
                onAdReturn();
            }
        });
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.launchClickTarget(adContainer.getContext());
                onAdReturn();
            }
        });


    }
}
