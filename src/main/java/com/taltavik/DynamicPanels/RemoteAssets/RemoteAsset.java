/*
 * Builds one downloadable asset record from a JSON object: its type, id, bundle name, optional
 * string attributes, and two maps from original asset path to replacement path, one applied when
 * the asset loads and one when it is equipped. The equipped flag is kept apart from the JSON, in
 * stored data under the id plus "_isEquipped". The constructor reads that flag, and equip and
 * unequip write it. save hands the asset to RemoteAssetManager and stores the whole JSON under the
 * id. loadBundle makes the bundle's paths known to AssetsBundleManager.
 */
package com.taltavik.DynamicPanels.RemoteAssets;

import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAsset {

    public String type;
    public String id;
    public String bundle;
    public DictionaryKeyValueTyped<String, String> attributes;
    public JSONObject json;
    public  DictionaryKeyValueTyped<String,String> replacementsOnEquip;
    public  DictionaryKeyValueTyped<String,String> replacementsOnLoad;

    public boolean equipped = false;

    public String storageSuffix = "_storage";


    /**
     * The fields "type", "id", "bundle", "assetsToReplaceOnEquip" and "assetsToReplaceOnLoad" are
     * required, and a missing one makes the JSON getters throw JSONException. "attributes" may be
     * absent, which leaves the dictionary empty.
     */
    public RemoteAsset(JSONObject json) throws JSONException {
        this.json = json;
        this.type = json.getString("type");
        this.id = json.getString("id");
        this.bundle = json.getString("bundle");

        this.attributes = new DictionaryKeyValueTyped<>();

        // Load attributes object. A strongly typed dictionary
        if (json.has("attributes")) {
            JSONObject attrObj = json.getJSONObject("attributes");
            Iterator<String> keys = attrObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = attrObj.getString(key);
                attributes.put(key, value);
            }
        }

        replacementsOnEquip = new DictionaryKeyValueTyped<>();
        JSONArray replaceArray = json.getJSONArray("assetsToReplaceOnEquip");
        for (int i = 0; i < replaceArray.length(); i++) {
            JSONObject replaceObj = replaceArray.getJSONObject(i);
            String original = replaceObj.getString("original");
            String replace = replaceObj.getString("replace");
            replacementsOnEquip.put(original, replace);
        }

        replacementsOnLoad = new DictionaryKeyValueTyped<>();
        JSONArray replaceOnLoad = json.getJSONArray("assetsToReplaceOnLoad");
        for (int i = 0; i < replaceOnLoad.length(); i++) {
            JSONObject replaceObj = replaceOnLoad.getJSONObject(i);
            String original = replaceObj.getString("original");
            String replace = replaceObj.getString("replace");
            replacementsOnLoad.put(original, replace);
        }

        // Reading the flag from its own key means equip state survives restarts without re-saving
        // the JSON. When nothing is stored, the default "false" leaves the asset unequipped.
        String isEquippedStr = ExtensionGDX.getData(id + "_isEquipped", "false");
        equipped = Boolean.parseBoolean(isEquippedStr);
    }

    public void loadBundle() {
        String bundlePath = bundle;
        if(!AssetsBundleManager.hasBundle(bundlePath)) {
            AssetsBundleManager.addAssetPaths(bundlePath);
        }

        // Underscores in the bundle name become slashes, so a bundle "a_b" adds the path "a/b".
        // This runs even when the bundle was already known.
        AssetsBundleManager.addPath(bundle.replace("_", "/"));
    }

    public void equip() {
        equipped = true;
        ExtensionGDX.saveData(id + "_isEquipped", "true");
    }

    public boolean isEquipped() {
        return equipped;
    }

    /**
     * registerAsset ignores an id it already holds, but the JSON is written to storage either way.
     * initialize only reloads stored keys starting with "remoteAsset_", so only ids with that
     * prefix come back on the next run.
     */
    public void save() {
        RemoteAssetManager.registerAsset(this);
        String info = json.toString();
        ExtensionGDX.saveData(id, info);
    }

    public void unequip(){
        equipped = false;
        ExtensionGDX.saveData(id + "_isEquipped", "false");
    }



}
