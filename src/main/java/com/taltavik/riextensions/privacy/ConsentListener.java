/*
 * PermissionManager.requestConsent marks consent as given, then calls onConsentGranted on a
 * non-null listener.
 */
package com.taltavik.riextensions.privacy;

public interface ConsentListener {
    void onConsentGranted();
}
