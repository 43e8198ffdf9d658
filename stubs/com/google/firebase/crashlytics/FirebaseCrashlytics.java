// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not linked.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what would be reported (custom keys, log lines, recorded exceptions) in memory instead of
 * sending it; recorded exceptions are also printed. Collection is off until enabled.
 */
public class FirebaseCrashlytics {
    public static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    public boolean collectionEnabled;
    public final Map<String, String> customKeys = new LinkedHashMap<String, String>();
    public final List<String> logs = new ArrayList<String>();
    public final List<Throwable> exceptions = new ArrayList<Throwable>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void log(String message) {
        logs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
        throwable.printStackTrace();
    }
}
