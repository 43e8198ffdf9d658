/*
 * Holds three JSON documents that arrive as remote config strings and are parsed by loadJson, plus
 * fixed key names. getInt and getString read only sourceValues. They return the caller's default
 * until that document has been loaded, and whenever the key is absent.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class RemoteConfigSourceSinkValues {

    public static JsonValue sourceValues;
    public static JsonValue costs;
    public static JsonValue boosters;
    public static String jackpotKey = "jackpot_goldenRareFruit";
    public static String watchAdGoldKey = "WATCH_AD_GOLD";
    public static String watchAdFruitKey = "WATCH_AD_FRUIT";

    public static int getInt(String key, int defaultValue) {
        if (sourceValues == null)
            return defaultValue;
        if (sourceValues.has(key))
            return sourceValues.getInt(key);
        else return defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        if (sourceValues == null)
            return defaultValue;
        if (sourceValues.has(key))
            return sourceValues.getString(key);
        else return defaultValue;
    }


    public static void loadJson() {
        String json = Game.getRemoteString("sourceValueJson");
        // A null or empty remote string leaves the previously parsed document in place, so a
        // failed fetch keeps older values instead of clearing them.
        if (json != null && !json.equals(""))
            sourceValues = new JsonReader().parse(json);
        json = Game.getRemoteString("costJson");
        if (json != null && !json.equals(""))
            costs = new JsonReader().parse(json);
        json = Game.getRemoteString("boosterJson");
        if (json != null && !json.equals(""))
            boosters = new JsonReader().parse(json);
    }


}
