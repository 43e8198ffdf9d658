/*
 * Singleton that loads the live-event configuration on a background thread, keeps a local copy and
 * registers streak events. loadEvents reads dynamic_event.json from internal files when
 * useLocalConfig is set, otherwise fetches from the server and falls back to the saved local copy
 * while signatures match; a config containing "event" becomes eventJson and is written to local
 * storage. Events waiting on an asset bundle sit in pendingEvents under the bundle name until
 * onBundleLoaded registers them into eventList and eventsById. LiveEventPrompt reports its
 * commands through onPromptAction.
 */
package com.taltavik.newgameproject.liveEvents;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.taltavik.DynamicPanels.AssetBundleManagerListner;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.utilities.Utility;

import java.io.Writer;

public class DynamicEventClient implements AssetBundleManagerListner, EventPromptListener {

    public static DynamicEventClient instance;
    public JsonValue eventJson;
    public boolean useLocalConfig = true;
    public DictionaryKeyValue<Integer, LevelStreakEvent> eventsById = new DictionaryKeyValue<>();
    public ArrayList<LevelStreakEvent> eventList;
    public DictionaryKeyValue<String, LevelStreakEvent> pendingEvents = new DictionaryKeyValue<>();

    public static DynamicEventClient getInstance() {
        if (instance == null) {
            instance = new DynamicEventClient();
        }
        return instance;
    }
    public LiveEventPrompt prompt;

    /**
     * Replaces the singleton, so all registered and pending events are dropped before the new
     * instance loads.
     */
    public static void reload() {
        instance = null;
        getInstance().loadEvents();
    }

    @Override
    public void onBundleLoaded(String bundleName) {
        if (pendingEvents != null) {
            LevelStreakEvent event = pendingEvents.get(bundleName);
            if (event != null){
                // Removing the entry first means a second load of the same bundle registers
                // nothing.
                pendingEvents.remove(bundleName);
                register(event);
            }
        }
    }

    @Override
    public void onPromptAction(String command) {
        if (command.equals("startEvent")){
            Game.switchViewDirectly(500);
        }
        else if (command.equals("closePanel")){
            // Requires a prompt to be set; afterwards prompt is null until one is assigned again.
            prompt.deactivate();
            prompt = null;
        }
    }

    /**
     * Called when the server signature differs from the saved copy, in which case the server
     * config is kept.
     */
    public final void onSignatureChanged() {
    }

    public final void loadEvents() {
        // The list is replaced before the thread starts, while eventsById keeps earlier entries.
        eventList = new ArrayList<>();
        try {
            // The caller returns at once and eventJson is set later from this thread; the
            // surrounding try only covers creating and starting the thread, not errors inside run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JsonValue tempEventJson = null;
                    if (useLocalConfig) {
                        FileHandle configFile = Gdx.files.internal("dynamic_event.json");
                        if (configFile.exists()) {
                            tempEventJson = new JsonReader().parse(configFile);
                        }
                    } else {
                        String url = "https://events.example/DynamicConfiguration/LiveOpsEvents/";
                        // On devices the assignment below replaces this package-name parameter;
                        // only the desktop branch appends to it.
                        String params = "&packageName=" + com.taltavik.ext_gamemanager.ExtensionGDX.clientInterface.getPackageName();

                        // Devices send their own parameter set; the desktop build sends fixed values.
                        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                            params = Utility.encodeParameters(Utility.getDeviceParameters());
                        } else {
                            params += "&appVersion=" + "262";
                            params += "&appName=" + com.taltavik.platform.GameGDX.instance.platform.getAppName();
                            params += "&deviceUID=" + "desktopID";
                        }

                        // The server response text takes the place of the URL and is parsed as
                        // JSON.
                        url = PlatformService.fetchFromServer(url, params);
                        tempEventJson = new JsonReader().parse(url);
                        // This local file is the one saveEventJson writes, so it holds the last
                        // accepted config.
                        FileHandle configFile = Gdx.files.local("dynamic_event.json");
                        if (configFile.exists()) {
                            JsonValue backupedEventJson = new JsonReader().parse(configFile);
                            if (tempEventJson != null && backupedEventJson != null) {
                                // The saved copy is used while its signature matches the server's.
                                if (tempEventJson.has("signature")) {
                                    String serverSignature = tempEventJson.getString("signature");
                                    String localSignature = backupedEventJson.getString("signature");
                                    // The comparison ignores case, so "ABC" and "abc" count as the
                                    // same signature.
                                    if (!localSignature.equalsIgnoreCase(serverSignature)) {
                                        onSignatureChanged();
                                    } else {
                                        tempEventJson = backupedEventJson;
                                    }
                                }
                            }
                        }
                    }
                    // A config without "event" is ignored and eventJson keeps its previous value.
                    if (tempEventJson != null && tempEventJson.has("event")) {
                        eventJson = tempEventJson;
                        // Saving here also copies an internal config into local storage.
                        saveEventJson();
                        JsonValue eventData = eventJson.get("event");
                        if (eventData.has("streak")) {
                            eventData.get("streak");
                        }

                    }

                }
            }).start();
        } catch (Exception ignored) {

        }
    }

    public void register(LevelStreakEvent streakEvent) {
        // Requires loadEvents to have created eventList; a repeated eventId replaces the map entry
        // while the list keeps both.
        eventList.add(streakEvent);
        eventsById.put(streakEvent.eventId, streakEvent);
    }

    public void saveEventJson() {
        try {
            if (eventJson != null) {
                // The file is overwritten, not appended; errors are printed and not passed on.
                Writer writer = Gdx.files.local("dynamic_event.json").writer(false, "UTF-8");
                writer.write(eventJson.prettyPrint(JsonWriter.OutputType.json, 0));
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
