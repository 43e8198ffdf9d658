/*
 * Finds or fetches asset bundles, which are zip archives holding asset folders that are not packed
 * inside the app. A requested file is first looked up among the app's internal files. Otherwise
 * its bundle name is derived from the path, and the bundle is taken from an internal zip, a local
 * zip, or the server; a server download is MD5-checked, unzipped into the local
 * assets_bundles_extracted folder and recorded with its checksum in Storage. Shared static maps
 * track bundles that are preloaded, preloading or requested in the foreground, plus their
 * downloaders and view ids; initialize() must create them, and several entry points call it while
 * preloadedBundles is still null. Downloads run on background threads, while view changes and
 * saves of the preloaded record are posted to the render thread. A cache counter stamps each
 * bundle when it is touched, so bundles with old stamps can be deleted.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.liveEvents.BundleDownloadListener;
import com.taltavik.newgameproject.liveEvents.DynamicAssetReplacer;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.views.ViewDownloader;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.FileDownloader;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Class to manage asset bundles. It can be used to download the asset bundle and then extract it.
 *
 * When a requested asset is not shipped with the app, the bundle holding it is downloaded,
 * verified and extracted, so later requests resolve to the extracted files.
 */
public class AssetsBundleManager
{
    /**
     * Receives onPreloadComplete from notifyPreloadComplete; while it is null the completion is
     * only logged.
     */
    public static BundleDownloadListener bundleListener;
    /**
     * Set by requestStop when the network is gone during downloadBundles; the next non-blank name
     * in that loop clears it and returns, so one stop ends one batch.
     */
    public static boolean stopRequested = false;
    /**
     * Persisted under CACHE_COUNTER. It goes up by one each time a bundle gets a fresh stamp, and
     * pruneBundleCache compares it with each bundle's stored stamp to find old bundles.
     */
    public static long cacheCounter = 0;

    /**
     * Null until initialize() runs, which is why several methods call initialize() when it is
     * null. Keys are bundle names with underscores for slashes and no .zip, e.g.
     * maps_World2_Level1.
     */
    public static DictionaryKeyValue preloadedBundles; //Map contains bundleName and their checksum values
    /**
     * Storage key of the preloaded record, whose text has the form name,checksum|name,checksum;
     * the methods below write the same literal.
     */
    public static final String bundlesStorageKey = "preloaded_assets_bundles";
    /**
     * preloadBundle puts a bundle here with an empty value when it starts it. It is removed on
     * success, on failure and when fetchBundleFromServer returns; while it is present, further
     * preloadBundle calls start no new download.
     */
    public static DictionaryKeyValue preloadingBundles; //Map contains bundleName
    public static DictionaryKeyValue pendingBundles;
    /**
     * Filled by preloadBundle when a foreground caller asks for a bundle that is already
     * downloading. fetchBundleFromServer then opens the registered view on success even for a
     * background download, or reports a failure when the download ends unhandled.
     */
    public static DictionaryKeyValue foregroundBundles; //Map containing bundles requested in the foreground while already preloading
    /**
     * Keyed by the underscored bundle name; the value is the FileDownloader created by
     * fetchBundleFromServer, so that preloadBundle can raise it to the foreground and
     * cancelDownloads can stop it.
     */
    public static DictionaryKeyValue downloaders; //Map containing bundle names with Downloaders
    /**
     * Built by buildDependencyMap: the key is the bundle name plus .zip, and the value is a String
     * array of the zip names of the next dependencyWindow entries in assetPaths.
     */
    public static DictionaryKeyValue bundleDependencies; //Map containing bundle zip names with their dependencies

    /**
     * Only the first id registered for a bundle is kept. After a successful unzip,
     * fetchBundleFromServer reads it to decide which view to open, then removes it.
     */
    public static DictionaryKeyValue gameViewIds = new DictionaryKeyValue<>(); //Map containing each bundle with its gameView id
    /**
     * Holds the view that was showing when the bundle was requested. After a foreground unzip it
     * is deallocated and removed on the render thread before the new view opens.
     */
    public static DictionaryKeyValue gameViews = new DictionaryKeyValue<>(); //Map containing each bundle with its gameView

    /**
     * A folder path without a trailing slash maps to one bundle, e.g. maps/World2/Level1 gives
     * maps_World2_Level1. getBundleNameForPath falls back to it for files that no assetPaths entry
     * covers, and hasCurrentBundle treats the empty string as having no current bundle.
     */
    public static String currentPath = "";
    /**
     * Number of following assetPaths entries that buildDependencyMap lists as dependencies of each
     * entry.
     */
    public static int dependencyWindow = 5;
    /** The view id Game.changeViewById was last asked for. */
    public static int requestedViewId = -1;

    public static String[] world2Bundles =
    {
        "maps_World2_Level1",
        "maps_World2_Level2",
        "maps_World2_Level3",
        "Images_GameObjects_enemies_bosses",
        "Images_GameObjects_enemies_semiBoss",
        "maps_World2_scorpionBoss",
        "maps_World2_Level4",
        "maps_World2_Level5",
        "Images_GUI_story_Scene_2-mummyBoss",
        "maps_World2_mummyBoss",
    };

    public static String[] world3Bundles =
    {
        "maps_World3_Level1",
        "maps_World3_Level2",
        "maps_World3_Level3",
        "maps_World3_Level4",
        "Images_GameObjects_enemies_bosses",
        "Images_GameObjects_enemies_semiBoss",
        "maps_World3_anglerFishBoss",
        "maps_World3_Level5",
        "Images_GUI_story_Scene_3-5",
        "maps_World3_crabBoss",
    };

    public static String[] world4Bundles =
    {
        "maps_World4_Level1",
        "maps_World4_Level2",
        "maps_World4_Level3",
        "Images_GameObjects_enemies_bosses",
        "Images_GameObjects_enemies_semiBoss",
        "maps_World4_giantEagleBoss",
        "maps_World4_Level4",
        "maps_World4_Level5",
        "Images_GUI_story_Scene_4-rhinoBoss",
        "maps_World4_rhinoBoss",
        "maps_World4_rhinoBossChase"
    };

    /**
     * Each entry is a folder that forms one bundle. A path belongs to the first entry it contains
     * that ends at a path boundary, and the bundle name is that entry with slashes turned into
     * underscores. The order matters: buildDependencyMap takes the next entries as dependencies,
     * and addAssetPaths appends to the end.
     */
    public static String[] assetPaths =
    {
        "audio",
        "Images/GameObjects/Player",
        "maps/World1/whiteMonkeyBoss",

        //world1 Level4 & 5
        "maps/World1/Level4",
        "maps/World1/Level5",
        "maps/World1/gorillaBoss",

        //world2
        "maps/World2/Level1",
        "maps/World2/Level2",
        "maps/World2/Level3",
        "maps/World2/scorpionBoss",

        "maps/World2/Level4",
        "maps/World2/Level5",
        "Images/GUI/story/Scene_2-mummyBoss",
        "maps/World2/mummyBoss",

        //world3
        "maps/World3/Level1",
        "maps/World3/Level2",
        "maps/World3/Level3",
        "maps/World3/Level4",
        "maps/World3/anglerFishBoss",
        "Images/GUI/story/Scene_3-5",
        "maps/World3/Level5",
        "maps/World3/crabBoss",

        //world4
        "maps/World4/Level1",
        "maps/World4/Level2",
        "maps/World4/Level3",
        "maps/World4/giantEagleBoss",
        "maps/World4/Level4",
        "maps/World4/Level5",
        "Images/GUI/story/Scene_4-rhinoBoss",
        "maps/World4/rhinoBoss",
        "maps/World4/rhinoBossChase",

        "Images/GUI/story/end",
        "Images/GameObjects/enemies/bosses",
        "Images/GameObjects/enemies/semiBoss",
        "Images/GUI/shop"
    };

