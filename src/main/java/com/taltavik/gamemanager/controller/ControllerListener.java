/*
 * Callbacks through which controllers report button presses, releases and cancels by button id.
 */
package com.taltavik.gamemanager.controller;

public interface ControllerListener {
    public void onButtonPressed(int button);

    public void onButtonReleased(int button);

    public void onCancel();
}
