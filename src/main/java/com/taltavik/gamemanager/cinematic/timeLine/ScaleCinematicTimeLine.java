/*
 * Scales the actor toward the current key frame's offsetX and offsetY, either by a per-frame step
 * or with a single jump, applied through setScale.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

public class ScaleCinematicTimeLine extends CinematicTimeLine {

    public ScaleCinematicTimeLine() {
        type = TimeLineType.SCALE;
    }

    @Override
    public void applyToEntity(Entity actor, int currentTime) {
        if (interpolationMode == 0) {
            float scaleX = actor.getScaleX();
            float scaleY = actor.getScaleY();
            // The step is the remaining gap divided by frames left; e.g. scale 1 toward 2 with 4
            // frames left grows by 0.25.
            float speedX = (currentKeyFrame.offsetX - scaleX) / Math.abs((currentKeyFrame.time - currentTime));
            float speedY = (currentKeyFrame.offsetY - scaleY) / Math.abs((currentKeyFrame.time - currentTime));
            actor.setScale(scaleX + speedX, scaleY + speedY);
        } else if (interpolationMode == 1) {
            // Jump mode applies the target scale once, on the frame before the key frame's time.
            if (currentTime == currentKeyFrame.time - 1) {
                actor.setScale(currentKeyFrame.offsetX, currentKeyFrame.offsetY);
            }
        }
    }

    @Override
    public void rewind() {
        currentKeyFrame = keyFrames[0];
    }
}