    /*
     ****************************** Bundles preloaded in the background by preloadAllBundles() ******************************
     */

    public static String[] bundleNames =
    {
        "audio",
        "Images_GameObjects_Player",
        "Images_GameObjects_enemies_semiBoss",
        "Images_GameObjects_enemies_bosses",
        "Images_GUI_shop",
        "maps_World1_whiteMonkeyBoss"
    };

    public static String[] preloadFiles =
    {
        "Images/GameObjects/Player/marker",

        "Images/GameObjects/Player/Skin",

        "Images/GameObjects/Player/pets/frog/addu",
        "Images/GameObjects/Player/pets/mineCart/addu",
        "Images/GameObjects/Player/pets/ostrich/addu",
        "Images/GameObjects/Player/pets/polarBear/addu",

        "Images/GUI/shop/limitedTimeOffers",
        "Images/GUI/shop/confirmationPopUp",
        "Images/GUI/shop/fonts",
        "Images/GUI/shop/pallete",
        "Images/GUI/shop/products",
        "Images/GUI/shop/notification",
        "Images/GUI/shop/stars",

        //audio
        "audio/bombs/bigExplosion.ogg",
        "audio/bombs/bombExplosion1.ogg",
        "audio/bombs/bombExplosion2.ogg",
        "audio/bombs/bombExplosion3.ogg",
        "audio/bombs/energyBallBlast.ogg",
        "audio/bombs/mediumExplosion.ogg",
        "audio/bombs/waterBomb.ogg",

        "audio/enemies/customEnemies/cloudAngel.ogg",
        "audio/enemies/customEnemies/cloudDevil.ogg",
        "audio/enemies/customEnemies/shoot.ogg",
        "audio/enemies/customEnemies/shoot1.ogg",
        "audio/enemies/Water/piranhaJump.ogg",
        "audio/enemies/Water/shellFishClose.ogg",
        "audio/enemies/Water/shipShoot.ogg",
        "audio/enemies/Water/piranhaJump.ogg",
        "audio/enemies/Water/shellFishClose.ogg",
        "audio/enemies/Water/shipShoot.ogg",

        "audio/gui",
        "audio/pickUps",
        "audio/player",
        "audio/rescueCharacters",
        "audio/surrounding",
        "audio/switch",
        "audio/birdFlying.ogg",
        "audio/bonusApplaud.ogg",
        "audio/bossDefeatCheer.ogg",
        "audio/checkpoint.ogg",
        "audio/levelClear.ogg",

        "audio/music/storyStart.ogg",
        "audio/music/menu/menuMusic.ogg",
        "audio/music/level/music2.ogg",
        "audio/music/genieFemale.ogg",
        "audio/music/level/music3.ogg",
        "audio/music/magnetMusic.ogg",
        "audio/music/bonusArea/music1.ogg",
        "audio/music/level/music1.ogg",
        "audio/music/bonusArea/levelClear.ogg"
    };

    /**
     * Guards reportDownloadFailure so that only one switch to view 508 is queued at a time. It is
     * cleared while the switch is pending and set again once the switch has run, or at once when
     * view 508 is already current.
     */
    public static boolean menuViewPending = true;
    public static ArrayList retryBundles = new ArrayList<>();

    /**
     * Streams the file through MD5 in 16 KB blocks and returns the digest as 32 lowercase hex
     * digits. Any failure, such as a file that cannot be read, yields an empty string, which fails
     * the comparison in fetchBundleFromServer unless the expected checksum is empty too.
     */
    public static String computeMd5(FileHandle file) {
        String output = "";
        try {
            int buffer_size = 16384;
            byte[] buffer = new byte[buffer_size];
            MessageDigest algorithm = MessageDigest.getInstance("MD5");

            InputStream is = file.read();
            int read = 0;
            while( (read = is.read(buffer)) > 0) {
                algorithm.update(buffer, 0, read);
            }
            byte[] digest = algorithm.digest();

            // Signum 1 makes the digest a positive number, so a first byte of 0x80 or above prints
            // no minus sign.
            BigInteger bigInt = new BigInteger(1, digest);
            output = bigInt.toString(16);
            // toString(16) drops leading zeros and this loop puts them back: a digest that starts
            // with byte 0x0a prints 31 digits and gets one 0 in front.
            while (output.length() < 32) {             //40 for SHA-1
                output = "0" + output;
            }
            is.close();
        } catch( Exception e) {
            e.printStackTrace();
            return "";
        }

        return output;
    }

    /*
     ****************************** getters and setters below **********************************
     */

    public static String getCurrentPath() {
        return currentPath;
    }

    /**
     * Returns the slash form of the path, not the underscored name used as a key in the maps.
     */
    public static String getCurrentBundle() {
        return getCurrentPath();
    }

    public static String getMapPath() {
        // With currentPath maps/World2/Level1 this gives maps/World2/Level1/Level1.map.
        return getCurrentPath() + "/" + getCurrentName() + ".map";
    }

    public static String getCurrentName() {
        // The last path segment, e.g. Level1 for maps/World2/Level1.
        String[] nameArray = getCurrentPath().split("/");
        return nameArray[ nameArray.length - 1];
    }

    public static DictionaryKeyValue getGameViews() {
        return gameViews;
    }

    public static String[] getBundleNames() {
        return bundleNames;
    }

    public static DictionaryKeyValue getDownloaders() {
        return downloaders;
    }

    public static DictionaryKeyValue getPreloadingBundles() {
        return preloadingBundles;
    }

    public static void setMenuViewPending(boolean value) {
        menuViewPending = value;
    }

    /*
     ****************************** Utilities below **********************************
     */

    /**
     * Cancels every running download and forgets the downloader of the given bundle.
     */
    public static void cancelDownloadsOf(String fileName) {
        // Same as cancelDownloads. fetchBundleFromServer calls it with an empty name just to stop
        // all downloads before a view change.
        cancelDownloads(fileName);
    }

    /**
     * Cancels every downloader in the map, passing false, whatever fileName is; only the entry for
     * fileName is then removed, so the other cancelled downloaders stay in the map.
     */
    public static void cancelDownloads(String fileName)
    {

        if (downloaders != null)
        {
            Object[] downloaderNames = downloaders.keys();
            for (Object downloader : downloaderNames)
            {
                FileDownloader fd = (FileDownloader) downloaders.get((String) downloader);
                if (fd != null)
                {
                    //Cancel the Download
                    fd.cancel(false);
                }
            }//for
            downloaders.remove(fileName);
        }
    }

    /**
     * Saved at once, so the stamps stored per bundle stay comparable with the global counter after
     * a restart.
     */
    public static void incrementCacheCounter() {
        cacheCounter++;
        Storage.save("CACHE_COUNTER", cacheCounter + "");
    }

