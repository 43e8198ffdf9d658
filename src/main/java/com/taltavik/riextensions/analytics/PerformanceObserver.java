package com.taltavik.riextensions.analytics;

import android.view.MotionEvent;

/**
 * Watches touch input for responsiveness measurements: counts the touches and remembers when the
 * last one came.
 */
public class PerformanceObserver {
    public static long touchCount;
    public static long lastTouchTimeMillis;

    public static void onTouchEvent(MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchCount++;
            lastTouchTimeMillis = System.currentTimeMillis();
        }
    }
}
