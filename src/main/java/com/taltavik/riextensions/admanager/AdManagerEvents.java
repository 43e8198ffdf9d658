package com.taltavik.riextensions.admanager;

/**
 * What the ad manager tells the game about ads being shown, closed and rewarded.
 */
public interface AdManagerEvents {
    void onAdClosedEvent();

    void onReturnFromAdEvent();

    void onRewardedVideoCompleted();

    void onAdDownloadEvent(String filepath);

    void onVideoSkipped();

    void onVideoStatusEvent(String placementName, String videoStatus);

    void onAdShownEvent(String key);

    void onAdDownloadFailedEvent(String filepath);
}
