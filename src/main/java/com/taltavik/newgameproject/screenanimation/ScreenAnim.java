/*
 * Base for full-screen transition animations driven by an integer state. Subclass constructors
 * call init, which runs load. Each frame, update runs updateFrame and render runs draw; both are
 * skipped once dispose has run release and set disposed. setState stores the state and then calls
 * onStateChange, so subclasses do their per-state setup there.
 */
package com.taltavik.newgameproject.screenanimation;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class ScreenAnim {
    public ScreenAnimImageRotate animRotate;
    public int state;
    public boolean disposed;
    public boolean busy = false;

    public void clearBusy() {
        if (!this.busy) {
            return;
        }
        this.busy = false;
    }

    public int getState() {
        return this.state;
    }

    public void dispose() {
        release();
        this.disposed = true;
    }

    public void init() {
        load();
    }

    public boolean isDisposed() {
        return this.disposed;
    }

    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        if (this.disposed) {
            return;
        }
        draw(polygonSpriteBatch);
    }

    public void setState(int i) {
        this.state = i;
        onStateChange(this.state);
    }

    /**
     * The base version applies the state at once and does not use the second argument;
     * ScreenAnimFruits overrides it to wait on a timer.
     */
    public void setStateDelayed(int i, int i2) {
        this.state = i;
        onStateChange(this.state);
    }

    public void update() {
        if (this.disposed) {
            return;
        }
        updateFrame();
    }

    public abstract void draw(PolygonSpriteBatch polygonSpriteBatch);

    public abstract void load();

    public abstract void onStateChange(int i);

    public abstract void release();

    public abstract void updateFrame();

    public static void initStatic() {
    }
}
