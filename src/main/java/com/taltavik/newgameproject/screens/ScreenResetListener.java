/*
 * Callback that ScreenReset calls once, partway through its transition, to carry out a restart.
 */
package com.taltavik.newgameproject.screens;

public interface ScreenResetListener {

    void onComplete();
}
