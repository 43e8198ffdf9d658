/*
 * Static front end for input. It holds the single current controller, forwards key, touch, paint
 * and timeout events to it only while not paused, and swaps controller types on demand, carrying
 * the old controller's listener to the new one. A key-down switches to the keyboard controller and
 * a touch-up switches back to the player's preferred type, except while paused or while the button
 * state is 2. The set…State helpers write fixed codes into Controller's static state, and the
 * restore helpers return each layer to its previous code.
 */
package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.player.PlayerProfile;

public class ControllerManager {
    public static ControllerManager instance;
    public static boolean isPaused;
    public static Controller currentController;

    public static void updateTapToHolds() {
        if (currentController != null && !isPaused) {
            currentController.updateTapToHolds();
        }
    }

    /**
     * Swaps back to the previous code, which makes the current code the new previous. Example:
     * state 1 then 3 gives current 3, previous 1; restoring gives current 1, previous 3, so a
     * second restore goes back to 3.
     */
    public static void restoreButtonState() {
        Controller.setButtonState(Controller.previousButtonState);
    }

    public static void restoreJoystickState() {
        Controller.setJoystickState(Controller.previousJoystickState);
    }

    public static void restoreDpadState() {
        Controller.setDpadState(Controller.previousDpadState);
    }

    public static void restorePressState() {
        Controller.setPressState(Controller.previousPressState);
    }

    /**
     * Codes are per layer, so the same number means different things for each layer: layout is 2
     * for the joystick but 3 for the d-pad.
     */
    public static void setButtonStateDefault() {
        Controller.setButtonState(1);
    }

    public static void setJoystickStateDefault() {
        Controller.setJoystickState(1);
    }

    public static void setJoystickStateLayout() {
        Controller.setJoystickState(2);
    }

    public static void setJoystickStateHidden() {
        Controller.setJoystickState(3);
    }

    public static void setDpadStateLayout() {
        Controller.setDpadState(3);
    }

    public static void setDpadStateDefault() {
        Controller.setDpadState(1);
    }

    public static void setDpadStateHidden() {
        Controller.setDpadState(2);
    }

    public static void setPressStateLayout() {
        Controller.setPressState(2);
    }

    public static void setPressStateInactive() {
        Controller.setPressState(3);
    }

    public static void setPressStateWater() {
        Controller.setPressState(5);
    }

    public static void setPressStateHidden() {
        Controller.setPressState(6);
    }

    /**
     * Returns without any change while the current view's viewId is 523, so whatever press state
     * was set before stays in force there.
     */
    public static void setPressStateDefault() {
        if (GameManager.currentView != null && GameManager.currentView.viewId == 523) {
            return;
        }
        Controller.setPressState(1);
    }

    public static void setButtonStateLayout() {
        Controller.setButtonState(2);
    }

    public static void setButtonStateHidden() {
        Controller.setButtonState(5);
    }

    public static void setButtonStateAction() {
        Controller.setButtonState(3);
    }

    public static void setButtonStateThrow() {
        Controller.setButtonState(4);
    }

    public static void setButtonStateCannon() {
        Controller.setButtonState(6);
    }


    public boolean isReleased;

    /**
     * Deallocates the current controller, then code 3 installs a virtual joystick and code 2 a
     * d-pad controller.
     */
    public static void changeController(int controllerType) {
        if (currentController != null) {
            currentController.deallocate();

        }
        switch (controllerType) {
            case 3:
                useVirtualJoystick();
                break;
            case 2:
                useDpadController();
                break;
        }
    }

    /**
     * Releases the current controller's resources and drops both static references.
     */
    public static void releaseAll() {
        if (currentController != null) {
            currentController.releaseResources();
        }
        currentController = null;
        if (instance != null) {
            instance.releaseInstance();
        }
        instance = null;
    }

    /**
     * Cancel is sent only on the first of several pause calls in a row; isPaused is set even when
     * no controller exists.
     */
    public static void pause() {
        if (currentController != null) {
            if (isPaused == false) {
                currentController.notifyCancel();
            }

        }

        isPaused = true;
    }

