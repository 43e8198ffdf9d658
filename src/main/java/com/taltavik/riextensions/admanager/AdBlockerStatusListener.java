/*
 * AdManager.detectAdBlocker calls onStatusReceived from its background thread, true when any ad
 * domain resolved to a loopback or unspecified address.
 */
package com.taltavik.riextensions.admanager;

public interface AdBlockerStatusListener {
    void onStatusReceived(boolean isAdBlockerEnabled);
}
