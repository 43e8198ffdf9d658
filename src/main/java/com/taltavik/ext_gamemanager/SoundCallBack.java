package com.taltavik.ext_gamemanager;

/**
 * Told which sound started playing and its instance id (-1 when it did not play).
 */
public interface SoundCallBack {
    void onSoundPlayed(int soundPathHash, long soundInstanceId);
}
