/*
 * Plays a zoom transition: a cached bitmap scaled about its centre, with four black rectangles
 * covering the rest of the screen around its scaled bounds. In state 0 the zoom shrinks from 5 by
 * a growing step until it passes -0.5, then state 1 holds. State 2 grows the zoom until 6.5 and
 * switches to state 3, which sets alpha 0. Each frame, updateFrame changes offset and zoom, then
 * recomputes the bitmap position and rectangle bounds; draw paints the rectangles before the
 * bitmap. ScreenReset.transitionActive is set true while state 0 or 2 runs.
 */
package com.taltavik.newgameproject.screenanimation;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.screens.ScreenReset;
import com.taltavik.platform.Bitmap;

public class ScreenAnimImageRotate extends ScreenAnim {
    public static float lastOffset = 0.0f;
    public static float lastZoom = 0.0f;
    public float delay;
    public float offsetSpeed;
    public float speedScale = 1.0f;
    public Bitmap bitmap;
    public float bitmapX;
    public float bitmapY;
    public int alpha;
    public Rect bottomRect;
    public Rect leftRect;
    public Rect rightRect;
    public Rect topRect;
    public float originX;
    public float originY;
    public float offset;
    public float zoom;
    public float zoomSpeed;

    public ScreenAnimImageRotate() {
        super.init();
        if (DDA.isQuickRespawn()) {
            this.speedScale = 1.0f;
        }
        this.zoomSpeed = 0.032f;
        this.offsetSpeed = 5.0f;
        this.offset = 0.0f;
        this.zoom = 0.0f;
        this.state = 0;
        SoundManager.loadBonusSounds();
        this.animRotate = this;
    }

    @Override
    public void release() {
        this.bitmap = null;
        Debug.logWarning("DISPOSED ScreenAnimImageRotate");
    }

    @Override
    public void load() {
        // Packing is switched off only for this load and restored right after it.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        BitmapCacher.loadScreenRotateBitmap();
        this.bitmap = BitmapCacher.screenRotateBitmap;
        // layoutRects creates the four Rect objects that updateFrame later resizes with setBounds,
        // so it must run before the first update; zoom is still 0 here, so the image area has no
        // size.
        layoutRects();
        this.disposed = false;
        Bitmap.restorePacking();
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        Bitmap.drawPixelRect(polygonSpriteBatch, this.topRect.getDrawX(), this.topRect.getDrawY(), this.topRect.getDrawWidth(), this.topRect.getDrawHeight(), 0, 0, 0, this.alpha);
        Bitmap.drawPixelRect(polygonSpriteBatch, this.bottomRect.getDrawX(), this.bottomRect.getDrawY(), this.bottomRect.getDrawWidth(), this.bottomRect.getDrawHeight(), 0, 0, 0, this.alpha);
        Bitmap.drawPixelRect(polygonSpriteBatch, this.leftRect.getDrawX(), this.leftRect.getDrawY(), this.leftRect.getDrawWidth(), this.leftRect.getDrawHeight(), 0, 0, 0, this.alpha);
        Bitmap.drawPixelRect(polygonSpriteBatch, this.rightRect.getDrawX(), this.rightRect.getDrawY(), this.rightRect.getDrawWidth(), this.rightRect.getDrawHeight(), 0, 0, 0, this.alpha);
        Bitmap.drawBitmapScaled(polygonSpriteBatch, this.bitmap, this.bitmapX, this.bitmapY, this.originX, this.originY, this.offset, this.zoom, this.zoom);
    }

    @Override
    public void onStateChange(int i) {
        if (i == 1) {
            this.zoom = -0.5f;
            // lastOffset is static and written at the end of every updateFrame, so the offset
            // carries over from whichever instance updated last.
            this.offset = lastOffset;
            this.alpha = 255;
        }
        if (i == 0) {
            this.offset = 0.0f;
            // Entering state 0 starts the shrink from zoom 5 at offset 0; zoomSpeed is not reset
            // here, only by the constructor and reset.
            this.zoom = 5f;
            this.alpha = 255;
            this.delay = 2;
            SoundManager.playSoundWithLoop(Constants.SOUND.fadeinOutSound, false);
        }
        if (i == 2) {
            SoundManager.playSoundWithLoop(Constants.SOUND.fadeinOutSound, false);
        }
        if (i == 3) {
            this.zoom = 5f;
            this.offset = lastOffset;
            this.alpha = 0;
        }
    }

