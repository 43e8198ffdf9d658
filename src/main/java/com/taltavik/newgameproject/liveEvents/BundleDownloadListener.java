package com.taltavik.newgameproject.liveEvents;

/**
 * Declares no methods; implementers add their own callbacks.
 */
public interface BundleDownloadListener {
}
