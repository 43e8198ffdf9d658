/*
 * Shows a tutorial overlay during gameplay: onEnter updates the static TutorialPanel and
 * TutorialScene on every frame, and both are painted over the map. The screen closes on a key
 * press or pointer release once the scene animation index is -1. Both statics must be set before
 * the screen runs, because the update, draw and input methods dereference them. disposeContent
 * frees them, whereas resetContent only drops the references.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.TutorialScene;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class ScreenTutorial extends Screen {
    public ScreenTutorial(int screenId, GameView gameView) {
        super(screenId, gameView, "ScreenTutorial");
    }

    /**
     * Static and shared, so every instance of this screen shows the same tutorial.
     */
    public static TutorialPanel panel;
    public static TutorialScene scene;

    public boolean releasing = false;

    /**
     * Deallocates each non-null object before clearing its field.
     */
    public static void disposeContent() {
        if (panel != null) {
            panel._deallocateClass();
        }
        panel = null;

        if (scene != null) {
            scene._deallocateClass();
        }
        scene = null;
    }

    /**
     * Drops the references without deallocating, leaving the objects to any other holder.
     */
    public static void resetContent() {
        panel = null;
        scene = null;
    }

    @Override
    public void release() {
        if (releasing) {
            return;
        }
        releasing = true;

        super.release();
        releasing = false;
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void onPointerDown(int x, int y) {

    }

    @Override
    public void onPointerCancel(int pointerId, int screenX, int screenY) {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onEnter() {
        panel.update();
        scene.update();

    }

    @Override
    public void onKeyDown(int keyCode) {
        // Input is ignored until the scene animation index is -1; then event 602 is sent to the
        // scene and the screen closes.
        if (scene.animation.currentIndex == -1) {
            scene.onExternalEvent(602, null);
            ViewGamePlay.setScreen(null);
        }
    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    /**
     * On opening, the controller timeout runs and sounds and music pause. onResume resumes both.
     */
    @Override
    public void onPause() {
        ControllerManager.onTimeout();
        SoundManager.pauseAll();
        MusicManager.pause();
    }

    @Override
    public void onResume() {
        SoundManager.resumeAll();
        MusicManager.restart();
    }

    @Override
    public void onDraw() {

    }

    @Override
    public void drawBackground(PolygonSpriteBatch gl) {
        PolygonMap.getInstance().paintDebug(gl);
        // The panel is painted before the scene, both relative to the camera minimum, so the scene
        // draws on top.
        panel.paint(gl, PolygonMap.getInstance().cameraMin);
        scene.paint(gl, PolygonMap.getInstance().cameraMin);

    }

    @Override
    public void drawOverlay(PolygonSpriteBatch gl) {

    }

    @Override
    public void onPointerMove(int pointerId, int screenX, int screenY) {

    }

    @Override
    public void onPointerUp(int pointerId, int screenX, int screenY) {
        // Same close rule as onKeyDown, applied to a pointer release.
        if (scene.animation.currentIndex == -1) {
            scene.onExternalEvent(602, null);
            ViewGamePlay.setScreen(null);
        }
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onCommand(int commandID, int intParam, String[] stringParams) {

    }
}
