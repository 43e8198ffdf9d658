/*
 * Moves the actor toward the current key frame's offsetX and offsetY, either by a per-frame step
 * or with a single jump, and reports each change through afterPositionUpdate.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

public class LocationCinematicTimeLine extends CinematicTimeLine {

    public LocationCinematicTimeLine() {
        type = TimeLineType.LOCATION;
    }

    @Override
    public void applyToEntity(Entity actor, int currentTime) {
        if (interpolationMode == 0) {
            float posX = actor.position.posX;
            float posY = actor.position.posY;
            // The step is the remaining gap divided by frames left; e.g. x 10 toward 30 with 5
            // frames left moves by 4.
            float dX = (currentKeyFrame.offsetX - posX) / Math.abs((currentKeyFrame.time - currentTime));
            float dY = (currentKeyFrame.offsetY - posY) / Math.abs((currentKeyFrame.time - currentTime));
            actor.position.posX += dX;
            actor.position.posY += dY;
            actor.afterPositionUpdate(actor.position.posX, actor.position.posY);

        } else if (interpolationMode == 1) {
            // Jump mode places the actor once, on the frame before the key frame's time.
            if (currentTime == currentKeyFrame.time - 1) {
                actor.position.posX = currentKeyFrame.offsetX;
                actor.position.posY = currentKeyFrame.offsetY;
                actor.afterPositionUpdate(actor.position.posX, actor.position.posY);
            }
        }
    }

    @Override
    public void rewind() {
        currentKeyFrame = keyFrames[0];
    }
}
