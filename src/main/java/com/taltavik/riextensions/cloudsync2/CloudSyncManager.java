package com.taltavik.riextensions.cloudsync2;

import com.taltavik.riextensions.utilities.Utility;

/**
 * Cloud saves behind a Google, Facebook or Amazon sign-in, and the cloud sync id of the saved
 * progress.
 * No sign-in service is linked in this build (a stand-in): nobody is signed in (the user ids are
 * null), every sign-in fails and every sign-out is unconfirmed.
 */
public class CloudSyncManager {
    public static final float REQUEST_TIMEOUT_SECONDS = 15f;
    public static boolean cloudSyncEnabled;
    // the last answer of the cloud sync server, for the debug display
    public static String serverResponse = "";

    public static String getGoogleUserId() {
        return null;
    }

    public static String getFacebookUserId() {
        return null;
    }

    public static String getAmazonUserId() {
        return null;
    }

    /**
     * Comma-separated sign-in providers beyond Google and Facebook, or null.
     */
    public static String getExtraLoginProviders() {
        return null;
    }

    public static void signInGoogle(SignInListener listener) {
        signIn("google", listener);
    }

    public static void signInFacebook(SignInListener listener) {
        signIn("facebook", listener);
    }

    public static void signIn(String provider, SignInListener listener) {
        serverResponse = provider + " sign-in not available";
        listener.onSignInStarted(REQUEST_TIMEOUT_SECONDS);
        listener.onSignInComplete(false, false);
    }

    public static void signOutGoogle(SignOutListener listener) {
        signOut("google", listener);
    }

    public static void signOutFacebook(SignOutListener listener) {
        signOut("facebook", listener);
    }

    public static void signOut(String provider, SignOutListener listener) {
        serverResponse = provider + " sign-out not available";
        listener.onSignOutStarted(REQUEST_TIMEOUT_SECONDS);
        listener.onSignOutComplete(false);
    }

    /**
     * The game gave up waiting for the answer.
     */
    public static void onRequestTimeout() {
        serverResponse = "timeout";
    }

    /**
     * The id of the cloud save this device loads, 0 when none.
     */
    public static int getCloudSyncId() {
        try {
            return Integer.parseInt(Utility.getPreference("cloudSyncId", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setCloudSyncId(String id) {
        Utility.setPreference("cloudSyncId", Integer.parseInt(id.trim()) + "");
    }
}
