/*
 * Keeps a static registry of remote assets by id and by type, plus the shared map of path
 * replacements that replacePath consults. initialize must run first, because every map is null
 * until it does. It scans stored data for keys starting with "remoteAsset_", rebuilds each asset,
 * loads its bundle, registers it and re-equips it when its stored flag says so. Keys starting with
 * "expired_" go to PanelManager. Registering adds an asset's load replacements, equipping adds its
 * equip replacements, and unequipping removes those same keys.
 */
package com.taltavik.DynamicPanels.RemoteAssets;

import com.taltavik.DynamicPanels.PanelManager;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.riextensions.utilities.Debug;

import java.util.Set;

import org.json.JSONObject;

public class RemoteAssetManager {

    public static DictionaryKeyValueTyped<String,RemoteAsset> assetsById;
    public static DictionaryKeyValueTyped<String, ArrayList> assetsByType;
    public static DictionaryKeyValueTyped<String,String> pathReplacements;
    /**
     * Holds one equipped id per asset type; equipAsset overwrites the entry for a type.
     */
    public static DictionaryKeyValueTyped<String,String> equippedIds;

    public static ArrayList assetKeys;
    public static boolean initialized = false;


    /**
     * A repeated id changes nothing, so an asset's load replacements are applied only the first
     * time it is registered.
     */
    public static void registerAsset(RemoteAsset asset) {
        if(assetsById.containsKey(asset.id)) return;

        assetsById.put(asset.id, asset);

        ArrayList typeGroup = assetsByType.get(asset.type);
        if (typeGroup == null) typeGroup = new ArrayList();

        typeGroup.add(asset);
        // The list is put back because a new one was created when the type had no group yet.
        assetsByType.put(asset.type, typeGroup);
        applyLoadReplacements(asset);
    }

    /**
     * Returns the mapped path, or the input unchanged when no replacement exists or initialize has
     * not run yet.
     */
    public static String replacePath(String originalPath) {
        String replacement = null;

        if (pathReplacements != null) {
            replacement = pathReplacements.get(originalPath);
        }

        if (replacement != null) {
            Debug.print("Replacing Path..."+originalPath+" with " + replacement,Debug.logLevel);
            return replacement;
        }

        return originalPath;
    }

    public static void equipAsset(String type, String id) {
        RemoteAsset asset = assetsById.get(id);

        // When the type already has an equipped id, the asset being equipped is first marked
        // unequipped and the previous id is unequipped, which removes its equip replacements. The
        // new asset is then equipped below, so its stored flag ends as "true".
        if(equippedIds.get(type)!=null) {
            if(asset!=null) asset.unequip();

            RemoteAssetManager.unequipAsset(equippedIds.get(type));
        }


        if (asset != null) {

            DictionaryKeyValueTyped<String, String> dict = asset.replacementsOnEquip;
            Object[] keys = dict.keys();
            for (int i = 0; i < keys.length; i++) {
                String key = (String) keys[i];
                String value = dict.get(key);

                // An equip entry overwrites any load entry with the same original path.
                RemoteAssetManager.pathReplacements.put(key, value);
            }
            asset.equip();
        }

        // The id is recorded even when it is not registered; a later unequip of it finds no asset
        // and does nothing.
        equippedIds.put(type,id);


    }

    /**
     * Looks in three places in order: the JSON of an asset held by PanelManager whose id is also
     * in assetKeys, then a non-empty remote config string, then stored data. It returns null when
     * the id is in none of them.
     */
    public static String getAssetJson(String id) {
        if(PanelManager.remoteAssetsById.get(id)!=null && assetKeys.contains(id)){
            return ((RemoteAsset) PanelManager.remoteAssetsById.get(id)).json.toString();
        }

        if(!RemoteConfigManager.getString(id).equals("")) {
            return RemoteConfigManager.getString(id);
        }

        return  ExtensionGDX.getData(id, null);
    }

    public static void initialize() {

        assetsById = new DictionaryKeyValueTyped<String, RemoteAsset>();
        assetsByType = new DictionaryKeyValueTyped<>();
        pathReplacements = new DictionaryKeyValueTyped<>();
        equippedIds = new DictionaryKeyValueTyped<>();
        assetKeys = new ArrayList();
        Set<String> keys = (Set<String>) ExtensionGDX.getAllData().keySet();
        for (String key : keys) {
            if(key != null) {
                // Keys ending "_isEquipped" hold flags, not asset JSON, so they are skipped.
                if (key.startsWith("remoteAsset_") && !key.endsWith("_isEquipped")) {
                    if (!RemoteAssetManager.assetKeys.contains(key)) RemoteAssetManager.assetKeys.add(key);

                    try {
                        // A null or malformed JSON, or a missing required field, throws here. The
                        // exception is printed and that key is skipped while the scan goes on.
                        JSONObject json = new JSONObject(RemoteAssetManager.getAssetJson(key));
                        RemoteAsset asset = new RemoteAsset(json);
                        asset.loadBundle();
                        RemoteAssetManager.registerAsset(asset);
                        // Re-equipping restores the equip replacements and the equippedIds entry,
                        // neither of which is persisted.
                        if(asset.isEquipped()){
                            RemoteAssetManager.equipAsset(asset.type,asset.id);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else if (key.startsWith("expired_")){
                    PanelManager.addExpiredBundle(key);
                }
            }
        }


        // Set after the scan even if some assets failed to load.
        initialized = true;
    }

    public static void applyLoadReplacements(RemoteAsset asset) {
        DictionaryKeyValueTyped<String, String> dict = asset.replacementsOnLoad;
        Object[] rawKeys = dict.keys();

        for (int i = 0; i < rawKeys.length; i++) {
            String key = (String) rawKeys[i];
            String value = dict.get(key);

            pathReplacements.put(key, value);
        }
    }

    /**
     * Leaves equippedIds unchanged; only equipAsset rewrites that map.
     */
    public static void unequipAsset(String id) {
        RemoteAsset asset = assetsById.get(id);
        if(asset!=null) {
            asset.unequip();
            DictionaryKeyValueTyped<String, String> dict = asset.replacementsOnEquip;
            Object[] keys = dict.keys();
            for (int i = 0; i < keys.length; i++) {
                String key = (String) keys[i];
                RemoteAssetManager.pathReplacements.remove(key);
            }
        }
    }
}
