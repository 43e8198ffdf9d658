/*
 * Controls one shared music track through static state, with volume fades driven by per-frame
 * update calls. Fade starters set targetVolume, fading and a pendingAction. update moves the
 * track's base volume towards the target by fadeSpeed; once it matches, it runs
 * processPendingAction, which stops, pauses or starts a queued track and then clears the action
 * and restores the default speed. Switching tracks releases the previous Music before creating the
 * next, and the custom track reads currentPath, which must be set beforehand.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Music;
import com.taltavik.platform.Storage;

public class MusicManager {

    /**
     * Action codes checked by processPendingAction; -999 and 0 serve as nothing pending since they
     * match no case.
     */
    private static final int ACTION_STOP = 1000;
    private static final int ACTION_PLAY = 1001;
    private static final int ACTION_PAUSE = 1002;
    public static boolean paused = false;

    public static int pendingAction;
    public static Music currentMusic = null;
    public static float targetVolume = 0f;
    public static String currentPath = null;
    public static boolean fading = false;

    // Queued play params
    public static float pendingVolume = 0f;
    public static String pendingPath = null;
    public static int pendingLoops = 0;

    private static final int ACTION_FADE_IN = 1003;
    private static final int ACTION_PLAY_QUEUED = 1004;

    public static float fadeSpeed = 0.008f; // controls fade speed for both up and out

    public static void processPendingAction() {
        // ACTION_PLAY and ACTION_FADE_IN have no case, so finishing those fades only clears the
        // pending state below.
        switch (pendingAction) {
            case ACTION_STOP:
                stop();
                break;
            case ACTION_PAUSE:
                pause();
                break;
            case ACTION_PLAY_QUEUED:
                // The queued track starts with its own fade-in, which sets pendingAction to
                // ACTION_FADE_IN; the reset at the end of this method then overwrites it with
                // -999, and finishing that fade needs no action anyway.
                playWithFadeIn(pendingVolume, pendingPath, pendingLoops);
                // Reset queued variables
                pendingVolume = -1f;
                pendingPath = null;
                pendingLoops = -1;
                break;
        }

        fadeSpeed = 0.008f; // reset
        pendingAction = -999;
    }

    public static void releaseTrack() {
        if (currentMusic == null) return;

        try {
            currentMusic.stop();
            currentMusic.dispose();
            currentMusic = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (currentMusic != null) {
            paused = true;
            currentMusic.pause();
        }
    }

    public static void restart() {
        if (currentMusic != null) {
            paused = false;
            currentMusic.resume();
        }
    }

    public static void resume() {
        if (currentMusic != null) {
            paused = false;
            currentMusic.play();
        }
    }

    /**
     * Starts from a silent base volume and fades up to getVolume() while resuming playback;
     * ACTION_PLAY has no handler, so completion only clears the pending state.
     */
    public static void fadeOutAndResume() {
        if (currentMusic != null) {
            currentMusic.setBaseVolume(0f);
            targetVolume = currentMusic.getVolume();
            pendingAction = ACTION_PLAY;

            fading = true;
            resume();
        }
    }

    /**
     * Unlike startFadeOut, this leaves fadeSpeed as it is and sets paused at once, before the fade
     * reaches silence.
     */
    public static void fadeOutAndPause() {
        paused = true;
        targetVolume = 0f;
        pendingAction = ACTION_PAUSE;

        fading = true;
    }

    public static void changeTrack(int trackId) {

        // Track 4 is skipped when the loaded track's path equals currentPath, so a repeated
        // request for the same custom track keeps it playing; other ids always reload.
        if (currentMusic != null &&
                currentMusic.getPath().equals(currentPath) &&  trackId == 4) return;

        playTrack(trackId);
        resume();
    }

    public static void playTrack(int trackId) {
        stop();
        releaseTrack();
        // Ids other than 1 to 4 leave currentMusic null after the release, so the following resume
        // does nothing.
        switch (trackId) {
            case 1:
                currentMusic = createMenuMusic();
                break;
            case 2:
                currentMusic = createGenieMusic();
                break;
            case 3:
                currentMusic = createMagnetMusic();
                break;
            case 4:
                currentMusic = createCustomMusic();
                break;

        }
    }

    public static Music createMusic(float volume, String path, int loop) {
        return new Music(volume, path, loop);
    }

    public static Music createGenieMusic() {
        return new Music(0.5f, "audio/music/genieFemale.ogg", -1);
    }

    public static Music createMagnetMusic() {
        return new Music(0.5f, "audio/music/magnetMusic.ogg", -1);
    }

    public static Music createMenuMusic() {
        if (Game.christmasLevels) {
            return new Music(0.6f, "audio/music/menu/jingleBell.ogg", -1);
        }
        return new Music(0.6f, "audio/music/menu/menuMusic.ogg", -1);
    }

    public static Music createCustomMusic() {
        return new Music(0.9f, currentPath, -1);
    }

    public static void stop() {
        if (currentMusic != null) {
            paused = false;
            currentMusic.stop();
        }
    }

    public static void fadeOutAndStop() {
        startFadeOut(0.008f);
    }

    public static void startFadeOut(float speed) {
        targetVolume = 0f;
        pendingAction = ACTION_STOP;
        fading = true;
        fadeSpeed = speed;
    }

    public static void setVolume(float volume) {
        if (currentMusic != null) {
            currentMusic.setBaseVolume(volume);
        }
    }

    public static void queueTrackAfterFade(float volume, String path, int loops) {
        // Fade out current track
        targetVolume = 0f;
        pendingAction = ACTION_PLAY_QUEUED;
        fading = true;

        // Store queued play info
        pendingVolume = volume;
        pendingPath = path;
        pendingLoops = loops;
    }

    public static void update() {
        // With no track the fade makes no progress, so a queued track or pending stop waits until
        // a track exists; completion needs the base volume to equal targetVolume exactly.
        if (fading && currentMusic != null) {
            float current = currentMusic.getBaseVolume();
            float newVolume = Utility.moveTowards(current, targetVolume, fadeSpeed);
            currentMusic.setBaseVolume(newVolume);

            if (currentMusic.getBaseVolume() == targetVolume) {
                fading = false;
                processPendingAction();

            }
        }
    }

    /**
     * Drops the track reference without stopping or disposing it, whereas deallocate releases the
     * track first.
     */
    public static void reset() {
        paused = false;
        pendingAction = 0;
        currentMusic = null;
        targetVolume = 0f;
        currentPath = null;
        fading = false;
        pendingVolume = 0f;
        pendingPath = null;
        pendingLoops = 0;
        fadeSpeed = 0.008f;
    }


    public static boolean isPaused() {
        return paused;
    }

    public static boolean isPlaying() {
        return currentMusic != null && currentMusic.isPlaying();
    }

    public static boolean isMusicEnabled() {
        // Any non-zero stored multiplier counts as enabled; a missing entry defaults to "1", and a
        // non-numeric entry throws NumberFormatException.
        return Float.parseFloat(Storage.get("storageMusicMultiplier", "1")) != 0;
    }

    public static void deallocate() {
        pendingAction = -999;
        releaseTrack();

        // Reset to defaults
        targetVolume = 1f;
        currentPath = null;
        fading = false;
        pendingVolume = 1f;
        pendingPath = null;
        pendingLoops = -1;
        fadeSpeed = 0.008f;
    }

    public static void playWithFadeIn(float volume, String path, int loops) {

        if (path == null) return;
        releaseTrack();
        currentMusic = createMusic(volume, path, loops);
        startFadeIn();
    }

    /**
     * Requires a current track, since currentMusic is used without a null check.
     */
    public static void startFadeIn() {
        paused = false;
        currentMusic.setBaseVolume(0f);
        targetVolume = currentMusic.getVolume();
        pendingAction = ACTION_FADE_IN;
        currentMusic.play();

        fading = true;
    }

    public static void playImmediately(float volume, String path, int loops) {
        // Cancels any fade and pending action so an earlier fade cannot stop or replace the new
        // track.
        fading = false;
        pendingAction = -999;
        releaseTrack();
        currentMusic = createMusic(volume, path, loops);
        resume();
    }

}
