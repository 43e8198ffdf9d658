package com.taltavik.ext_gamemanager;

/**
 * One button of a dialog box: its label and what a click on it runs.
 */
public class DialogBoxButtonInfo {
    public String label;
    public Runnable action;

    public DialogBoxButtonInfo(String label, Runnable action) {
        this.label = label;
        this.action = action;
    }

    public void onClick() {
        if (action != null) {
            action.run();
        }
    }
}
