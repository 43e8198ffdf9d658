// Stand-in for the event log of the app's fork of anrwatchdog (not in anrwatchdog 1.4.0).
package com.github.anrwatchdog;

import java.util.ArrayList;
import java.util.List;

/**
 * The most recent events of the app (at most MAX_EVENTS), oldest first, for ANR reports.
 */
public class EventLogger {
    public static final int MAX_EVENTS = 128;
    public static final List<EventLoggerEvent> events = new ArrayList<EventLoggerEvent>();

    public static synchronized void log(String tag, String message) {
        events.add(new EventLoggerEvent(tag, message));
        if (events.size() > MAX_EVENTS) events.remove(0);
    }

    /**
     * A copy of the events, oldest first.
     */
    public static synchronized List<EventLoggerEvent> getEvents() {
        return new ArrayList<EventLoggerEvent>(events);
    }
}
