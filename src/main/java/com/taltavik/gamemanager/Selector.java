/*
 * Holds one shared, static selection. clear disposes its image, unlocks its point and nulls both,
 * but leaves active unchanged.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

public class Selector {
    public static Bitmap image;

    public static Point point;

    public static boolean active;

    public static void clear() {
        if (image != null) {
            image.dispose();
        }
        image = null;
        if (point != null) {
            point.unlock();
        }
        point = null;
    }
}
