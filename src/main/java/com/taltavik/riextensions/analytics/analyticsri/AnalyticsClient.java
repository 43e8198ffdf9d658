package com.taltavik.riextensions.analytics.analyticsri;

import java.io.IOException;

/**
 * File access and platform name the analytics helper gets from the game.
 */
public interface AnalyticsClient {
    void writeToFile(String prefsname, String name, boolean value);

    String readFile(String path) throws IOException;

    boolean fileExists(String path);

    String getPlatformName();

    void overwriteFile(String name, String value);
}
