package com.taltavik.newgameproject.liveEvents;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.taltavik.ext_gamemanager.assetbundles.AssetBundleManagerListner;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.utilities.Utility;

import java.io.Writer;

/**
 * Singleton that loads the live-event configuration and registers events once their bundles
 * arrive.
 */
public class DynamicEventClient implements AssetBundleManagerListner, EventPromptListener {

    public static DynamicEventClient instance;
    public JsonValue eventJson;
    public boolean useLocalConfig = true;
    public DictionaryKeyValue<Integer, LevelStreakEvent> eventsById;
    public ArrayList<LevelStreakEvent> eventList;
    public DictionaryKeyValue<String, LevelStreakEvent> pendingEvents = new DictionaryKeyValue<>();

    public static DynamicEventClient getInstance() {
        if (instance == null) {
            instance = new DynamicEventClient();
        }
        return instance;
    }
    public LiveEventPrompt prompt;

    public static void reload() {
        // Dropping the instance discards registered and pending events before loading again.
        instance = null;
        getInstance().loadEvents();
    }

    @Override
    public void onBundleDownloaded(String bundleName) {
        if (pendingEvents != null) {
            // Events wait here keyed by bundle name and are registered only when that bundle is
            // reported downloaded.
            LevelStreakEvent event = pendingEvents.get(bundleName);
            if (event != null){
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
            // The prompt must be set before this command arrives; clearing it means a later prompt
            // needs a new instance.
            prompt.deactivate();
            prompt = null;
        }
    }

    public final void onSignatureChanged() {
    }

    public final void loadEvents() {
        eventList = new ArrayList<>();
        try {
            // The config is read on a separate thread, so eventJson may still be null right after
            // loadEvents returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JsonValue tempEventJson = null;
                    if (useLocalConfig) {
                        FileHandle configFile = Gdx.e.a("dynamic_event.json");
                        // Without a local config file, no event is loaded.
                        if (configFile.j()) {
                            tempEventJson = new JsonReader().a(configFile);
                        }
                    } else {
                        String url = "https://events.example/DynamicConfiguration/LiveOpsEvents/";
                        String params = "&packageName=" + AssetsBundleManager.getPackageName();

                        // Devices send their own parameter set; the desktop build sends fixed values.
                        if (Gdx.a.getType() != Application.ApplicationType.Desktop) {
                            params = Utility.toRequestParameters(Utility.getDeviceInfo());
                        } else {
                            params += "&appVersion=" + "262";
                            params += "&appName=" + AssetsBundleManager.getAppName();
                            params += "&deviceUID=" + "desktopID";
                        }

                        url = PlatformService.getServerResponse(url, params);
                        tempEventJson = new JsonReader().q(url);
                        FileHandle configFile = Gdx.e.i("dynamic_event.json");
                        if (configFile.j()) {
                            JsonValue backupedEventJson = new JsonReader().a(configFile);
                            if (tempEventJson != null && backupedEventJson != null) {
                                // The saved copy is used while its signature matches the server's.
                                if (tempEventJson.D("signature")) {
                                    String serverSignature = tempEventJson.B("signature");
                                    String localSignature = backupedEventJson.B("signature");
                                    // Signatures compare ignoring case; on a mismatch the fresh
                                    // server data is kept.
                                    if (!localSignature.equalsIgnoreCase(serverSignature)) {
                                        onSignatureChanged();
                                    } else {
                                        tempEventJson = backupedEventJson;
                                    }
                                }
                            }
                        }
                    }
                    // Only a config with an "event" entry is kept and written back to
                    // dynamic_event.json.
                    if (tempEventJson != null && tempEventJson.D("event")) {
                        eventJson = tempEventJson;
                        saveEventJson();
                        JsonValue eventData = eventJson.p("event");
                        if (eventData.D("streak")) {
                            eventData.p("streak");
                        }

                    }

                }
            }).start();
        } catch (Exception ignored) {

        }
    }

    public void register(LevelStreakEvent streakEvent) {
        eventList.add(streakEvent);
        eventsById.put(streakEvent.eventId, streakEvent);
    }

    /**
     * Overwrites dynamic_event.json with the current eventJson; write errors are printed and
     * ignored.
     */
    public void saveEventJson() {
        try {
            if (eventJson != null) {
                Writer writer = new FileHandle("dynamic_event.json").K(false, "UTF-8");
                writer.write(eventJson.T(JsonWriter.OutputType.json, 0));
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