    public void releaseInstance() {
        if (isReleased)
            return;
        isReleased = false;
    }

    public static void resume() {
        isPaused = false;
    }

    /**
     * Also clears the listener, so a controller installed afterwards by a use… method inherits
     * null.
     */
    public static void deallocate() {
        if (currentController != null) {
            currentController.deallocate();
            currentController.listener = null;
        }
    }


    /**
     * The listener is read from the old controller before it is replaced, so input keeps reaching
     * the same receiver.
     */
    public static void useVirtualJoystick() {
        ControllerListener listener = currentController == null ? null : currentController.listener;
        currentController = new VirtualJoystick();
        currentController.setListener(listener);
    }

    /**
     * Deallocates the old controller first, then carries its listener over.
     */
    public static void useDpadController() {
        if (currentController != null) {
            currentController.deallocate();
        }
        ControllerListener listener = currentController == null ? null : currentController.listener;
        currentController = new DpadController();
        currentController.setListener(listener);


    }

    public static int getButtonState() {
        return Controller.buttonState;
    }

    /**
     * Needs a current controller; otherwise this throws NullPointerException, as do
     * pauseController and setListener.
     */
    public static Point getCursorPosition()
    {
        return currentController.cursorPosition;
    }

    /**
     * Falls back to the d-pad controller and clears the paused flag.
     */
    public static void resetController() {
        useDpadController();
        resume();
    }

    public static boolean isActive() {
        return !isPaused;
    }

    /**
     * A key press while another controller type is active first switches to the keyboard, so this
     * same press is delivered to the new KeyboardController.
     */
    public static void onKeyDown(int keyCode) {
        if (currentController != null && currentController.inputType != 1
                && !isPaused && Controller.buttonState != 2) {
            useKeyboardController();
        }

        if (currentController != null && !isPaused) {
            currentController.onKeyPressed(keyCode);
        }
    }

    public static void onKeyUp(int keyCode) {
        if (currentController != null && !isPaused) {
            currentController.onKeyReleased(keyCode);
        }
    }

    public static void paint(PolygonSpriteBatch ppb) {
        if (currentController != null && !isPaused) {
            currentController.render(ppb);
        }
    }

    public static void onTouchDown(int x, int y, int pointer) {
        if (currentController != null && !isPaused) {
            currentController.onTouchDown(x, y, pointer);
        }
    }

    public static void onTouchDragged(int x, int y, int pointer) {
        if (currentController != null && !isPaused) {
            currentController.onTouchDragged(x, y, pointer);
        }
    }

    /**
     * Switching back to PlayerProfile.controllerPreference happens before delivery, so this touch
     * goes to the newly installed controller.
     */
    public static void onTouchUp(int x, int y, int pointer) {
        if (currentController != null) {
            if (currentController.inputType != PlayerProfile.controllerPreference && !isPaused && Controller.buttonState != 2) {
                changeController(PlayerProfile.controllerPreference);
            }
        }

        if (currentController != null && !isPaused) {
            currentController.onTouchUp(x, y, pointer);
        }
    }

    /**
     * A timeout cancels through the same notifyCancel call that pause sends.
     */
    public static void onTimeout() {
        if (currentController != null && !isPaused) {
            currentController.notifyCancel();
        }
    }


    public static void pauseController() {
        currentController.onPause();

    }

    /**
     * Restoring undoes only the most recent change to each layer; a layer changed twice returns to
     * the middle value, not the first.
     */
    public static void resumeController() {
        if (currentController != null) {
            currentController.onResume();
            restoreButtonState();
            restoreJoystickState();
            restorePressState();
            restoreDpadState();
        }
    }

    public static void useKeyboardController() {
        if (currentController != null) {
            currentController.deallocate();
        }
        ControllerListener listener = currentController == null ? null : currentController.listener;
        currentController = new KeyboardController();
        currentController.setListener(listener);
    }

    public static void setListener(ControllerListener listener) {
        currentController.setListener(listener);
    }
}
