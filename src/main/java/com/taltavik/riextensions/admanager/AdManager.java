package com.taltavik.riextensions.admanager;

import com.taltavik.platform.DictionaryKeyValue;

import org.json.JSONArray;

import java.net.InetAddress;

/**
 * Ad spots ("start", "middle", "end", "video1", ...) by name: loading, availability, showing,
 * the minimum interval between ads and the ads-removed switch.
 * No ad network is linked in this build (a stand-in): every load request fails at once, so no
 * spot ever becomes available and showAd never shows anything.
 */
public class AdManager {
    public enum AdStates {
        notshowing, showing
    }

    public static final String SPOT_NOT_LOADED = "not_loaded";
    public static final String SPOT_LOADING = "loading";
    public static final String SPOT_READY = "ready";
    public static final String SPOT_FAILED = "failed";

    public static DictionaryKeyValue<String, String> spotStates = new DictionaryKeyValue<String, String>();
    public static AdManagerEvents adManagerEvents;
    public static AdStates adState = AdStates.notshowing;
    public static boolean adsEnabled = true;
    public static int adShownCount;
    // minimum time between two ads, in seconds
    public static int adIntervalSeconds;
    public static long lastAdShownTimeMillis;

    public static void setAdManagerEvents(AdManagerEvents events) {
        adManagerEvents = events;
    }

    public static AdStates getAdState() {
        return adState;
    }

    public static boolean isAdShowing() {
        return adState == AdStates.showing;
    }

    /**
     * Asks the ad network for an ad for the spot unless one is ready or loading.
     */
    public static void cacheAd(String spot) {
        if (!adsEnabled || spot == null) return;
        String state = spotStates.get(spot);
        if (SPOT_READY.equals(state) || SPOT_LOADING.equals(state)) return;
        // stand-in ad network: the load request fails at once
        spotStates.put(spot, SPOT_FAILED);
    }

    public static boolean isAdLoading(String spot) {
        return SPOT_LOADING.equals(spotStates.get(spot));
    }

    /**
     * True when ads are on, the spot holds a loaded ad and the interval since the last ad has
     * passed.
     */
    public static boolean isAdAvailable(String spot) {
        if (!adsEnabled || isAdShowing() || !SPOT_READY.equals(spotStates.get(spot))) return false;
        return System.currentTimeMillis() - lastAdShownTimeMillis >= adIntervalSeconds * 1000L;
    }

    /**
     * Shows the spot's ad if it is available and returns whether it did.
     */
    public static boolean showAd(String spot) {
        if (!isAdAvailable(spot)) return false;
        spotStates.put(spot, SPOT_NOT_LOADED);
        adState = AdStates.showing;
        adShownCount++;
        lastAdShownTimeMillis = System.currentTimeMillis();
        if (adManagerEvents != null) adManagerEvents.onAdShownEvent(spot);
        return true;
    }

    /**
     * Called when the shown ad is closed: the game is told and gets control back.
     */
    public static void onAdClosed() {
        if (adState != AdStates.showing) return;
        adState = AdStates.notshowing;
        if (adManagerEvents != null) {
            adManagerEvents.onAdClosedEvent();
            adManagerEvents.onReturnFromAdEvent();
        }
    }

    /**
     * The next ad waits a full interval from now.
     */
    public static void delayNextAd() {
        lastAdShownTimeMillis = System.currentTimeMillis();
    }

    public static void setAdInterval(int seconds) {
        adIntervalSeconds = Math.max(0, seconds);
    }

    public static void disableAds() {
        adsEnabled = false;
    }

    public static void enableAds() {
        adsEnabled = true;
    }

    public static boolean hasRemovedAds() {
        return !adsEnabled;
    }

    /**
     * Requests again every spot asked for before whose ad is not ready.
     */
    public static void refreshAds() {
        Object[] spots = spotStates.keys();
        for (Object spot : spots) {
            if (!SPOT_READY.equals(spotStates.get(spot))) {
                spotStates.put(spot, SPOT_NOT_LOADED);
                cacheAd((String) spot);
            }
        }
    }

    /**
     * Looks the ad domains up on a background thread: a domain that resolves to a loopback or
     * unspecified address (0.0.0.0, 127.0.0.1) means an ad blocker filters it. Spots are the ones
     * the check is for; the listener gets the answer.
     */
    public static void detectAdBlocker(final JSONArray domains, final String[] spots, final AdBlockerStatusListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean blocked = false;
                for (int i = 0; domains != null && i < domains.length() && !blocked; i++) {
                    try {
                        InetAddress address = InetAddress.getByName(domains.getString(i));
                        blocked = address.isLoopbackAddress() || address.isAnyLocalAddress();
                    } catch (Exception e) {
                        // an unresolvable domain is no sign of a blocker
                    }
                }
                if (listener != null) listener.onStatusReceived(blocked);
            }
        }).start();
    }

    public static void onDestroy(Object activity) {
        spotStates.clear();
        adState = AdStates.notshowing;
    }
}