    /**
     * Rebuilds all shared maps, so calling it again discards in-memory preloading, foreground and
     * downloader entries. It restores preloadedBundles from the Storage record, drops entries
     * whose checksum disagrees with Game.bundleChecksums or whose extracted folder is gone, then
     * builds the dependency map.
     */
    public static void initialize() {
        // Downloads are unpaused, and menuViewPending starts true so that the first download
        // failure can switch to view 508.
        FileDownloader.paused = false;
        menuViewPending = true;
        // Read, written back and read again so that CACHE_COUNTER exists in Storage from the first
        // run; the stored text is parsed as an int.
        String cacheCounter = Storage.get("CACHE_COUNTER", "0");
        Storage.save("CACHE_COUNTER", cacheCounter + "");
        AssetsBundleManager.cacheCounter = Integer.parseInt(Storage.get("CACHE_COUNTER", "0"));

        /*
         ****************************** Initialize vars below **********************************
         */
        foregroundBundles = new DictionaryKeyValue<>();
        preloadedBundles = new DictionaryKeyValue<>();
        preloadingBundles = new DictionaryKeyValue<>();
        pendingBundles = new DictionaryKeyValue<>();
        downloaders = new DictionaryKeyValue<>();
        bundleDependencies = new DictionaryKeyValue<>();

        /*
         ****************************** Auto set preloaded bundles below **********************************
         */
        String preloadedBundles_s = Storage.get("preloaded_assets_bundles", null);
        // The record is used only when the extraction folder exists; otherwise preloadedBundles
        // stays empty and each bundle has to be fetched again.
        if (preloadedBundles_s != null && Gdx.files.local("assets_bundles_extracted").exists())
        {
            // The record holds name,checksum entries joined by '|', as written by
            // savePreloadedBundle and savePreloadedState.
            String[] bundles_s = Utility.splitString(preloadedBundles_s, "|");
            // keys[i] keeps the record position i so it can be paired with the i-th checksum
            // below; an entry that is skipped leaves null at its position.
            String[] keys = new String[bundles_s.length]; //save it for future reference..

            if (bundles_s.length > 0)
            {
                String preloadedBundlesText = "";

                for (int i = 0; i < bundles_s.length; i++)
                {
                    String[] keyValue = Utility.splitString(bundles_s[i], ",");

                    if (keyValue.length > 0)
                    {
                        // An entry without a checksum part is not restored.
                        if (1 < keyValue.length)
                        {
                            String value = keyValue[1];
                            preloadedBundles.put(keyValue[0], value);
                            keys[i] = keyValue[0];

                            if (i != bundles_s.length - 1)
                            {
                                preloadedBundlesText += keyValue[0] + ".zip|";
                            } else
                            {
                                //if last
                                preloadedBundlesText += keyValue[0] + ".zip";
                            }
                        }
                    }
                }
            }

            // Game.bundleChecksums is paired with the record by position: the i-th checksum listed
            // there must equal the checksum stored for the i-th record entry.
            String checkSums = Game.bundleChecksums;

            // Placeholder text or an empty value skips this check, so every restored entry is
            // kept.
            if (checkSums != null && !checkSums.equalsIgnoreCase("Bundle Name not defined") && !checkSums.equalsIgnoreCase("") && !checkSums.equalsIgnoreCase("null"))
            {
                String[] sums = Utility.splitString(checkSums, ",");
                for (int i = 0; i < keys.length; i++)
                {
                    if (preloadedBundles.containsKey(keys[i]))
                    {
                        String sum = "";
                        // When the record has more entries than there are checksums, each extra
                        // entry is compared with an empty string and is dropped unless it was
                        // stored with an empty checksum.
                        if (i < sums.length)
                        {
                            sum = sums[i];
                        }

                        Object key = preloadedBundles.get(keys[i]);
                        if (!((String) key).equals(sum))
                        {
                            preloadedBundles.remove(keys[i]);
                        }//if check sum mismatch
                    }//contains
                }//loop over keys
            }//checkSUms != null

            for (int i = 0; i < keys.length; i++)
            {
                /*
                 *If file not exists but shown preloaded
                 */
                if (preloadedBundles.containsKey(keys[i]))
                {
                    // Underscores turn back into slashes, and Scene/ back into Scene_, to rebuild
                    // the folder name: Images_GUI_story_Scene_2-mummyBoss gives
                    // Images/GUI/story/Scene_2-mummyBoss. An entry whose folder is missing is
                    // dropped.
                    if (!Gdx.files.local("assets_bundles_extracted/" + keys[i].replace("_", "/").replace("Scene/", "Scene_")).exists())
                    {
                        if (isPreloaded(keys[i]))
                        {
                            preloadedBundles.remove(keys[i]);
                        }
                    }
                }
            }
        }

        /*
         ****************** Build DEPENDENCIES **********************
         */
        buildDependencyMap();
    }

    public static boolean hasCurrentBundle() {
        return !getCurrentPath().equals("") ? true : false;
    }

    /**
     * Keys are underscored bundle names without .zip; if initialize() has not run yet, this call
     * runs it first.
     */
    public static boolean isPreloaded(String fileName)
    {
        if (preloadedBundles == null)
        {
            initialize();
        }

        boolean preloaded = preloadedBundles.containsKey(fileName);
        return preloaded;
    }

    /**
     * Tests preloadedBundles for null because initialize() creates it together with
     * preloadingBundles.
     */
    public static boolean isPreloading(String fileName)
    {
        if (preloadedBundles == null)
        {
            initialize();
        }

        boolean preloaded = preloadingBundles.containsKey(fileName);
        return preloaded;
    }

