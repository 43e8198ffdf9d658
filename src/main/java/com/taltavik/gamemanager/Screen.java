/*
 * Serves as the base for one game screen, identified by an id and name and tied to a GameView.
 * Subclasses implement the lifecycle (enter, pause, resume, deallocate), per-frame update and
 * draw, input and messaging callbacks. The base supplies release, a reset that re-enters the
 * screen, and empty animation listener callbacks.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.AnimationEventListener;

public abstract class Screen implements AnimationEventListener {

    public int screenId;
    public String name;
    public GameView gameView;
    public boolean disposed = false;

    public Screen(int id, GameView gameView, String name) {
        this.screenId = id;
        this.name = name;
        this.gameView = gameView;
    }

    public abstract void onPause();

    public abstract void onResume();

    public void release() {
        // disposed is true only while releasing, which blocks a re-entrant call triggered from
        // releaseSubViews. Afterwards it is reset to false, and because gameView is now null, a
        // later call only toggles the flag.
        if (disposed) {
            return;
        }
        disposed = true;
        if (gameView != null) {
            gameView.releaseSubViews();
        }
        gameView = null;
        disposed = false;
    }

    public abstract void deallocate();

    public abstract void onEnter();

    public abstract void onPointerDown(int x, int y);

    public abstract void onUpdate();

    public abstract void onKeyDown(int keyCode);

    public abstract void onKeyUp(int keyCode);

    public abstract void onDraw();

    public abstract void drawBackground(PolygonSpriteBatch spriteBatch);

    public abstract void drawOverlay(PolygonSpriteBatch spriteBatch);

    public abstract void onPointerMove(int x, int y, int pointer);

    public abstract void onPointerUp(int x, int y, int pointer);

    public abstract void onPointerCancel(int x, int y, int pointer);

    public abstract void onMessage(String message);

    public abstract void onCommand(int senderId, int command, String[] params);

    public void resetScreen() {
        // Reset just re-runs onEnter and tears nothing down first.
        onEnter();
    }

    @Override
    public String toString() {
        return ("Screen: " + screenId);
    }

    /**
     * These are empty defaults that subclasses may override.
     */
    @Override
    public void animationEvent(int trackIndex, float loopCount, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }
}
