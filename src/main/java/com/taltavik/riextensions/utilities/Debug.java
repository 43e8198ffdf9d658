package com.taltavik.riextensions.utilities;

/**
 * Log of the extension library; quiet unless ExtensionManager turned debug mode on.
 */
public class Debug {
    public static boolean debugMode;

    public static void setDebugEnabled(boolean enabled) {
        debugMode = enabled;
    }

    public static void log(String message) {
        if (debugMode) {
            System.out.println("[RIExtensions] " + message);
        }
    }
}
