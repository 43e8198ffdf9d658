/*
 * Builds the frames of a frame animation from a folder of images and later frees their bitmaps.
 * loadFrames lists the folder, sorts the names, loads each png as a Bitmap sized to that image and
 * returns them as an array, with offsets left at zero; disposeAll frees the bitmaps of several
 * such arrays.
 */
package com.taltavik.platform;

import java.io.IOException;
import java.util.Arrays;

/**
 * One frame of a frame animation: a bitmap drawn shifted by offsetX/offsetY, and the size it
 * covers.
 */
public class SpriteFrame {

    public Bitmap bitmap;
    public float offsetX;
    public float offsetY;
    public int width;
    public int height;

    /**
     * Loads every .png in the folder as one frame, in name order.
     */
    public static SpriteFrame[] loadFrames(String folder) throws IOException {
        String[] names = LoadResources.listDirectory(folder);
        // Plain string order sets frame order, so "10.png" comes before "2.png" unless names are
        // zero-padded.
        Arrays.sort(names);
        ArrayList frames = new ArrayList();
        // The slash is added only when missing, so "anim" and "anim/" give the same paths.
        String base = folder.endsWith("/") ? folder : folder + "/";
        for (int i = 0; i < names.length; i++) {
            // The check ignores case, so ".PNG" files load too; other files are skipped.
            if (!names[i].toLowerCase().endsWith(".png"))
                continue;
            SpriteFrame frame = new SpriteFrame();
            frame.bitmap = new Bitmap(base + names[i]);
            frame.width = frame.bitmap.getWidth();
            frame.height = frame.bitmap.getHeight();
            frames.add(frame);
        }
        // A folder with no png throws instead of returning an empty array.
        if (frames.size() == 0)
            throw new IOException("No frames found in " + folder);
        SpriteFrame[] result = new SpriteFrame[frames.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = (SpriteFrame) frames.get(i);
        return result;
    }

    public static void disposeAll(SpriteFrame[][] frames) {
        for (int i = 0; i < frames.length; i++) {
            // Null rows, frames and bitmaps are skipped, so partly filled arrays can be passed.
            if (frames[i] == null)
                continue;
            for (int j = 0; j < frames[i].length; j++) {
                if (frames[i][j] != null && frames[i][j].bitmap != null)
                    frames[i][j].bitmap.dispose();
            }
        }
    }
}
