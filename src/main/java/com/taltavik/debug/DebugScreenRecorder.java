/*
 * Saves the screen to local storage as numbered PNG files while the view is active. onStart names
 * a new session folder after the current time in milliseconds and restarts the count at zero. Each
 * captureFrame call reads the back buffer and writes the next file, and render2D shows a red REC
 * label with the count. isRecording lets other code check for an active recorder before capturing.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.platform.Bitmap;

/**
 * While active, every frame the game draws is saved as recordings/<session>/frame_<n>.png in
 * local storage.
 */
public class DebugScreenRecorder extends DebugView {
    public static DebugScreenRecorder instance;

    public long session;
    public int frameIndex;

    public static DebugScreenRecorder getInstance() {
        if (instance == null) {
            instance = new DebugScreenRecorder();
        }
        return instance;
    }

    public static boolean isRecording() {
        return instance != null && instance.active;
    }

    /**
     * Reads back the frame buffer; the batch must not be drawing.
     */
    public void captureFrame(PolygonSpriteBatch batch) {
        int width = Gdx.graphics.getBackBufferWidth(), height = Gdx.graphics.getBackBufferHeight();
        // Reads the whole back buffer from its bottom-left corner; the pixmap holds native memory,
        // so finally disposes of it even when the write throws.
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, width, height);
        try {
            // The post-increment makes the first file frame_0.png; -1 selects the default
            // compression, and true flips the rows, since the frame buffer is read bottom-up.
            PixmapIO.writePNG(Gdx.files.local("recordings/" + session + "/frame_" + (frameIndex++) + ".png"), pixmap, -1, true);
        } finally {
            pixmap.dispose();
        }
    }

    @Override
    public void onStart(String _name) {
        session = System.currentTimeMillis();
        frameIndex = 0;
    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
        // Shows the number of the next frame to be written.
        Bitmap.drawTextColor(polygonSpriteBatch, "REC " + frameIndex, 10, 10, 255, 0, 0, 255);
    }

}
