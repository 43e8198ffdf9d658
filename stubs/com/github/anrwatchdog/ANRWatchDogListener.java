// Stand-in for the ANR watchdog listener the app's fork of anrwatchdog adds (not in anrwatchdog 1.4.0).
package com.github.anrwatchdog;

/**
 * One listener for the three hooks of ANRWatchDog: a freeze noticed (its ANRInterceptor), the
 * watchdog thread interrupted (its InterruptionListener) and an ANR confirmed (its ANRListener).
 */
public interface ANRWatchDogListener {
    void onAnrDetected(long freezeMillis);

    void onInterrupted();

    void onAppNotResponding(ANRError error);
}
