/*
 * Loads a native ad described by a backend, builds its views and fires its click beacons. loadAd
 * posts the common parameters plus the network name, then reads the title, call-to-action, action
 * URL, image URLs, an optional ad-choice pair and the beacon arrays from the "nativeAd" object. It
 * then starts a background thread that saves the icon and image to files and reports them through
 * AdManager.onNativeAdLoaded. Meanwhile, the calling thread downloads the image bitmap and builds
 * the views. The action views open the action URL, fire the click beacons once, and call
 * AdManager.onReturnFromNativeAd. Separate runnables hide or show rootLayout, and removeAdView
 * detaches it.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.extensions.ExtensionManager;
import com.game.extensions.R;
import com.game.extensions.admanager.Ad;
import com.game.extensions.admanager.AdManager;
import com.game.extensions.admanager.storage.StorageManager;
import com.game.extensions.utilities.Debug;
import com.game.extensions.utilities.DictionaryKeyValue;
import com.game.extensions.utilities.Utility;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerSideNativeAd extends Ad {
    /**
     * These are static, so all instances share one image file and one icon file at fixed names;
     * each load overwrites whatever an earlier load set.
     */
    public static File imageFile;
    public static File iconFile;

    public RelativeLayout rootLayout;

    public RelativeLayout containerLayout;
    public Button ctaButton;
    /**
     * Set only when the response holds both adChoiceIcon and adChoiceLink; otherwise it stays "".
     * Both the ad-choice icon and the label open this link.
     */
    public String adChoiceLink = "";
    /**
     * Comes from the response's impressionBeacons array, and is null when the response has none.
     */
    public String[] impressionBeacons = null;
    /**
     * These URLs are hit on the first click; if the array is null, hitClickBeacons does nothing.
     */
    public String[] clickBeacons = null;

    /**
     * This latch makes the click beacons fire at most once per instance, however many action views
     * are tapped, and nothing here resets it.
     */
    public boolean beaconsHit = false;

    public ServerSideNativeAd() {
        new RelativeLayout.LayoutParams(Utility.getScreenWidth(), Utility.getScreenHeight());

    }


    public static File getImageFile() {
        return imageFile;
    }

    /**
     * Returns its argument so a caller can set the file and use it in one expression.
     */
    public static File setImageFile(File imageFile) {
        ServerSideNativeAd.imageFile = imageFile;
        return imageFile;
    }

    /**
     * The anonymous listeners use these static helpers that take the instance as _this.
     */
    public static void invokeClickBeacons(ServerSideNativeAd _this) {
        _this.hitClickBeacons();
    }


    public static String getAdChoiceLink(ServerSideNativeAd _this) {
        return _this.adChoiceLink;
    }

    public static void logServerSide(String message) {
        Debug.log("<<ServerSideNativeAd>> " + message);
    }

    public static void init() {
        logServerSide("ServerSide Native ad init");
    }


    public static RelativeLayout getRootLayout(ServerSideNativeAd _this) {
        return _this.rootLayout;
    }

    public static File getIconFile() {
        return iconFile;
    }

    public static File setIconFile(File iconFile) {
        ServerSideNativeAd.iconFile = iconFile;
        return iconFile;
    }

    public final void hitClickBeacons() {
        // It returns before setting the latch, so an instance without beacons never marks them as
        // hit.
        if (clickBeacons == null) return;

        if (!beaconsHit) {
            beaconsHit = true;

            logServerSide("Hit click beacon");

            logServerSide("Click Beacons length = " + clickBeacons.length);

            // For example, three beacon URLs give three hitUrl calls on the first click and none
            // on later clicks.
            for (String imreUrl : clickBeacons) {
                logServerSide("Hitting beacon : " + imreUrl);
                Utility.hitUrl(imreUrl);
            }
        }
    }

    /**
     * A null array leaves the current field unchanged; otherwise the field is replaced by a new
     * array with one string per entry, in order.
     */
    public final void parseClickBeacons(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) return;

        clickBeacons = new String[jsonArray.length()];

        for (int i = 0; i < clickBeacons.length; i++) {
            clickBeacons[i] = jsonArray.getString(i);
        }

    }

    public final void parseImpressionBeacons(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) return;

        impressionBeacons = new String[jsonArray.length()];

        for (int i = 0; i < impressionBeacons.length; i++) {
            impressionBeacons[i] = jsonArray.getString(i);
        }

    }

    /**
     * downloadImages calls this from its background thread, so AdManager.onNativeAdLoaded runs off
     * the main thread.
     */
    public void notifyListener(DictionaryKeyValue params) {
        Debug.log("called native ad listener by serverside");
        AdManager.onNativeAdLoaded(params);
    }

    @Override
    public boolean isNativeAd() {
        return true;
    }

    @Override
    public void destroyAd() {

    }

    /**
     * Each of the three action-view click handlers calls this after opening the action URL.
     */
    public void onReturnFromAd() {
        logServerSide("calling on return from native ads Serverside ");
        logServerSide("on Return from native ads called by ServerSide");

        AdManager.onReturnFromNativeAd();
    }

    @Override
    public void setAdBounds(float x, float y, float width, float height) {

    }

    @Override
    public void setAdPosition(float x, float y) {

    }

    @Override
    public void showAd(String imreUrl) {

    }

    /**
     * Builds/Inflates the Native Ad Views
     */
    public final void buildAdView(final String title, final String CTA,String actionUrl, final Bitmap imageBitmap, final Bitmap adChoiceIcon) {

        // Builds the views with ExtensionManager.activity as the Context, on whichever thread
        // loadAd runs on.
        final LayoutInflater inflater = LayoutInflater.from((Context) ExtensionManager.activity);

        rootLayout = new RelativeLayout((Context) ExtensionManager.activity);


        // The inflated root replaces the layout created just above. It has no parent here and
        // stays detached until it is added to ExtensionManager.layout, from which removeAdView
        // later removes it.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.native_ad_root, null);
        containerLayout = (RelativeLayout) rootLayout.findViewById(R.id.native_ad_container);


        // Passing false takes the container's layout params without attaching the view; the
        // addView call below does the attaching.
        RelativeLayout adLayoutLarge = (RelativeLayout) inflater.inflate(R.layout.native_ad_large, containerLayout, false);

        containerLayout.addView(adLayoutLarge);


        ctaButton = new Button((Context) ExtensionManager.activity);
        // This standalone button is not added to any view here, but it gets the same text, an
        // opaque red background, the same font and the same click action as the layout's own
        // button.
        ctaButton = (Button) Button.inflate((Context) ExtensionManager.activity, R.layout.cta_button, null);
        ctaButton.setBackground(new ColorDrawable(0xFFFF0000));
        ctaButton.setText(CTA);

        TextView tvTitle = (TextView) adLayoutLarge.findViewById(R.id.txt_adTitle);
        ImageView image = (ImageView) adLayoutLarge.findViewById(R.id.native_img);
        Button ctaBtn = (Button) adLayoutLarge.findViewById(R.id.btn_adCta);
        ImageView adIcon = (ImageView) adLayoutLarge.findViewById(R.id.img_adChoice);
        TextView adLabel = (TextView) adLayoutLarge.findViewById(R.id.txadLabeltonAd);

        setClickListeners(actionUrl,image, ctaBtn, adIcon, adLabel,ctaButton);


        tvTitle.setText(title);
        image.setImageBitmap(imageBitmap);

        // With no ad-choice bitmap, the image the layout already has stays in place.
        if (adChoiceIcon != null) adIcon.setImageBitmap(adChoiceIcon);

        ctaBtn.setText(CTA);

        // The font is read from the app's assets on every build and applied to all four text
        // views.
        Typeface font = Typeface.createFromAsset(((Context) ExtensionManager.activity).getAssets(), "fonts/Berlin_Sans_FB_Demi_Bold.ttf");
        tvTitle.setTypeface(font);
        ctaBtn.setTypeface(font);
        adLabel.setTypeface(font);
        ctaButton.setTypeface(font);


    }

    /**
     * The layout's CTA, the standalone CTA and the image all do the same thing: open actionUrl,
     * fire the click beacons (once, because of the latch), and report the return. The ad-choice
     * icon and the label open adChoiceLink instead and fire no beacons.
     */
    public final void setClickListeners(final String actionUrl,ImageView nativeAdImage,Button ctaBtn,ImageView adIcon,TextView adLabel,Button ctaButton) {
        ctaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utility.openUrl(actionUrl);
                invokeClickBeacons(ServerSideNativeAd.this);
                onReturnFromAd();
            }
        });

        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.openUrl(actionUrl);
                invokeClickBeacons(ServerSideNativeAd.this);
                onReturnFromAd();

            }
        });

        nativeAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.openUrl(actionUrl);
                invokeClickBeacons(ServerSideNativeAd.this);
                onReturnFromAd();
            }
        });

        adIcon.setClickable(true);
        adIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.log("ad icon Clicked !!!! ");
                Utility.openUrl(ServerSideNativeAd.getAdChoiceLink(ServerSideNativeAd.this));
            }
        });

        adLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Debug.log("ad Text Clicked !!!! ");
                Utility.openUrl(ServerSideNativeAd.getAdChoiceLink(ServerSideNativeAd.this));
            }
        });
    }


    @Override
    public boolean loadAd(String imreUrl, String networkName) throws JSONException {

        // Everything starts as "", so when the ad-choice keys are absent, adChoiceIcon stays "".
        String imageUrl = "", iconUrl = "", title = "", CTA = "", actionUrl = "", adChoiceIcon = "";

        DictionaryKeyValue params = Utility.getCommonParams();
        // Without common parameters there is nothing to send, and the load fails.
        if (params == null) return false;
        params.put("networkName", networkName);
        String paramsString = Utility.toUrlParams(params);

        // The request runs on the calling thread and blocks it until the server replies.
        String response = Utility.sendRequest("https://backend.example/adManager/serverside/nativeAd/nativeAd.php", paramsString, "POST");
        // A null response fails the load without throwing.
        if (response == null) return false;

        JSONObject jsonObjectMain = new JSONObject(response);
        // A missing "nativeAd" object or a missing one of the five required keys throws
        // JSONException, and loadAd passes it on to its caller.
        JSONObject jsonObject = jsonObjectMain.getJSONObject("nativeAd");

        iconUrl = jsonObject.getString("iconUrl");
        imageUrl = jsonObject.getString("imageUrl");
        title = jsonObject.getString("title");
        CTA = jsonObject.getString("callToAction");
        actionUrl = jsonObject.getString("actionUrl");
        // Both keys must be present; if only one is, both values stay "".
        if (jsonObject.has("adChoiceIcon") && jsonObject.has("adChoiceLink")) {
            adChoiceIcon = jsonObject.getString("adChoiceIcon");
            adChoiceLink = jsonObject.getString("adChoiceLink");
        }


        JSONArray impressionBeaconsJsonArray = null;
        JSONArray clickBeaconsJsonArray = null;
        // The beacon arrays are optional. If reading the first array throws, the second is never
        // read, so both stay null and the error is only logged.
        try {
            impressionBeaconsJsonArray = jsonObject.has("impressionBeacons") ? jsonObject.getJSONArray("impressionBeacons") : null;
            clickBeaconsJsonArray = jsonObject.has("clickBeacons") ? jsonObject.getJSONArray("clickBeacons") : null;
        } catch (Exception e) {
            e.printStackTrace();
            logServerSide("Response does not contains Beacon array !!!");
        }


        parseImpressionBeacons(impressionBeaconsJsonArray);
        parseClickBeacons(clickBeaconsJsonArray);

        // The file downloads and the AdManager notification run on their own thread, while the
        // bitmap below is fetched again on the calling thread.
        downloadImages(iconUrl, imageUrl, title, CTA, this);

        Bitmap nativeAdImage = Utility.downloadBitmap(imageUrl);
        Bitmap nativeAdIcon = adChoiceIcon == null ? null : Utility.downloadBitmap(adChoiceIcon);
        //call to build
        buildAdView(title, CTA, actionUrl,nativeAdImage, nativeAdIcon);
        return true;

    }


    @Override
    public void removeAdView() {
        // The removal is posted to the main thread, and the null checks run there.
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ServerSideNativeAd.getRootLayout(ServerSideNativeAd.this) != null && ExtensionManager.layout != null) {
                    // It clears the root's children first, then removes the root itself from
                    // ExtensionManager.layout, which is cast to RelativeLayout.
                    ServerSideNativeAd.getRootLayout(ServerSideNativeAd.this).removeAllViews();
                    ((RelativeLayout) ExtensionManager.layout).removeView(ServerSideNativeAd.getRootLayout(ServerSideNativeAd.this));
                }
            }
        });
    }


    /**
     * On a new thread, it downloads the icon and then the image to fixed paths in the
     * "serverNativeAd" directory. It sets each static file before its download starts, then calls
     * notifyListener with the keys "icon", "image" and "AdClass".
     */
    public final void downloadImages(final String iconUrl, final String imageUrl, final String title, final String CTA,final Ad adClass) {
        final DictionaryKeyValue params = new DictionaryKeyValue();

        new Thread(new Runnable() {
            @Override
            public void run() {


                //downloading icon
                setIconFile(new File(StorageManager.getDirectoryPath("serverNativeAd") + "/" + "icon.png"));
                // Downloads the icon to the same path the static icon file was just set to.
                Utility.downloadFile(iconUrl, StorageManager.getDirectoryPath("serverNativeAd") + "/" + "icon.png");
                params.put("icon", getIconFile());
                //downloading image
                setImageFile(new File(StorageManager.getDirectoryPath("serverNativeAd") + "/" + "image.png"));
                // Downloads the image to the same path the static image file was just set to.
                Utility.downloadFile(imageUrl, StorageManager.getDirectoryPath("serverNativeAd") + "/" + "image.png");
                params.put("image", getImageFile());

                params.put("AdClass",adClass);
                notifyListener(params);
            }
        }).start();


    }

}
