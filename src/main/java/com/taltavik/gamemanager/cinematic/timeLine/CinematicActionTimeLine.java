/*
 * On the frame before the current key frame's time, passes that key frame's action name and parts
 * to the actor's onCinematicAction; rewinding returns to the first key frame.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

public class CinematicActionTimeLine extends CinematicTimeLine {


    public CinematicActionTimeLine() {
        type = TimeLineType.ACTION;
    }

    @Override
    public void applyToEntity(Entity actor, int currentTime) {
        if (currentTime == currentKeyFrame.time - 1) {
            actor.onCinematicAction(currentKeyFrame.actionName, currentKeyFrame.actionParts);
        }
    }

    @Override
    public void rewind() {
        currentKeyFrame = keyFrames[0];
    }
}
