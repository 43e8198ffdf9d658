package com.taltavik.ext_gamemanager.assetbundles;

/**
 * What the extension layer reads of the game's current view.
 */
public interface GameViewInterface {
    int getViewType();

    void deallocate();
}
