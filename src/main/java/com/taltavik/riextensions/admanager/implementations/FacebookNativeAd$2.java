/*
 * Runnable that sets the given FacebookNativeAd's container to VISIBLE, only when that container
 * and ExtensionManager.layout exist; nativeAd must be assigned first.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.view.View;

import core.internal.extensions.ExtensionManager;

public class FacebookNativeAd$2 implements Runnable {

    public FacebookNativeAd nativeAd;

    @Override
    public void run() {
        if (FacebookNativeAd.getContainer(nativeAd) != null && ExtensionManager.layout != null) {
            FacebookNativeAd.getContainer(nativeAd).setVisibility(View.VISIBLE);
        }
    }
}
