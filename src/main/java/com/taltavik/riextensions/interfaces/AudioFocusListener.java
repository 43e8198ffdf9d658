package com.taltavik.riextensions.interfaces;

/**
 * Told about audio focus: onAudioFocusChange for every change the system reports,
 * onAudioFocusRequestResult for the answer to ExtensionManager.requestAudioFocus (by default
 * handled like a change).
 */
public interface AudioFocusListener {
    void onAudioFocusChange(int focusChange);

    default void onAudioFocusRequestResult(int focusResult) {
        onAudioFocusChange(focusResult);
    }
}
