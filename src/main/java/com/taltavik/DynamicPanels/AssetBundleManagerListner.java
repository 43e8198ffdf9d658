/*
 * Callback interface that receives the name of a loaded bundle.
 */
package com.taltavik.DynamicPanels;

public interface AssetBundleManagerListner {
    void onBundleLoaded(String bundleName);
}
