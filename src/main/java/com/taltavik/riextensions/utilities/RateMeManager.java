/*
 * Keeps static state for a Play Core in-app review flow: the ReviewManager and ReviewInfo, a
 * flow-started flag, a done flag, the last request time, a single-thread executor and a listener.
 * reset() clears the review objects and both flags, swaps in a new executor and registers a fresh
 * instance with ExtensionManager's lifecycle listeners. Every lifecycle callback on the instance
 * is empty, so registering it has no effect on lifecycle events. The two setters return the value
 * they store, so a call can sit inside an expression.
 */
package com.taltavik.riextensions.utilities;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RateMeManager implements LifeCycleEventListener
{
    public static ReviewManager reviewManager;
    public static ReviewInfo reviewInfo;
    public static boolean flowStarted;
    public static ExecutorService executor;
    public static RateMeDialogueListener listener;
    public static boolean reviewFlowDone;
    public static long lastRequestTime;

    public static void log(String message)
    {
        debugLog(message);
    }

    public static long setLastRequestTime(long lastRequestTime)
    {
        RateMeManager.lastRequestTime = lastRequestTime;
        return lastRequestTime;
    }

    public static boolean setReviewFlowDone(boolean done)
    {
        reviewFlowDone = done;
        return done;
    }

    private static void debugLog(String message)
    {
        Debug.log("RATE_ME " + message);
    }

    /**
     * lastRequestTime and listener are left as they are, so they survive a reset.
     */
    public static void reset()
    {
        reviewManager = null;
        reviewInfo = null;
        flowStarted = false;
        if (executor != null)
        {
            // shutdown lets tasks already queued on the old executor finish, while new work goes
            // to the fresh one created next.
            executor.shutdown();
        }
        executor = Executors.newSingleThreadExecutor();
        reviewFlowDone = false;
        // If the listener list is null, registration is skipped; otherwise each reset adds another
        // new instance.
        if (ExtensionManager.lifeCycleListeners != null)
        {
            ExtensionManager.lifeCycleListeners.add(new RateMeManager());
        }
    }

    @Override
    public void onPause(Object o)
    {

    }

    @Override
    public void onResume(Object o)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object o)
    {

    }

    @Override
    public void onDestroy(Object o)
    {

    }

    @Override
    public void onNewIntent(Object o)
    {

    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onStop()
    {

    }
}
