/*
 * Shows a wind animation centred on the camera and holds the wind value other code reads through
 * getCurrentWind. All state is static and shared; initialize must run before setWind, which starts
 * the out animation, and animationStateComplete then switches it to outIdle. stopWind clears the
 * value but keeps windTarget, so toggleWind or applyLastWind can restore the last setting.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.SpineSkeleton;

public class LevelWind implements AnimationEventListener {
    public boolean started = false;
    public static SpineSkeleton skeleton;
    public static float currentWind;
    public static boolean active;
    public static float windTarget;

    /**
     * reset only drops the reference, while this method also disposes the skeleton.
     */
    public static void disposeSkeleton() {
        if (skeleton != null)
            skeleton.dispose();
        skeleton = null;
    }

    public static void reset() {
        skeleton = null;
        currentWind = 0.0f;
        active = false;
        windTarget = 0.0f;
    }

    public static void applyLastWind() {
        setWind(windTarget);
    }

    public static void setWind(float value) {
        windTarget = value;
        currentWind = value;
        skeleton.setAnimation(Constants.CheckPointCharacter.out, 1);
        active = true;
    }

    public static void stopWind() {
        active = false;
        currentWind = 0.0f;
    }

    public static float getCurrentWind() {
        return currentWind;
    }

    public static void draw(PolygonSpriteBatch ex, Point cameraMin) {
        if (active) {
            skeleton.skeleton.setPosition(CameraController.getCenterX(), CameraController.getCenterY());
            skeleton.update();
            SpineSkeleton.draw(ex, skeleton.skeleton, cameraMin);
        }
    }

    public static void initialize() {
        BitmapCacher.loadWindAssets();
        // The instance only serves as the listener that receives the skeleton's animation
        // callbacks.
        LevelWind temp = new LevelWind();
        skeleton = new SpineSkeleton(temp, BitmapCacher.windSkeletonResources);
    }

    public static void toggleWind() {
        if (!active) {
            applyLastWind();
        } else {
            stopWind();
        }
    }

    @Override
    public void animationEvent(int trackIndex, float loopCount, String event) {

    }

    @Override
    public void animationStateComplete(int state) {
        // setWind starts out with a count of 1; once it completes, outIdle takes over with a count
        // of -1.
        if (state == Constants.CheckPointCharacter.out) {
            skeleton.setAnimation(Constants.CheckPointCharacter.outIdle, -1);
        }
    }
}
