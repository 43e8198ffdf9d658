/*
 * Runnable that waits for ExtensionManager.config for up to getRetryCount() one-second sleeps, 10
 * by default, and then passes it to BannerAdManager.loadConfig. Any exception is printed and
 * fetchFailed is set to false.
 */
package com.taltavik.riextensions.admanager.implementations;

import core.internal.extensions.ExtensionManager;
import core.internal.extensions.utils.Utility;

public final class BannerAdManager$1 implements Runnable {

    @Override
    public void run() {
        try {
            int DOWNLOAD_RETIRES = BannerAdManager.getRetryCount();

            while (ExtensionManager.config == null && DOWNLOAD_RETIRES > 0) {
                DOWNLOAD_RETIRES--;

                Utility.sleep(1000);
            }

            // If config is still null after the retries, no spots are parsed and adCache stays as
            // it was.
            if (ExtensionManager.config != null)
                BannerAdManager.loadConfig(ExtensionManager.config);

        } catch (Exception e) {
            BannerAdManager.fetchFailed = false;
            e.printStackTrace();
        }
    }
}
