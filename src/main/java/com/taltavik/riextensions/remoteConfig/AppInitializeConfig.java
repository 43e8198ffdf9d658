package com.taltavik.riextensions.remoteConfig;

import org.json.JSONObject;

/**
 * Start-up settings from the remote config key "appInitializeConfig" (a JSON object); a missing
 * key or field keeps the default. Read once, on first use.
 */
public class AppInitializeConfig {
    public static final String CONFIG_KEY = "appInitializeConfig";
    public static AppInitializeConfig instance;
    // use the device clock instead of asking the time server
    public static boolean useLocalTime;

    // comma-separated thread name parts whose stacks an ANR report includes; "*" for all
    public String anrThreadFilter = "*";
    // comma-separated report targets (firebase, flurry, ri); "*" for all
    public String anrReportTargets = "firebase";
    // how long the main thread must freeze before an ANR is reported, in ms
    public long anrReportTime = 5000;
    // how long a freeze lasts before the process is killed, in ms; -1: never kill
    public long anrCrashTime = -1;
    public boolean saveAnrCrash = true;
    public boolean reportAnrCrash = true;

    public static synchronized AppInitializeConfig getInstance() {
        if (instance == null) {
            instance = new AppInitializeConfig();
            instance.read(RemoteConfigManager.getString(CONFIG_KEY));
        }
        return instance;
    }

    public void read(String json) {
        if (json == null || json.isEmpty()) return;
        try {
            JSONObject config = new JSONObject(json);
            anrThreadFilter = config.optString("anrThreadFilter", anrThreadFilter);
            anrReportTargets = config.optString("anrReportTargets", anrReportTargets);
            anrReportTime = config.optLong("anrReportTime", anrReportTime);
            anrCrashTime = config.optLong("anrCrashTime", anrCrashTime);
            saveAnrCrash = config.optBoolean("saveAnrCrash", saveAnrCrash);
            reportAnrCrash = config.optBoolean("reportAnrCrash", reportAnrCrash);
            useLocalTime = config.optBoolean("useLocalTime", useLocalTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAnrThreadFilter() {
        return anrThreadFilter;
    }

    public String getAnrReportTargets() {
        return anrReportTargets;
    }

    public long getAnrReportTime() {
        return anrReportTime;
    }

    public long getAnrCrashTime() {
        return anrCrashTime;
    }

    public boolean shouldSaveAnrCrash() {
        return saveAnrCrash;
    }

    public boolean shouldReportAnrCrash() {
        return reportAnrCrash;
    }
}
