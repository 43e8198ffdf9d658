/*
 * Counts time in frames, at 60 frames per second, and reports when a set duration has passed.
 * Durations and elapsed values are taken in seconds and stored in frames, and the getters convert
 * back by dividing by 60. The caller drives it with tick, which adds one frame, or with advance
 * and a frame delta. Each time elapsed passes the duration, elapsed goes back to 0 and true is
 * returned, so a running timer fires again and again until stop is called.
 */
package com.taltavik.gamemanager;

public class Timer {
    public float duration;
    public float elapsed;
    public boolean running;
    public boolean paused;
    /**
     * Only unlock changes it in the shown code, and only ever to false.
     */
    public boolean locked = false;

    public Timer(float seconds) {
        initDuration(seconds);
    }

    public void unlock(){
        if (!locked){
            return;
        }

        this.locked = false;
    }

    public void restart() {
        start(false);
    }

    public void start(boolean ended) {
        running = true;
        resetElapsed();
        if (ended){
            // Sets elapsed to the whole frames of the duration so that it fires almost at once: a
            // 1.5 s duration is 90 frames, and the next tick makes 91 > 90 and returns true.
            elapsed = (int)duration;
        }
    }

    public void stop() {
        running = false;
        resetElapsed();
    }

    public int getWholeSeconds() {
        // Truncates: 150 frames gives 2.
        return (int) (elapsed / 60.0f);
    }

    public float getElapsedSeconds() {
        return elapsed/60;
    }

    public float getDuration() {
        return duration;
    }

    public float getDurationSeconds() {
        return  duration/60;
    }

    public int getElapsedFrames() {
        return (int) elapsed;
    }

    public final void initDuration(float durationSeconds) {
        this.duration = durationSeconds * 60;
        resetElapsed();
    }

    public boolean isRunning() {
        return running;
    }

    public void resetWithDuration(float durationSeconds) {
        initDuration(durationSeconds);
    }

    public final void resetElapsed(){
        elapsed = 0;
    }

    public void setDuration(float durationSeconds) {
        this.duration = durationSeconds * 60;
    }

    public void setElapsed(float elapsedSeconds) {
        // Truncates to whole frames: 1.01 s is 60.6 frames and becomes 60.
        elapsed = (int)(elapsedSeconds*60);
    }

    public boolean tick() {
        return advance(1.0f);
    }

    public boolean advance(float deltaTime) {
        if (running) {
            if (!paused) {
                elapsed+=deltaTime;
                // The comparison is strict, so with a 60 frame duration the 61st tick is the one
                // that fires.
                if (elapsed > duration) {
                    // Leftover time is dropped, not carried over: an advance that takes elapsed
                    // from 59 to 65 against a duration of 60 restarts from 0.
                    resetElapsed();
                    return true;
                }
            }
        }
        return false;
    }
}
