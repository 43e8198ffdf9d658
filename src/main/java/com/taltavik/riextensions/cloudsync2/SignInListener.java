package com.taltavik.riextensions.cloudsync2;

import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;

public interface SignInListener {
    /**
     * The request is under way and times out after timeoutSeconds.
     */
    void onSignInStarted(float timeoutSeconds);

    void onUserInfoReceived(HashMap userInfo, Texture picture);

    /**
     * Both false: the sign-in failed.
     */
    void onSignInComplete(boolean isMissingDependency, boolean isPlayServiceError);
}
