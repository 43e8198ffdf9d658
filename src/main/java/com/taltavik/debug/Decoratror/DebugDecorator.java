package com.taltavik.debug.Decoratror;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugView;

/**
 * Desktop decoration view: while active, decorations are drawn see-through
 * (Debug.decorationTransparent) so what lies behind them can be checked.
 */
public class DebugDecorator extends DebugView {
    public static DebugDecorator instance;

    public static DebugDecorator getInstance() {
        if (instance == null) {
            instance = new DebugDecorator();
        }
        return instance;
    }

    @Override
    public void onStart(String _name) {
        Debug.decorationTransparent = true;
    }

    @Override
    public void onStop(String _name) {
        Debug.decorationTransparent = false;
    }

    @Override
    public void update(PolygonSpriteBatch polygonSpriteBatch, float _dt) {
    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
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
