/*
 * Base for input controllers. It holds static current and previous state codes for the button,
 * joystick, d-pad and press layers, rectangle hit tests for on-screen bitmaps, and three
 * tap-to-hold converters per instance. Subclasses turn key and touch events into
 * ControllerListener calls. updateTapToHolds runs the converters and then the subclass's
 * updateState. releaseResources and TapToHoldConverter.release call each other, and the
 * isReleasing flags on both sides end that cycle.
 */
package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

public abstract class Controller {
    /**
     * These fields are static, so they are shared by all controller instances and survive a switch
     * of controller.
     */
    public static int buttonState;
    public static int previousButtonState;

    public static int joystickState;
    public static int previousJoystickState;

    public static int dpadState;
    public static int previousDpadState;

    public static int pressState;
    public static int previousPressState;

    public ControllerListener listener;
    public int inputType;
    public static void reset() {
    }

    public abstract void deallocate();

    /**
     * position is the rectangle's centre, and points on the edges count as hits. Example: height
     * 10, width 20 and centre (100, 50) span x 90..110 and y 45..55, so (110, 55) hits and (111,
     * 55) does not.
     */
    public static boolean isPointInRect(float height, float width, Point position, int x, int y) {
        float minY = position.posY - (height / 2f);
        float maxY = position.posY + (height / 2f);
        float minX = position.posX - (width / 2f);
        float maxX = position.posX + (width / 2f);
        if ((x >= minX && x <= maxX) && (y >= minY && y <= maxY)) {
            return true;
        }
        return false;
    }

    public static boolean isBitmapHit(Bitmap bitmap, Point position, int x, int y) {
        return isPointInRect(bitmap.getHeight(), bitmap.getWidth(), position, x, y);
    }

    /**
     * Scales the bitmap's size before the same centred test.
     */
    public static boolean isScaledBitmapHit(Bitmap bitmap, Point position, int x, int y, float scaleX, float scaleY) {
        float height = bitmap.getHeight() * scaleY;
        float width = bitmap.getWidth() * scaleX;
        return isPointInRect(height, width, position, x, y);
    }

    /**
     * previous changes only when the value actually changes, so setting the same state twice keeps
     * the earlier value that ControllerManager's restore helpers return to; the other three
     * setters follow the same rule.
     */
    public static void setJoystickState(int state) {
        if (state != joystickState) {
            previousJoystickState = joystickState;
            joystickState = state;
        }
    }

    public static void setDpadState(int state) {
        if (state != dpadState) {
            previousDpadState = dpadState;
            dpadState = state;
        }
    }

    public static void setButtonState(int state) {
        if (state != buttonState) {
            previousButtonState = buttonState;
            buttonState = state;
        }
    }

    public static void setPressState(int state) {
        if (state != pressState) {
            previousPressState = pressState;
            pressState = state;
        }
    }

    public abstract void updateState();

    public boolean isReleasing = false;

    /**
     * Each converter's release calls back into this method; isReleasing makes that nested call
     * return at once. The flag is cleared at the end, so a later call runs in full.
     */
    public void releaseResources() {
        if (isReleasing) return;
        isReleasing = true;
        listener = null;
        if (primaryTapToHold != null) primaryTapToHold.release();
        primaryTapToHold = null;
        
        if (secondaryTapToHold != null) secondaryTapToHold.release();
        if (tertiaryTapToHold != null) tertiaryTapToHold.release();
        tertiaryTapToHold = null;
        secondaryTapToHold = null;
        
        isReleasing = false;
    }
    public abstract void onKeyPressed(int keyCode);

    public abstract void onKeyReleased(int keyCode);

    public abstract void paint(PolygonSpriteBatch ppb);

    public final void render(PolygonSpriteBatch ppb) {
        paint(ppb);
    }

    public abstract void onTouchDown(int x, int y, int pointer);

    public abstract void onTouchDragged(int x, int y, int pointer);

    public abstract void onTouchUp(int x, int y, int pointer);

    public abstract void notifyCancel();

    public abstract void onPause();

    public abstract void onResume();

    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Field initialisers run before subclass constructors, so the converters hold this controller
     * from the start; they fire button ids 6, 5 and 10.
     */
    public TapToHoldConverter primaryTapToHold = new TapToHoldConverter(this, 6);
    public TapToHoldConverter secondaryTapToHold = new TapToHoldConverter(this, 5);
    public TapToHoldConverter tertiaryTapToHold = new TapToHoldConverter(this, 10);

    /**
     * Converters tick before updateState, so any release they send this frame comes before the
     * subclass's state update.
     */
    public final void updateTapToHolds() {
        primaryTapToHold.update();
        secondaryTapToHold.update();
        tertiaryTapToHold.update();
        updateState();
    }

    public Point cursorPosition = new Point ();
}
