package com.taltavik.riextensions.interfaces;

import android.media.AudioManager;

/**
 * Told about audio focus: onAudioFocusChange for every change the system reports,
 * onAudioFocusRequestResult for the answer to ExtensionManager.requestAudioFocus
 * (AudioManager.AUDIOFOCUS_GAIN or AUDIOFOCUS_LOSS); by default a granted request counts as a
 * change to AUDIOFOCUS_GAIN.
 */
public interface AudioFocusListener {
    void onAudioFocusChange(int focusChange);

    default void onAudioFocusRequestResult(int focusResult) {
        if (focusResult == AudioManager.AUDIOFOCUS_GAIN) {
            onAudioFocusChange(focusResult);
        }
    }
}
