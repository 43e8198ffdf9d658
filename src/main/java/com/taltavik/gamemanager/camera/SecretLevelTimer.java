/*
 * Draws a watch-style countdown made of two skeletons, a timer and a watch, on the GUI layer.
 * While running, each update takes one 60 fps frame off the remaining time and switches to
 * "watchDance" in the last 9 seconds. It also moves the watch to the timer's main bone, 55 units
 * up, and turns the watch bone so one full turn spans the whole duration. elapsedTime counts up
 * and is drawn as seconds. The no-argument constructor does only the base setup, for subclasses
 * that build their own visuals.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class SecretLevelTimer extends GameObject {
    public boolean deallocating = false;

    public Point skeletonPosition = new Point();
    public SkeletonAnimation watchAnimation;
    public Bone watchBone;
    public Bone timerBone;

    public static final int watchAnimId = PlatformService.computeStringHash("watch");
    public static final int watchDanceAnimId = PlatformService.computeStringHash("watchDance");
    public float totalTime;
    public float remainingTime;
    public boolean running;
    public float rotationAngle;
    public float elapsedTime;
    public float rotationStep;
    public boolean visible;

    public SecretLevelTimer(int duration) {
        super(356);
        position = new Point(GameManager.screenWidth * 0.94f, GameManager.screenHeight * 0.23f);
        BitmapCacher.loadWatchTimerResources();

        //Watch Animation
        watchAnimation = new SkeletonAnimation(this, BitmapCacher.watchSkeletonResources);
        watchAnimation.play(watchAnimId, false, -1);

        //Timer Animation
        animation = new SkeletonAnimation(this, BitmapCacher.timerSkeletonResources);
        animation.update();

        totalTime = duration;
        remainingTime = duration;
        running = false;

        // share of the whole duration that passes in one frame
        float stepFraction = 16.666668f / totalTime;
        rotationStep = 360f * stepFraction;
        watchAnimation.skeleton.setTimeScale(stepFraction * 80);

        // Both skeletons need a bone named "mainBone", because update dereferences both bones.
        watchBone = watchAnimation.skeleton.skeleton.findBone("mainBone");
        timerBone = animation.skeleton.skeleton.findBone("mainBone");
    }

    public SecretLevelTimer() {
        super(356);
    }

    public float getRemainingTime() {
        return remainingTime;
    }

    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    @Override
    public void deallocate() {

    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public boolean shouldUpdateObject(Rect cameraRect) {
        return true;
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry. It drops the bone references, deallocates the watch animation
        // and unlocks the position before the base cleanup.
        if (deallocating)
            return;

        deallocating = true;

        watchBone = null;
        timerBone = null;

        if(watchAnimation != null)
            watchAnimation.deallocate();
        watchAnimation = null;

        if (skeletonPosition != null)
            skeletonPosition.unlock();
        skeletonPosition = null;

        super._deallocateClass();
        
        deallocating = false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {

    }

    @Override
    public void animationStateComplete(int i) {

    }

    @Override
    public void animationEvent(int id, float time, String eventName) {

    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch polygonSpriteBatch) {
        if (visible) {
            Screen current = ViewGamePlay.activeScreen;
            if (current == null || current.screenId != 401) {
                // Both skeletons share skeletonPosition. The elapsed seconds are drawn at a fixed
                // screen position.
                SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, skeletonPosition);
                SpineSkeleton.draw(polygonSpriteBatch, watchAnimation.skeleton.skeleton, skeletonPosition);
                Bitmap.drawText(polygonSpriteBatch, "Time : " + (int)(elapsedTime / 1000f), 650, 200);
            }
        }
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void onExternalEvent(int key, Entity e) {

    }

    @Override
    public void update() {
        if (!running) return;

        remainingTime = (float) (remainingTime - 16.666);
        // Once 9000 ms or less remain, "watchDance" is requested again on every update.
        if(remainingTime <= 9000f){
            animation.play(watchDanceAnimId, false, -1);
        }
        animation.update();

        // The watch follows the timer's main bone, 55 units up, using the object's rotation, and
        // takes its scale from that bone.
        watchAnimation.setTransform(timerBone.getWorldX(), timerBone.getWorldY() + 55f, rotation);
        watchBone.setScale(timerBone.getScaleX(), timerBone.getScaleY());
        rotationAngle += rotationStep;
        watchBone.setRotation(rotationAngle);
        elapsedTime += 16.666666f;
    }
}
