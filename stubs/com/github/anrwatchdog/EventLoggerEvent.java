// Stand-in for the event record of the app's fork of anrwatchdog (not in anrwatchdog 1.4.0).
package com.github.anrwatchdog;

/**
 * One logged event: its tag and message, and when it happened.
 */
public class EventLoggerEvent {
    public final long timeMillis;
    public final String tag;
    public final String message;

    public EventLoggerEvent(String tag, String message) {
        this.timeMillis = System.currentTimeMillis();
        this.tag = tag;
        this.message = message;
    }

    @Override
    public String toString() {
        return timeMillis + " " + message;
    }
}
