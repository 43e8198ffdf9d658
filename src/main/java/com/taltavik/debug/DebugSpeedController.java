package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;

/**
 * Changes Game.gameSpeed while active: N (163) steps slower, M (162) faster. With visible set the
 * current speed is shown. Stopping the view puts the speed back to 1.
 */
public class DebugSpeedController extends DebugView {
    public static DebugSpeedController instance;
    public static final float[] SPEEDS = {0.1f, 0.25f, 0.5f, 1f, 1.5f, 2f, 4f};

    public boolean visible;
    public int speedIndex = 3;

    public static DebugSpeedController getInstance() {
        if (instance == null) {
            instance = new DebugSpeedController();
        }
        return instance;
    }

    @Override
    public void onKeyPressed(int keyCode) {
        if (keyCode == 163 && speedIndex > 0) speedIndex--;
        else if (keyCode == 162 && speedIndex < SPEEDS.length - 1) speedIndex++;
        else return;
        Game.gameSpeed = SPEEDS[speedIndex];
    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
        if (visible) Bitmap.drawText(polygonSpriteBatch, "speed x" + Game.gameSpeed, 10, 40);
    }

    @Override
    public void onStop(String _name) {
        speedIndex = 3;
        Game.gameSpeed = 1f;
    }

}
