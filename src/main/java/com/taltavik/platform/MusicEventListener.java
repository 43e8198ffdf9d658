package com.taltavik.platform;

/**
 * Told when a Music track has played to its end.
 */
public interface MusicEventListener {
    void onMusicComplete();
}
