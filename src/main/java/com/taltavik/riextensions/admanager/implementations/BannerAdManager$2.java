/*
 * Runnable that calls hideAd on every banner in BannerAdManager's shown list, in insertion order.
 */
package com.taltavik.riextensions.admanager.implementations;

import core.internal.extensions.ads.BannerAdProvider;

public final class BannerAdManager$2 implements Runnable {

    @Override
    public void run() {
        for (int i = 0; i < BannerAdManager.getBannerAds().size(); i++) {
            ((BannerAdProvider) BannerAdManager.getBannerAds().get(i)).hideAd();
        }
    }
}
