package com.taltavik.platform;

import com.badlogic.gdx.utils.Array;

/**
 * Per-platform backend. PlatformService reaches it through GameGDX.instance.platform for battery
 * level, the progress spinner, device model and resuming the app.
 */
public interface  PlatformUtilities {

    void initialize();

    void clearPreferences();

    default void onStop() {
    }

    default void onDestroy() {
    }

    float getBatteryLevel();
    void hideProgressSpinner();
    void exitApp();
    String getAppName();

    /**
     * The installed app's version name.
     */
    String getAppVersion();
    String getDeviceModel();
    void sendInputToProcess(Object value, String flag);
    boolean findPngFiles(String folder, ArrayList files, boolean streamed);

    void sendFeedbackEmail();
    void resumeApp();

    String getVersionCode();

    Object runExternalProcess(String command);

    /**
     * The view the game draws in.
     */
    void setView(Object view);

    void showInterstitialAd();

    Array getPendingInputs();

    void setLoadProgress(int progress);

    default void logEvent(int event, String data) {
    }

    void requestRedraw();

    void setFullscreen(boolean fullscreen);

    void hideSplash();

    boolean isOnline();

    void showProgressSpinner(int x, int y);

    /**
     * Length in milliseconds of the sound at the asset path, or -1 when unknown.
     */
    int getSoundDuration(String path);

    /**
     * Total memory of the device in GB.
     */
    float getDeviceRam();

    default long getLocalTimeMillis() {
        return System.currentTimeMillis();
    }

    // Hooks a platform implements where it has the feature; elsewhere they do nothing.

    default void onStartup(boolean restarted) {
    }

    default void onRender() {
    }

    default void onExit() {
    }

    default void reset() {
    }

    default void rateApp() {
    }

    default void removeBanner() {
    }

    default void setBannerAdVisible(boolean visible) {
    }

    default void hideNativeAd() {
    }

    default void sendNativeMessage(int index, String message) {
    }

    default void onResultCancelled() {
    }

    default void dismissProgress() {
    }

    default void setSplashComplete(boolean complete) {
    }

    default void showInputDialog(int id, String title) {
    }

}
