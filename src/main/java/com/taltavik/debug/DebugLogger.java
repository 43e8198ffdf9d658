/*
 * Draws a scrollable panel of text lines over the game while both enabled and visible are set.
 * Each render2D call draws a translucent framed box. It moves a fractional scrollPosition while a
 * scroll direction is held, and then draws up to MAX_LINES entries of lines starting at
 * scrollOffset. Drags in the top or bottom fifth of the central screen column set the scroll
 * direction, and a touch lifted in the same band clears it. getInstance records whether the
 * platform's app name is the desktop one.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;

public class DebugLogger extends DebugView {
    public static DebugLogger instance;

    /**
     * Holds raw entries; render2D skips null entries and casts every other entry to String.
     */
    public ArrayList lines = new ArrayList();
    public static boolean loggingEnabled;
    public boolean isDesktop;
    public boolean autoScroll = false;
    public int scrollOffset;
    public boolean scrollUp = false, scrollDown = false;
    public float scrollPosition = 0.0f;
    public boolean visible;

    public static DebugLogger getInstance() {
        if (instance == null) {
            instance = new DebugLogger();
            instance.isDesktop = GameGDX.instance.platform.getAppName().equals("NewGameProject Desktop");
        }
        return instance;
    }

    public static void setLoggingEnabled(boolean _enabled) {
        loggingEnabled = _enabled;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void update(PolygonSpriteBatch polygonSpriteBatch, float _dt) {
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch ps) {
        if (!enabled) return;
        if (!visible) return;
        // A translucent fill at alpha 100 is framed by four opaque 5-pixel bars spanning x 15..780
        // and y 15..465, in fixed pixels that do not scale with the screen.
        Bitmap.drawPixelRectColor(ps, 20, 20, 760, 440, 57, 69, 49, 100);
        Bitmap.drawPixelRectColor(ps, 15, 15, 5, 450, 57, 69, 49, 255);
        Bitmap.drawPixelRectColor(ps, 775, 15, 5, 450, 57, 69, 49, 255);
        Bitmap.drawPixelRectColor(ps, 15, 15, 760, 5, 57, 69, 49, 255);
        Bitmap.drawPixelRectColor(ps, 15, 460, 760, 5, 57, 69, 49, 255);
        float LINE_SPACING = 0.5f;
        int MAX_LINES = 19;

        if (scrollUp) {
            // Each frame moves 0.2 of a line, so the offset changes by one line every five frames
            // while a direction is held; scrolling up stops at 0.
            scrollPosition -= 0.2f;
            if (scrollPosition < 0) {
                scrollPosition = 0;
            }
            scrollOffset = (int) scrollPosition;
            autoScroll = true;
        } else if (scrollDown) {
            scrollPosition += 0.2f;
            scrollOffset = (int) scrollPosition;
            if (scrollOffset > lines.size() - MAX_LINES) {
                autoScroll = false;
                scrollPosition = scrollOffset = lines.size() - MAX_LINES;
            }
        }

        for (int i = 0; i < MAX_LINES; i++) {
            int idx = scrollOffset + i;
            // Drawing stops at the first index past the end of the list, so a short list draws
            // only the lines it has.
            if (idx >= lines.size() || idx < 0) return;
            if (lines.get(idx) != null) {
                // Rows step down by one full font line from y 30, and the 0.5 LINE_SPACING value
                // is passed as the text scale.
                Bitmap.drawTextColorScaled(ps, (String) lines.get(idx), 30, 30 + Bitmap.getFontLineHeight() * i, 255, 255, 255, 255, LINE_SPACING);
            }
        }
    }

    @Override
    public void onTouchDown(int _touchID, int _x, int _y) {

    }

    @Override
    public void onTouchDragged(int _touchID, int _x, int _y) {
        if (!enabled) return;
        // Only the band between 40% and 60% of the screen width reacts; the top 20% of the height
        // scrolls up and the bottom 20% scrolls down, and each direction clears the other.
        if (_x > 0.4f * GameManager.screenWidth && _x < 0.6f * GameManager.screenWidth) {
            if (_y < 0.2f * GameManager.screenHeight) {
                scrollUp = true;
                scrollDown = false;
            } else if (_y > 0.8f * GameManager.screenHeight) {
                scrollDown = true;
                scrollUp = false;
            }
        }

    }

    @Override
    public void onTouchUp(int _touchID, int _x, int _y) {
        if (!enabled) return;
        // Only a touch lifted inside the same band clears the flag; a release elsewhere leaves
        // scrolling running.
        if (_x > 0.4f * GameManager.screenWidth && _x < 0.6f * GameManager.screenWidth) {
            if (_y < 0.2f * GameManager.screenHeight) {
                scrollUp = false;
            } else if (_y > 0.8f * GameManager.screenHeight) {
                scrollDown = false;
            }
        }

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
    public void onStart(String _name) {

    }

    @Override
    public void onStop(String _name) {

    }

    @Override
    public void onKeyDown(int keyCode, int digit) {

    }

    @Override
    public void onKeyPressed(int keyCode) {
    }

    @Override
    public void onKeyReleased(int keyCode) {

    }


    @Override
    public void onReset() {

    }

    @Override
    public void deallocate() {
    }
}
