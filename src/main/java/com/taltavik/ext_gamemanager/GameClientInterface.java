/*
 * Declares the calls the extension layer makes on the game. These cover asset bundle and preload
 * names, settings stored by string key, dialogs made of DialogBoxButtonInfo buttons, the current
 * view and view switching, screen size and viewport, consent, and app and session lifecycle
 * notices.
 */
package com.taltavik.ext_gamemanager;

import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.HashMap;
import java.util.Map;

/**
 * What the extension layer asks of the game: bundles, settings, dialogs, views and the app
 * lifecycle. The game side is gamemanager.ExtensionGameClientInterface.
 */
public interface GameClientInterface {
    String[] getBundleNames();
    Object getOptionalData();
    /**
     * showDialogAndGet takes the same arguments but also returns the dialog as an
     * ExtDialogBoxInterface, so the caller can send it messages or add it to the view.
     */
    void showDialog(String t, String m, boolean b, DialogBoxButtonInfo... bs);
    void onGamePause();
    void changeLoadingScreen();
    boolean isFeatureEnabled();
    void onGameResume();
    String[] getMapBundleNames();
    String getDeviceId();
    void onSessionStart();
    String getAppUuid();
    void onSessionEnd();
    String[] getExtraBundleNames();
    boolean isOfflineMode();
    Map getTextSettings();
    /**
     * Through GameViewInterface the caller can read the view type or deallocate it.
     */
    GameViewInterface getCurrentView();
    float getAspectOverride();
    int getPlatformFlag();
    void dismissConsent();
    /**
     * Settings are read, written and deleted by string key, and a read also takes a default value.
     */
    String readSetting(String key, String defValue);
    void onAppResume();
    void onAppBackground();
    boolean isLoggedIn();
    void onAppForeground();
    String getPackageName();
    Viewport getViewport();
    void releaseResources();
    String getStringOverride();
    void onPause();
    int getVirtualWidth();
    int getViewState();
    void writeSetting(String k, String v);
    String[] getPreloadAssets();
    boolean isUnlockBuildDisabled();
    void deleteSetting(String key);
    int getGameId();
    void onStart();
    Map getSettingsMap();
    DictionaryKeyValue getBundleMap();
    void resetToDownloader();
    boolean hasDynamicOffers();
    Object createNativeObject(int id, int w, int h);
    Object createOverlayObject(int type, int w, int h);
    ExtDialogBoxInterface showDialogAndGet(String t, String m, boolean b, DialogBoxButtonInfo... bs);
    void showConsentBox();
    void onConsentChanged();
    void setDebugMode(boolean value);
    int getVirtualHeight();
    String getRegionCode();
    int getUnlockedLevel();
    void onScrollDelta(float v, float v1);
    void switchView(int val);
    HashMap getParams();
    void onFocusLost();
    void resetGame();
}
