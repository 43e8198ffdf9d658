/*
 * A GameView that also takes animation events but draws, updates and reacts to nothing, and every
 * input callback returns false.
 */
package com.taltavik.ext_gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.AnimationEventListener;

public class ExtensionGUIView extends GameView implements AnimationEventListener {
    /*
     * Empty view: every callback does nothing.
     */
    protected ExtensionGUIView(){
        // Calls the GameView constructor with null, zero and null; the constructor is protected,
        // so only subclasses or classes in this package can create the view.
        super(null, 0, null);
    }
    @Override
    public void animationStateComplete(int id) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void update() {

    }

    @Override
    public boolean keyPressed(int keyCode) {
        return false;
    }

    @Override
    public boolean pointerReleased(int id, float x, float y) {
        return false;
    }

    @Override
    public boolean pointerPressed(int id, float x, float y) {
        return false;
    }

    @Override
    public void onGUIEvent(int id) {

    }

    @Override
    public boolean keyReleased(int id) {
        return false;
    }

    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void animationEvent(int id, float time, String value) {

    }

    @Override
    public void deallocate() {

    }
}
