package com.taltavik.ext_gamemanager;

/**
 * A dialog box shown by the game for the extension layer.
 */
public interface ExtDialogBoxInterface {
    void onMessage(int msg, String data);

    void addToView();
}
