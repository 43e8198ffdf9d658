/*
 * Holds banner configuration and shown banners as static state. parseBannerSpots reads the
 * "bannerAds.bannerSpots" array from the config JSON. Each entry's name becomes a fixed cache key
 * "bannerAd0" to "bannerAd9", its size string becomes a size kind plus width and height, and its
 * position is scaled to the screen. The resulting BannerSpot goes into adCache, where providers
 * such as AdmobBannerAd look it up. bannerAds lists providers that have been shown and is walked
 * by the hide and restore runnables.
 */
package com.taltavik.riextensions.admanager.implementations;

import core.internal.extensions.ads.BannerAdProvider;
import core.internal.extensions.ads.BannerSpot;
import core.internal.extensions.utils.KeyValueStore;
import core.internal.extensions.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdManager {

    /**
     * Maps "bannerAdN" keys to BannerSpot objects; read by banner providers and by placeBanner.
     */
    public static KeyValueStore adCache = new KeyValueStore();
    public static boolean fetchFailed;
    public static ArrayList<BannerAdProvider> bannerAds = new ArrayList<>();
    /**
     * Not assigned in this class; at its default 0 placeBanner uses the "menu" spot.
     */
    public static int bannerIndex;

    /**
     * Number of one-second waits BannerAdManager$1 allows for the config.
     */
    public static int retryCount = 10;

    public static int getRetryCount() {
        return retryCount;
    }

    public static void loadConfig(final JSONObject json) {
        parseBannerSpots(json);
    }

    /**
     * A missing "bannerAds" or "bannerSpots" key throws JSONException, which is caught and
     * printed; a JSONException midway keeps the spots already stored.
     */
    public static void parseBannerSpots(JSONObject json) {
        try {
            JSONObject jsonBannerAds = json.getJSONObject("bannerAds");
            JSONArray jsonArrayBannerSpots = jsonBannerAds.getJSONArray("bannerSpots");
            int i = 0;
            // Ends only through the return once i reaches the array length.
            while (true) {
                int id = -1;
                if (i < jsonArrayBannerSpots.length()) {
                    JSONObject banner = jsonArrayBannerSpots.getJSONObject(i);
                    String name = banner.has("name") ? banner.getString("name") : "";
                    String bannerSize = "";
                    int height = -1, width = -1;
                    if (banner.has("size")) {
                        String size = banner.getString("size");
                        bannerSize = size;
                        // "adaptive,300" gives kind "adaptive" with width 300, while a bare
                        // "adaptive" keeps width -1, meaning full screen width. "320,50" gives an
                        // empty kind with width 320 and height 50. Strings such as "large" are
                        // stored verbatim. A non-numeric part throws NumberFormatException, which
                        // the JSONException catch does not handle.
                        if (size.contains("adaptive")) {
                            if (size.contains(",")) {
                                String[] split = size.trim().split(",");
                                width = Integer.parseInt(split[1]);
                                bannerSize = "adaptive";
                            }
                        } else if (size.contains(",")) {
                            String[] split = size.trim().split(",");
                            width = Integer.parseInt(split[0]);
                            height = Integer.parseInt(split[1]);
                            bannerSize = "";
                        }
                    }
                    int x = 0, y = 0;
                    if (banner.has("position")) {
                        String position = banner.getString("position");
                        String[] split = position.trim().split(",");
                        // Both coordinates use the width ratio, e.g. "100,40" with screen width
                        // 1080 and reference 720 gives a factor of 1.5, so x 150 and y 60 after
                        // truncation. A position without a comma throws
                        // ArrayIndexOutOfBoundsException, which is not caught here; without a
                        // position, the spot sits at 0,0.
                        x = (int) (Integer.parseInt(split[0]) * ((float) Utility.getScreenWidth() / Utility.getReferenceWidth()));
                        y = (int) (Integer.parseInt(split[1]) * ((float) Utility.getScreenWidth() / Utility.getReferenceWidth()));
                    }
                    // An unknown or missing name leaves id at -1, so cacheKey stays "" and such
                    // spots share one key, each overwriting the last; duplicate known names also
                    // replace earlier entries.
                    switch (name) {
                        case "menu":
                            id = 0;
                            break;
                        case "level_select":
                            id = 1;
                            break;
                        case "character_select":
                            id = 2;
                            break;
                        case "level_loading":
                            id = 3;
                            break;
                        case "level_pause":
                            id = 4;
                            break;
                        case "level_complete":
                            id = 5;
                            break;
                        case "level_over":
                            id = 6;
                            break;
                        case "help":
                            id = 7;
                            break;
                        case "credits":
                            id = 8;
                            break;
                        case "gameplay":
                            id = 9;
                            break;
                    }
                    String cacheKey = "";
                    switch (id) {
                        case 0:
                            cacheKey = "bannerAd0";
                            break;
                        case 1:
                            cacheKey = "bannerAd1";
                            break;
                        case 2:
                            cacheKey = "bannerAd2";
                            break;
                        case 3:
                            cacheKey = "bannerAd3";
                            break;
                        case 4:
                            cacheKey = "bannerAd4";
                            break;
                        case 5:
                            cacheKey = "bannerAd5";
                            break;
                        case 6:
                            cacheKey = "bannerAd6";
                            break;
                        case 7:
                            cacheKey = "bannerAd7";
                            break;
                        case 8:
                            cacheKey = "bannerAd8";
                            break;
                        case 9:
                            cacheKey = "bannerAd9";
                            break;
                    }
                    BannerSpot object_BannerSpot = new BannerSpot(cacheKey, bannerSize, name, x, y, width, height);
                    adCache.put(cacheKey, object_BannerSpot);
                    i++;
                } else {
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list rather than a copy, so the runnables iterate the same objects that
     * addBanner appends to.
     */
    public static ArrayList getBannerAds() {
        return bannerAds;
    }

    /**
     * contains uses equals, so adding a banner that is already present leaves the list unchanged.
     */
    public static void addBanner(BannerAdProvider banner) {
        if (!bannerAds.contains(banner)) {
            bannerAds.add(banner);
        }
    }

    /**
     * Uses the static bannerIndex, not the banner's own key; if no spot is stored for that key,
     * bannerSpot is null and reading x throws NullPointerException.
     */
    public static void placeBanner(BannerAdProvider banner) {
        BannerSpot bannerSpot = (BannerSpot) adCache.get("bannerAd" + bannerIndex);
        banner.setPosition(bannerSpot.x, bannerSpot.y);
    }


}
