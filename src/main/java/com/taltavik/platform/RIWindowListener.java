package com.taltavik.platform;

/**
 * Told by the launcher when the app's window goes away (home pressed) or comes back from the
 * recent-apps list.
 */
public interface RIWindowListener {

    void onAppStart();

    void onAppDestroy();
}
