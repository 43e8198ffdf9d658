package com.taltavik.riextensions.cloudsync2;

public interface SignOutListener {
    void onSignOutStarted(float timeoutSeconds);

    /**
     * isHttpResponse: the server confirmed the sign-out.
     */
    void onSignOutComplete(boolean isHttpResponse);
}
