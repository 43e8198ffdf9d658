package com.taltavik.ext_gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;

/**
 * Bridge between the extension layer and the game loop. While an extension screen is active it
 * takes the input, the back key and the drawing, and the game's own view stops updating.
 */
public class ExtensionGDX {
    public static GameClientInterface clientInterface;
    public static GameView activeScreen;
    public static long mainThreadId;
    // Extra margin kept from the screen edges (notches, rounded corners), in virtual pixels.
    public static float screenEdgeOffset;

    /**
     * Starts a session: any screen left from the previous one is dropped.
     */
    public static void init() {
        activeScreen = null;
    }

    public static void setMainThreadId(long id) {
        mainThreadId = id;
    }

    public static int getScreenWidth() {
        return GameManager.screenWidth;
    }

    public static int getScreenHeight() {
        return GameManager.screenHeight;
    }

    public static float getScreenEdgeOffset() {
        return screenEdgeOffset;
    }

    public static boolean isUpdateBlocked() {
        return activeScreen != null;
    }

    /**
     * Returns true when an extension screen took the touch.
     */
    public static boolean pointerPressed(int pointerId, int x, int y) {
        GameView screen = activeScreen;
        if (screen == null) return false;
        screen.onTouchDown(x, y, pointerId);
        return true;
    }

    public static boolean pointerReleased(int pointerId, int x, int y) {
        GameView screen = activeScreen;
        if (screen == null) return false;
        screen.onTouchUp(x, y, pointerId);
        return true;
    }

    public static boolean keyPressed(int keyCode) {
        GameView screen = activeScreen;
        if (screen == null) return false;
        screen.onKeyPressed(keyCode);
        return true;
    }

    public static boolean keyReleased(int keyCode) {
        GameView screen = activeScreen;
        if (screen == null) return false;
        screen.onKeyReleased(keyCode);
        return true;
    }

    public static void onBackKey() {
        GameView screen = activeScreen;
        if (screen != null) {
            screen.onBack();
        }
    }

    /**
     * Closes the active extension screen and gives the game back its input and updates.
     */
    public static void closeView() {
        GameView screen = activeScreen;
        activeScreen = null;
        if (screen != null) {
            screen.deallocate();
        }
    }

    public static void paintGUI(PolygonSpriteBatch batch) {
        GameView screen = activeScreen;
        if (screen != null) {
            screen.render2D(batch);
        }
    }

    public static void paintOverlay(PolygonSpriteBatch batch) {
        GameView screen = activeScreen;
        if (screen != null) {
            screen.renderGui(batch, 1f);
        }
    }
}
