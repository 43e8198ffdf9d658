/*
 * Draws a two-part door transition from one cached bitmap: a top half slides down from above the
 * screen and a vertically flipped copy slides up from below until they meet, then both slide back
 * out. updateFrame moves topPos and bottomPos 6 per frame and clamps them to their end values;
 * draw maps each through easedLerp between its start and end. State 0 closes and switches to 1
 * when both ends are reached; state 2 opens and switches to 3. placeDoorsClosed and placeDoorsOpen
 * set the bounds on entry to states 0 and 1.
 */
package com.taltavik.newgameproject.screenanimation;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;

public class ScreenAnimImageDoor extends ScreenAnim {

    public Bitmap bitmap;
    public float bottomEnd;
    public float bottomPos;
    public float bottomStart;
    public boolean disposing = false;

    public float topEnd;
    public float topPos;
    public float topStart;

    public ScreenAnimImageDoor() {
        super.init();
        this.state = 0;
    }

    @Override
    public void clearBusy() {
        // disposing blocks re-entry while the bitmap is released; only a bitmap other than the
        // cached one is disposed, the cached one is just dropped.
        if (this.disposing) {
            return;
        }
        this.disposing = true;
        if (this.bitmap != null && this.bitmap != BitmapCacher.screenDoorBitmap) {
            this.bitmap.dispose();
        }
        this.bitmap = null;
        super.clearBusy();
        this.disposing = false;
    }

    /**
     * This drops the reference to the object that load() took from BitmapCacher.screenDoorBitmap
     * and leaves that object to the cache.
     */
    @Override
    public void release() {
        if (this.bitmap != null && this.bitmap != BitmapCacher.screenDoorBitmap) {
            this.bitmap.dispose();
        }
        this.bitmap = null;
    }

    @Override
    public void load() {
        this.bitmap = BitmapCacher.screenDoorBitmap;
        // Runs placeDoorsClosed through onStateChange, so the bitmap must already be assigned
        // because the bounds use its height.
        setState(0);
        this.disposed = false;
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        float easedLerp = easedLerp(this.topStart, this.topEnd, this.topPos);
        Bitmap.drawBitmap(polygonSpriteBatch, this.bitmap, 0.0f, easedLerp);

        float easedLerp2 = easedLerp(this.bottomStart, this.bottomEnd, this.bottomPos);
        // The bottom door is the same image flipped vertically
        Bitmap.drawBitmapScaled(polygonSpriteBatch, this.bitmap, 0.0f, easedLerp2, this.bitmap.getWidth() / 2, this.bitmap.getHeight() / 2, 0.0f, 1.0f, -1.0f);
    }

    @Override
    public void onStateChange(int i) {
        if (i == 0) {
            placeDoorsClosed();
        } else if (i == 1) {
            placeDoorsOpen();
        }
    }

    @Override
    public void updateFrame() {
        int state = getState();
        if (state == 0) {
            this.topPos += 6.0f;
            if (this.topPos > this.topEnd) {
                this.topPos = this.topEnd;
            }
            this.bottomPos -= 6.0f;
            if (this.bottomPos < this.bottomEnd) {
                this.bottomPos = this.bottomEnd;
            }
            // Both halves must reach their ends. With a 400-high bitmap and an 800 screenHeight,
            // top goes from -400 to 0 and bottom from 800 to 400, each taking 67 frames with the
            // last step clamped.
            if (this.topPos == this.topEnd && this.bottomPos == this.bottomEnd) {
                setState(1);
                return;
            }
            return;
        } else if (state != 2) {
            return;
        }
        this.topPos -= 6.0f;

        if (this.topPos < this.topEnd) {
            this.topPos = this.topEnd;
        }
        this.bottomPos += 6.0f;
        if (this.bottomPos > this.bottomEnd) {
            this.bottomPos = this.bottomEnd;
        }
        if (this.topPos == this.topEnd && this.bottomPos == this.bottomEnd) {
            setState(3);
            return;
        }
        return;
    }

    // Orders the two bounds and eases between them by the given position
    public final float easedLerp(float f, float f2, float f3) {
        float lower;
        // The bounds are sorted first, so the result depends only on where the position sits in
        // the range and not on which bound is the start; opening and closing ease the same way.
        if (f < f2) {
            lower = f;
        } else {
            lower = f2;
        }
        if (lower == f) {
            f = f2;
        }
        float f4 = f - lower;
        return lower + Utility.smootherStep(lower, f, f3) * f4;
    }

    public final void placeDoorsClosed() {
        float f = -this.bitmap.getHeight();
        this.topStart = f;
        this.topEnd = 0.0f;
        this.topPos = f;
        int f2 = GameManager.screenHeight;
        this.bottomStart = f2;
        this.bottomEnd = f2 - this.bitmap.getHeight();
        this.bottomPos = this.bottomStart;
    }

    public final void placeDoorsOpen() {
        // topPos and bottomPos stay where closing stopped, 0 and screenHeight minus the height,
        // which equal the new starts, so state 2 begins from there.
        this.topStart = 0.0f;
        this.topEnd = -this.bitmap.getHeight();
        this.bottomStart = GameManager.screenHeight - this.bitmap.getHeight();
        this.bottomEnd = GameManager.screenHeight;
    }
}
