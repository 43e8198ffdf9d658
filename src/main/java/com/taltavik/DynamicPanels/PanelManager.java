/*
 * Loads remotely configured UI panels from JSON packs, keeps them in static registries, and each
 * frame updates them, draws them and routes touches to them. A pack comes from one of three
 * sources, tried in order: the last server pack, the pack cached in savedPack.json, or the app's
 * default pack. A pack is applied only once all its asset bundles are on the device. Server packs
 * arrive through onIapPackReceived, which calls processJson; processJson collects the pack's
 * bundle names and downloads them one at a time, with onBundleLoaded and registerBundle advancing
 * the queue. Nearly all state is static and shared by the render thread, the single background
 * executor and download threads. Deallocation and bundle registration are posted to the render
 * thread while the calling thread waits. init must run first, because it creates every list and
 * map the other methods use.
 */
package com.taltavik.DynamicPanels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.DynamicPanels.RemoteAssets.RemoteAsset;
import com.taltavik.DynamicPanels.RemoteAssets.RemoteAssetManager;
import com.taltavik.DynamicPanels.ui.MessageQueueDynamicPanel;
import com.taltavik.SpotManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.multispine.ri_spine.SkeletonResourcesRI;
import com.taltavik.multispine.ri_spine.SpineSkeletonRI;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.IAPPackListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;
import com.ri_extension_desktop.RIExtensionsDesktopInit;
import com.ri_extension_desktop.gamemanager.DictionaryKeyValue;
import com.ri_extension_desktop.packcreatortool.PanelCreatorTool;
import com.ri_extension_desktop.packcreatortool.ProcessCompleteListner;
import com.ri_extension_desktop.packcreatortool.toolinterfaces.IDynamicIapPanelManager;
import com.ri_extension_desktop.packcreatortool.toolinterfaces.IPanel;

import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callback roles: the bundle-download listener, the listener for IAP packs from
 * DynamicConfigManager, and the interface the desktop panel tool drives. Apart from
 * initActionsFired, lastAppVersion and touchConsumed, all state is static, so every caller shares
 * one set of panels whichever object it calls through.
 */
public class PanelManager implements AssetBundleManagerListner, IAPPackListener, IDynamicIapPanelManager {

    /**
     * Queue of floating text messages, drawn by renderPanels and advanced by update. loadFromJson
     * replaces it with an empty queue each time, so messages queued before a pack is applied are
     * dropped.
     */
    public static MessageQueueDynamicPanel messageQueue;
    /**
     * Panel held by runAfterRelease. update adds it through addToMainPanels on the next spot
     * change, but only when shownPanels is not empty and the spot is not -1.
     */
    public static Panel pendingPanel;
    /**
     * True while a loadPanelsForSpot job is running. renderPanels draws the loading spinner during
     * that time, but only in threaded mode.
     */
    public static boolean panelsLoading;
    /**
     * Spot last read by update from getCurrentSpot; spotChanged compares the live spot against
     * this value.
     */
    public static int currentSpot;
    /**
     * View id for which loadPanelsForSpot was last requested; update compares it with the current
     * view to start a reload.
     */
    public static int lastSpot;
    /**
     * Every top-level panel created by loadAssetsAndPanels. Child panels go only into panelsById.
     */
    public static ArrayList loadedPanels;
    /**
     * Top-level panels awaiting their hierarchy load; reapplyPanelJson walks this list.
     */
    public static ArrayList readyPanels;
    /**
     * Panels reported ready through onPanelReady. On device, update reruns their trigger actions
     * each time the spot changes.
     */
    public static ArrayList shownPanels;
    /**
     * Panels that are updated, drawn and given input. Top-level panels enter through
     * addToMainPanels; child panels are attached to their parent instead.
     */
    public static ArrayList activePanels;
    /**
     * Removals queued during a frame. update applies them after all active panels have updated and
     * then empties the list.
     */
    public static ArrayList panelsToRemove;
    /**
     * Bundles held on the device, oldest first, since registerBundle moves each loaded name to the
     * end. The list is saved under "panel_bundles" and trimmed to maxBundles by
     * scheduleBundleCleanup.
     */
    public static ArrayList bundleNames;
    /**
     * Expired file names, each made of an "expired_" prefix and a panel id. removeExpiredFiles
     * deletes a file once no panel with that id is registered.
     */
    public static ArrayList expiredBundles;
    /**
     * Arrays of cleanup actions from the last applied pack. They are run and cleared just before
     * the next pack's init actions run.
     */
    public static ArrayList cleanupActions;
    /**
     * Animation events seen during the current frame. update empties the list at the end of every
     * frame.
     */
    public static ArrayList animEvents;
    public static DictionaryKeyValue keyValueCache;
    /**
     * Raw asset JSON by asset id. reapplyPanelJson looks up a panel's assetName here to rebuild
     * its hierarchy.
     */
    public static DictionaryKeyValueTypedConcurrent assetJsonById;
    /**
     * Every panel at any depth, keyed by id. A later panel with the same id replaces the earlier
     * entry.
     */
    public static DictionaryKeyValueTypedConcurrent panelsById;
    public static DictionaryKeyValueTypedConcurrent assetsById;
    /**
     * Records which pack objects have already run their init actions, so reapplying the same
     * object on a later spot change does not fire them again. Desktop mode uses
     * instance.initActionsFired instead.
     */
    public static DictionaryKeyValueTyped initActionsByJson;
    public static DictionaryKeyValueTypedConcurrent remoteAssetsById;
    /**
     * Label/value pairs shown by the debug overlay. loadPanelsForSpot and the download code also
     * write their progress here.
     */
    public static DictionaryKeyValueTypedConcurrent debugInfo;
    public static PanelManager instance;
    /**
     * Empty panel that serves as the context for parsing and triggering pack-level init and
     * cleanup actions.
     */
    public static Panel rootPanel;
    /**
     * Copied from SpotManager.backgroundThreadEnabled in init. When true, loadPanelsForSpot runs
     * on backgroundExecutor instead of the caller's thread.
     */
    public static boolean threaded;
    public static Executor backgroundExecutor;
    public static SpineSkeletonRI loadingSpinner;

    /**
     * The pack currently applied. Its "meta_data" entry names which of the three sources it came
     * from.
     */
    public static JSONObject currentJson;
    /**
     * Latest pack accepted from the server. Cleared after a failed apply, so later loads skip it.
     */
    public static JSONObject serverJson;
    /**
     * Pack read from savedPack.json at init. It is set to null once a server pack applies, which
     * leaves the default pack as the only fallback after that.
     */
    public static JSONObject cachedJson;
    /**
     * Offline pack from ExtensionGDX.getDefaultPanelJson. It is not set in desktop mode.
     */
    public static JSONObject defaultJson;

