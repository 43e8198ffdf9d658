package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

/**
 * A debug overlay registered with Debug under a name. Debug forwards frames, input and events to
 * the views that are active: the world pass goes to update(batch, dt), the GUI pass to render2D.
 */
public abstract class DebugView {

    public boolean active;
    public boolean enabled = true;
    public String text = "";

    public void activate(String text) {
        this.text = text;
        if (!active) {
            active = true;
            onStart(text);
            onShow();
        }
    }

    public void deactivate(String text) {
        this.text = text;
        if (active) {
            active = false;
            onStop(text);
        }
    }

    public void toggle(String text) {
        if (active) deactivate(text);
        else activate(text);
    }

    /**
     * Per-frame step from Debug.updateViews; views draw and move in the paint passes.
     */
    public void update() {
    }

    public void paint(PolygonSpriteBatch batch, float dt) {
        update(batch, dt);
    }

    public void paintGui(PolygonSpriteBatch batch) {
        render2D(batch);
    }

    public void onPointerDown(int x, int y, Object source) {
    }

    public void onPointerUp(int x, int y) {
    }

    public void onShow() {
    }

    public void update(PolygonSpriteBatch polygonSpriteBatch, float _dt) {
    }

    public void render3D(ModelBatch modelBatch) {
    }

    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
    }

    public void onTouchDown(int _touchID, int _x, int _y) {
    }

    public void onTouchDragged(int _touchID, int _x, int _y) {
    }

    public void onTouchUp(int _touchID, int _x, int _y) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onEvent(int id, String msg) {
    }

    public void onArgsEvent(int id, int argsId, String[] args) {
    }

    public void onStart(String _name) {
    }

    public void onStop(String _name) {
    }

    public void onKeyDown(int keyCode, int digit) {
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void onReset() {
    }

    public void deallocate() {
    }
}
