/*
 * Maps original asset paths to the replacement paths of remote asset sets. init creates both
 * static maps, loads every set from jsonFiles/remoteAssets.json, then re-applies each set whose
 * Storage entry says "equipped"; resolve then hands back a replacement path or the name it was
 * given. Storage keys are "remote_" plus the set name, valued "bought" or "equipped". init must
 * run before equip or applyAssets, since both use the maps without a null check; resolve alone
 * copes with a null replacements map.
 */
package com.taltavik.newgameproject.liveEvents;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

import java.util.Set;

public class DynamicAssetReplacer {
    public static DictionaryKeyValue<String, DynamicAssets[]> remoteAssetSets;
    public static DictionaryKeyValue replacements;

    public static void reapplyEquippedAssets() {
        for (String key : (Set<String>) Storage.getAll().keySet()){
            if (key != null) {
                if (key.startsWith("remote_")) {
                    String state = Storage.get(key, "");
                    if (state.equals("equipped")) {
                        // substring(7) drops the seven-character "remote_" prefix, so
                        // "remote_winter" equips "winter"; firstTime is false because the state is
                        // already stored.
                        equip(key.substring(7), false);
                    }
                }
            }
        }
    }
    public static void equip(String set, boolean firstTime) {
        // Only a first-time equip writes Storage, so reapplying at start-up does not rewrite the
        // saved state.
        if (firstTime) Storage.save("remote_" + set, "equipped");
        // A set that loadRemoteAssets did not load is skipped.
        DynamicAssets[] assets = remoteAssetSets.get(set);
        if (assets == null) return;
        applyAssets(assets);
    }

    public static void applyAssets(DynamicAssets[] assets) {
        for (int i = 0; i < assets.length; i++) {
            DynamicAssets asset = assets[i];
            // Keyed by the original file's path() string; a later entry with the same key replaces
            // the earlier one.
            replacements.put(asset.originalFile.path(),asset.replacementFile.path());
        }
    }

    public static void init(){
        remoteAssetSets = new DictionaryKeyValue<>();
        replacements = new DictionaryKeyValue();
        // Sets must be loaded before reapplying, because equip skips any set name not yet in
        // remoteAssetSets.
        loadRemoteAssets();
        reapplyEquippedAssets();
    }
    public static void loadRemoteAssets(){
        // Each top-level child is a set keyed by its JSON name; each of its entries needs
        // "newAsset" and "originalAsset", otherwise get returns null and asString throws, ending
        // the load.
        JsonValue json = new JsonReader().parse(Gdx.files.internal("jsonFiles/remoteAssets.json"));
        int size = json.size;
        for (int i = 0; i < size; i++) {
            JsonValue set = json.get(i);
            String setName = set.name;
            DynamicAssets[] assetElement = new DynamicAssets[set.size];

            for (int j = 0; j < set.size; j++) {
                JsonValue assetJson = set.get(j);
                String assetNew = assetJson.get("newAsset").asString();
                String assetOriginal = assetJson.get("originalAsset").asString();

                FileHandle newFile = Gdx.files.internal(assetNew);
                FileHandle originalFile = Gdx.files.internal(assetOriginal);

                assetElement[j] = new DynamicAssets();
                assetElement[j].originalFile = originalFile;
                assetElement[j].replacementFile = newFile;
            }
            // A repeated set name replaces the earlier set.
            remoteAssetSets.put(setName,assetElement);
        }
    }

    /**
     * The replacement path of an equipped set for this file, or the file itself.
     */
    public static String resolve(String fileName) {
        Object replacement = replacements == null ? null : replacements.get(fileName);
        // With "a.png" mapped to "b.png", resolve("a.png") gives "b.png" and resolve("c.png")
        // gives "c.png".
        return replacement == null ? fileName : (String) replacement;
    }

    public static void buy(String set, boolean changeStorage) {
        // Only the stored state changes; "bought" overwrites "equipped" under the same key, so the
        // set is no longer reapplied at the next init.
        if (changeStorage) Storage.save("remote_" + set, "bought");

    }
}
