package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.taltavik.platform.PlatformService;

/**
 * Handles camera shakes and other translate effects.
 */
public class CamTranslateShake {
    /**
     * Shared by all instances, unlike active, which belongs to one instance.
     */
    public static boolean shaking = false;
    public boolean active = false;
    public float amplitude; //shake amplitude
    public int periodMs; //timer period, ms
    public int durationMs; //full shake duration, ms
    public boolean horizontal; //shake axis, true for horizontal, otherwise vertical
    public Timer timer; //shake timer
    public long startTime; //shake start time, ms
    public int direction = -1; //sign of the next step, flips every step
    public float offset = 0; //accumulated camera offset of the current shake

    public int remainingMs; //remaining duration of a saved shake
    public float savedAmplitude; //saved amplitude of the current shake
    public int savedPeriodMs; //saved timer period of the current shake
    public boolean savedHorizontal; //saved axis of the current shake

    public final void resetTimer(){
        if (timer == null) return;
        // A running timer only gets the new period. Periods are in ms, stored in seconds, so 50
        // becomes 0.05.
        if (timer.isRunning()) timer.setDuration(periodMs / 1000.f);
        else {
            timer.resetWithDuration(periodMs / 1000.f);
            timer.restart();
        }
    }

    /**
     * Saves the running shake, if any, and stops it.
     * @param camera
     */
    public void updateShake(OrthographicCamera camera) {
        if (shaking) {
            saveState();
            stop(camera);
        }
    }

    public void restore(OrthographicCamera camera) {
        start(remainingMs, savedAmplitude, savedPeriodMs, savedHorizontal, camera);
    }

    /**
     * Saves current shake so that it can be restored later.
     */
    public final void saveState(){
        int elapsedMs = (int) (PlatformService.currentTimeMillis() - startTime);
        // Clamped at 0. For example, a duration of 1000 with 300 elapsed leaves 700.
        remainingMs = elapsedMs < durationMs ? durationMs - elapsedMs : 0;
        savedAmplitude = amplitude;
        savedPeriodMs = periodMs;
        savedHorizontal = horizontal;
    }

    /**
     * Moves the camera by one decaying step each time the timer fires,
     * and moves it back once the shake duration has passed.
     * @param camera2D
     */
    public final void applyStep(OrthographicCamera camera2D) {
        // Steps happen only on timer ticks, so the step rate is set by periodMs, not by the frame
        // rate.
        if (timer.tick()) {
            int elapsedMs = (int) (PlatformService.currentTimeMillis() - startTime);
            if (elapsedMs < durationMs) {
                direction = -direction;
                // Sign alternates every step. The lerp factor is elapsed over duration, e.g.
                // 250/1000 = 0.25. The result is rounded to two decimals, so 7.456 becomes 7.46.
                float currentAmplitude = Math.round(direction * Utility.lerp(amplitude, 0, (float) elapsedMs / (float) durationMs) * 100.0F) / 100.0F;
                // offset accumulates every applied step so the end of the shake can move the
                // camera back by it.
                offset += currentAmplitude;
                moveCamera(horizontal ? currentAmplitude : 0, horizontal ? 0 : currentAmplitude, camera2D);
            } else {
                snapCamera(horizontal ? -offset : 0, horizontal ? 0 : -offset, camera2D);
                timer.stop();
                // Clears both flags, so the next start() takes the full path again.
                active = false;
                shaking = false;
            }
        }
    }

    public final void initShake() {
        active = true;
        direction = -1;
        if (timer == null) timer = new Timer(periodMs / 1000.f);
        else timer.resetWithDuration(periodMs / 1000.f);
        timer.restart();
        // Matches the half-amplitude move already made in start().
        offset = 0 + (-amplitude / 2); //set initial offset
    }

    /**
     * Same as start(0, 0, 0, false, camera), i.e. stops the current shake.
     * @param camera2D
     */
    public void stop(OrthographicCamera camera2D) {
        start(0, 0, 0, false, camera2D);
    }

    /**
     * @param timeMs duration, ms
     * @param nAmplitude screen units
     * @param msFrequency timer period, ms
     * @param horizontally false for vertical
     * @param camera2D
     */
    public void start(int timeMs, float nAmplitude, int msFrequency, boolean horizontally, OrthographicCamera camera2D) {
        durationMs = timeMs;
        amplitude = nAmplitude;
        periodMs = msFrequency;
        // A shake already running keeps its axis and offset. Only duration, amplitude, period,
        // timer and start time change, and no extra move is made.
        if (shaking) {
            resetTimer();
            startTime = PlatformService.currentTimeMillis();
            return;
        }
        shaking = true;
        startTime = PlatformService.currentTimeMillis();
        horizontal = horizontally;
        int dir = -1;
        // The first move is half the amplitude in the negative direction; for example, 8 gives -4.
        float firstXAmplitude = amplitude / 2 * dir;
        float firstYAmplitude = firstXAmplitude;
        moveCamera(horizontally ? firstXAmplitude : 0, horizontally ? 0 : firstYAmplitude, camera2D);
        initShake();
    }

    public void snapCamera(float x, float y, OrthographicCamera camera2D) {
        camera2D.translate(x, y);
        camera2D.update(false);
    }

    public void moveCamera(float x, float y, OrthographicCamera camera2D) {
        camera2D.translate(x, y);
    }

    /**
     * Advances the current shake, if one is active.
     * @param camera2D The camera to move.
     */
    public void updateCamera(OrthographicCamera camera2D) {
        if (active) applyStep(camera2D);
    }
}
