package com.taltavik.riextensions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.interfaces.AudioFocusListener;
import com.taltavik.riextensions.privacy.ConsentListener;
import com.taltavik.riextensions.privacy.PermissionManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.ui.dialogbox.GetLocalizedText;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Life cycle of the extension library: set up from the launcher activity, told of every activity
 * callback and passing them on to the registered extensions (lifeCycleListeners). It also counts
 * app launches and sessions and handles audio focus and full screen.
 */
public class ExtensionManager {
    public static Activity activity;
    public static RelativeLayout layout;
    // the launcher's init values (ad unit ids, keys, build type)
    public static DictionaryKeyValue config = new DictionaryKeyValue();
    public static ArrayList<LifeCycleEventListener> lifeCycleListeners = new ArrayList<LifeCycleEventListener>();
    public static GetLocalizedText localizedTextProvider;
    public static AudioFocusListener audioFocusListener;
    // app launches on this install, this one included
    public static int launchCount;
    // sessions (the app coming to the foreground) since install
    public static int sessionCount;
    public static boolean initialized;
    public static boolean hasWindowFocus;

    public static void setDebugMode(boolean debug) {
        Debug.setDebugEnabled(debug);
    }

    public static void onCreate(Activity launcher) {
        activity = launcher;
        launchCount = parseCount(Utility.getPreference("launchCount", "0")) + 1;
        Utility.setPreference("launchCount", "" + launchCount);
        sessionCount = parseCount(Utility.getPreference("sessionCount", "0"));
    }

    public static int parseCount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void requestConsent(ConsentListener listener) {
        PermissionManager.requestConsent(listener);
    }

    public static void initialize(Activity launcher, DictionaryKeyValue initValues, RelativeLayout gameLayout) {
        activity = launcher;
        layout = gameLayout;
        if (initValues != null) config = initValues;
        initialized = true;
        Debug.log("initialized, launch " + launchCount);
    }

    /**
     * Runs after initialize, off the UI thread: fetches the remote config.
     */
    public static void postInit() {
        RemoteConfigManager.initialize();
    }

    /**
     * Product ids of the owned purchases, "&&"-separated; productType "" means all types.
     * refresh asks the store first.
     */
    public static String getPurchases(String productType, Boolean refresh) {
        if (Boolean.TRUE.equals(refresh)) IAP.refreshPurchases();
        StringBuilder ids = new StringBuilder();
        Object[] owned = IAP.purchases.keys();
        for (Object id : owned) {
            IAPPurchase purchase = IAP.purchases.get(id);
            if (purchase == null || purchase.pending) continue;
            if (ids.length() > 0) ids.append("&&");
            ids.append(id);
        }
        return ids.toString();
    }

    /**
     * Game services sign-in (achievements, cloud saves). Stand-in: not linked in this build.
     */
    public static boolean isGameServicesAvailable() {
        return false;
    }

    public static void setAudioFocusListener(AudioFocusListener listener) {
        audioFocusListener = listener;
    }

    /**
     * Asks the system for music audio focus. The system's later changes go to the listener's
     * onAudioFocusChange, the answer to its onAudioFocusRequestResult
     * (AudioManager.AUDIOFOCUS_GAIN when granted, AUDIOFOCUS_LOSS when not).
     */
    public static void requestAudioFocus(final AudioFocusListener listener) {
        if (activity == null || listener == null) return;
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return;
        AudioManager.OnAudioFocusChangeListener changes = listener instanceof AudioManager.OnAudioFocusChangeListener
                ? (AudioManager.OnAudioFocusChangeListener) listener
                : new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                listener.onAudioFocusChange(focusChange);
            }
        };
        int result = audioManager.requestAudioFocus(changes, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        listener.onAudioFocusRequestResult(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                ? AudioManager.AUDIOFOCUS_GAIN : AudioManager.AUDIOFOCUS_LOSS);
    }

    /**
     * The game has turned its music on: the registered audio focus listener asks for focus.
     */
    public static void onAudioFocusGranted(Object extra) {
        requestAudioFocus(audioFocusListener);
    }

    public static void enableFullscreen() {
        setSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void disableFullscreen() {
        setSystemUiFlags(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void setSystemUiFlags(final int flags) {
        if (activity == null) return;
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        });
    }

    public static LifeCycleEventListener[] listeners() {
        LifeCycleEventListener[] result = new LifeCycleEventListener[lifeCycleListeners.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (LifeCycleEventListener) lifeCycleListeners.get(i);
        }
        return result;
    }

    public static void onStart() {
        for (LifeCycleEventListener listener : listeners()) listener.onStart();
    }

    public static void onStop() {
        for (LifeCycleEventListener listener : listeners()) listener.onStop();
    }

    /**
     * Each return to the foreground starts a session.
     */
    public static void onResume(Object extra) {
        sessionCount++;
        Utility.setPreference("sessionCount", "" + sessionCount);
        for (LifeCycleEventListener listener : listeners()) listener.onResume(extra);
    }

    public static void onPause(Object extra) {
        for (LifeCycleEventListener listener : listeners()) listener.onPause(extra);
    }

    public static void onDestroy(Object extra) {
        for (LifeCycleEventListener listener : listeners()) listener.onDestroy(extra);
        AdManager.onDestroy(extra);
        lifeCycleListeners.clear();
        initialized = false;
    }

    public static void onNewIntent(Intent intent) {
        for (LifeCycleEventListener listener : listeners()) listener.onNewIntent(intent);
    }

    public static void onBackPressed(Object extra) {
        for (LifeCycleEventListener listener : listeners()) listener.onBackKey(extra);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifeCycleEventListener listener : listeners()) listener.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission answers go to the notification permission request.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        com.taltavik.riextensions.pushmessage.scheduledNotifications.NotificationManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * activityName is the activity in front; homePressed tells a loss of focus by the home key.
     */
    public static void onWindowFocusChanged(boolean focus, String activityName, boolean homePressed) {
        hasWindowFocus = focus;
        Debug.log("focus " + focus + " in " + activityName + (homePressed ? " (home)" : ""));
    }
}
