/*
 * Draws one timed debug text line in orange, stacked upward by its index, and fades it out; render
 * returns true once the duration has passed so the caller can drop the toast.
 */
package com.taltavik.ext_gamemanager.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

class ToastMessage {

    public long startTime;
    public int duration;
    public String message;
    public int alpha;
    public int posX, posY;

    public boolean render(PolygonSpriteBatch polygonSpriteBatch, int index) {
        long elapsed = PlatformService.currentTimeMillis() - startTime;
        if (elapsed > duration)
            return true;
        // Each index step moves the line up by 0.8 of the font line height, matching the 0.8 text
        // scale.
        Bitmap.drawTextColorScaled(polygonSpriteBatch, message, posX, (posY - (Bitmap.getFontLineHeight() * index)*0.8f), 255, 100, 0, alpha, 0.8f);

        // fade out over the toast's lifetime
        float percentage = (float) elapsed / duration;
        alpha = (int) (255 * (1 - percentage));

        return false;
    }

}
