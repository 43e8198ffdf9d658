package com.taltavik.riextensions.ui.dialogbox;

/**
 * Translates the texts of the extension library's dialogs into the game's language.
 */
public interface GetLocalizedText {
    String getLocalizedText(String text);
}