    @Override
    public void updateFrame() {
        int state = getState();
        if (state != 0) {
            if (state == 2) {
                this.offset -= this.offsetSpeed * this.speedScale;
                float f = this.zoom + (this.zoomSpeed * this.speedScale);
                this.zoom = f;
                this.zoomSpeed += this.speedScale * 0.00025f;
                ScreenReset.transitionActive = true;
                // State 2 keeps the zoomSpeed reached in state 0 and adds half as much to it per
                // frame.
                if (f >= 6.5f) {
                    ScreenReset.transitionActive = false;
                    setState(3);
                }
            }
        } else {
            this.offset += this.offsetSpeed * this.speedScale;
            float f2 = this.zoom - (this.zoomSpeed * this.speedScale);
            this.zoom = f2;
            this.zoomSpeed += this.speedScale * 0.0005f;
            ScreenReset.transitionActive = true;
            // After setState(0) with zoomSpeed 0.032 and speedScale 1, frame k subtracts 0.032 +
            // 0.0005(k-1), so zoom passes -0.5 on frame 98 after a total drop of about 5.51, with
            // offset up by 490.
            if (f2 < -0.5f) {
                setState(1);
            }
        }
        int i = this.alpha;
        if (i > 255) {
            i = 255;
        }
        this.alpha = i;
        // Width and height are negative while zoom is below 0, which puts imageLeft and imageTop
        // on the other side of the screen centre.
        float height = bitmap.getHeight() * this.zoom;
        float width = this.zoom * bitmap.getWidth();
        // bitmapX and bitmapY put the unscaled bitmap's centre on the screen centre, and the
        // origin is its middle, the same centre used for imageLeft and imageTop.
        this.bitmapX = (GameManager.screenWidth / 2) - (bitmap.getWidth() / 2);
        this.bitmapY = (GameManager.screenHeight / 2) - (bitmap.getHeight() / 2);
        float centerX = (float) (GameManager.screenWidth / 2);
        float imageLeft = centerX - (width / 2.0f);
        float centerY = (float) (GameManager.screenHeight / 2);
        float imageTop = centerY - (height / 2.0f);
        float overlap = ((float) bitmap.getWidth()) * 0.25f * this.zoom;
        // Each rectangle reaches overlap pixels into the scaled image bounds. A 200-wide bitmap at
        // zoom 1 gives 50; for that bitmap, any zoom below 0.4, including every negative zoom,
        // gets the floor of 20.
        if (overlap < 20.0f) {
            overlap = 20.0f;
        }
        this.originX = (float) (bitmap.getWidth() / 2);
        this.originY = (float) (bitmap.getHeight() / 2);
        // Black rectangles cover the screen around the scaled image
        this.topRect.setBounds(-10.0f, -10.0f, GameManager.screenWidth + 20, imageTop + overlap);
        this.bottomRect.setBounds(-10.0f, (imageTop + height) - overlap, GameManager.screenWidth + 10, ((((float) GameManager.screenHeight) - height) - imageTop) + overlap + 10.0f);
        this.leftRect.setBounds(-10.0f, imageTop - 20.0f, imageLeft + overlap, height + 20.0f);
        this.rightRect.setBounds((imageLeft + width) - overlap, imageTop - 20.0f, ((((float) GameManager.screenWidth) - width) - imageLeft) + overlap + 10.0f, height + 20.0f);
        lastOffset = this.offset;
        lastZoom = this.zoom;
    }

    public final void layoutRects() {
        float height = bitmap.getHeight() * this.zoom;
        float width = this.zoom * bitmap.getWidth();
        this.topRect = new Rect(-10.0f, -10.0f, GameManager.screenWidth + 20, this.bitmapY + 10.0f);
        this.bottomRect = new Rect(-10.0f, (this.bitmapY + height) - 20.0f, GameManager.screenWidth + 10, ((((float) GameManager.screenHeight) - height) - this.bitmapY) + 10.0f);
        this.leftRect = new Rect(-10.0f, this.bitmapY - 20.0f, this.bitmapX + 10.0f, height + 10.0f);
        this.rightRect = new Rect((this.bitmapX + width) - 20.0f, this.bitmapY - 20.0f, ((((float) GameManager.screenWidth) - width) - this.bitmapX) + 10.0f, height + 10.0f);
    }

    public void reset() {
        // Rebuilds the rectangles and restores the starting speeds, offset and zoom, but leaves
        // state and alpha as they are.
        layoutRects();
        this.zoomSpeed = 0.032f;
        this.offsetSpeed = 5.0f;
        this.offset = 0.0f;
        this.zoom = 0.0f;
    }
}
