/*
 * Callbacks HomeWatcher's receiver invokes after setting homeKeyPressed.
 */
package com.taltavik.newgameproject.android;

public interface OnHomePressedListener {
    /**
     * Fired when the dialog-closing broadcast's reason is "homekey".
     */
    void onHomePressed();

    /**
     * Fired when the reason is "recentapps".
     */
    void onHomeLongPressed();
}
