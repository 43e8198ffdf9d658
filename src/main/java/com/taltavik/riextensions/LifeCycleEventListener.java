package com.taltavik.riextensions;

/**
 * Activity lifecycle callbacks that ExtensionManager passes on to the extensions registered in
 * ExtensionManager.lifeCycleListeners.
 */
public interface LifeCycleEventListener {
    void onPause(Object extra);

    void onResume(Object extra);

    void onActivityResult(int requestCode, int resultCode, Object extra);

    void onStart();

    void onStop();

    default void onBackKey(Object extra) {
    }

    default void onExit(Object extra) {
    }

    default void onDestroy(Object extra) {
    }

    default void onNewIntent(Object extra) {
    }
}
