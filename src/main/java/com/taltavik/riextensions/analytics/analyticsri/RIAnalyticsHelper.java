package com.taltavik.riextensions.analytics.analyticsri;

import com.taltavik.platform.DictionaryKeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the analytics events of this session. There is no analytics server here (a stand-in): the
 * events are only kept, the newest MAX_EVENTS of them, and printed in debug mode.
 */
public class RIAnalyticsHelper {
    public static final int MAX_EVENTS = 256;
    public static AnalyticsClient client;
    public static final List<String> events = new ArrayList<String>();
    public static boolean printEvents;

    public static void setAnalyticsClient(AnalyticsClient analyticsClient) {
        client = analyticsClient;
    }

    public static synchronized void logEvent(String name, DictionaryKeyValue params) {
        StringBuilder line = new StringBuilder(name);
        if (params != null) {
            Object[] keys = params.keys();
            for (Object key : keys) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        events.add(line.toString());
        if (events.size() > MAX_EVENTS) {
            events.remove(0);
        }
        if (printEvents) {
            System.out.println("[Analytics] " + line);
        }
    }
}
