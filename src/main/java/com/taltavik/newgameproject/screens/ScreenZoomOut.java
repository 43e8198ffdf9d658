/*
 * Runs a rotating-image transition for the world select, stepped through the states of rotateAnim.
 * onUpdate creates a fresh animation, and onPause sets transitionActive, moves the animation to
 * state 1 and restarts the timer unless the current screen id is 508 or 444. onEnter keeps
 * resetting the world state in states 1 and 2, moving from 1 to 2 when the timer ticks or the
 * screen id is 508 or 444, and in state 3 clears the world select's current screen. drawBackground
 * paints the polygon map's debug layer in states 2 and 3. onResume clears transitionActive and
 * sets limitedOfferPending.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageRotate;
import com.taltavik.newgameproject.views.ViewWorldSelect;

public class ScreenZoomOut extends ScreenReset {
    /**
     * Set only while release runs, so a release call made during super.release() returns at once.
     */
    public boolean busy = false;

    /**
     * Gates the move from state 1 to state 2 in onEnter; onPause restarts it and onEnter stops it.
     */
    public Timer timer = new Timer(2.0f);

    public ScreenAnimImageRotate rotateAnim;

    public ScreenZoomOut(GameView gameView) {
        super(406, gameView);
    }


    @Override
    public void release() {
        if (busy) {
            return;
        }
        busy = true;

        super.release();

        busy = false;
    }


    @Override
    public void onPause() {
        ScreenReset.transitionActive = true;
        rotateAnim.setState(1);
        int screenId = GameManager.currentScreenId;
        // For screen ids 508 and 444 the timer is not restarted, because onEnter advances to state
        // 2 for those ids without waiting for a tick.
        if (screenId != 508 && screenId != 444) {
            timer.restart();
        }
    }

    @Override
    public void onResume() {
        ViewWorldSelect.limitedOfferPending = true;
        ScreenReset.transitionActive = false;
    }


    @Override
    public void onUpdate() {
        // Each call replaces the animation with a new one. onPause, drawBackground and drawOverlay
        // dereference it without a null check, so onUpdate must run before them; onEnter checks
        // for null.
        rotateAnim = new ScreenAnimImageRotate();
    }


    @Override
    public void drawBackground(PolygonSpriteBatch g) {
        int state = rotateAnim.getState();
        if (state == 2 || state == 3)
            PolygonMap.getInstance().paintDebug(g);
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch g) {
        rotateAnim.render(g);
    }


    @Override
    public void onEnter() {
        if (rotateAnim == null)
            return;
        rotateAnim.update();
        switch (rotateAnim.getState()) {
            case 1:
                ViewWorldSelect.resetWorldState();
                // Either a timer tick or one of the two screen ids ends state 1; the world state
                // is reset on every call until then.
                if (timer.tick() || GameManager.currentScreenId == 508 || GameManager.currentScreenId == 444) {
                    rotateAnim.setState(2);
                    timer.stop();
                }
                break;

            case 2:
                ViewWorldSelect.resetWorldState();
                break;

            case 3:
                ViewWorldSelect.setCurrentScreen(null);
                break;
        }
    }

    @Override
    public void onMessage(String code) {
    }

    @Override
    public void onCommand(int type, int direction, String data[]) {
    }

}
