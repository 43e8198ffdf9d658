/*
 * Holds the shared state and stepping logic for one track of key frames in a cinematic. Subclasses
 * read currentKeyFrame and interpolationMode in applyToEntity each frame. advanceKeyFrame moves
 * currentKeyFrame by animationSpeed once playback reaches its time, finding the neighbour through
 * frameIndex, while resetKeyFrame or rewind return it to one end. sortKeyFrames orders the array
 * by time and rewrites frameIndex for swapped frames.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.KeyFrame;

public abstract class CinematicTimeLine {
    public KeyFrame[] keyFrames;
    public KeyFrame previousKeyFrame;
    public KeyFrame currentKeyFrame;
    // 0 interpolates towards the current key frame, 1 jumps to it on its last frame
    public int interpolationMode = 0;
    public TimeLineType type;
    public int keyFrameIndex;
    public boolean isDisposing = false;


    public void dispose() {
        if (isDisposing) return;
        isDisposing = true;
        keyFrames = null;
        if (previousKeyFrame != null)
            previousKeyFrame.dispose();
        previousKeyFrame = null;
        if (currentKeyFrame != null)
            currentKeyFrame.dispose();
        currentKeyFrame = null;
        type = null;
        isDisposing = false;
    }

    public abstract void applyToEntity(Entity actor, int currentTime);

    public abstract void rewind();

    public boolean advanceKeyFrame(int currentAnimationFrame, int animationSpeed, Cinematic cinematic, Entity animatedActor) {
        // Multiplying both sides by animationSpeed makes the test work in both directions: at
        // speed -1, frame 40 against key time 50 gives -40 >= -50, so the backward step fires.
        if (currentAnimationFrame * animationSpeed >= currentKeyFrame.time * animationSpeed) {
            // Returns false at the last frame going forward or the first going backward, leaving
            // currentKeyFrame in place to mark the end of the track.
            if ((animationSpeed == 1 && currentKeyFrame.frameIndex == keyFrames.length - 1) || (animationSpeed == -1 && currentKeyFrame.frameIndex == 0)) {
                return false;
            }
            previousKeyFrame = currentKeyFrame;
            // The mode is taken from the frame just left, so it governs the segment toward the
            // next frame.
            interpolationMode = currentKeyFrame.interpolation;
            currentKeyFrame = keyFrames[previousKeyFrame.frameIndex + animationSpeed];
            if (currentKeyFrame != null && currentKeyFrame.time - previousKeyFrame.time == 0) {
                // Neighbouring key frames with equal times are reported with the cinematic, actor
                // and timeline class, but stepping still goes on.
                GameError.showError("Key at same Index in cinematic " + cinematic.name + " for " + animatedActor.name + " at " + currentKeyFrame.time + " : " + this.getClass().getSimpleName());
            }
        }
        return true;
    }

    public void resetKeyFrame(int animationSpeed) {
        // Playing backward starts from the last key frame; any other speed uses the subclass
        // rewind.
        if (animationSpeed == -1) {
            currentKeyFrame = keyFrames[keyFrames.length - 1];
            return;
        }
        rewind();
    }

    public void swapKeyFrames() {
        KeyFrame temp = currentKeyFrame;
        currentKeyFrame = previousKeyFrame;
        previousKeyFrame = temp;
    }

    public void sortKeyFrames() {

        if (keyFrames == null)
            return;
        // Pairwise exchange sort by time; each swap rewrites both frames' frameIndex, while frames
        // never swapped keep the frameIndex they already had. Equal times are also swapped,
        // because the test is >=.
        for (int timelineIndex = 0; timelineIndex < keyFrames.length; timelineIndex++)
            for (int nextTimelineIndex = timelineIndex + 1; nextTimelineIndex < keyFrames.length; nextTimelineIndex++)
                if (keyFrames[timelineIndex].time >= keyFrames[nextTimelineIndex].time) {
                    KeyFrame temp = keyFrames[timelineIndex];
                    keyFrames[timelineIndex] = keyFrames[nextTimelineIndex];
                    keyFrames[nextTimelineIndex] = temp;
                    keyFrames[timelineIndex].frameIndex = timelineIndex;
                    temp.frameIndex = nextTimelineIndex;
                }

    }

    public void onSleep(Entity actor) {

    }

    public enum TimeLineType {
        ANIMATION, AUDIO, ACTION, DIALOGUE,
        COLOR, LOCATION, ROTATION, SCALE, UV, VERTEX;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static TimeLineType[] allTypes() {
            return new TimeLineType[]{ANIMATION, AUDIO, ACTION, DIALOGUE, COLOR, LOCATION, ROTATION, SCALE, UV, VERTEX};
        }
    }
}
