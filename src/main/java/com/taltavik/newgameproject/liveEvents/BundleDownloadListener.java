package com.taltavik.newgameproject.liveEvents;

/**
 * Told by AssetsBundleManager when a bundle has finished preloading.
 */
public interface BundleDownloadListener {
    void onPreloadComplete(String bundleName);
}
