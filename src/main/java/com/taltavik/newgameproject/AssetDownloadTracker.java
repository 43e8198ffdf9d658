/*
 * Records which game asset files get loaded during each level, so that they can be written out as
 * one download list per level. On startup, loadOriginalAssets either reads the list of assets that
 * ship with the game or, on Android, turns tracking off. Each trackAsset call queues a JSON entry
 * in pendingFiles for a new file under the current level. switchLevel then flushes that queue
 * under the old level's name and moves on. All state is static and shared, so the level name, the
 * queue and the seen-path list stay together until flushLevel clears them.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.files.FileHandle;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetDownloadTracker {

    public static ArrayList originalAssets = new ArrayList();
    public static String currentLevel = "asset";
    public static JSONArray levelTrackers = new JSONArray();
    public static JSONArray pendingFiles = new JSONArray();
    public static ArrayList recordedPaths = new ArrayList();

    public static boolean loadOriginals = true;
    public static boolean trackingEnabled = true;

    /**
     * Reads the file in 16 KB chunks and returns its MD5 digest as 32 lowercase hex characters, or
     * null if opening, reading or hashing throws.
     */
    public static String computeMd5(File file) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte [] buffer = new byte[16384];
            FileInputStream fis = new FileInputStream(file);
            int read = fis.read(buffer);
            while (read > 0) {
                md5.update(buffer, 0 , read);
                read = fis.read(buffer);
            }
            fis.close();
            byte[] digest = md5.digest();
            // Signum 1 makes the digest an unsigned number, so a first byte of 0x80 or above
            // cannot give a negative value.
            BigInteger bigInt = new BigInteger(1,digest);
            String result = bigInt.toString(16);
            // BigInteger.toString drops leading zeros, so a digest that begins with byte 0x0a
            // prints as 31 characters and needs one "0" put back in front.
            while(result.length() < 32){
                result = "0" + result;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void loadOriginalAssets() {
        // On Android both flags are cleared, so no original list is read and trackAsset and
        // switchLevel return at once.
        if(PlatformService.isAndroid()){
            loadOriginals = false;
            trackingEnabled = false;
        }
        if (loadOriginals) {
            try {
                // One path per line; each line is compared exactly against the paths passed to
                // recordAsset.
                String[] data = LoadResources.readText("originalAssets.txt").split("\n");
                for (int i = 0; i < data.length; i++) {
                    originalAssets.add(data[i]);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void trackAsset(String path) {
        if (!trackingEnabled) return;
        recordAsset(path, currentLevel);
    }

    public static void recordAsset(String path, String currentLevel) {
        try {
            // The placeholder level "asset" and the named level both mean "do not record", so
            // nothing is queued for them.
            if(currentLevel.equals("asset") || currentLevel.equals("World-10_Level-10__")) return;
            FileHandle handle = new FileHandle(path);
            // An entry is queued only when all of these hold: the path starts with "au" or with
            // "I", the file exists, the path was not queued since the last flush, and it is not in
            // the original list. A path shorter than two characters that starts with 'a' throws
            // here, and the catch below swallows it.
            if(((handle.path().charAt(0) == 'a' && handle.path().charAt(1) == 'u') || (handle.path().charAt(0) == 'I'))&& handle.exists() && !recordedPaths.contains(path) && !originalAssets.contains(path)) {
                JSONObject pendingFile = new JSONObject();
                pendingFile.put("path", handle.path().replace("\\", "/"));
                pendingFile.put("url", "https://assets.example/Data/JA3060/assets/" + handle.path().replace("\\", "/"));
                pendingFile.put("version", "1");
                pendingFile.put("signature", computeMd5(handle.file()));
                pendingFile.put("size", handle.length());
                // Keeps the directory part of the path, so "audio/sfx/hit.ogg" gives "audio/sfx".
                // A path with no slash makes lastIndexOf return -1, substring throws, and the
                // entry is never added.
                pendingFile.put("storagePath", handle.path().replace("\\","/").substring(0, handle.path().replace("\\","/").lastIndexOf("/")));
                pendingFile.put("assetPath", handle.path().replace("\\","/"));
                pendingFile.put("uncompress", "");
                pendingFiles.put(pendingFile);
                // The raw path, not the slash-normalised one, is stored for the duplicate check.
                recordedPaths.add(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes out what was gathered for the level being left, and only then changes currentLevel.
     * The first level and the named level both map to "asset", so loads that happen during them
     * are ignored.
     */
    public static void switchLevel(String nextLevel) {
        if (!trackingEnabled) return;
        flushLevel(currentLevel);
        if(nextLevel.equals("World1_Level1__") || nextLevel.equals("World-10_Level-10__"))
            currentLevel = "asset";
        else
            currentLevel = nextLevel;
    }

    public static void flushLevel(String level) {
        try {
            // An empty queue writes nothing, and the seen-path list is kept.
            if(pendingFiles.length() == 0) return;
            JSONObject levelTracker = new JSONObject();
            levelTracker.put("name", level);
            levelTracker.put("autoDownload", "true");
            levelTracker.put("files", pendingFiles);
            levelTrackers.put(levelTracker);
            // levelTrackers holds just this one level's object, because it is replaced after every
            // flush. The file name and the serialized JSON are passed to
            // LoadResources.unpackArchive.
            LoadResources.unpackArchive("levelTrackers/" + level + ".json", levelTrackers.toString());
            levelTrackers = new JSONArray();
            // The queue, the wrapper array and the seen-path list are reset together, so the next
            // level can queue paths that were already recorded for an earlier level.
            pendingFiles = new JSONArray();
            recordedPaths = new ArrayList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
