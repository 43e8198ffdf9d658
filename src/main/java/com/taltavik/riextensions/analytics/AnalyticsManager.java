package com.taltavik.riextensions.analytics;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.analytics.analyticsri.RIAnalyticsHelper;

/**
 * Entry point for analytics events. Events go to RIAnalyticsHelper, which stands in for the
 * analytics services.
 */
public class AnalyticsManager {
    public static boolean enabled = true;

    /**
     * realTime asks for the event to be sent at once instead of batched; with no server both are
     * the same here.
     */
    public static void logEvent(String eventName, DictionaryKeyValue params, boolean realTime) {
        if (!enabled || eventName == null) return;
        RIAnalyticsHelper.logEvent(eventName, params);
    }

    /**
     * An event of the game's own naming (currency sinks and sources and the like).
     */
    public static void logCustomEvent(String eventName, DictionaryKeyValue params, boolean realTime) {
        logEvent(eventName, params, realTime);
    }
}
