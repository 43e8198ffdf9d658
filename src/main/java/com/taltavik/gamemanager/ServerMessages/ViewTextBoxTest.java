/*
 * Provides a screen view for checking how an in-game message box is placed. Only renderGui draws
 * anything: it marks the screen centre with a dot and draws the message box anchored at that same
 * point. Every input, lifecycle and data callback is left empty, so the view ignores touches, keys
 * and events. The message field must be assigned before the first renderGui call, because it is
 * dereferenced there without a check.
 */
package com.taltavik.gamemanager.ServerMessages;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.Bitmap;

public class ViewTextBoxTest extends GameView {

    protected ViewTextBoxTest() {
        // Passes null to the GameView constructor. The shown code gives no other constructor
        // argument.
        super(null);
    }

    @Override
    public void render3D(ModelBatch g) {

    }

    @Override
    public void render2D(PolygonSpriteBatch g) {

    }

    @Override
    public void renderGui(PolygonSpriteBatch g, float t) {
        // The dot marks the anchor point given to message.draw, so the box's alignment against sx
        // and sy can be seen.
        Bitmap.drawDot(g, GameManager.screenWidth / 2.0f , GameManager.screenHeight / 2.0f );

        message.draw(g, GameManager.screenWidth / 2.0f , GameManager.screenHeight / 2.0f );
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
    public void onBack() {
    }

    @Override
    public void load() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onUserInput(int id, String param) {}

    @Override
    public void onDataEvent(int id, int type, String[] strings) {

    }

    @Override
    public void onPointerMoved(int x, int y) {}

    @Override
    public void onKeyPressed(int keyCode) {}

    @Override
    public void onKeyReleased(int keyCode) {}

    @Override
    public void onDestroy() {}

    @Override
    public void deallocate() {}

    public TextBoxForInGameMessage message;	//label to display text
}
