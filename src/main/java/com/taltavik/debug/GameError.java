package com.taltavik.debug;

/**
 * Reports a content or set-up error found while the game runs (a missing state, path, switch or
 * asset). The message goes to the debug log at the given level and to standard error, and the
 * game carries on; callers return a fallback themselves.
 */
public class GameError {

    public static final short ERROR_LEVEL = 4;

    public static void showError(String message) {
        showError(message, ERROR_LEVEL);
    }

    public static void showError(String message, int level) {
        Debug.logMessage("GameError: " + message, (short) level);
        System.err.println("GameError: " + message);
    }
}