    /**
     * Name of the bundle being downloaded, or "" when idle. onBundleLoaded ignores callbacks for
     * any other name.
     */
    public static String downloadingBundle;
    public static long downloadStartTime;

    /**
     * Download queue built by processJson; downloadIndex points at the entry currently in
     * progress.
     */
    public static String[] bundlesToDownload;
    public static int downloadIndex;

    /**
     * Set when running inside the desktop panel tool. In this mode spot loading is skipped, and
     * the editor's parameters and play mode decide which panels run.
     */
    public static boolean desktopMode;

    // -999 marks that no pointer is currently tracked
    public static int pressedId = -999;
    /**
     * Stays false until init finishes; onIapPackReceived blocks until it becomes true.
     */
    public static boolean initialized;

    public static boolean sessionFlag;
    public static boolean resetFlag;
    public static java.util.ArrayList spotList;
    /**
     * Upper bound on stored bundles kept by scheduleBundleCleanup. init resets it to 1.
     */
    public static int maxBundles = 1;
    /**
     * Desktop-mode counterpart of initActionsByJson: once true, loadFromJson no longer runs init
     * or cleanup actions.
     */
    public boolean initActionsFired;
    public static boolean showDebugOverlay;

    /**
     * Signature of the last server pack accepted, saved as "lastProcessedSignature". A pack with
     * an equal signature is ignored.
     */
    public static String processedSignature;

    public String lastAppVersion;
    /**
     * True while the first tracked pointer's press was consumed by a panel. It stays set until
     * that pointer is released, so later presses report consumed too.
     */
    public boolean touchConsumed = false;

    public static JSONObject getCurrentJson() {
        return currentJson;
    }

    public static void logMessage(String message) {
        System.out.println("PanelManager>> " + message);
    }

    /**
     * Only stores the panel. update attaches it on the next spot change if the conditions in that
     * method hold.
     */
    public static void runAfterRelease(Panel panel) {
        pendingPanel = panel;
    }

    /**
     * Ignores a name that is already listed, so a file is queued for deletion once.
     */
    public static void addExpiredBundle(String bundleName) {
        if (!expiredBundles.contains(bundleName)) {
            expiredBundles.add(bundleName);
        }
    }

    /**
     * Rebuilds all panels for a spot. It frees the current panels, then tries the server pack, the
     * cached pack and the default pack in that order, and stops at the first that applies. For
     * example, if the server pack names a bundle that has not finished downloading, isValidJson
     * fails and the cached pack is used. Each failed attempt frees panels again, so a partly
     * loaded pack never stays registered. Does nothing in desktop mode.
     */
    public static void loadPanelsForSpot(int spot) {
        if (desktopMode) {
            return;
        }
        Runnable action = new Runnable()
        {
            public void run() {
                long beginTime = System.currentTimeMillis();
                PanelManager.debugInfo.put("Loading...", "True");
                PanelManager.setPanelsLoading(true);
                deallocateAllPanels();
                // SpotManager keys its spot lists by the view number as a string; reapplyPanelJson
                // later filters panels against this list.
                setSpotList((java.util.ArrayList) SpotManager.spotsByView.get("" + spot));
                PanelManager.setCurrentJson(null);
                // Valid here means every bundle the pack names is available; the pack's structure
                // is not checked.
                if (isValidJson(getServerJson())) {
                    try {
                        applyJson(getServerJson());
                        // The pack is written to disk only when its signature differs from the
                        // saved one, so reloading the same pack on each spot change does not
                        // rewrite the file.
                        if (!ExtensionGDX.getString("lastProcessedSignature", "not_set").equals(PanelManager.getProcessedSignature())) {
                            LoadResources.writeFile("savedPack.json", getServerJson().toString());
                            ExtensionGDX.saveString("lastProcessedSignature", PanelManager.getProcessedSignature());
                        }
                        PanelManager.setCurrentJson(getServerJson());
                        // This tag is what the debug overlay reports as the loaded JSON source.
                        PanelManager.getCurrentJson().put("meta_data", "Live Server JSON");
                        setCachedJson(null);
                        cleanupBundles();
                        deleteExpiredBundles();
                    }
                    catch (Exception ex3) {
                        deallocateAllPanels();
                        ex3.printStackTrace();
                        // Dropping the failed server pack makes later loads go straight to the
                        // cached or default pack.
                        setServerJson(null);
                    }
                }
                // Runs only when no server pack was applied, either because it was invalid or
                // because applying it threw.
                if (PanelManager.getCurrentJson() == null && getCachedJson() != null) {
                    try {
                        applyJson(getCachedJson());
                        PanelManager.setCurrentJson(getCachedJson());
                        PanelManager.getCurrentJson().put("meta_data", "Last Cached JSON");
                    }
                    catch (Exception ex3) {
                        deallocateAllPanels();
                        ex3.printStackTrace();
                    }
                }
                if (PanelManager.getCurrentJson() == null) {
                    try {
                        applyJson(getDefaultJson());
                        PanelManager.setCurrentJson(getDefaultJson());
                        PanelManager.getCurrentJson().put("meta_data", "Default Offline JSON");
                    }
                    catch (Exception ex3) {
                        deallocateAllPanels();
                        ex3.printStackTrace();
                    }
                }
                PanelManager.setPanelsLoading(false);
                PanelManager.debugInfo.put("Loading...", "false");
                long endTime = System.currentTimeMillis();
                System.out.println("TimeToLoadPanels>>" + (endTime - beginTime));
            }
        };
        // The executor has a single thread, so loads requested in quick succession run one after
        // another in request order.
        if (threaded) {
            PanelManager.backgroundExecutor.execute(action);
        }
        else {
            action.run();
        }
    }

    public static void deallocateAllPanels() {
        deallocatePanelsOnMainThread();
    }

