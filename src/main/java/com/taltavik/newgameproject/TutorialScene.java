/*
 * Plays the help animation for one tutorial scene on behalf of a TutorialPanel. The constructor
 * picks the animation from the "sceneName" attribute and starts it, and each completion replays it
 * with looping on. Camera culling is bypassed. isVisible, set by the panel and cleared by event
 * 602, alone decides whether the scene updates and draws.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class TutorialScene extends GameObject {
    public int animationId;
    public boolean isVisible;
    /**
     * Numbers each instance's name; _initStatic resets it to 0.
     */
    public static int instanceCount;
    public boolean isDeallocated = false;

    public static void _deallocateStatic() {
    }

    public static void _initStatic() {
        instanceCount = 0;
    }

    public TutorialScene(EntityMapInfo entityMapInfo) {
        super(430, entityMapInfo);
        this.name = "TutorialScene" + instanceCount++;
        BitmapCacher.loadSceneResources();
        initialize();
        updateObjectBounds();
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocated) return;
        isDeallocated = true;
        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // The scene always counts as inside and is always updated, so the scene of an off-camera
        // panel still runs once shown.
        return true;
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        return true;
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Each completion restarts the scene's animation with the looping flag set to true.
        this.animation.play(animationId, true, -1);
    }

    public void initialize() {
        animation = new SkeletonAnimation(this, BitmapCacher.sceneSkeleton);
        // The whole skeleton is scaled by the first map scale value.
        animation.skeleton.skeleton.getRootBone().setScale(entityMapInfo.scale[0]);
        int minLoopCount = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("minLoopCount", "3"));
        // Uses the same attribute and default as the panel's sceneName, so the panel and the scene
        // show the same tutorial.
        animationId = PlatformService.computeStringHash(this.entityMapInfo.attributes.getOrDefault("sceneName", "07_cannon"));
        animation.play(animationId, false, minLoopCount);
        collision = new CollisionAABB(this);
    }

    @Override
    public void onExternalEvent(int event, Entity obj) {
        if (event == 602) {
            // Relies on ScreenTutorial.panel being set by TutorialPanel.activate. Hiding the scene
            // is what makes the panel play its end animation.
            setRemove(ScreenTutorial.panel.hasReachedMaxCount());
            isVisible = false;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch pbs, Point cameraOffset) {
        if (isVisible)
            SpineSkeleton.draw(pbs,animation.skeleton.skeleton,cameraOffset);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch pbs, Point cameraOffset) {
        // Collision boxes are drawn only when the debug flag is on.
        if (Debug.collisionsAndPaths)
            collision.paint(pbs, cameraOffset);
    }

    @Override
    public void update() {
        if (isVisible) {
            animation.update();
            collision.update();
        }
    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void animationEvent(int trackIndex, float pitch, String label) {

    }

    @Override
    public void delayedUpdate() {
    }

}
