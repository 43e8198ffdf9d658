package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.taltavik.platform.GameGDX;

/**
 * Owns the world and UI cameras with stretch viewports sized from GameManager.screenWidth and
 * screenHeight, plus both shake effects.
 */
public class Camera2D {
    public OrthographicCamera worldCamera;
    public StretchViewport worldViewport;
    public OrthographicCamera uiCamera;
    public StretchViewport uiViewport;
    public CamTranslateShake translateShake;
    public CamShakeSpine spineShake;
    public boolean initialized = false;
    public float zoom = 1;
    public float rotation = 0;

    public Camera2D() {
        worldCamera = new OrthographicCamera(GameManager.screenWidth, GameManager.screenHeight);
        worldCamera.setToOrtho(true);
        worldCamera.near = -1000;
        worldCamera.far = 1000;
        uiCamera = new OrthographicCamera(GameManager.screenWidth, GameManager.screenHeight);
        uiCamera.setToOrtho(true);
        worldViewport = new StretchViewport(GameManager.screenWidth, GameManager.screenHeight,worldCamera);
        uiViewport = new StretchViewport(GameManager.screenWidth, GameManager.screenHeight,uiCamera);
        worldCamera.update(false);
        translateShake = new CamTranslateShake();
        spineShake = new CamShakeSpine();
    }

    public static void init() {
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Saves the running translate-shake, if any, and stops it.
     */
    public void updateShake(){
        translateShake.updateShake(worldCamera);
    }

    /**
     * Restores the previously saved translate-shake state.
     */
    public void restoreShake(){
        translateShake.restore(worldCamera);
    }

    /**
     * Stores the zoom value and also sets the Camera zoom.
     *
     * @param zoom absolute zoom
     */
    public void setZoom(float zoom) {
        // The comparison uses the stored zoom, not the camera, because setCameraZoom() changes the
        // camera without storing anything.
        if (getZoom() == zoom) return;
        storeZoom(zoom);
        // During a Spine shake, the zoom becomes the shake scale, so the shake keeps applying it.
        // Otherwise the camera gets 1/zoom; for example, 2 gives 0.5.
        if ((CamShakeSpine.shaking)) spineShake.setShakeScale(zoom);
        else {
            worldCamera.zoom = 1 / zoom;
            worldCamera.update(false);
        }
    }

    public void setRotation(float value) {
        // Only the change is passed, old minus new; for example, going from 30 to 45 passes -15.
        float delta = rotation - value;
        rotation = value;
        worldCamera.rotate(delta);
        worldCamera.update(false);
    }

    public final void storeZoom(float value) {
        zoom = value;
    }

    /**
     * Sets the world camera zoom without storing it.
     */
    public void setCameraZoom(float value) {
        worldCamera.zoom = 1 / value;
        worldCamera.update(false);
    }

    /**
     * Start a vertical screen shake effect.
     *
     * @param time      Total shaking time in ms
     * @param amplitude Screen units
     * @param frequency Timer period, ms
     */
    public void startVerticalShake(int time, float amplitude, int frequency) {
        translateShake.start(time, amplitude, frequency, false, worldCamera);
    }

    /**
     * Start a horizontal screen shake effect.
     *
     * @param time      Total shaking time in ms
     * @param amplitude Screen units
     * @param frequency Timer period, ms
     */
    public void startHorizontalShake(int time, float amplitude, int frequency) {
        translateShake.start(time, amplitude, frequency, true, worldCamera);
    }

    public void playSpineShake(int name, int count, String strength) {
        // Spine shakes are skipped entirely while rendering is disabled.
        if (GameGDX.renderEnabled) {
            spineShake.shake(name, count, worldCamera, getZoom(), strength);
        }
    }

    public void stopShake() {
        translateShake.stop(worldCamera);
    }

    public void updateCamera() {
        worldCamera.update(false);
        // The translate shake runs before the Spine shake, and both move the same world camera.
        translateShake.updateCamera(worldCamera);
        spineShake.update(worldCamera);
    }
}
