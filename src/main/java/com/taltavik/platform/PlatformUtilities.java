package com.taltavik.platform;

import com.badlogic.gdx.utils.Array;

/**
 * Per-platform backend. PlatformService reaches it through GameGDX.instance.platform for battery
 * level, cache clearing, device model, display size and resuming the app.
 */
public interface  PlatformUtilities {

    void initialize();

    void onStart();
    void onStop();
    void onDestroy();

    float getBatteryLevel();
    void clearPlatformCache();
    void exitApp();
    String getAppName();
    String getDeviceModel();
    void setProperty(Object value, String flag);
    boolean scheduleNotification(String notification, ArrayList msgs, boolean streamed);

    void pauseApp();
    void resumeApp();

    String getStoragePath();

    Object readSetting(String key);

    void writeSetting(Object settings);

    void showInterstitialAd();

    Array getPendingInputs();

    void setOrientation(int orient);

    void logEvent(int event, String data);

    void hideKeyboard();

    void setFullscreen(boolean fullscreen);

    void hideSplash();

    boolean isOnline();

    void setDisplaySize(int w, int h);

    int getResourceId(String R_);

}
