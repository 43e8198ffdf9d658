package com.taltavik.riextensions.recorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what the skeletons on screen do, frame by frame, while recording is on: one line per
 * skeleton and frame (skeleton, scale, animation, position, bone scale and rotation, flip,
 * animation duration). At most MAX_ENTRIES are kept, the oldest dropped first.
 */
public class RIGamePlayRecorder {
    public static final int MAX_ENTRIES = 10000;
    public static volatile boolean recording;
    public static final List<String> entries = new ArrayList<String>();

    public static synchronized void record(String skeleton, float scale, int animation, float x, float y,
                                           float scaleX, float scaleY, float rotation, boolean flipX, float duration) {
        if (!recording) return;
        entries.add(System.currentTimeMillis() + "," + skeleton + "," + scale + "," + animation + "," + x + "," + y + ","
                + scaleX + "," + scaleY + "," + rotation + "," + flipX + "," + duration);
        if (entries.size() > MAX_ENTRIES) entries.remove(0);
    }
}
