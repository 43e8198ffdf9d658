/*
 * Keeps static spot-name lists per view id and a background-thread flag, both read from JSON
 * config. loadConfig reads the bundled "iap_tool_config.json", while applyConfig takes a JSON
 * object supplied at run time and falls back to loadConfig if parsing fails. Both expect
 * "view_ids_vs_spots" to map each view id to an object holding a "spots" string array.
 */
package com.taltavik;

import com.badlogic.gdx.Gdx;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotManager {
    public static JSONObject config;

    public static boolean backgroundThreadEnabled;

    /**
     * A parsed map replaces this only when it holds at least one view.
     */
    public static DictionaryKeyValueTyped<String, List<String>> spotsByView;
    public static void loadConfig(){
        // Both fields are reset first, so a failed read leaves the flag false and the map empty.
        backgroundThreadEnabled =false;
        spotsByView =new DictionaryKeyValueTyped<String, List<String>>();
        try {
            String configString = Gdx.files.internal("iap_tool_config.json").readString();
            config =new JSONObject(configString);

            DictionaryKeyValueTyped<String, List<String>> tempDic = new DictionaryKeyValueTyped<String, List<String>>();

            JSONObject dict = config.getJSONObject("view_ids_vs_spots");

            for (Iterator<String> it = dict.keys(); it.hasNext(); ) {
                String viewID = it.next();

                ArrayList<String> spots = new ArrayList<String>();

                JSONObject viewConfig = dict.getJSONObject(viewID);
                JSONArray spotsArray = viewConfig.getJSONArray("spots");
                for (int i = 0; i < spotsArray.length(); i++) {
                    spots.add(spotsArray.getString(i));
                }
                tempDic.put(viewID, spots);
            }

            if (tempDic.size() > 0) {
                spotsByView = tempDic;
            }

            if (config.has("useBackgroundThread"))
                backgroundThreadEnabled = config.getBoolean("useBackgroundThread");

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void applyConfig(JSONObject configObj) {

        try {
            // Unlike loadConfig, nothing is reset first. A config with no views keeps the current
            // map, one without "useBackgroundThread" keeps the current flag, and the config field
            // is left unchanged.
            DictionaryKeyValueTyped<String, List<String>> tempDic = new DictionaryKeyValueTyped<String, List<String>>();

            JSONObject dict = configObj.getJSONObject("view_ids_vs_spots");

            for (Iterator<String> it = dict.keys(); it.hasNext(); ) {
                String viewID = it.next();

                ArrayList<String> spots = new ArrayList<String>();

                JSONObject viewConfig = dict.getJSONObject(viewID);
                JSONArray spotsArray = viewConfig.getJSONArray("spots");
                for (int i = 0; i < spotsArray.length(); i++) {
                    spots.add(spotsArray.getString(i));
                }
                tempDic.put(viewID, spots);
            }

            if (tempDic.size() > 0) {
                spotsByView = tempDic;
            }

            if (configObj.has("useBackgroundThread"))
                backgroundThreadEnabled = configObj.getBoolean("useBackgroundThread");

        }
        catch (Exception e) {
            // On any parse error the bundled config is reloaded, which also resets the flag and
            // the map before reading.
            loadConfig();
            e.printStackTrace();
        }
    }
}