    /**
     * For each assetPaths entry, stores the zip names of the next dependencyWindow entries, or
     * fewer near the end of the array. With a window of 5, maps_World2_Level1.zip gets World2
     * Level2, Level3, scorpionBoss, Level4 and Level5, and the last entry gets an empty array.
     */
    public static void buildDependencyMap() {
        for (int i = 0; i < assetPaths.length; i++) {
            String bundleName = assetPaths[i].replace("/", "_");

            /*
             ******** filling in the dependencies ******
             */
            ArrayList list = new ArrayList<>();

            for (int k = 1; k <= dependencyWindow; k++) {
                if (i + k < assetPaths.length) {
                    try {
                        list.add(assetPaths[i + k].replace("/", "_") + ".zip");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }//make array out of list

            String[] array = new String[list.size()];
            for (int k = 0; k < list.size(); k++) {
                array[k] = (String) list.get(k);
            }
            bundleDependencies.put(bundleName + ".zip", array);
        }
    }

    /**
     * The key is used as given, so the caller must add the .zip suffix to match the lookups in
     * ensureAssetPreloaded. Before initialize() has run, the call does nothing.
     */
    public static void putDependencies(String bundleName, String[] array) {
        if ( bundleDependencies != null ) {
            bundleDependencies.put(bundleName, array);
        }
    }

    /**
     * Check if preloading is to be done.
     */
    public static boolean canDownload() {

        if (!stopRequested) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unzip the asset bundle from given fileHandle to the destination directory
     */
    public static boolean unzipBundle(FileHandle handle, String destination) {

        // Stays false until at least one file entry has been written, so an archive with only
        // directory entries, or with no entries, reports failure.
        boolean unzipSuccess = false;
        File destDir = new File(destination);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        byte[] buffer = new byte[1024];

        try {
            // Canonical paths resolve .. segments, so the check below can tell whether an entry
            // would land outside the destination.
            String destDirPath = destDir.getCanonicalPath();
            ZipInputStream zis = new ZipInputStream(handle.read());
            ZipEntry zipEntry = zis.getNextEntry();
            while (zipEntry != null) {
                String fileName = zipEntry.getName();
                // Backslash separators become slashes, so such entries extract into folders rather
                // than into file names that contain backslashes.
                fileName = fileName.replace("\\", "/");
                File newFile = new File(destination, fileName);
                String newFilePath = newFile.getCanonicalPath();
                // An entry that resolves outside the destination, e.g. ../x, stops the whole
                // extraction with false; files written before it stay on disk.
                if (!newFilePath.equals(destDirPath) && !newFilePath.startsWith(destDirPath + File.separator)) {
                    zis.close();
                    return false;
                }
                File parentFile;
                if (zipEntry.isDirectory()) {
                    parentFile = newFile;
                } else {
                    parentFile = newFile.getParentFile();
                }

                // Creates the folder of each directory entry and the parent of each file entry,
                // since an archive need not list a folder before its files.
                if (!parentFile.isDirectory() && !parentFile.mkdirs()) {
                    return false;
                }

                if (zipEntry.isDirectory()) {
                    zis.closeEntry();
                    zipEntry = zis.getNextEntry();
                    continue;
                }

                // An existing file is overwritten, so extracting a bundle again replaces its
                // files.
                FileOutputStream fos = new FileOutputStream(newFile);

                int len;
                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                unzipSuccess = true;
                zis.closeEntry();
                zipEntry = zis.getNextEntry();
            }

            zis.closeEntry();
            zis.close();
            handle.read().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return unzipSuccess;
    }

    /**
     * Save the given fileName and its checkSum to storage, on the render thread, to know which files
     * have been preloaded completely.
     */
    public static void savePreloadedBundle(final String fileName, final String checkSum) {

        // The map update and the save run on the render thread, not on the download thread that
        // calls this; the Thread object only serves as the Runnable and is not started.
        Gdx.app.postRunnable(new Thread(new Runnable() {
            @Override
            public void run() {

                preloadedBundles.put(fileName, checkSum);

                // The whole record is rebuilt from the map each time, pairing keys and values by
                // position; two entries give text of the form a,x|b,y.
                Object[] names = preloadedBundles.keys();
                Object[] checksums = preloadedBundles.values();
                String textSeparatedBy = "";

                for (int i = 0; i < names.length; i++) {
                    String check = "";
                    if (i < checksums.length) {
                        check = checksums[i].toString();
                    }

                    textSeparatedBy += "" + names[i] + "," + check;
                    textSeparatedBy += "|";
                }

                // Cuts the trailing '|'; the map holds at least the entry just put, so the text is
                // not empty here.
                textSeparatedBy = textSeparatedBy.substring(0, textSeparatedBy.length() - 1);
                Storage.save("preloaded_assets_bundles", textSeparatedBy);
            }
        }));
    }

    /*
     ****************************** Notification Modules below ******************************
     */

    /**
     * Notifies the listener that the given bundle has finished preloading.
     */
    public static void notifyPreloadComplete(final String bundleName) {

        // Only bundles still marked as preloading are announced, so callers notify before they
        // remove the mark, as preloadBundle and fetchBundleFromServer do on success.
        if (!preloadingBundles.containsKey(bundleName)) {
            return;
        }

        Debug.log("onPreloadComplete: " + bundleName);

        if (bundleListener != null) {
            bundleListener.onPreloadComplete(bundleName);
        }
    }

    /**
     * Records the first view id and view for a bundle, ignoring an id of -1 and a null view, then
     * starts a foreground preload whose download runs on its own thread unless the bundle is
     * already preloaded.
     */
    public static void registerGameView(String bundleName, int viewNumber, GameView gameView, boolean preload)
    {

        if (viewNumber != -1 && !gameViewIds.containsKey(bundleName))
        {
            gameViewIds.put(bundleName, viewNumber);
        }

        if (gameView != null && !gameViews.containsKey(bundleName))
        {
            gameViews.put(bundleName, gameView);
        }

        preloadIfNeeded(bundleName, false, true);
    }

    /*
     ****************************** NOTIFICATIONS ENDS ******************************
     */

    /**
     * Download the given bundles one after another.
     */
    public static void downloadBundles(String[] bundles, boolean onBackGround) {
        // Preloads each bundle on the calling thread with up to three attempts and skips blank
        // names. If the network is gone after a bundle, a stop is requested; the next non-blank
        // name then clears it and ends the loop, so the rest of the list is skipped.
        for (int i = 0; i < bundles.length; i++) {
            String bundleName = bundles[i].trim();
            if (bundleName.equals("")) continue;

            if (stopRequested) {
                clearStopRequest();
                return;
            } else {
                preloadBundleWithRetry(bundleName, onBackGround);

                if (!Game.isNetworkAvailable()) {
                    System.out.println("[JA3ABM]Failed..");
                    requestStop();
                }
            }
        }
    }

    /**
     * Asks the server for the bundle's url, checksum and filesize, downloads the zip into local
     * assets_bundles, checks its MD5 and extracts it, all on the calling thread. A null response,
     * a checksum mismatch or a missing network leads to another round, up to three rounds 3 s
     * apart; a round that reaches the unzip step ends the loop either way. bundleName is the name
     * sent to the server, and gameViewName is the key used in every shared map.
     */
    public static void fetchBundleFromServer(final String bundleName, final String gameViewName, final boolean onBackGround)
    {
        final int retryNumber = 3;
        int retries = retryNumber;
        // set once the download ended in a way that needs no foreground failure report
        boolean handled = false;
        // Passed as details to reportDownloadFailure when a foreground bundle ends unhandled.
        String notificationReason = "";

        while (retries > 0)
        {
            try
            {
                if (Game.isNetworkAvailable())
                {
                    String requestParams = "";
                    // On devices the device parameters are encoded and sent; on desktop a fixed
                    // package name, the device id and the app version are sent instead.
                    if (Gdx.app.getType() != Application.ApplicationType.Desktop)
                    {
                        requestParams = com.taltavik.riextensions.utilities.Utility.getDeviceParameters();
                        requestParams = com.taltavik.riextensions.utilities.Utility.encodeParameters(requestParams);
                    }
                    else
                    {
                        requestParams = "&packageName=com.example.jungleadventures3&deviceUID=" + ExtensionGDX.clientInterface.getDeviceId();
                        requestParams += "&appVersion=" + com.taltavik.riextensions.utilities.Utility.getAppVersion();
                    }

                    requestParams += "&christmas=" + Game.christmasLevels; //for christmas assets

                    String fins = "https://assets.example/RemoteAssets/getAssetBundle.php";
                    // A null response skips the download and goes on to the retry count below.
                    String httpResponse = PlatformService.fetchFromServer(fins, requestParams + "&bundleName=" + bundleName + ".zip");

                    // Breaking out of this labelled block skips the unzip step and goes on to the
                    // retry count, as a null response does.
                    hashLookupStuff:
                    if (httpResponse != null)
                    {
                        // response holds url, checksum and filesize
                        JsonValue root = new JsonReader().parse(httpResponse);
                        String url = null;
                        try
                        {
                            // A missing url is only logged and the download is tried with null. A
                            // missing checksum or filesize throws from JsonValue and ends all
                            // rounds through the outer catch.
                            url = root.getString("url");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        String checksum = root.getString("checksum");
                        long filesize = root.getLong("filesize");
                        FileDownloader fd = new FileDownloader(1);

                        if(!onBackGround)
                        {
                            // Foreground requests get priority 3; background ones keep the
                            // downloader's default.
                            fd.priority = 3;
                        }

                        // Registered before the download starts, so preloadBundle can find it and
                        // move it to the foreground, and cancelDownloads can stop it.
                        downloaders.put(gameViewName, fd);
                        fd.download(bundleName, url, Gdx.files.local("assets_bundles/" + bundleName + ".zip"), filesize, onBackGround);
                        FileHandle zipFile = Gdx.files.local("assets_bundles/" + bundleName + ".zip");

                        boolean verifyHash = false;
                        try
                        {
                            // A failed or partial download also fails here, because computeMd5
                            // returns an empty string when it cannot read the file.
                            verifyHash = computeMd5(zipFile).equals(checksum);
                        }
                        catch (GdxRuntimeException e)
                        {
                            e.printStackTrace();
                        }
                        if (!verifyHash)
                        {
                            System.out.println("[JA3ABM]Incorrect bundle checksum: " + computeMd5(zipFile) + " :" + bundleName);
                            // Deletion runs on its own thread with delays, so the next round goes
                            // on while it waits.
                            deleteFileWithRetry(zipFile);
                            break hashLookupStuff;

                        }
                        if ( zipFile.exists() && verifyHash)
                        {
                            System.out.println("[JA3ABM]Asset bundle found in remote storage: " + bundleName);

                            // Extracts into the local storage root's assets_bundles_extracted
                            // folder, which is where resolveAssetHandle looks for downloaded
                            // files.
                            boolean unzipSuccess = unzipBundle(
                                    zipFile,
                                    Gdx.files.getLocalStoragePath() + "assets_bundles_extracted/");

                            if (unzipSuccess)
                            {
                                // Order matters: the checksum is recorded, the zip is deleted,
                                // listeners are told while the bundle is still marked as
                                // preloading, and only then is the mark cleared.
                                savePreloadedBundle(gameViewName, checksum);
                                deleteFileWithRetry(zipFile);
                                notifyPreloadComplete(gameViewName);
                                preloadingBundles.remove(gameViewName);

                                // A bundle with no registered view id ends here as a finished
                                // preload with no view change; handled stays false.
                                if (gameViewIds.get(gameViewName) == null)
                                {
                                    notificationReason = "noViewToSet";
                                    break;
                                }

                                final int viewId = (Integer) gameViewIds.get(gameViewName);
                                // The view opens for a foreground download, or for a background
                                // download that a foreground caller joined later; an id of -1
                                // opens nothing.
                                if (viewId != -1 && (!onBackGround || foregroundBundles.containsKey(gameViewName)))
                                {
                                    System.out.println("[JA3ABM]Setting gameView:" + viewId);
                                    // A dropped view's load runs on its loader thread until that thread
                                    // ends. View 500 waits for that, so the two loads never overlap.
                                    while (GameGDX.instance.loadingThread != null && GameGDX.instance.loadingThread.isAlive()) PlatformService.sleepThread(16);
                                    PlatformService.resetGameGdx();
                                    // On the render thread the old view is deallocated, downloads
                                    // are cancelled and ListsToDisposeLists is emptied before
                                    // changeViewById. Each step has its own catch, so a failure
                                    // still reaches the view change.
                                    Gdx.app.postRunnable(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            GameView view = (GameView) getGameViews().get(gameViewName);
                                            try
                                            {
                                                if (view != null)
                                                {
                                                    view.deallocate();
                                                }
                                                getGameViews().remove(gameViewName);
                                                // Cancels every downloader, including background
                                                // preloads of other bundles, before the new view
                                                // loads.
                                                cancelDownloadsOf("");
                                                getDownloaders().remove(gameViewName);
                                            }
                                            catch (Exception e1)
                                            {
                                                e1.printStackTrace();
                                            }
                                            try
                                            {
                                                ListsToDisposeLists.disposeAll();
                                            }
                                            catch (Exception e1)
                                            {
                                                e1.printStackTrace();
                                            }
                                            Game.changeViewById(viewId);
                                        }
                                    });
                                }
                                // Success clears the foreground request and the view id, so a
                                // later request for the same bundle registers afresh.
                                handled = true;
                                foregroundBundles.remove(gameViewName);
                                gameViewIds.remove(gameViewName);
                                notificationReason = "unzipSuccess";
                            }
                            else
                            {
                                // An unzip failure is final: no further round runs, and the
                                // failure is reported at once only for foreground requests, with
                                // reason 1.
                                handled = true;
                                deleteFileWithRetry(zipFile);
                                preloadingBundles.remove(gameViewName);
                                System.out.println("[JA3ABM]unzip failed.." + gameViewName + " is On bg " + onBackGround);
                                if(!onBackGround)
                                {
                                    reportDownloadFailure(gameViewName, 1, "");
                                }
                                downloaders.remove(gameViewName);
                                notificationReason = "unzipFailed";
                            }
                            break;
                        }
                    }// if httpResponse not null if it is null then continue with the loop

                    // On the last round with a network but no usable bundle, reason 2 carries the
                    // raw server response.
                    if (retries <= 1)
                    {
                        System.out.println("[JA3ABM]Max tries over..but internet is connected" + gameViewName + " is On bg " + onBackGround);
                        if(!onBackGround)
                        {
                            reportDownloadFailure(gameViewName, 2, "serverResponse_" + httpResponse);
                        }
                        preloadingBundles.remove(gameViewName);
                        notificationReason = "triesOver";
                        break;
                    }
                }
                else
                {
                    // No network on the last round gives reason 3.
                    if (retries <= 1)
                    {
                        System.out.println("[JA3ABM]Max tries over..no internet" + gameViewName + " is On bg " + onBackGround);
                        if(!onBackGround)
                        {
                            reportDownloadFailure(gameViewName, 3, "");
                        }
                        preloadingBundles.remove(gameViewName);
                        notificationReason = "noInternet";
                        break;
                    }
                }

                System.out.println("[JA3ABM]Max tries over.." + gameViewName + " is On bg " + onBackGround);
                // Rounds are 3 s apart, and no pause follows the last one.
                retries--;
                if (retries > 0)
                {
                    PlatformService.sleepThread(3000);
                }
            }//try
            catch (Exception e)
            {
                // Any exception, such as a JSON parse error, ends all rounds with an empty reason.
                e.printStackTrace();
                notificationReason = "";
                break;
            }
        }//while

        // A foreground caller that joined the download gets reason 4 unless the bundle was
        // extracted and its view handled, or the unzip failure was already handled.
        if (foregroundBundles.containsKey(gameViewName) && !handled)
        {
            downloaders.remove(gameViewName);
            foregroundBundles.remove(gameViewName);
            reportDownloadFailure(gameViewName, 4, notificationReason);
        }

        // Cleared on every exit path, so a later request can try again.
        preloadingBundles.remove(gameViewName);
    }

    /**
     * Starts a background preload with retries on a new thread; a bundle already preloaded starts
     * nothing.
     */
    public static void preloadBundleAsync(final String fileName)
    {
        Thread th = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (!checkPreloaded(fileName))
                    {
                        preloadWithRetry(fileName, true);
                    }//not preloaded
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        th.start();
    }

    /**
     * Walks bundleNames on one new thread, preloading one bundle after another in the background,
     * each with up to three attempts; .zip suffixes are stripped first.
     */
    public static void preloadAllBundles()
    {
        if(preloadedBundles==null)
        {
            initialize();
        }
        Thread th = new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    for (int i = 0; i < getBundleNames().length; i++)
                    {
                        String bundleName = getBundleNames()[i];
                        bundleName = bundleName.replace(".zip", "");

                        if (!checkPreloaded(bundleName))
                        {
                            preloadWithRetry(bundleName, true);
                        }//not preloaded
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }//run
        });
        th.start();
    }

    public static void requestStop() {
        stopRequested = true;
    }

    /**
     * Cancels downloads, then, unless a switch is already queued, posts a switch to view 508 with
     * an OK dialog and a downloadFailed analytics event carrying reason, bundle and details.
     * Callers pass 1 for a failed unzip, 2 when the server gave no usable bundle, 3 for no network
     * and 4 when a foreground wait ended without success.
     */
    public static void reportDownloadFailure(final String bundleName, final int reason, final String details)
    {
        cancelDownloads(bundleName);
        if(menuViewPending)
        {
            menuViewPending=false;
            System.out.println("[JA3ABM]Setting gameView:Menu View");

            PlatformService.resetGameGdx();

            GameView currentView = GameManager.currentView;

            // When view 508 is already current nothing is posted and the flag is set back, so no
            // dialog or event is sent.
            if(currentView != null && currentView.viewId == 508) {
                menuViewPending=true;
                return;
            }

            Gdx.app.postRunnable(new Runnable()
            {
                public void run()
                {

                    // currentView is nulled before deallocate, so the view can no longer be
                    // reached through GameManager while it is freed.
                    GameView gv= GameManager.currentView;
                    GameManager.currentView =null;
                    if(gv!=null)
                    {
                        gv.deallocate();
                    }
                    // Progress is reset, so a later download starts its bar at zero.
                    ViewDownloader.setProgress(0.0F);

                    try
                    {
                        ListsToDisposeLists.disposeAll();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    Game.changeViewById(508);

                    // Set again after the switch, so the next failure can switch once more.
                    setMenuViewPending(true);

                    PlatformService.showOkDialog("No Internet Connection", "Please check your internet connection and try again later.");

                    com.taltavik.platform.DictionaryKeyValue dictionaryKeyValue = new com.taltavik.platform.DictionaryKeyValue<>();
                    dictionaryKeyValue.put("reason", reason);
                    dictionaryKeyValue.put("bundle", bundleName);
                    dictionaryKeyValue.put("details", details);

                    AnalyticsManager.logEvent("downloadFailed", dictionaryKeyValue, false);

                }
            });
        }


    }
    public static boolean checkPreloaded(String bundleName)
    {
        return isPreloaded(bundleName);
    }

    public static void notifyPreloaded(String fileName) {
        notifyPreloadComplete(fileName);
    }

    /**
     * bundleName is the name sent to the server; fileName is the key used in the shared maps.
     */
    public static void downloadRemote(String bundleName, String fileName, boolean onBackGround) {
        fetchBundleFromServer(bundleName, fileName, onBackGround);
    }

    public static void preloadWithRetry(String bundleName, boolean onBackGround)
    {
        preloadBundleWithRetry(bundleName, onBackGround);
    }

    public static String updateCacheCounter(String bundleName) {
        return updateBundleCacheCounter(bundleName);
    }

    /**
     * Adds the comma separated paths to the known asset paths, skipping those already present.
     */
    public static void addAssetPaths(String paths) {
        // Paths are compared exactly as given, so a path with spaces around its comma counts as
        // new. Each new path grows the array by one, and the dependency map is not rebuilt here.
        String[] names = paths.split(",");
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (!java.util.Arrays.asList(assetPaths).contains(name)) {
                String[] expanded = java.util.Arrays.copyOf(assetPaths, assetPaths.length + 1);
                assetPaths = expanded;
                expanded[expanded.length - 1] = name;
            }
        }
    }

    /**
     * Returns true only when the bundle is ready on return: already preloaded, or extracted from a
     * zip inside the app or a zip found in local storage. Otherwise it marks the bundle as
     * preloading and fetches it, blocking this thread or on a new thread when useNotificationTech
     * is set, and returns false even when that fetch succeeds.
     */
    public static boolean preloadBundle(String fileName, boolean onBackGround, boolean useNotificationTech) {
        boolean preloadedNow = false;
        if (preloadedBundles == null) {
            initialize();
        }

        // maps/World2/Level1.zip gives fileName maps/World2/Level1 and the key maps_World2_Level1.
        fileName = fileName.replace(".zip", "");
        String gameViewName = fileName.replace("/", "_");

        try {

            //Already preloaded ....
            if (isPreloaded(gameViewName)) {
                System.out.println("[JA3ABM]Asset Bundle already preloaded:" + gameViewName);
                preloadedNow = true;
                return preloadedNow;
            }


            //already preloading ....
            if (preloadingBundles.containsKey(gameViewName)) {
                if (!onBackGround) {
                    foregroundBundles.put(fileName, fileName);
                    FileDownloader fd = (FileDownloader) downloaders.get(gameViewName);

                    if (fd != null) {
                        // Raises the running download's priority under its key.
                        fd.setOnBackground(false, gameViewName);
                    }

                    System.out.println("[JA3ABM]Preloading on foregroud:" + gameViewName);
                }

                System.out.println("[JA3ABM]Asset Bundle already preloading:" + gameViewName);
                return preloadedNow;
            }

            //preloading starting
            System.out.println("[JA3ABM]Preloading Asset bundle:" + gameViewName);

            // Marked before any file work, so concurrent callers see the bundle as preloading.
            preloadingBundles.put(gameViewName, "");

            //Look in internal or local storage
            FileHandle bundle = Gdx.files.internal("assets_bundles/" + fileName + ".zip");

            // A zip packed inside the app is extracted and recorded with an empty checksum, and
            // the zip itself stays in place.
            if (bundle.exists()) {
                System.out.println("[JA3ABM]Asset bundle found in internal storage: " + fileName);
                if (!isPreloaded(gameViewName)) {
                    boolean unzipSuccess = unzipBundle(
                            bundle,
                            Gdx.files.getLocalStoragePath() + File.separator + "assets_bundles_extracted" + File.separator);

                    if (unzipSuccess) {
                        savePreloadedBundle(gameViewName, "");
                        notifyPreloadComplete(gameViewName);
                        preloadedNow = true;
                        preloadingBundles.remove(gameViewName);
                        return preloadedNow;
                    } else {
                        System.out.println("[JA3ABM]Asset bundle unzip failed: " + fileName);
                    }
                }
            }

            // A zip at the local download path is deleted whenever this block does not return with
            // success.
            bundle = Gdx.files.local("assets_bundles/" + fileName + ".zip");

            if (bundle.exists()) {
                System.out.println("[JA3ABM]Asset bundle found in local storage: " + fileName);

                if (isPreloaded(gameViewName)) {
                    boolean unzipSuccess = unzipBundle(
                            bundle,
                            Gdx.files.getLocalStoragePath() + File.separator + "assets_bundles_extracted" + File.separator);

                    if (unzipSuccess) {
                        savePreloadedBundle(gameViewName, "");
                        bundle.delete();
                        notifyPreloadComplete(gameViewName);
                        preloadedNow = true;
                        preloadingBundles.remove(gameViewName);
                        return preloadedNow;
                    }
                }

                System.out.println("[JA3ABM]Asset bundle unzip failed, deleting...: " + fileName);
                bundle.delete();
            }

            final String name = fileName;


            final boolean finalOnBackGround = onBackGround;
            final String finalGameViewName = gameViewName;
            // With useNotificationTech the fetch runs on its own thread and this call returns
            // false at once; without it the fetch blocks, and this call still returns false
            // afterwards.
            if (useNotificationTech) {
                Thread requestThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadRemote(name, finalGameViewName, finalOnBackGround);
                        notifyPreloaded(finalGameViewName);
                        getPreloadingBundles().remove(finalGameViewName);
                    }
                });
                requestThread.start();
            } else {
                fetchBundleFromServer(name, finalGameViewName, finalOnBackGround);
            }

        }//try
        catch (Exception e) {
            e.printStackTrace();
        }

        return preloadedNow;
    }

    /**
     * Calls preloadBundle up to three times, 3 s apart, on the calling thread, and stops at the
     * first call that reports the bundle ready. A remote fetch makes the first call return false,
     * so a successful download is seen only by a later call, once the posted save has put the
     * bundle in preloadedBundles.
     */
    public static void preloadBundleWithRetry(String fileName, boolean onBackGround) {
        if (!isPreloaded(fileName)) {
            boolean preloaded = false;
            int tries = 3;
            for (int i = 0; i < tries; i++) {
                if (preloadBundle(fileName, onBackGround, false)) {
                    preloaded = true;
                    break;
                } else {
                    if (i < tries - 1) {
                        PlatformService.sleepThread(3000);
                    }
                }
            }// for retries
            if (!preloaded) {
                System.out.println("[JA3ABM]Assets bundle preloading failed: " + fileName);
            }
        }
    }

    /**
     * Skips bundles already preloaded; preloadBundle itself handles a bundle that is still
     * downloading.
     */
    public static void preloadIfNeeded(String bundleName, boolean onBackGround, boolean useNotificationTech) {
        if (!isPreloaded(bundleName)) {
            preloadBundle(bundleName, onBackGround, useNotificationTech);
        }
    }

    public static void clearStopRequest() {
        stopRequested = false;
    }

    /**
     * Keeps name|stamp entries in the comma-separated bundle_cache_counter list and returns the
     * updated list. A new bundle, or one whose stamp is not exactly the counter minus one, gets
     * the current counter, and the counter goes up. With counter 7 and the list audio|3, audio
     * becomes audio|7 and the counter 8; touching audio again finds 7 equal to 8 minus 1 and
     * changes nothing.
     */
    public static String updateBundleCacheCounter(String bundleName) {
        String counterStr = Storage.get("bundle_cache_counter", "");
        String[] cachecounters = counterStr.split(",");

        boolean found = false;
        boolean countIncremented = true;
        for (int i = 0; i < cachecounters.length; i++) {
            String bundleT = cachecounters[i].split("\\|")[0];
            if (bundleT.equals(bundleName)) {
                found = true;

                int diff = Integer.parseInt(cachecounters[i].split("\\|")[1]);
                if (diff != getCacheCounter() - 1) {
                    cachecounters[i] = bundleName + "|" + getCacheCounter();
                } else {
                    countIncremented = false;
                }
                break;
            }
        }

        String str = "";
        for (int i = 0; i < cachecounters.length; i++) {
            str += cachecounters[i];
            if (i != cachecounters.length - 1) {
                str += ",";
            }
        }

        // A comma separates the new entry from an existing list; with an empty list the new entry
        // stands alone.
        if (!found) {
            if (!counterStr.equals("")) {
                str += ",";
            }

            str += bundleName + "|" + getCacheCounter();
        }

        Storage.save("bundle_cache_counter", str);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (countIncremented) {
            incrementCacheCounter();
        }

        return str;
    }

    /**
     * Rewrites the whole record from the map on the calling thread, in the name,checksum|... form
     * that initialize() reads; an empty map stores an empty string.
     */
    public static void savePreloadedState(){

        String textSeparatedBy="";
        Object[] names = preloadedBundles.keys();
        for(int i=0;i<names.length;i++)
        {
            textSeparatedBy+=""+names[i]+","+preloadedBundles.get((String)names[i]);
            if(i!=names.length-1)
                textSeparatedBy+="|";
        }

        Storage.save("preloaded_assets_bundles", textSeparatedBy);
    }

    /**
     * DynamicAssetReplacer may first swap the path, and a file shipped inside the app wins.
     * Otherwise the same path is returned under local assets_bundles_extracted, whether or not a
     * bundle was found or the file exists yet.
     */
    public static FileHandle resolveAssetHandle(String fileName) {
        if (preloadedBundles == null) {
            initialize();
        }

        fileName = DynamicAssetReplacer.resolve(fileName);
        FileHandle fileHandle = Gdx.files.internal(fileName);

        /*
         *Shipped with the app
         */
        if (fileHandle.exists()) {
            return fileHandle;
        }

        /*
         * Downloaded
         */
        String bundleName = getBundleNameForPath(fileName);
        if (bundleName == null) {
            fileHandle = Gdx.files.local("assets_bundles_extracted/" + fileName);
        } else {
            fileHandle = Gdx.files.local("assets_bundles_extracted/" + fileName);
        }

        return fileHandle;
    }

    /**
     * Returns true when the caller must wait: the file is not shipped, and its bundle is unknown
     * or not yet preloaded. A new bundle registers the pending view, may switch to view 524 while
     * the download runs, and starts background preloads of its dependencies. A known bundle only
     * starts those preloads and returns false.
     */
    public static boolean ensureAssetPreloaded (String fileName) {
        if (preloadedBundles == null) {
            initialize();
        }

        fileName = DynamicAssetReplacer.resolve(fileName);
        FileHandle fileHandle = Gdx.files.internal(fileName);

        //shipped with the app
        if (fileHandle.exists()) {
            return false;
        }

        //from bundles
        String bundleName = getBundleNameForPath(fileName);
        if (bundleName == null) {
            System.out.println("[JA3ABM]This file is missing from bundles please add it" + fileName);

            return true;
        }
        /*
         * Crosscheck for false preloaded
         */
        if (!Gdx.files.local("assets_bundles_extracted/" + bundleName.replace("_", "/").replace("Scene/", "Scene_")).exists()) {
            if (isPreloaded(bundleName)) {
                preloadedBundles.remove(bundleName);
                savePreloadedState();
            }
        }

        /*
         *New bundle requested... change foreground bundle
         */
        if (!isPreloaded(bundleName)) {
            // A pending view id means a view change is waiting for this bundle; it is registered
            // as the view to open after the download.
            if (GameManager.pendingState != -1) {
                registerGameView(bundleName, GameManager.pendingState, GameManager.currentView, true);

                // Reset right after use, so only the first missing bundle for a pending view
                // registers that view.
                GameManager.pendingState = -1; //resetting it

                // The switch to view 524 happens here only from view 500 showing screen 400. With
                // no GameManager.currentView, the current Game view is torn down and replaced
                // instead.
                if (GameManager.currentView != null) {
                    if (GameManager.currentView.viewId == 500) {
                        if (ViewGamePlay.activeScreen != null && ViewGamePlay.activeScreen.screenId == 400) {

                            ScreenLoading loadingScreen = (ScreenLoading) ViewGamePlay.activeScreen;

                            Gdx.app.postRunnable(new Runnable()
                            {
                                public void run()
                                {
                                    GameView gv= GameManager.currentView;
                                    GameManager.currentView =null;

                                    if (gv != null)
                                    {
                                        gv.deallocate();
                                    }
                                    else
                                    {
                                        System.out.println("[JA3ABM]WEW");
                                    }

                                    // System.gc only asks the VM for a collection. The downloader
                                    // view then takes the loading screen's progress, so its bar
                                    // carries on from the same point.
                                    System.gc();
                                    Game.changeViewById(524);
                                    ViewDownloader.setProgress(ScreenLoading.loadProgress);
                                }
                            });

                        }
                    }
                }//setting viewDownloader
                else
                {
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            GameView gv = GameManager.currentView;

                            if (gv != null) {
                                gv.deallocate();
                            }

                            try {

                                ListsToDisposeLists.disposeAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Game.changeViewById(524);
                        }//run
                    });
                }
            } else {
                // With no pending view the bundle is fetched without a view switch; -1 and null
                // register nothing but still start the preload.
                registerGameView(bundleName, -1, null, true);
            }//no loading screen asked
            /*
             *Preload its dependent bundles
             */
            String[] dp = (String[]) bundleDependencies.get(bundleName + ".zip");
            if (dp != null) {
                for (String b : dp) {
                    if(!isPreloaded(b) && !isPreloading(bundleName))
                    {
                        Debug.log("Is Preloaded " + isPreloaded(bundleName) + " Is Preloading" + isPreloading(bundleName));
                        preloadIfNeeded(b,true,true);
                    }
                }
            }

            return true;
        } else {
            // A bundle that is already preloaded still starts preloads of its dependencies, so the
            // following bundles are fetched in the background.
            String[] dp = (String[]) bundleDependencies.get(bundleName + ".zip");
            if (dp != null) {
                for (String b : dp) {
                    if(!isPreloaded(b) && !isPreloading(bundleName))
                    {
                        Debug.log("Is Preloaded " + isPreloaded(bundleName) + " Is Preloading" + isPreloading(bundleName));
                        preloadIfNeeded(b,true,true);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Deletes the extracted folder, trying up to three times 5 ms apart while it still exists,
     * then drops the bundle from the map and saves the record. The folder name is the bundle name
     * with every underscore turned into a slash.
     */
    public static void deleteBundle(String fileName) {
        try {
            FileHandle fileHandle = Gdx.files.local("assets_bundles_extracted/" + fileName.replace("_", "/"));
            int count = 0;

            while (fileHandle.exists() && count < 3) {
                count++;
                PlatformService.sleepThread(5);
                System.out.println("[JA3ABM]Deleting: " + fileName);
                fileHandle.deleteDirectory();
            }

            preloadedBundles.remove(fileName);
            savePreloadedState();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes each bundle named in the stored record, then the whole extraction folder, and
     * removes the record key from Storage.
     */
    public static void deleteAllBundles() {
        String preloadedBundles_s = Storage.get("preloaded_assets_bundles", null);
        if (preloadedBundles_s != null && Gdx.files.local("assets_bundles_extracted").exists()) {
            // Each entry is a name,checksum pair; only the name is used.
            String[] keys = preloadedBundles_s.split("\\|");
            for (int i = 0; i < keys.length; i++) {
                String bundleName = keys[i].split(",")[0];
                try {
                    deleteBundle(bundleName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            FileHandle fileHandle = Gdx.files.local("assets_bundles_extracted");
            if (fileHandle.exists()) {
                fileHandle.deleteDirectory();
            }

            Storage.remove("preloaded_assets_bundles");
            System.out.println("[JA3ABM]FILE>>>  Deleting ALL FILES...................................");
        } catch (Exception e) {
            System.out.println("[JA3ABM]FILE>>> ERROR.... Deleting ALL FILES...................................");
            e.printStackTrace();
        }

    }

    /**
     * On a new thread, stamps the bundle that holds path with the cache counter, then passes the
     * updated list to pruneBundleCache with Game.bundleCacheLimit. A path that belongs to no
     * bundle does nothing.
     */
    public static void touchBundleCache(final String path) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String bundleName = getBundleNameForPath(path);
                    if (bundleName == null) {
                        return;
                    }
                    String bundles = updateCacheCounter(bundleName);
                    pruneBundleCache(Game.bundleCacheLimit, bundleName, bundles);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        th.start();
    }

    /**
     * Deletes each listed bundle whose stamp is below the counter minus thresholdDiff, unless
     * isDependencyOf(bundleName, name) holds, then saves the entries that are left. With counter
     * 20 and threshold 10, a stamp of 9 is deleted and a stamp of 10 is kept.
     */
    public static void pruneBundleCache(int thresholdDiff, String bundleName, String value) {
        String str = "";
        try {
            if (!value.equals("")) {
                String[] cachecounters = value.split(",");

                for (int i = 0; i < cachecounters.length; i++) {
                    int diff = Integer.parseInt(cachecounters[i].split("\\|")[1]);
                    if (diff < getCacheCounter() - thresholdDiff && !isDependencyOf(bundleName, cachecounters[i].split("\\|")[0])) {
                        deleteBundle(cachecounters[i].split("\\|")[0]);
                        cachecounters[i] = null;
                    }
                }

                for (int i = 0; i < cachecounters.length; i++) {
                    String name = cachecounters[i];
                    if (name != null) {
                        str += name;
                        if (cachecounters.length - 1 != i) {
                            str += ",";
                        }
                    }
                }

                System.out.println("[JA3ABM]Savimg1:: " + str);
                Storage.save("bundle_cache_counter", str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a new thread, waits 3 s and then deletes, up to 10 times while the file still exists, and
     * finally logs the attempt count; the first delete comes at least 3 s after the call.
     */
    public static void deleteFileWithRetry(final FileHandle file) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                int MAX_TRIES = 0;
                final int RETRY_DELAY = 3000;

                while (file.exists() && MAX_TRIES < 10) {
                    MAX_TRIES++;
                    PlatformService.sleepThread(RETRY_DELAY);
                    file.delete();
                }
                System.out.println("[JA3ABM]MAX TRIES = " + MAX_TRIES + " " + file.file().getPath());
            }
        });

        th.start();
    }

    /**
     * Uses bundleName as a key into bundleDependencies, whose keys from buildDependencyMap end in
     * .zip, and compares fileName with each listed zip name; a missing key or any exception gives
     * false.
     */
    public static boolean isDependencyOf(String bundleName, String fileName) {
        boolean isDependancy = false;

        try {
            String[] array = (String[]) bundleDependencies.get(bundleName);

            if (array == null) {
                return false;
            }

            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(fileName))//depndencies names also have .zip suffic
                {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDependancy;
    }

    public static long getCacheCounter() {
        return cacheCounter;
    }

    /**
     * Slashes are normalized and a leading and a trailing slash trimmed. Then the first assetPaths
     * entry found in the path that ends at a boundary gives the name, with slashes turned into
     * underscores: maps/World2/Level1/Level1.map gives maps_World2_Level1. Paths inside the
     * extraction folder give null; otherwise currentPath is tried the same way, and no match gives
     * null.
     */
    public static String getBundleNameForPath(String fileName) {
        fileName = fileName.replace('\\', '/');
        if (fileName.startsWith("/")) {
            /* Remove the leading slash */
            fileName = fileName.substring(1);
        }

        if (fileName.endsWith("/")) {
            fileName = fileName.substring(0, fileName.length() - 1);
        }

        String bundleName = "";
        if (fileName.contains("assets_bundles_extracted")) {
            return null;
        }

        for (int i = 0; i < assetPaths.length; i++) {
            if (fileName.contains(assetPaths[i])) {
                int indexOfText = fileName.indexOf(assetPaths[i]) + assetPaths[i].length();
                // A match must end the path or be followed by a slash or a space, so
                // maps/World1/Level4 does not match inside maps/World1/Level45.
                if (indexOfText != fileName.length() && fileName.charAt(indexOfText) != ' ' && fileName.charAt(indexOfText) != '/') {
                    continue;
                } else {
                    // An entry that ends in a slash makes each file's last segment part of the
                    // name: entry a/ with path a/b/c gives a_c.
                    if (assetPaths[i].endsWith("/")) {
                        int lastIndexSlash = fileName.lastIndexOf("/");
                        String bundleFilePath = fileName.substring(lastIndexSlash + 1);
                        bundleName = assetPaths[i] + bundleFilePath;
                        bundleName = bundleName.replace("/", "_");
                    } else {
                        bundleName = assetPaths[i].replace("/", "_");
                    }
                    return bundleName;
                }
            }
        }

        // currentPath must also end at a boundary; with a trailing slash the file's last segment
        // is appended the same way.
        if (fileName.contains(currentPath)) {
            int indexOfText = fileName.indexOf(currentPath) + currentPath.length();
            if (indexOfText != fileName.length() && fileName.charAt(indexOfText) != ' ' && fileName.charAt(indexOfText) != '/') {
                return null;
            }
        } else {
            return null;
        }

        if (currentPath.endsWith("/")) {
            int lastIndexSlash = fileName.lastIndexOf("/");
            String bundleFilePath = fileName.substring(lastIndexSlash + 1);
            bundleName = currentPath + bundleFilePath;
            bundleName = bundleName.replace("/", "_");
        } else {
            bundleName = currentPath.replace("/", "_");
        }

        return bundleName;
    }
}