    /**
     * Panels must be freed on the render thread. When called from another thread, the work is
     * posted there and the caller sleeps in 16 ms steps until the posted runnable clears the flag.
     * A one-element array is used because the anonymous class can only write to a final variable.
     * The caller must not be a thread the render thread is itself waiting on.
     */
    public static void deallocatePanelsOnMainThread() {
        if (Thread.currentThread().getId() == ExtensionGDX.mainThreadId) {
            deallocatePanelsNow();
        }
        else {
            final boolean[] running = { true };
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    PanelManager.deallocatePanelsNow();
                    running[0] = false;
                }
            };
            Gdx.app.postRunnable(action);
            while (running[0]) {
                Utility.sleep(16);
            }
        }
    }

    /**
     * Empties the panel lists and id maps and calls deallocate on every registered asset before
     * dropping the asset map. Any exception is only printed, so the timing line still prints and
     * the completion flag is still cleared, which releases a caller waiting off the render thread.
     * panelsToRemove, remoteAssetsById and cleanupActions are left as they are.
     */
    public static void deallocatePanelsNow() {
        final boolean[] running = { true };
        Runnable action = new Runnable() {
            @Override
            public void run() {
                long t = System.currentTimeMillis();
                try {
                    ArrayList readyPanels = getReadyPanels();
                    readyPanels.clear();

                    ArrayList shownPanels = getShownPanels();
                    shownPanels.clear();

                    ArrayList activePanels = getActivePanels();
                    activePanels.clear();

                    PanelManager.panelsById.clear();

                    ArrayList loadedPanels = getLoadedPanels();
                    loadedPanels.clear();

                    ArrayList readyPanels1 = getReadyPanels();
                    readyPanels1.clear();

                    PanelManager.assetJsonById.clear();

                    // The key set is read before the loop, and the map is cleared only after every
                    // asset has been deallocated.
                    Object[] assetIds = getAssetsById().keys();
                    for (int i = 0; i < assetIds.length; i++) {
                        ((Asset)getAssetsById().get((String)assetIds[i])).deallocate();
                    }

                    getAssetsById().clear();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                String statement = "TimeToDeallocatePanels>>" + (System.currentTimeMillis() - t);
                System.out.println(statement);
                running[0] = false;
            }
        };

        if (Thread.currentThread().getId() == ExtensionGDX.mainThreadId) {
            action.run();
        }
        else {
            Gdx.app.postRunnable(action);
            while (running[0]) {
                Utility.sleep(10);
            }
        }
    }

    public static ArrayList getReadyPanels() {
        return PanelManager.readyPanels;
    }

    public static ArrayList getShownPanels() {
        return PanelManager.shownPanels;
    }

    public static ArrayList getActivePanels() {
        return PanelManager.activePanels;
    }

    public static ArrayList getLoadedPanels() {
        return PanelManager.loadedPanels;
    }

    public static DictionaryKeyValueTypedConcurrent getAssetsById() {
        return PanelManager.assetsById;
    }

    /**
     * Runs on the render thread. It unloads bundles from the front of the list, which holds the
     * oldest, until at most maxBundles remain, and skips any name still queued for download.
     * Example: with maxBundles 1, a list of [a, b, c] and c queued, a and b are unloaded and [c]
     * is saved. The list is persisted only when trimming was needed.
     */
    public static void scheduleBundleCleanup() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (PanelManager.getBundleNames().size() > PanelManager.maxBundles) {
                    int i = 0;
                    while (i < PanelManager.getBundleNames().size() && PanelManager.getBundleNames().size() > PanelManager.maxBundles) {
                        String bundle = (String)PanelManager.getBundleNames().get(i);
                        boolean isDownloading = false;
                        for (int j = 0; j < PanelManager.getBundlesToDownload().length; ++j) {
                            if (PanelManager.getBundlesToDownload()[j].equals(bundle)) {
                                isDownloading = true;
                            }
                        }
                        if (!isDownloading) {
                            AssetsBundleManager.unloadBundle(bundle);
                            PanelManager.getBundleNames().remove(bundle);
                            // Removing an entry shifts the next one into index i, so stepping back
                            // keeps it from being skipped.
                            --i;
                        }
                        ++i;
                    }
                    // init reads this value back by stripping brackets and spaces and splitting on
                    // commas.
                    ExtensionGDX.saveString("panel_bundles", PanelManager.getBundleNames().toString());
                }
            }
        });
    }

    public static JSONObject getServerJson() {
        return PanelManager.serverJson;
    }

    public static void cleanupBundles() {
        scheduleBundleCleanup();
    }

    /**
     * Reads bundle names from one of two layouts. A pack with "panels" at its root supplies its
     * root "bundles" array as is. Otherwise every top-level object that has both "bundles" and
     * "panels" contributes its names, in key order, with duplicates kept once. Example: packs with
     * [x, y] and [y, z] give [x, y, z]. On error the trace is printed and whatever array was built
     * so far is returned; it starts out empty.
     */
    public static String[] collectBundleNames(JSONObject root) {
        String[] bundleNames = new String[0];

        try {
            if (root.has("panels")) {
                if (root.has("bundles") && root.has("panels")) {
                    JSONArray arr = root.getJSONArray("bundles");
                    bundleNames = new String[arr.length()];
                    for (int j = 0; j < bundleNames.length; ++j) {
                        bundleNames[j] = arr.getString(j);
                    }
                }
            } else {
                ArrayList flattenedNames = new ArrayList();
                Iterator<String> keys = root.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object potentialObj = root.get(key);
                    if (potentialObj instanceof JSONObject) {
                        JSONObject packJson = (JSONObject)potentialObj;
                        if (packJson.has("bundles") && packJson.has("panels")) {
                            JSONArray arr = packJson.getJSONArray("bundles");
                            for (int j = 0; j < arr.length(); ++j) {
                                String name = arr.getString(j);
                                if (!flattenedNames.contains(name)) {
                                    flattenedNames.add(name);
                                }
                            }
                        }
                    }
                }
                bundleNames = (String[])flattenedNames.toArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundleNames;
    }

    public static boolean setInitActionsFired(PanelManager panelManager, boolean fired) {
        panelManager.initActionsFired = fired;
        return fired;
    }

    public static void applyJson(JSONObject jsonSource) throws JSONException {
        loadFromJson(jsonSource);
    }

    public static JSONObject setCurrentJson(JSONObject currentJson) {
        PanelManager.currentJson = currentJson;
        return currentJson;
    }

    public static boolean setPanelsLoading(boolean panelsLoading) {
        PanelManager.panelsLoading = panelsLoading;
        return panelsLoading;
    }

    /**
     * The id must be registered in remoteAssetsById. The asset is saved before its bundle is
     * loaded.
     */
    public static void releaseRemoteAsset(String assetId) {
        RemoteAsset asset = (RemoteAsset)PanelManager.remoteAssetsById.get(assetId);
        asset.save();
        asset.loadBundle();
    }

    /**
     * Every ready panel joins shownPanels. In the desktop tool its trigger actions run at once,
     * unless the editor is not in play mode. On device they run later, when update sees a spot
     * change.
     */
    public static void onPanelReady(Panel panel) {
        logMessage("Panel ready to show "+panel.id);
        PanelManager.shownPanels.add(panel);
        if (PanelManager.desktopMode) {
            PanelCreatorTool tool = PanelCreatorTool.instance;
            if (tool != null && !tool.playMode) {
                return;
            }
            runPanelActions(panel);
        }
    }

    /**
     * Strips the "expired_" prefix to get the panel id. The file is deleted only when that panel
     * is no longer registered; the index steps back after each removal so the next entry is not
     * skipped.
     */
    public static void removeExpiredFiles() {
        for (int i = 0; i < expiredBundles.size(); i++) {
            // expired entries carry an "expired_" prefix in front of the panel id
            String bundleName = ((String)expiredBundles.get(i)).replace("expired_", "");
            if (!panelsById.containsKey(bundleName)) {
                ExtensionGDX.deleteFile((String)expiredBundles.get(i));
                expiredBundles.removeAt(i);
                i--;
            }
        }
    }

    /**
     * A panel already active is ignored. A top-level panel becomes active, while a child is
     * registered as an observer of its parent. Either way, the trigger actions of its direct
     * children are then run.
     */
    public static void addToMainPanels(Panel panel) {
        logMessage("Added to main panel list");
        if (!activePanels.contains(panel)) {
            Panel parent = panel.parent;
            if (parent == null) {
                activePanels.add(panel);
            }
            else {
                parent.addObserver(panel);
            }
            if (panel.children != null) {
                for (int i = 0; i < panel.children.size(); ++i) {
                    runPanelActions((Panel)panel.children.get(i));
                }
            }
        }
    }

    /**
     * Starts the download at downloadIndex and sets downloadingBundle to that name in the same
     * step, so onBundleLoaded can match the callback. An empty queue starts nothing.
     */
    public static void downloadNextBundle() {
        String[] bundles = bundlesToDownload;
        if (bundles.length > 0) {
            debugInfo.put("Downloading..", bundles[downloadIndex]);
            downloadStartTime = System.currentTimeMillis();
            AssetsBundleManager.listener = PanelManager.instance;
            AssetsBundleManager.downloadBundle(downloadingBundle = bundlesToDownload[downloadIndex]);
        }
    }

    /**
     * In the desktop tool, the editor's "currentSpot" parameter, if present, overrides the game's
     * spot. It is parsed as an integer.
     */
    public static int getCurrentSpot() {
        int spot = ExtensionGDX.gameManager.getCurrentSpot();
        if (PanelManager.desktopMode && PanelCreatorTool.instance != null) {
            String spotName = (String)RIExtensionsDesktopInit.instance.getEditor().getParams().get("currentSpot");
            if (spotName != null) {
                spot = Integer.parseInt(spotName);
            }
        }
        return spot;
    }

    /**
     * Clears the pending panel whichever panel is passed.
     */
    public static void clearPendingPanel(Panel panel) {
        PanelManager.pendingPanel = null;
    }

    /**
     * Removal is deferred until update has finished iterating activePanels.
     */
    public static void queuePanelRemoval(Panel panel) {
        PanelManager.panelsToRemove.add(panel);
    }

    public static boolean spotChanged() {
        int spot = getCurrentSpot();
        if (spot != PanelManager.currentSpot) {
            return true;
        }
        return false;
    }

    /**
     * Each stored array is tried in order, and the first action whose tryTrigger returns true ends
     * that array. An exception stops all remaining arrays.
     */
    public static void runCleanupActions(final ArrayList cleanupActions) {
        if (cleanupActions != null) {
            try {
                for (int i = 0; i < cleanupActions.size(); i++) {
                    final Action[] actions = (Action[])cleanupActions.get(i);
                    for (int j = 0; j < actions.length; j++) {
                        if (actions[j].tryTrigger(PanelManager.rootPanel, Action.cleanupType)) {
                            break;
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each id is followed by a comma, so panels a and b give "a,b,".
     */
    public static String joinPanelNames(final ArrayList panels) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < panels.size(); i++) {
            final Object panel = panels.get(i);
            builder.append(((Panel)panel).id).append(",");
        }
        return builder.toString();
    }

    /**
     * Only panels matching the current spot list are rebuilt, unless in desktop mode. Each is
     * rebuilt from the raw JSON of the asset it names.
     */
    public static void reapplyPanelJson() throws JSONException {
        for (int i = 0; i < readyPanels.size(); i++) {
            if (((Panel)readyPanels.get(i)).matchesSpots(PanelManager.spotList) || PanelManager.desktopMode) {
                final JSONObject json = (JSONObject)assetJsonById.get(((Panel)readyPanels.get(i)).assetName);
                ((Panel)readyPanels.get(i)).loadHierarchy(json);
            }
        }
    }

    /**
     * Registers the descendants depth first. The root itself is not registered here, so callers
     * add it themselves.
     */
    public static void registerPanelTree(final Panel root) {
        for (int i = 0; i < root.children.size(); i++) {
            final Panel child = (Panel)root.children.get(i);
            panelsById.put(child.id, child);
            registerPanelTree(child);
        }
    }

    /**
     * Compares the panel's own id first, then the id of each direct child, and returns the first
     * match.
     */
    public static Panel findPanelByName(final String name, final Panel panel) {
        if (panel.id.equals(name)) {
            return panel;
        }
        for (int i = 0; i < panel.children.size(); i++) {
            final Panel child = (Panel)panel.children.get(i);
            if (child.id.equals(name)) {
                return child;
            }
            if (child.children.size() > 0) {
                findPanelByName(name, child);
            }
        }
        return null;
    }

    /**
     * Messages are always white and move only vertically; the message is turned into a string
     * before queuing.
     */
    public static void drawText(final GameFont font, final String message, final int lifeTime, final float x, final float y, final float velocityY, final float scale, final float fadeTime) {
        messageQueue.addMessage(font, "" + message, lifeTime, new Point(x, y), new Point(0.0f, velocityY), 255, 255, 255, scale, true, fadeTime, false);
    }

    /**
     * The panel argument is not used; an asset with an id already registered replaces the earlier
     * one.
     */
    public static void registerAsset(final Asset asset, final Panel panel) {
        assetsById.put(asset.id, asset);
    }

    /**
     * A null pack is never ready, and a pack naming no bundles always is. Otherwise every named
     * bundle must be available. The loop checks all names and combines the results with AND.
     */
    public static boolean areBundlesReady(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        String[] names = collectBundleNames(jsonObject);
        boolean ready = true;
        if (names.length == 0) {
            return true;
        }
        for (int i = 0; i < names.length; i++) {
            ready &= AssetsBundleManager.isBundleAvailable(names[i]);
        }
        return ready;
    }

    public static void startDownloads() {
        downloadNextBundle();
    }

    /**
     * Tries the actions in order with the init trigger type and stops after the first that fires.
     * An exception is printed and ends the run.
     */
    public static void runActions(final Action[] actions) {
        if (actions != null) {
            try {
                for (int i = 0; i < actions.length; i++) {
                    if (actions[i].tryTrigger(rootPanel, Action.initType)) {
                        break;
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sticker panels are ordered first and the others after them, then scanned from the end.
     * Non-sticker panels, which renderPanels draws last and so on top, are asked first. Only the
     * first pointer down is dispatched. Example: pointer 0 is consumed, then pointer 1 goes down
     * while pointer 0 is held; pointer 1 is not dispatched, but it returns true through
     * touchConsumed. Any active panel that blocks input makes the result true regardless.
     */
    public static boolean onPointerPressed(final int pointerId, final float x, final float y) {
        ArrayList stickerPanels = new ArrayList();
        ArrayList panels = new ArrayList();
        for (int i = 0; i < activePanels.size(); i++) {
            Panel panel = (Panel)activePanels.get(i);
            if (panel.isSticker) {
                stickerPanels.add(panel);
            } else {
                panels.add(panel);
            }
        }
        stickerPanels.addAll(panels);
        boolean consumed;
        if (pressedId == -999) {
            pressedId = pointerId;
            consumed = false;
            for (int i = stickerPanels.count() - 1; i >= 0; i--) {
                consumed = ((Panel)stickerPanels.get(i)).handlePointerPressed(x, y);
                if (consumed) {
                    break;
                }
            }
            instance.touchConsumed = consumed;
        } else {
            consumed = false;
        }
        for (int i = stickerPanels.count() - 1; i >= 0; i--) {
            if (((Panel)stickerPanels.get(i)).blocksInput()) {
                return true;
            }
        }
        return consumed || instance.touchConsumed;
    }

    /**
     * Only releasing the tracked pointer resets tracking; releases of other pointers change
     * nothing.
     */
    public static void onPointerReleased(final int pointerId, final float x, final float y) {
        if (pointerId == PanelManager.pressedId) {
            instance.touchConsumed = false;
            PanelManager.pressedId = -999;
        }
    }

    /**
     * Panels are compared with equals, so any active panel equal to the given one is left alone.
     */
    public static void setOtherPanelsPaused(final Panel panel, final boolean paused) {
        for (int i = 0; i < activePanels.size(); i++) {
            Panel other = (Panel)activePanels.get(i);
            if (!other.equals(panel)) {
                other.setPaused(paused);
            }
        }
    }

    public static String[] parseBundleNames(final JSONObject jsonObject) {
        return collectBundleNames(jsonObject);
    }

    public static JSONObject getDefaultJson() {
        return PanelManager.defaultJson;
    }

    public static JSONObject getCachedJson() {
        return PanelManager.cachedJson;
    }

    public static JSONObject setServerJson(final JSONObject serverJson) {
        PanelManager.serverJson = serverJson;
        return serverJson;
    }

    public static JSONObject setCachedJson(final JSONObject cachedJson) {
        PanelManager.cachedJson = cachedJson;
        return cachedJson;
    }

    public static Asset getAsset(final String str) {
        return (Asset)PanelManager.assetsById.get(str);
    }

    public static void deleteExpiredBundles() {
        removeExpiredFiles();
    }

    public static PanelManager getInstance() {
        return PanelManager.instance;
    }

    /**
     * Valid means only that all bundles are downloaded.
     */
    public static boolean isValidJson(JSONObject jsonSource) {
        return areBundlesReady(jsonSource);
    }

    /**
     * Draws the spinner centred on screen while a threaded load runs. It then draws sticker panels
     * first and the others on top, followed by confetti and messages, and the debug overlay when
     * enabled. With no active panels it returns after the spinner, so confetti, messages and the
     * overlay are not drawn.
     */
    public static void renderPanels(PolygonSpriteBatch spriteBatch) {
        if (panelsLoading && loadingSpinner != null && threaded) {
            loadingSpinner.skeleton.f(ExtensionGDX.getScreenWidth() / 2.0F, ExtensionGDX.getScreenHeight() / 2.0F);
            loadingSpinner.updateFrame();
            SpineSkeletonRI.draw(spriteBatch, loadingSpinner.skeleton);
        }
        if (activePanels.size() <= 0) return;
        ArrayList zPanels = new ArrayList();
        ArrayList panels = new ArrayList();
        for (int i = 0; i < activePanels.size(); i++) {
            Panel panel = (Panel)activePanels.get(i);
            if (panel.isSticker) {
                zPanels.add(panel);
                continue;
            }
            panels.add(panel);
        }
        zPanels.addAll(panels);
        for (int j = 0; j < zPanels.count(); j++) {
            ((Panel)zPanels.get(j)).draw(spriteBatch);
        }
        BurstingConfettiGeneratorTimeBased.getInstance().render(spriteBatch);
        try {
            messageQueue.draw(spriteBatch);
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        if (!PanelManager.showDebugOverlay) return;
        if (PanelManager.currentJson != null && PanelManager.currentJson.has("meta_data")) {
            try {
                // Desktop mode reports the single fired flag; on device, the flag stored for the
                // current pack object is shown.
                debugInfo.put("Loaded JSON Source", "" + (PanelManager.currentJson.has("meta_data") ? PanelManager.currentJson.getString("meta_data") : "not_set"));
                if (PanelManager.desktopMode) {
                    debugInfo.put("Init Actions Fired? ", "" + instance.initActionsFired);
                } else {
                    debugInfo.put("Init Actions Fired? ", "" + PanelManager.initActionsByJson.getOrDefault(PanelManager.currentJson, Boolean.FALSE));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        debugInfo.put("LaunchCount", "" + ExtensionManager.launchCount);
        debugInfo.put("Signature Of Processed JSON", "" + processedSignature);
        debugInfo.put("Bundles in Storage", "" + PanelManager.bundleNames.size());
        debugInfo.put("Spot", "" + Conditions.getScreenName(getCurrentSpot()));
        debugInfo.put("Ready To Load panels:", "" + PanelManager.joinPanelNames(PanelManager.readyPanels));
        debugInfo.put("Loaded Panels:", "" + PanelManager.joinPanelNames(PanelManager.shownPanels));
        Object[] keys = PanelManager.debugInfo.keys();
        for (int j2 = 0; j2 < keys.length; j2++) {
            String text = "" + keys[j2] + ": " + (String) PanelManager.debugInfo.get((String) keys[j2]);
            int x = 0;
            // Lines stack downward from the top edge. With a line height of 20, the first line is
            // drawn at screen height minus 21 and the second at minus 42.
            int y = ExtensionGDX.getScreenHeight() - (Bitmap.getFontLineHeight() + 1) * (j2 + 1);
            Bitmap.drawTextColorScaled(spriteBatch, text, x, y, 255, 0, 0, 255, 0.8f);
        }
        Object[] variables = Panel.globalVariables.keys();
        for (int j2 = 0; j2 < variables.length; j2++) {
            // Global variables are copied into debugInfo, so they appear in the overlay from the
            // next frame. Values containing "INR" or "Buy" are left out.
            if (Panel.globalVariables.get((String) variables[j2]) != null && !((String) Panel.globalVariables.get((String) variables[j2])).contains("INR") && !((String) Panel.globalVariables.get((String) variables[j2])).contains("Buy")) {
                PanelManager.debugInfo.put((String)variables[j2], (String) Panel.globalVariables.get((String) variables[j2]));
            }
        }
    }

    public static ArrayList getBundleNames() {
        return PanelManager.bundleNames;
    }

    public static String[] getBundlesToDownload() {
        return PanelManager.bundlesToDownload;
    }

    public static String getProcessedSignature() {
        return PanelManager.processedSignature;
    }

    public static java.util.ArrayList setSpotList(java.util.ArrayList spotList) {
        PanelManager.spotList = spotList;
        return spotList;
    }

    /**
     * Ignores bundles it did not request. registerBundle blocks until the render thread has loaded
     * the bundle, then the next queued download starts. After the last one, the listener is
     * removed and the queue state is reset.
     */
    @Override // com.taltavik.DynamicPanels.AssetBundleManagerListner
    public void onBundleLoaded(final String s) {
        if (!s.equals(PanelManager.downloadingBundle)) {
            return;
        }
        registerBundle(s);
        debugInfo.remove("Downloading..");
        PanelManager.downloadIndex = PanelManager.downloadIndex + 1;
        if (PanelManager.downloadIndex < PanelManager.bundlesToDownload.length) {
            downloadNextBundle();
        }
        else {
            AssetsBundleManager.listener = null;
            PanelManager.downloadIndex = 0;
            PanelManager.downloadingBundle = "";
        }
        logMessage("Time To download " + s + (System.currentTimeMillis() - PanelManager.downloadStartTime));
    }

    /**
     * An expired panel runs only its expire actions. With no trigger actions, a child panel is
     * started directly, while a top-level panel does nothing. Otherwise actions are tried in
     * order, and the first whose tryTrigger returns true ends the run.
     */
    public static void runPanelActions(Panel panel) {
        if (panel.isExpired()) {
            panel.runExpireActions();
            return;
        }
        Action[] actionArray = panel.triggerActions;
        if (actionArray == null) {
            if (panel.parent != null) {
                panel.startPanel();
            }
            return;
        }
        if (actionArray.length == 0 && panel.parent != null) {
            panel.startPanel();
            return;
        }
        int n = 0;
        while (n < panel.triggerActions.length) {
            boolean b;
            b = panel.triggerActions[n].tryTrigger(panel, Action.triggerType);
            if (b) {
                return;
            }
            n++;
        }
    }

    public static String[] setBundlesToDownload(String[] bundlesToDownload) {
        PanelManager.bundlesToDownload = bundlesToDownload;
        return bundlesToDownload;
    }

    /**
     * Both "assets" and "panels" arrays are required; getJSONArray throws when either is missing.
     * Each top-level panel is added to all three lists and the id map, and its descendants go into
     * the id map only.
     */
    public static void loadAssetsAndPanels(final JSONObject jsonObject) throws JSONException {
        final JSONArray jsonArray = jsonObject.getJSONArray("assets");
        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
            PanelManager.assetJsonById.put(jsonObject2.getString("id"), jsonObject2);
        }
        final JSONArray jsonArray2 = jsonObject.getJSONArray("panels");
        for (int j = 0; j < jsonArray2.length(); ++j) {
            final JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
            final Panel panel = new Panel(jsonObject3);
            logMessage("created panel with meta data " + jsonObject3);
            logMessage("Launch count is " + panel.resolveValue("str_launchCount", "not defined"));
            PanelManager.panelsById.put(panel.id, panel);
            PanelManager.loadedPanels.add(panel);
            PanelManager.readyPanels.add(panel);
            registerPanelTree(panel);
        }
    }

    /**
     * Per-frame step. It advances messages and confetti, and starts a reload when the view
     * changes, which may run asynchronously. On a spot change it reruns trigger actions for the
     * shown panels. Then it updates active panels, applies queued removals and clears animation
     * events.
     */
    @Override
    public void update() {
        PanelManager.messageQueue.update();
        BurstingConfettiGeneratorTimeBased.getInstance().update();
        if (ExtensionGDX.gameManager.getCurrentView() != null) {
            int sceneNumber = ExtensionGDX.gameManager.getCurrentView().getViewId();
            if (PanelManager.lastSpot != sceneNumber) {
                PanelManager.lastSpot = sceneNumber;
                loadPanelsForSpot(sceneNumber);
            }
        }
        if (spotChanged()) {
            PanelManager.currentSpot = getCurrentSpot();
            if (PanelManager.shownPanels.size() > 0 && PanelManager.pendingPanel != null && PanelManager.currentSpot != -1) {
                // Returning here skips this frame's panel updates and removals.
                addToMainPanels(PanelManager.pendingPanel);
                return;
            }
            if (PanelManager.desktopMode) {
                RIExtensionsDesktopInit.instance.refreshPanels();
            }
            else {
                PanelManager.activePanels.clear();
                for (int i = 0; i < PanelManager.shownPanels.size(); i++) {
                    // activePanels was just cleared, so this skips only shown panels made active
                    // earlier in this same loop.
                    if (!PanelManager.activePanels.contains((Panel)PanelManager.shownPanels.get(i))) {
                        runPanelActions((Panel)PanelManager.shownPanels.get(i));
                    }
                }
            }
        }
        // Active panels are updated from the last to the first.
        int i = PanelManager.activePanels.size() - 1;
        while (i >= 0) {
            ((Panel)PanelManager.activePanels.get(i)).updatePanel();
            --i;
        }
        for (int j = 0; j < PanelManager.panelsToRemove.size(); ++j) {
            PanelManager.activePanels.remove((Panel)PanelManager.panelsToRemove.get(j));
        }
        PanelManager.panelsToRemove.clear();
        if (PanelManager.desktopMode) {
            RIExtensionsDesktopInit.instance.getEditor().setRootPanel(PanelManager.rootPanel);
        }
        // Cleared every frame, so checkAnimEvents sees only events recorded since the previous
        // update.
        PanelManager.animEvents.clear();
    }

    /**
     * Searches from each registered panel in key order and returns the first match, or null when
     * none matches.
     */
    @Override
    public Panel findPanel(final String name) {
        Object[] ids = panelsById.keys();
        for (int i = 0; i < ids.length; ++i) {
            final Panel panelByName = findPanelByName(name, (Panel)PanelManager.panelsById.get((String)ids[i]));
            if (panelByName != null) {
                return panelByName;
            }
        }
        return null;
    }

    /**
     * Blocks the calling thread, polling every 100 ms until init has finished. A pack whose
     * "params" signature matches the last processed one is ignored. Otherwise it becomes the
     * server pack and its bundles begin downloading; the panels are applied by a later
     * loadPanelsForSpot, once isValidJson passes. Its "store_data" entries are then pushed to
     * RemoteConfigManager.
     */
    @Override
    public void onIapPackReceived(final JSONObject jsonObject) {
        logMessage("onIAPPackReceived not using test json" + jsonObject + " " + this);
        while (!PanelManager.initialized) {
            PlatformService.sleepThread(100);
        }
        try {
            final JSONObject jsonObject2 = jsonObject.getJSONObject("params");
            final String string = jsonObject2.getString("signature");
            if (!string.equals(PanelManager.processedSignature)) {
                logMessage("onIAPPackReceived last processed signature does not match" + jsonObject);
                PanelManager.serverJson = jsonObject2;
                PanelManager.processedSignature = string;
                this.loadJsonSource(jsonObject2);
                logMessage("onIAPPackReceived Json processed" + jsonObject);
                if (PanelManager.serverJson.has("store_data")) {
                    // "store_data" holds JSON text rather than a nested object, so it is parsed
                    // before conversion.
                    final com.taltavik.platform.DictionaryKeyValue storeValues = RemoteConfigManager.jsonToDictionary(new JSONObject(PanelManager.serverJson.getString("store_data")));
                    if (storeValues != null) {
                        for (final Object k : storeValues.keys()) {
                            if (storeValues.containsKey(k.toString())) {
                                RemoteConfigManager.setValue((String)k, (String)storeValues.get(k));
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            logMessage("Exception while matching signature" + jsonObject);
            ex.printStackTrace();
        }
    }

    /**
     * Matches an active panel against the given panel's id, or against its parent's id when it has
     * a parent. The answer then comes from the panel's own isActive.
     */
    @Override
    public boolean isPanelActive(final IPanel panel) {
        if (PanelManager.activePanels != null && panel != null) {
            for (int i = 0; i < PanelManager.activePanels.size(); ++i) {
                // When the panel's own id does not match, its parent's id is checked, if it has a
                // parent.
                if (((Panel) PanelManager.activePanels.get(i)).id.equals(panel.getId()) || (panel.getParent() != null && ((Panel) PanelManager.activePanels.get(i)).id.equals(panel.getParent().getId()))) {
                    return panel.isActive();
                }
            }
        }
        return false;
    }

    public boolean checkAnimEvents(final String s, final String s2, final String s3) {
        for (int i = 0; i < PanelManager.animEvents.size(); ++i) {
            if (((AnimEvent)PanelManager.animEvents.get(i)).matches(s, s2, s3)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The flag and the listener arguments are not used. In desktop mode, panels are freed at once
     * on the calling thread. Bundle collection and the first download then run on a new thread, so
     * this returns before any download finishes.
     */
    @Override
    public void processJson(final JSONObject jsonObject, final boolean b, final ProcessCompleteListner processCompleteListner) {
        if (PanelManager.desktopMode) {
            deallocatePanelsNow();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                setBundlesToDownload(parseBundleNames(jsonObject));
                startDownloads();
            }
        }).start();
    }

    /**
     * checkAppVersion runs first, so a stale savedPack.json is deleted before it is read. The
     * lists and maps are created before any pack is loaded. initialized is set last, which keeps
     * onIapPackReceived waiting until setup is complete.
     */
    public void init() {
        checkAppVersion();
        PanelManager.pressedId = -999;
        PanelManager.initActionsByJson = new DictionaryKeyValueTyped();
        PanelManager.cleanupActions = new ArrayList();
        PanelManager.animEvents = new ArrayList();
        // instance is a new object, separate from the one init runs on. The IAP listener
        // registered below is this object, while touchConsumed and initActionsFired are read from
        // instance.
        PanelManager.instance = new PanelManager();
        PanelManager.debugInfo = new DictionaryKeyValueTypedConcurrent();
        SpotManager.loadConfig();
        DynamicConfigManager.setIAPPackListener(this);
        PanelManager.downloadingBundle = "";
        PanelManager.downloadIndex = 0;
        PanelManager.bundlesToDownload = null;
        PanelManager.threaded = SpotManager.backgroundThreadEnabled;
        PanelManager.backgroundExecutor = Executors.newSingleThreadExecutor();
        try {
            // The spinner's listener ignores every event. If creation fails, the field keeps its
            // previous value, which is null on the first init.
            PanelManager.loadingSpinner = new SpineSkeletonRI(new AnimationEventListener() {
                @Override
                public void onAnimationStart(final int n) {

                }

                @Override
                public void onAnimationEvent(final int n, final float n2, final String s) {

                }

                @Override
                public void onAnimationComplete(final int n, final int n2) {

                }

                @Override
                public void onAnimationEnd(final int n) {

                }
            }, new SkeletonResourcesRI("loading_skeleton", 0.5f));
            PanelManager.loadingSpinner.setAnimation("idle", true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        Panel.releaseResources();
        PanelManager.rootPanel = new Panel();
        PanelManager.panelsLoading = false;
        PanelManager.initialized = false;
        PanelManager.serverJson = null;
        PanelManager.processedSignature = null;
        PanelManager.loadedPanels = new ArrayList();
        PanelManager.readyPanels = new ArrayList();
        PanelManager.shownPanels = new ArrayList();
        PanelManager.activePanels = new ArrayList();
        PanelManager.panelsToRemove = new ArrayList();
        PanelManager.assetJsonById = new DictionaryKeyValueTypedConcurrent();
        PanelManager.panelsById = new DictionaryKeyValueTypedConcurrent();
        PanelManager.assetsById = new DictionaryKeyValueTypedConcurrent();
        PanelManager.keyValueCache = new DictionaryKeyValue();
        PanelManager.remoteAssetsById = new DictionaryKeyValueTypedConcurrent();
        PanelManager.expiredBundles = new ArrayList();
        PanelManager.downloadIndex = 0;
        PanelManager.downloadingBundle = "";
        PanelManager.maxBundles = 1;
        PanelManager.messageQueue = new MessageQueueDynamicPanel();
        RemoteAssetManager.initialize();
        try {
            BitmapCacher.initialize();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        PanelManager.bundleNames = new ArrayList();
        // Restores the saved bundle list, keeping only names that are still available on the
        // device.
        for (final String s : ExtensionGDX.getString("panel_bundles", "").replace("[", "").replace("]", "").replace(" ", "").split(",")) {
            if (AssetsBundleManager.isBundleAvailable(s)) {
                PanelManager.bundleNames.add(s);
            }
        }
        // Restores the last accepted signature, or "" when none was saved, so a repeated server
        // pack is ignored after a restart.
        PanelManager.processedSignature = ExtensionGDX.getString("lastProcessedSignature", "");
        JSONObject datas = null;
        try {
            // A missing or unreadable file only prints a trace and leaves the cached pack null.
            datas = new JSONObject(Gdx.files.local("savedPack.json").readString());
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
        try {
            PanelManager.defaultJson = null;
            PanelManager.serverJson = null;
            PanelManager.cachedJson = null;
            // On device, the cached pack's bundles are downloaded if the file existed, otherwise
            // the default pack's. Desktop mode loads no pack here.
            if (!PanelManager.desktopMode) {
                PanelManager.defaultJson = ExtensionGDX.getDefaultPanelJson();
                if (datas != null) {
                    PanelManager.cachedJson = datas;
                    this.loadJsonSource(datas);
                }
                else if (PanelManager.defaultJson != null) {
                    this.loadJsonSource(PanelManager.defaultJson);
                }
            }
        }
        catch (Exception ex4) {
            ex4.printStackTrace();
        }
        PanelManager.initialized = true;
    }

    /**
     * Clears the saved pack and its signature when the stored version differs from the running
     * one. It does the same when no version was stored and the app has launched more than once.
     * The running version is then saved.
     */
    public final void checkAppVersion() {
        try {
            final String lastAppVersion = Storage.getString("last_detected_app_version_name_panel_manager", null);
            this.lastAppVersion = lastAppVersion;

            String currentAppVersion = Utility.getAppVersion();

            // a cached pack from another app version, or from before this check existed, is discarded
            if (lastAppVersion != null && !lastAppVersion.equals(currentAppVersion)) {
                Gdx.files.local("savedPack.json").delete();
                ExtensionGDX.saveString("lastProcessedSignature", "");
            } else if(this.lastAppVersion == null && ExtensionManager.launchCount > 1) {
                Gdx.files.local("savedPack.json").delete();
                ExtensionGDX.saveString("lastProcessedSignature", "");
            }
            Storage.saveString("last_detected_app_version_name_panel_manager", currentAppVersion);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a pack in either layout on top of the current registries, so callers free panels
     * first. Every registered panel gets initActions, and top-level ones also prepareActions;
     * inheritSpots runs in a second pass, after all of them. Init and cleanup actions fire once
     * per pack object, or once per session in desktop mode. Panel hierarchies are rebuilt last.
     */
    public static void loadFromJson(final JSONObject jsonObject) throws JSONException {
        PanelManager.messageQueue = new MessageQueueDynamicPanel();
        if (jsonObject.has("panels")) {
            loadAssetsAndPanels(jsonObject);
        }
        else {
            final Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                final Object value = jsonObject.get(keys.next());
                if (!(value instanceof JSONObject)) {
                    continue;
                }
                final JSONObject jsonObject2 = (JSONObject)value;
                if (!jsonObject2.has("panels")) {
                    continue;
                }
                loadAssetsAndPanels(jsonObject2);
            }
        }
        final Object[] ids = PanelManager.panelsById.keys();
        for (int i = 0; i < ids.length; i++) {
            final Panel panel = (Panel) PanelManager.panelsById.get((String)ids[i]);
            panel.initActions();
            if (panel.parent == null) {
                panel.prepareActions();
            }
        }
        // Starts only after every panel has run initActions in the loop above.
        for (int j = 0; j < ids.length; j++) {
            ((Panel) PanelManager.panelsById.get((String)ids[j])).inheritSpots();
        }
        boolean b = false;
        if (PanelManager.desktopMode) {
            if (PanelManager.instance.initActionsFired) {
                b = true;
            }
        }
        else {
            final Boolean b2 = (Boolean) PanelManager.initActionsByJson.getOrDefault(jsonObject, Boolean.FALSE);
            b = b2;
        }
        if (!b) {
            PanelManager.initActionsByJson.put(jsonObject, Boolean.TRUE);
            if (PanelManager.desktopMode) {
                PanelManager.instance.initActionsFired = true;
            }
            // The previous pack's cleanup actions run before this pack's init actions, and its new
            // cleanup actions are stored for the next pack.
            runCleanupActions(PanelManager.cleanupActions);
            PanelManager.cleanupActions.clear();
            if (jsonObject.has("panels")) {
                if (jsonObject.has("initActions")) {
                    final Action[] actions = PanelManager.rootPanel.parseActions(jsonObject.getJSONArray("initActions"));
                    runActions(actions);
                }
                if (jsonObject.has("cleanupActions")) {
                    final Action[] cleanupActionArray = PanelManager.rootPanel.parseActions(jsonObject.getJSONArray("cleanupActions"));
                    PanelManager.cleanupActions.add(cleanupActionArray);
                }
            }
            else {
                final Iterator<String> keys2 = jsonObject.keys();
                while (keys2.hasNext()) {
                    final Object value2 = jsonObject.get(keys2.next());
                    if (!(value2 instanceof JSONObject)) {
                        continue;
                    }
                    final JSONObject jsonObject3 = (JSONObject)value2;
                    if (jsonObject3.has("initActions")) {
                        final Action[] actions2 = PanelManager.rootPanel.parseActions(jsonObject3.getJSONArray("initActions"));
                        runActions(actions2);
                    }
                    if (jsonObject3.has("cleanupActions")) {
                        final Action[] cleanupActionArray = PanelManager.rootPanel.parseActions(jsonObject3.getJSONArray("cleanupActions"));
                        PanelManager.cleanupActions.add(cleanupActionArray);
                    }
                }
            }
        }
        reapplyPanelJson();

        logMessage("Loaded panels");
    }

    /**
     * On desktop the values go to DesktopStub. Elsewhere each entry is copied into a platform
     * dictionary and passed to DynamicConfigManager.
     */
    public void applyDynamicConfig(DictionaryKeyValueTyped dictionaryKeyValueTyped) {
        if (PlatformService.isDesktop()) {
            DesktopStub.sendRequest(dictionaryKeyValueTyped);
        }
        else {
            com.taltavik.platform.DictionaryKeyValue jsonValues = new com.taltavik.platform.DictionaryKeyValue();
            Object[] keys = dictionaryKeyValueTyped.keys();
            for (int i = 0; i < keys.length; i++) {
                Object key = keys[i];
                jsonValues.put(key, dictionaryKeyValueTyped.get(key));
            }
            DynamicConfigManager.updateConfig(jsonValues);
        }
    }

    /**
     * The lock covers only starting the download thread, because processJson returns once that
     * thread is started.
     */
    public final synchronized void loadJsonSource(final JSONObject jsonObject) {
        this.processJson(jsonObject, false, null);
    }

    /**
     * Runs on the render thread while the caller polls every 10 ms. Underscores in the name become
     * path separators, so "packs_summer" loads "packs/summer". The name moves to the end of the
     * saved list, which keeps the newest bundle last and away from the front, where cleanup
     * removes entries.
     */
    public final void registerBundle(final String s) {
        final boolean[] array = { true };
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                AssetsBundleManager.loadBundle(s.replace("_", "/"));
                // moves the bundle to the end of the stored list
                PanelManager.getBundleNames().remove(s);
                PanelManager.getBundleNames().add(s);
                ExtensionGDX.saveString("panel_bundles", PanelManager.getBundleNames().toString());
                array[0] = false;
            }
        });
        while (array[0]) {
            Utility.sleep(10);
        }
    }

    @Override
    public void clearActivePanels() {
        activePanels.clear();
    }
}
