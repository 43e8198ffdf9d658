package com.taltavik.riextensions.privacy;

import com.taltavik.riextensions.utilities.Debug;

/**
 * User consent (privacy) for data collection.
 * No consent service is linked in this build (a stand-in): it reports that no consent form is
 * required, so consent counts as given and there are no privacy options to show.
 */
public class PermissionManager {
    public static boolean consentGiven;
    public static boolean privacyOptionsRequired;

    public static void requestConsent(ConsentListener listener) {
        consentGiven = true;
        if (listener != null) listener.onConsentGranted();
    }

    public static boolean isPrivacyOptionsRequired() {
        return privacyOptionsRequired;
    }

    /**
     * Opens the consent service's privacy options form when it has one.
     */
    public static void showPrivacyOptions(boolean fromSettings) {
        if (!privacyOptionsRequired) {
            Debug.log("no privacy options to show");
        }
    }
}
