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

}
