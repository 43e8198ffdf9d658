/*
 * Provides an empty game view. It draws nothing and ignores every callback except a touch drag,
 * which leaves it for view 500.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameView;

public class ViewBlank extends GameView {
    public ViewBlank() {
        super("");
    }

    @Override
    public void renderGui(PolygonSpriteBatch pbs, float dt) {

    }

    @Override
    public void render3D(ModelBatch pbs) {

    }

    @Override
    public void render2D(PolygonSpriteBatch pbs) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onTouchDown(int x, int y, int z) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onTouchDragged(int x, int y, int z) {
        // Fires on every drag event, whatever its coordinates. A tap without movement reaches only
        // the empty onTouchDown and onTouchUp, so it keeps this view.
        Game.switchViewDirectly(500);
    }

    @Override
    public void onTouchUp(int x, int y, int z) {

    }

    @Override
    public void load() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onUserInput(int id, String msg) {

    }

    @Override
    public void onDataEvent(int type, int value, String[] msg) {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPointerMoved(int i, int i1) {

    }

    @Override
    public void onKeyPressed(int keycode) {

    }

    @Override
    public void onKeyReleased(int keycode) {

    }
}
