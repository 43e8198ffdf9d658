/*
 * Makes the given ad's root layout visible again, but only when both the root and
 * ExtensionManager.layout exist. The ad field has to be set before run is called.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.view.View;

import com.game.extensions.ExtensionManager;

/**
 * This only changes visibility; the root must already be attached for the ad to appear on screen.
 */
public class ServerSideNativeAdShower implements Runnable {

    public ServerSideNativeAd ad;

    @Override
    public void run() {
        if(ServerSideNativeAd.getRootLayout(ad)!= null && ExtensionManager.layout != null) {
            ServerSideNativeAd.getRootLayout(ad).setVisibility(View.VISIBLE);
        }
    }
}
