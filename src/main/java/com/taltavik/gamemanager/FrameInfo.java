/*
 * One keyframe track for Frame: values paired index-by-index with times.
 */
package com.taltavik.gamemanager;

class FrameInfo {
    public float[] values, times;

    public FrameInfo(float[] values, float[] times) {
        this.values = values;
        this.times = times;
    }
}
