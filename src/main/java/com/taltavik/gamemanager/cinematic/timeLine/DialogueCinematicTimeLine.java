/*
 * On the frame before the current key frame's time, shows the key frame's dialogue text over the
 * actor's game object for its dialogueTime and logs it as a warning. Rewinding returns to the
 * first key frame.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.DialogueSystem.DialogueSystem;

public class DialogueCinematicTimeLine extends CinematicTimeLine {
    public DialogueCinematicTimeLine() {
        type = TimeLineType.DIALOGUE;
    }

    @Override
    public void applyToEntity(Entity actor, int currentTime) {
        if (currentTime == currentKeyFrame.time - 1) {
            DialogueSystem.showLine(actor.gameObject, currentKeyFrame.dialogueText, currentKeyFrame.dialogueTime);
            Debug.logWarning("Actor : " + actor + " Dialogue : " + currentKeyFrame.dialogueText
                    + " TextDelay : " + currentKeyFrame.dialogueTime);

        }
    }

    @Override
    public void rewind() {
        currentKeyFrame = keyFrames[0];
    }
}
