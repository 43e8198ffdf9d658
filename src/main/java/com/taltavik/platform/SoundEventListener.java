package com.taltavik.platform;

/**
 * Told when a Sound has finished playing.
 */
public interface SoundEventListener {
    void onEnded();
}
