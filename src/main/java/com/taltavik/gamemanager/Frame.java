/*
 * Plays one FrameInfo keyframe track over time. set or restart moves back to the first keyframe;
 * after that, update must be called each tick with the current time. On each call it interpolates
 * value between the current and next keyframe and moves to the next segment once that one
 * completes.
 */
package com.taltavik.gamemanager;

class Frame {
    public FrameInfo info;
    public float value;
    public int frameIndex;
    public long startTime;

    public Frame(FrameInfo info, long startTime) {
        set(info, startTime);
    }

    public void set(FrameInfo info, long startTime) {
        this.info = info;
        restart(startTime);
    }

    public void restart(long startTime) {
        frameIndex = 0;
        this.startTime = startTime;
        if (info.values.length == 0) value = 0; else value = info.values[0];
    }

    public void update(float percentageOfSpeed, long currentTime) {
        if (frameIndex >= info.times.length - 1) return;

        float startFrameTime = info.times[frameIndex];
        float endFrameTime = info.times[frameIndex + 1];
        float startValue = info.values[frameIndex];
        float endValue = info.values[frameIndex + 1];

        // The segment length is the time difference scaled by percentageOfSpeed. For example,
        // times 0 and 200 at 0.5 give 100, so 50 elapsed yields halfway.
        float interpolatedPercentage = Math.min(1, (float)(currentTime - startTime) / ((endFrameTime - startFrameTime) * percentageOfSpeed));
        value = Utility.lerp(startValue, endValue, interpolatedPercentage);

        if (interpolatedPercentage >= 1) {
            frameIndex++;
            startTime = currentTime;
        }
    }
}
