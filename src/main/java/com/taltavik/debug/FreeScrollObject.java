/*
 * Moves a game object by keyboard only. Key press and release calls set four static held flags,
 * and each update moves the object SPEED units for every held direction, so diagonals combine and
 * opposite keys cancel. Its drawing, collision and animation hooks do nothing.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

/**
 * The invisible camera target of DebugFreeScroller. While the arrow keys (114 up, 115 down,
 * 116 left, 117 right) are held it moves by SPEED units per update.
 */
public class FreeScrollObject extends GameObject {

    public static final float SPEED = 20;
    /**
     * These are static, so all instances share them, and they keep their state between objects
     * until the matching release arrives.
     */
    public static boolean up, down, left, right;

    public FreeScrollObject(float x, float y) {
        super(9997);
        position.posX = x;
        position.posY = y;
        name = "FreeScrollObject";
    }

    public static void onScrollKeyPressed(int keyCode) {
        setKey(keyCode, true);
    }

    public static void onScrollKeyReleased(int keyCode) {
        setKey(keyCode, false);
    }

    private static void setKey(int keyCode, boolean held) {
        // Any code other than 114 to 117 leaves every flag unchanged.
        if (keyCode == 114) up = held;
        else if (keyCode == 115) down = held;
        else if (keyCode == 116) left = held;
        else if (keyCode == 117) right = held;
    }

    @Override
    public void update() {
        // Movement is a fixed step per update with no frame time, so scrolling speed follows the
        // update rate; y grows downward, so up subtracts.
        if (left) position.posX -= SPEED;
        if (right) position.posX += SPEED;
        if (up) position.posY -= SPEED;
        if (down) position.posY += SPEED;
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public boolean onCollision(GameObject by) {
        return false;
    }

    @Override
    public void animationStateComplete(int animationId) {
    }

    @Override
    public void animationEvent(int trackIndex, float value, String eventName) {
    }
}
