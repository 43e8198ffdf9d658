package com.taltavik.newgameproject.liveEvents;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

import java.util.Set;

/**
 * Maps original asset files to replacement files, grouped into named sets loaded from
 * remoteAssets.json.
 */
public class DynamicAssetReplacer {
    public static DictionaryKeyValue<String, DynamicAssets[]> remoteAssetSets;
    public static DictionaryKeyValue replacements;

    public static void reapplyEquippedAssets() {
        // Stored keys of the form remote_<set> hold each set's state; only sets whose value reads
        // "equipped" are reapplied.
        for (String key : (Set<String>) Storage.getAll().keySet()){
            if (key != null) {
                if (key.startsWith("remote_")) {
                    String state = Storage.get(key, "");
                    if (state.equals("equipped")) {
                        // Strips the 7-character "remote_" prefix to get the set name, and passes
                        // false so storage is not rewritten.
                        equip(key.substring(7), false);
                    }
                }
            }
        }
    }
    public static void equip(String set, boolean firstTime) {
        if (firstTime) Storage.save("remote_" + set, "equip");
        // The set must be a name loaded by loadRemoteAssets.
        DynamicAssets[] assets = remoteAssetSets.get(set);
        applyAssets(assets);
    }

    public static void applyAssets(DynamicAssets[] assets) {
        for (int i = 0; i < assets.length; i++) {
            DynamicAssets asset = assets[i];
            // Keyed by the original file's u() string; a later entry with the same key replaces
            // the earlier one.
            replacements.put(asset.originalFile.u(),asset.replacementFile.u());
        }
    }

    /**
     * Sets must be loaded before equipped ones are reapplied, because reapplying looks them up by
     * name.
     */
    public static void init(){
        remoteAssetSets = new DictionaryKeyValue<>();
        loadRemoteAssets();
        reapplyEquippedAssets();
    }
    public static void loadRemoteAssets(){
        // Each top-level child is a named set; each of its children holds newAsset and
        // originalAsset paths.
        JsonValue json = new JsonReader().a(Gdx.e.a("jsonFiles/remoteAssets.json"));
        int size = json.j;
        for (int i = 0; i < size; i++) {
            JsonValue set = json.o(i);
            String setName = set.e;
            DynamicAssets[] assetElement = new DynamicAssets[set.j];

            for (int j = 0; j < set.j; j++) {
                JsonValue assetJson = set.o(j);
                String assetNew = assetJson.p("newAsset").l();
                String assetOriginal = assetJson.p("originalAsset").l();

                FileHandle newFile = Gdx.e.a(assetNew);
                FileHandle originalFile = Gdx.e.a(assetOriginal);

                assetElement[j] = new DynamicAssets();
                assetElement[j].originalFile = originalFile;
                assetElement[j].replacementFile = newFile;
            }
            remoteAssetSets.put(setName,assetElement);
        }
    }

    public static void buy(String set, boolean changeStorage) {
        if (changeStorage) Storage.save("remote_" + set, "bought");

    }
}
