/*
 * Triggers the current key frame's animation on the actor's game object once, on the frame just
 * before that key frame's time, and rewinds to the first key frame.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

public class AnimationStateCinematicTimeLine extends CinematicTimeLine {

    public AnimationStateCinematicTimeLine() {
        type = TimeLineType.ANIMATION;
    }


    @Override
    public void applyToEntity(Entity actor, int currentTime) {
        if (currentTime == currentKeyFrame.time - 1) {
            actor.gameObject.animation.play(currentKeyFrame.animationId, currentKeyFrame.loop, currentKeyFrame.track);
        }
    }

    @Override
    public void rewind() {
        currentKeyFrame = keyFrames[0];
    }
}
