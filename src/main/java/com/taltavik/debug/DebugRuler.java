/*
 * Keeps one on-screen measurement driven by touch input. A touch down sets the start and end to
 * the same point, and drags and the release move only the end. render2D draws nothing until the
 * first touch, after which the last measurement stays on screen until the view is stopped.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.platform.Bitmap;

/**
 * Measures on screen: a drag draws a line from where it started and shows its length and the
 * horizontal and vertical distances in pixels.
 */
public class DebugRuler extends DebugView {
    public static DebugRuler instance;

    public boolean measuring;
    public int startX, startY, endX, endY;

    public static DebugRuler getInstance() {
        if (instance == null) {
            instance = new DebugRuler();
        }
        return instance;
    }

    @Override
    public void onTouchDown(int _touchID, int _x, int _y) {
        // Start and end begin at the touch point, so a tap with no drag shows a length of 0.
        startX = endX = _x;
        startY = endY = _y;
        measuring = true;
    }

    @Override
    public void onTouchDragged(int _touchID, int _x, int _y) {
        endX = _x;
        endY = _y;
    }

    @Override
    public void onTouchUp(int _touchID, int _x, int _y) {
        endX = _x;
        endY = _y;
    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
        if (!measuring) return;
        Bitmap.drawLine(polygonSpriteBatch, startX, startY, endX, endY, 2, 255, 255, 0, 255);
        // For example, a drag from (10, 20) to (40, 60) gives dx 30, dy 40 and a length of 50,
        // drawn as "50 (30, 40)" 10 pixels right of the end; the length is truncated to an int.
        int dx = endX - startX, dy = endY - startY;
        Bitmap.drawText(polygonSpriteBatch, (int) Math.sqrt(dx * dx + dy * dy) + " (" + dx + ", " + dy + ")", endX + 10, endY);
    }

    @Override
    public void onStop(String _name) {
        measuring = false;
    }

}
