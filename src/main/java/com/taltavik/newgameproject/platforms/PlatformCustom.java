package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * Base class for custom platform types in the game environment.
 * <p>
 * This class provides foundational functionality for loading and managing
 * animations via Spine-based skeleton resources, and serves as a parent for more
 * specific platform implementations.
 * </p>
 *
 */
public class PlatformCustom extends GameObject {
    /** Holds skeleton animation resources used for visual representation. */
    protected SkeletonResources skeletonResources;

    /**
     * Constructs a custom platform with the specified ID, skeleton resources, and map info.
     *
     * @param ID The unique identifier for the platform.
     * @param skeletonResources The skeletal animation resources.
     * @param entityMapInfo Information loaded from the map.
     */
    public PlatformCustom(int ID, SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        super(ID, entityMapInfo);
        // Runs before any subclass field initializers. An override of
        // loadAnimationFromSkeletonResources would see those fields still at their defaults.
        loadAnimationFromSkeletonResources(skeletonResources);
    }

    /**
     * Loads skeleton animation resources into the animation field.
     *
     * @param skeletonResources The skeletal animation resources to load.
     */
    public void loadAnimationFromSkeletonResources(SkeletonResources skeletonResources) {
        // A null argument leaves both skeletonResources and animation untouched. A subclass that
        // passes null must build its own animation afterwards.
        if (skeletonResources != null) {
            this.skeletonResources = skeletonResources;
            // The new animation is bound to this object, so its state-complete and event callbacks
            // reach the hook methods below.
            this.animation = new SkeletonAnimation(this, skeletonResources);
        }
    }

    // -----------------------------
    // Override Stubs Below
    // -----------------------------

    @Override
    public void resetGameObject() {
        // Optional override
    }

    @Override
    public void delayedUpdate() {
        // Stub for delayed logic execution
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // Optional paint override for custom drawing
    }

    @Override
    public void update() {
        // Optional update logic override
    }

    /**
     * The base platform reacts to no collision and always reports false.
     */
    @Override
    public boolean onCollision(GameObject gameObject) {
        // Collision response stub
        return false;
    }

    @Override
    public void animationStateComplete(int id) {
        // Hook for handling animation state completion
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        // Hook for custom animation event handling
    }
}
