/*
 * Receives command strings raised by LiveEventPrompt animation events.
 */
package com.taltavik.newgameproject.liveEvents;

public interface EventPromptListener {
    void onPromptAction(String command);
}
