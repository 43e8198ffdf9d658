/*
 * Runnable that makes the given AdmobNativeAd's container visible, only when that container and
 * ExtensionManager.layout are both non-null.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.view.View;

import core.internal.extensions.ExtensionManager;

public class AdmobNativeAd$1 implements Runnable {

    /**
     * Must be assigned before run; getContainer dereferences it.
     */
    public AdmobNativeAd nativeAd;

    @Override
    public void run() {
        if (AdmobNativeAd.getContainer(nativeAd)!= null && ExtensionManager.layout != null) {
            AdmobNativeAd.getContainer(nativeAd).setVisibility(View.VISIBLE);
        }
    }
}
