/*
 * Turns the actor toward the current key frame's offsetZ, either by a per-frame step or with a
 * single jump, and reports each change through afterRotationUpdate.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

public class RotationCinematicTimeLine extends CinematicTimeLine {

    public RotationCinematicTimeLine() {
        type = TimeLineType.ROTATION;
    }

    @Override
    public void applyToEntity(Entity actor, int currentTime) {
        if (interpolationMode == 0) {
            float offset = actor.rotation;
            // e.g. rotation 0 toward 90 with 3 frames left turns by 30.
            float speed = (currentKeyFrame.offsetZ - offset) / Math.abs((currentKeyFrame.time - currentTime));
            actor.rotation += speed;
            actor.afterRotationUpdate(actor.rotation);
        } else if (interpolationMode == 1) {
            if (currentTime == currentKeyFrame.time - 1) {
                actor.rotation = currentKeyFrame.offsetZ;
                actor.afterRotationUpdate(actor.rotation);
            }
        }
    }

    @Override
    public void rewind() {
        currentKeyFrame = keyFrames[0];
        // Unlike the other subclasses here, rewind also clears previousKeyFrame.
        previousKeyFrame = null;

    }

}
