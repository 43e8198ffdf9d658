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
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, width, height);
        try {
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
        Bitmap.drawTextColor(polygonSpriteBatch, "REC " + frameIndex, 10, 10, 255, 0, 0, 255);
    }

    @Override
    public void onStop(String _name) {
    }

    @Override
    public void update(PolygonSpriteBatch polygonSpriteBatch, float _dt) {
    }

    @Override
    public void onTouchDown(int _touchID, int _x, int _y) {
    }

    @Override
    public void onTouchDragged(int _touchID, int _x, int _y) {
    }

    @Override
    public void onTouchUp(int _touchID, int _x, int _y) {
    }

    @Override
    public void onKeyPressed(int keyCode) {
    }

    @Override
    public void onKeyReleased(int keyCode) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void render3D(ModelBatch modelBatch) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onEvent(int id, String msg) {
    }

    @Override
    public void onArgsEvent(int id, int argsId, String[] args) {
    }

    @Override
    public void onKeyDown(int keyCode, int digit) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void deallocate() {
    }
}
