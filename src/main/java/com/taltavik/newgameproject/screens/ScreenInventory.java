/*
 * Registers an inventory screen under the name "ScreenInventory" with the base Screen. Every
 * lifecycle, drawing, input, message and command override is empty, so the screen draws nothing
 * and ignores all input.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;

public class ScreenInventory extends Screen {
    /**
     * Passes the id and view straight to Screen and loads no resources, so deallocate has nothing
     * to free.
     */
    public ScreenInventory(int id, GameView gameView) {
        super(id, gameView, "ScreenInventory");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPointerDown(int pointerX, int pointerY) {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void onDraw() {

    }

    @Override
    public void drawBackground(PolygonSpriteBatch batch) {

    }

    /**
     * Empty, so nothing is drawn even while this screen is active.
     */
    @Override
    public void drawOverlay(PolygonSpriteBatch _spriteBatch) {

    }

    @Override
    public void onPointerMove(int pointerID, int pointerX, int pointerY) {

    }

    @Override
    public void onPointerUp(int pointerID, int pointerX, int pointerY) {

    }

    @Override
    public void onPointerCancel(int pointerID, int pointerX, int pointerY) {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onMessage(String className) {

    }

    @Override
    public void onCommand(int id, int nodeID, String[] elementNames) {

    }

    @Override
    public void deallocate() {

    }
}
