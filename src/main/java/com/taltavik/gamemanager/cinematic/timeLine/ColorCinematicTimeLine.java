/*
 * Tints the actor toward the current key frame's colour, either one step per frame or with a
 * single jump.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

public class ColorCinematicTimeLine extends CinematicTimeLine {

    public ColorCinematicTimeLine() {
        type = TimeLineType.COLOR;
    }

    @Override
    public void applyToEntity(Entity actor, int currentTime) {
        if (interpolationMode == 0) {
            float red = actor.tintColor.r;
            float green = actor.tintColor.g;
            float blue = actor.tintColor.b;
            float alpha = actor.tintColor.a;
            // Each channel moves by the remaining gap divided by frames left; e.g. red 0.2 toward
            // 1.0 with 4 frames to go gains 0.2, so the channel lands on the target as currentTime
            // reaches the key frame's time.
            float redChange = (currentKeyFrame.red - red) / Math.abs(currentKeyFrame.time - currentTime);
            float greenChange = (currentKeyFrame.green - green) / Math.abs(currentKeyFrame.time - currentTime);
            float blueChange = (currentKeyFrame.blue - blue) / Math.abs(currentKeyFrame.time - currentTime);
            float alphaChange = (currentKeyFrame.alpha - alpha) / Math.abs(currentKeyFrame.time - currentTime);
            actor.tintColor.r += redChange;
            actor.tintColor.g += greenChange;
            actor.tintColor.b += blueChange;
            actor.tintColor.a += alphaChange;
        } else if (interpolationMode == 1) {
            // Jump mode sets all four channels once, on the frame before the key frame's time; any
            // mode other than 0 or 1 changes nothing.
            if (currentTime == currentKeyFrame.time - 1) {
                actor.tintColor.r = currentKeyFrame.red;
                actor.tintColor.g = currentKeyFrame.green;
                actor.tintColor.b = currentKeyFrame.blue;
                actor.tintColor.a = currentKeyFrame.alpha;
            }
        }
    }

    @Override
    public void rewind() {
        currentKeyFrame = keyFrames[0];
    }
}
