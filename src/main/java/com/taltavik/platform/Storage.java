package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;

/**
 * Key/value settings of the game, kept across runs in the libGDX preferences of the platform
 * (SharedPreferences on Android). Writes mark GameGDX.storageFlushPending; flush() writes them out.
 */
public class Storage {

    public static final String PREFERENCES_NAME = "game_storage";

    public static Preferences prefs;
    public static boolean initialized;
    public static boolean isRestarting;

    private static Preferences prefs() {
        if (prefs == null || !initialized) {
            prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
            initialized = true;
        }
        return prefs;
    }

    public static synchronized String get(String key, String defaultValue) {
        Preferences p = prefs();
        return p.contains(key) ? p.getString(key, defaultValue) : defaultValue;
    }

    public static synchronized void save(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        prefs().putString(key, value);
        GameGDX.storageFlushPending = true;
    }

    public static synchronized void remove(String key) {
        prefs().remove(key);
        GameGDX.storageFlushPending = true;
    }

    public static synchronized Map getAll() {
        return prefs().get();
    }

    public static synchronized void flush() {
        if (prefs == null) return;
        prefs.flush();
        GameGDX.storageFlushPending = false;
    }

    /**
     * Drops the loaded preferences; the next access reads them again from the platform.
     */
    public static synchronized void reset() {
        prefs = null;
        initialized = false;
    }
}
