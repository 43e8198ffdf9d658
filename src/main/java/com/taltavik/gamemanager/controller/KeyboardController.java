/*
 * Maps key codes to ControllerListener button ids for keyboard input, and marks itself as input
 * type 1, which ControllerManager.onKeyDown checks before switching to it. Most keys send a press
 * on key-down and a release with the same id on key-up. Two keys go through the tap-to-hold
 * converters instead, and one key sends two ids and is blocked on early levels. The touch, paint,
 * pause, resume, updateState and deallocate methods do nothing here.
 */
package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;

public class KeyboardController extends Controller {

    public KeyboardController() {
        inputType = 1;
    }

    /**
     * True only when Game.hideSmashForWorld1 is set and the current level number is 7 or less; the
     * level is not looked up when the flag is off.
     */
    private boolean isEarlyLevel() {
        return Game.hideSmashForWorld1 && LevelInfo.getCurrentLevel().getLevelNumber() <= 7;
    }

    @Override
    public void onKeyPressed(int keyCode) {
        // Direct listener calls are skipped when no listener is set. The tap-to-hold keys have no
        // such check, because the converters call the listener themselves.
        switch (keyCode) {
            case 114:
                if (listener != null) {
                    listener.onButtonPressed(3);
                }
                break;
            // One key sends button 10 and then 4; isEarlyLevel blocks both together.
            case 115:
                if (listener != null && !isEarlyLevel()) {
                    listener.onButtonPressed(10);
                    listener.onButtonPressed(4);
                }
                break;
            case 116:
                if (listener != null) {
                    listener.onButtonPressed(2);
                }
                break;
            case 117:
                if (listener != null) {
                    listener.onButtonPressed(1);
                }
                break;
            // Keys 150 and 176 go to the primary and secondary converters, which press button 6 or
            // 5 and may hold it; no key here uses the tertiary converter.
            case 150:
                primaryTapToHold.onTap();
                break;
            case 153:
                if (listener != null) {
                    listener.onButtonPressed(8);
                }
                break;
            case 155:
                if (listener != null) {
                    listener.onButtonPressed(11);
                }
                break;
            case 166:
                if (listener != null) {
                    listener.onButtonPressed(9);
                }
                break;
            case 168:
                if (listener != null) {
                    listener.onButtonPressed(7);
                }
                break;
            case 176:
                secondaryTapToHold.onTap();
                break;
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
        // Handles the same keys as onKeyPressed with the same early-level gate on key 115, so a
        // press and its release are filtered alike as long as the level does not change.
        switch (keyCode) {
            case 114:
                if (listener != null) {
                    listener.onButtonReleased(3);
                }
                break;
            case 115:
                if (listener != null && !isEarlyLevel()) {
                    listener.onButtonReleased(10);
                    listener.onButtonReleased(4);
                }
                break;
            case 116:
                if (listener != null) {
                    listener.onButtonReleased(2);
                }
                break;
            case 117:
                if (listener != null) {
                    listener.onButtonReleased(1);
                }
                break;
            // The converter decides whether this release is forwarded or withheld while held.
            case 150:
                primaryTapToHold.onRelease();
                break;
            case 155:
                if (listener != null) {
                    listener.onButtonReleased(11);
                }
                break;
            case 166:
                if (listener != null) {
                    listener.onButtonReleased(9);
                }
                break;
            case 168:
                if (listener != null) {
                    listener.onButtonReleased(7);
                }
                break;
            case 176:
                secondaryTapToHold.onRelease();
                break;
            case 153:
                if (listener != null) {
                    listener.onButtonReleased(8);
                }
                break;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch ppb) {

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

    /**
     * Requires a listener; without one this throws NullPointerException when pause or a timeout
     * calls it.
     */
    @Override
    public void notifyCancel() {
        listener.onCancel();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void updateState() {

    }

    @Override
    public void deallocate() {

    }
}
