/*
 * Callback through which RemoteConfigManager reports each fetch result.
 */
package com.taltavik.riextensions.remoteConfig;

public interface RemoteConfigListener {
    void onRemoteConfigStateChanged(RemoteConfigManager.RemoteConfigState state);
}
