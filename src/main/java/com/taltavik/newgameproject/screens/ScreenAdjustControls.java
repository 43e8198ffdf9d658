/*
 * Shows a controls-adjustment overlay with a settings button and a back button drawn over what
 * ControllerManager paints, and hands touches that hit neither button to ControllerManager. The
 * two buttons are rebuilt from the current screen size in the constructor and in onUpdate, so they
 * exist before drawOverlay or any pointer handler runs. A pointer up on a button plays the menu
 * sound and advances its frame; the cancel event that follows resets any advanced frame and then
 * acts: back calls exitToGame, settings pauses the controller. release frees both buttons once,
 * guarded by the disposing flag.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;

public class ScreenAdjustControls extends Screen {

    public GUIObject settingsButton;
    public GUIObject backButton;

    public ScreenAdjustControls(int instanceId, GameView gameView) {
        super(instanceId, gameView, "ScreenAdjustControls");
        // Assets are loaded before onUpdate because both create methods read their bitmaps from
        // BitmapCacher.
        BitmapCacher.loadAdjustControlsAssets();
        // Building the buttons here means drawOverlay and the pointer handlers never see them
        // null.
        onUpdate();
    }

    @Override
    public void onPause() {
        // The controller is resumed first, and then the button, joystick, press and dpad controls
        // are each switched to their state layout.
        ControllerManager.resume();
        ControllerManager.setButtonStateLayout();
        ControllerManager.setJoystickStateLayout();
        ControllerManager.setPressStateLayout();
        ControllerManager.setDpadStateLayout();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPointerDown(int point, int pointerId) {

    }

    @Override
    public void onUpdate() {
        // Every call makes new button objects, placed from GameManager.screenWidth and
        // screenHeight as they are at the time of the call.
        settingsButton = createSettingsButton();
        backButton = createBackButton();
        // The scale is set again on every call because onUpdate replaces both objects.
        settingsButton.setScale(0.8f);
        backButton.setScale(0.5f);
    }

    @Override
    public void onKeyDown(int keycode) {

    }

    @Override
    public void onKeyUp(int keycode) {

    }

    @Override
    public void onDraw() {

    }

    @Override
    public void drawBackground(PolygonSpriteBatch polyBatch) {
        PolygonMap.getInstance().paintDebug(polyBatch);
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch polyBatch) {
        // view 500 is the gameplay view
        if (GameManager.currentView.viewId != 500) {
            // The full-screen background is drawn only outside the gameplay view; over gameplay,
            // the scene drawn behind this screen stays visible.
            Bitmap.drawBitmapScaled(polyBatch, BitmapCacher.adjustControlsBackground, 0, 0, 0, 0, 0, GameManager.screenWidth, GameManager.screenHeight);
        }
        // The controller is painted before the buttons, so the buttons appear on top of it.
        ControllerManager.paint(polyBatch);
        settingsButton.paintOpaque(polyBatch);
        backButton.paintOpaque(polyBatch);

    }

    @Override
    public void onPointerMove(int pointerId, int x, int y) {
        // A move is passed to ControllerManager.onTouchDown with the same pointer id and position.
        ControllerManager.onTouchDown(pointerId, x, y);
    }

    @Override
    public void onPointerUp(int pointerId, int x, int y) {
        // Back is tested before settings, so a point inside both only counts as back. A pointer up
        // changes only the frame; the button's action runs in onPointerCancel.
        if (backButton.isTouched(x, y)) {
            Game.playMenuSound();
            backButton.nextFrame();
        } else if (settingsButton.isTouched(x, y)) {
            Game.playMenuSound();
            settingsButton.nextFrame();
        } else {
            // A pointer up outside both buttons goes to ControllerManager.onTouchDragged.
            ControllerManager.onTouchDragged(pointerId, x, y);

        }
    }


    @Override
    public void onPointerCancel(int pointerId, int x, int y) {
        // A button left on a nonzero frame by onPointerUp is advanced once more before the touch
        // is acted on.
        if (backButton.frame != 0) {
            backButton.nextFrame();
        }
        if (settingsButton.frame != 0) {
            settingsButton.nextFrame();
        }
        // The hit test uses the cancel position and again gives back priority over settings.
        if (backButton.isTouched(x, y)) {
            exitToGame();
        } else if (settingsButton.isTouched(x, y)) {
            ControllerManager.pauseController();
        } else {
            // A cancel outside both buttons ends the touch in ControllerManager.
            ControllerManager.onTouchUp(pointerId, x, y);
        }

    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onCommand(int commandId, int objectId, String[] args) {

    }

    public final GUIObject createSettingsButton() {
        // Settings sits at 90% of screenWidth and 10% of screenHeight. With 1280 and 720 that is
        // (1152, 72).
        return GUIObject.createFrames(1, (int) (GameManager.screenWidth * 0.9f), (int) (GameManager.screenHeight * 0.1f), new Bitmap[]{BitmapCacher.adjustControlsSettingsButton, BitmapCacher.adjustControlsSettingsButtonPressed});
    }

    private GUIObject createBackButton() {
        // Mirrors the settings button at 10% of screenWidth; with 1280 by 720 it sits at (128,
        // 72).
        return GUIObject.createFrames(2, (int) (GameManager.screenWidth * 0.1f), (int) (GameManager.screenHeight * 0.1f), new Bitmap[]{BitmapCacher.adjustControlsBackButton, BitmapCacher.adjustControlsBackButtonPressed});

    }

    public final void exitToGame() {
        // The controller, music, sounds and camera zoom are restored before setScreen(null) leaves
        // this screen.
        ControllerManager.resumeController();
        MusicManager.restart();
        SoundManager.resumeAll();
        CameraController.zoomIn();
        ControllerManager.onTimeout();
        ViewGamePlay.setScreen(null);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void release() {
        // The flag blocks nested calls while releasing and is cleared at the end, so a later
        // release runs again.
        if (disposing)	return ;
        disposing = true;

        if(settingsButton != null)	settingsButton.dispose();
        // Both fields end up null, so a repeated release skips the dispose calls.
        settingsButton = null;

        if(backButton != null)	backButton.dispose();
        backButton = null;

        super.release();

        disposing = false;
    }

    public boolean disposing = false;
}
