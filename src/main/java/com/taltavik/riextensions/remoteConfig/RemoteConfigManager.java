package com.taltavik.riextensions.remoteConfig;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.ExtensionManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * Remote configuration values by key, and the listeners told when a fetch ends.
 * No config server is linked in this build (a stand-in): a fetch answers with no values, so every
 * read gives what its caller passes as default (or an empty string).
 */
public class RemoteConfigManager {
    public enum RemoteConfigState {
        notFetched, fetched, refetched, failed
    }

    public static final int DEFAULT_ADS_PER_POPUP = 3;

    public static DictionaryKeyValue<String, String> values = new DictionaryKeyValue<String, String>();
    public static final List<RemoteConfigListener> listeners = new ArrayList<RemoteConfigListener>();
    public static RemoteConfigState state = RemoteConfigState.notFetched;
    // ads shown between two remove-ads popups; never 0
    public static int adsPerPopup = DEFAULT_ADS_PER_POPUP;

    /**
     * Fetches the values; a second fetch reports refetched. The stand-in server sends nothing, so
     * the fetch ends as failed on the first call and keeps the values it had.
     */
    public static void initialize() {
        RemoteConfigState result;
        synchronized (RemoteConfigManager.class) {
            if (state == RemoteConfigState.notFetched) loadDefaults();
            result = state == RemoteConfigState.notFetched ? RemoteConfigState.failed : RemoteConfigState.refetched;
            state = result;
            applyConfig();
        }
        notifyListeners(result);
    }

    /**
     * The app's in-app defaults, assets/remote_config_defaults.json (one string per key): they stand
     * until a fetch brings values.
     */
    public static void loadDefaults() {
        try {
            InputStream in = ExtensionManager.activity.getAssets().open("remote_config_defaults.json");
            JSONObject defaults = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            for (Iterator<String> keys = defaults.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, defaults.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the values the extension library itself uses.
     */
    public static void applyConfig() {
        try {
            int perPopup = Integer.parseInt(getValueOrDefault("adsPerPopup", "" + DEFAULT_ADS_PER_POPUP));
            adsPerPopup = perPopup > 0 ? perPopup : DEFAULT_ADS_PER_POPUP;
        } catch (NumberFormatException e) {
            adsPerPopup = DEFAULT_ADS_PER_POPUP;
        }
    }

    /**
     * A listener added after a fetch ended is told the state at once.
     */
    public static void addListener(RemoteConfigListener listener) {
        RemoteConfigState current;
        synchronized (RemoteConfigManager.class) {
            if (!listeners.contains(listener)) listeners.add(listener);
            current = state;
        }
        if (current != RemoteConfigState.notFetched) listener.onRemoteConfigStateChanged(current);
    }

    public static void notifyListeners(RemoteConfigState result) {
        List<RemoteConfigListener> copy;
        synchronized (RemoteConfigManager.class) {
            copy = new ArrayList<RemoteConfigListener>(listeners);
        }
        for (RemoteConfigListener listener : copy) {
            listener.onRemoteConfigStateChanged(result);
        }
    }

    /**
     * The value, or an empty string when the key has none.
     */
    public static synchronized String getString(String key) {
        return getValueOrDefault(key, "");
    }

    public static synchronized String getValueOrDefault(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * A copy of all values.
     */
    public static synchronized DictionaryKeyValue getAllValues() {
        DictionaryKeyValue copy = new DictionaryKeyValue();
        copy.map.putAll(values.map);
        return copy;
    }
}
