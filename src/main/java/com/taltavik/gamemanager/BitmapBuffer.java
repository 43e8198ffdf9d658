package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

/**
 * Holds one frame bitmap with its offsets, size and polygon faces.
 */
public class BitmapBuffer {
    public Bitmap bitmap;
    public int offsetX;
    public int offsetY;
    public int frameWidth;
    public int frameHeight;
    public PolygonFace[] faces; // Faces associated with polygon mesh.
    public boolean disposing = false;

    public BitmapBuffer() {
    }

    public void dispose() {
        // Guards against re-entry through bitmap.dispose(). Nulled fields make a second dispose()
        // do nothing.
        if (disposing) return;
        disposing = true;
        if (bitmap != null) bitmap.dispose();
        bitmap = null;
        faces = null;
        disposing = false;
    }
}
