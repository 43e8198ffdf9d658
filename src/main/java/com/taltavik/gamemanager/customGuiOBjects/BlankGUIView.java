/*
 * A sub view whose render, input and lifecycle callbacks do nothing, kept as one lazily created
 * shared instance with view id 4. addToGame attaches it to GameManager.currentView only when no
 * sub view there already has the same viewId, so repeated calls add it at most once per view. Both
 * pointer handlers return false, so presses on it are reported as not handled.
 */
package com.taltavik.gamemanager.customGuiOBjects;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.platform.ArrayList;

/**
 * Empty sub view that renders nothing and ignores all input.
 */
public class BlankGUIView extends GuiSubGameView {

    /**
     * Public and writable; getInstance only creates a view when this is null, so clearing it makes
     * the next call build a new one.
     */
    public static BlankGUIView instance;

    /*
     Construct a custom SubGameView with the given view id
     */
    public BlankGUIView(int viewId) {
        super("blank_view");
        // The id must be set here because isAdded identifies views by viewId, not by object
        // identity.
        this.viewId = viewId;
    }

    /*
     Returns the shared instance, creating it on first use.
     */
    public static BlankGUIView getInstance() {
        if (instance == null) {
            // Fixed id 4, so any other sub view using id 4 makes this one count as already added.
            instance = new BlankGUIView(4);
        }

        return instance;
    }

    @Override
    public void renderGui(PolygonSpriteBatch spriteBatch, float deltaTime) {
    }

    @Override
    public void render3D(ModelBatch spriteBatch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void onBack() {
    }

    @Override
    public void onTouchDown(int x, int y, int pointer) {
    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) {
    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {
    }

    @Override
    public void load() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onUserInput(int msg, String data) {
    }

    @Override
    public void onDataEvent(int clickedButtonId, int dataEventId, String[] data) {

    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void onPointerMoved(int x, int y) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onPointerDown(int x, int y, int pointerIndex) {
        // Returning false reports the press as not handled by this view.
        return false;
    }

    @Override
    public boolean onPointerUp(int x, int y, int poniterID) {
        return false;
    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void deallocate() {

    }

    // A missing current view counts as already added, so nothing gets attached.
    public boolean isAdded() {
        GameView view = GameManager.currentView;
        if (view == null) {
            return true;
        }
        ArrayList<GuiSubGameView> views = view.getSubViews();

        for (int i = 0; i < views.size(); i++) {
            // Matching by id means a different object with id 4 also ends the search with true.
            if (views.get(i).viewId == viewId) {
                return true;
            }
        }
        return false;
    }

    public void addToGame() {
        if (isAdded()) {
            return;
        }

        GameView view = GameManager.currentView;
        if (view != null) {
            view.addSubView(this);
        }
    }
}
