package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.platform.SpineSkeleton;

/**
 * The {@code PlatformDolphin} class represents a dolphin entity in the game world.
 * It is responsible for handling the movement, collision setup, and animation of the dolphin platform.
 * The dolphin platform goes through a sequence of standing and jumping animations and is affected by gravity.
 */
public class PlatformDolphin extends PlatformCustom {

    /**
     * Set only during _deallocateClass, so a nested call returns early.
     */
    public boolean isDeallocating = false;

    /**
     * Loop count passed when jump22 plays.
     */
    public int flyLoopCount;

    /**
     * Loop count passed when the stand animation plays.
     */
    public int idleLoopCount;
    /**
     * Set when the first jump animation completes.
     */
    public boolean isLandingReady;

    /**
     * Constructor for the {@code PlatformDolphin} class.
     * Initializes the dolphin with animation and collision attributes.
     *
     * @param spineResources The animation resources for the dolphin.
     * @param entityMapInfo  Contains information about the entity such as position, size, etc.
     */
    public PlatformDolphin(SkeletonResources spineResources, EntityMapInfo entityMapInfo) {
        super(3010, spineResources, entityMapInfo);
        // initialize builds the animation and collision before reading attributes, which need the
        // collision.
        initialize();
    }

    /**
     * Plays the dolphin's stand animation.
     */
    private void playStartAnimation() {
        // idleLoopCount must already be read, or the stand animation plays with a count of 0.
        animation.play(Constants.DolphinPlatform.stand, false,idleLoopCount);
    }

    /**
     * Applies velocity to the dolphin based on the defined range in the Y-axis.
     * Sets the dolphin's vertical velocity and allows it to jump.
     */
    private void applyRangeVelocity() {
        velocity = Utility.launchVelocity(rangeY, 0, gravity);
        // The dolphin counts as airborne from the launch on.
        isOnGround = false;
    }

    /**
     * Reads and applies attributes from the {@code EntityMapInfo} object.
     * This includes the bullet collision layer and properties like gravity, maximum downward velocity, and jump range.
     */
    private void readAttributes() {
        // Needs the collision, so setAnimationAndCollision must run first.
        if (entityMapInfo.attributes.containsKey("ignoreBullets"))
            collision.setLayerName("bulletIgnorePlatform");
        else
            collision.setLayerName("bulletCollidePlatform");

        // A non-numeric value throws NumberFormatException.
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "0.5"));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "6"));
        rangeY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeY", "300"));
        flyLoopCount = Integer.parseInt(entityMapInfo.attributes.getOrDefault("flyLoop", "2"));
        idleLoopCount = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", "3"));
    }

    /**
     * Sets up the animation and collision settings for the dolphin.
     * Loads the required animations and creates a collision box for the dolphin entity.
     */
    private void setAnimationAndCollision() {
        BitmapCacher.loadCommon();
        // When resources were supplied, the PlatformCustom constructor already built the
        // animation. loadCommon runs either way.
        if(skeletonResources == null)
            animation = new SkeletonAnimation(this, BitmapCacher.dolphinSkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    /**
     * Plays the jump21 animation once the vertical speed is at most the gravity,
     * if the first jump animation has completed.
     */
    public final void playLandingAnimation() {
        // Fires near the top of the jump. With gravity 0.5, that means vertical speed between -0.5
        // and 0.5.
        if (Math.abs(velocity.posY) <= gravity) {
            if (isLandingReady) {
                animation.play(Constants.DolphinPlatform.jump21, false, 1);
                // Cleared so jump21 starts once per cycle, after jump1 has completed.
                isLandingReady = false;
            }
        }
    }

    /**
     * Updates the dolphin's animation when it reaches the ground.
     * This ensures the animation plays correctly when the dolphin touches the ground.
     */
    public final void updateGroundAnimation() {
        if (isOnGround) {
            // Only a dolphin on the ground and in jump3 moves on to jump4.
            if (animation.currentIndex == Constants.DolphinPlatform.jump3)
                animation.play(Constants.DolphinPlatform.jump4, false, 1);
        }
    }

    /**
     * Checks if the dolphin plays the jump22 animation, during which no gravity is applied.
     *
     * @return {@code true} if the jump22 animation is playing, {@code false} otherwise.
     */
    public final boolean isIdleAnimation() {
        return animation.currentIndex == Constants.DolphinPlatform.jump22;
    }

    /**
     * Checks if the dolphin plays the jump21 or jump23 animation, during which gravity is reduced.
     *
     * @return {@code true} if one of these animations is playing, {@code false} otherwise.
     */
    public final boolean isFlyingAnimation() {
        return animation.currentIndex == Constants.DolphinPlatform.jump21 || animation.currentIndex == Constants.DolphinPlatform.jump23;
    }

    /**
     * Deallocates the dolphin, guarding against re-entrant deallocation.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }

    /**
     * Handles animation events by launching the dolphin upward by its range.
     *
     * @param trackIndex The track index of the animation.
     * @param time       The current time of the animation.
     * @param eventName  The name of the animation event.
     */
    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        // Any event, whatever its name or track, launches the dolphin.
        applyRangeVelocity();
    }

    /**
     * Handles animation completion states and changes the dolphin's animation
     * based on the current animation state.
     *
     * @param trackIndex The completed animation state.
     */
@Override
public void animationStateComplete(int trackIndex) {
    // The cycle runs stand, jump1, jump21 at the apex, jump22, jump23, jump3, then jump4 on the
    // ground, and back to stand.
    if (trackIndex == Constants.DolphinPlatform.stand) {
        animation.play(Constants.DolphinPlatform.jump1, false, 1);
    } else if (trackIndex == Constants.DolphinPlatform.jump1) {
        isLandingReady = true;
    } else if (trackIndex == Constants.DolphinPlatform.jump21) {
        animation.play(Constants.DolphinPlatform.jump22, false, flyLoopCount);
    } else if (trackIndex == Constants.DolphinPlatform.jump22) {
        animation.play(Constants.DolphinPlatform.jump23, false, 1);
    } else if (trackIndex == Constants.DolphinPlatform.jump23) {
        animation.play(Constants.DolphinPlatform.jump3, false, -1);
    } else if (trackIndex == Constants.DolphinPlatform.jump4) {
        playStartAnimation();
    }
}

    /**
     * Initializes the dolphin object.
     * Sets up animation, collision, and reads any necessary attributes.
     */
    public void initialize() {
        // Order matters: readAttributes needs the collision, and playStartAnimation needs
        // idleLoopCount.
        setAnimationAndCollision();
        readAttributes();
        playStartAnimation();
    }

    /**
     * Ignores collisions with other game objects.
     *
     * @param gameObject The other object involved in the collision.
     * @return always {@code false}.
     */
    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    /**
     * Renders the dolphin on the screen using the provided {@code PolygonSpriteBatch}.
     *
     * @param polygonSpriteBatch The sprite batch used for rendering the dolphin.
     * @param cameraPoint        The point representing the camera's position.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
        // The collision is painted after the skeleton, so it draws on top.
        collision.paint(polygonSpriteBatch, cameraPoint);
    }

    /**
     * Resets the dolphin by re-reading its attributes and playing the stand animation.
     */
    @Override
    public void resetGameObject() {
        // Position and velocity are left as they are. Only attributes and the stand animation
        // restart.
        readAttributes();
        playStartAnimation();
    }

    @Override
    public void delayedUpdate() {
    }

    /**
     * Updates the dolphin's state and handles movement logic.
     * This method updates the gravity and ground snapping for the dolphin.
     */
    @Override
    public void update() {
        if (isFlyingAnimation()) {
            // Gravity is a tenth during jump21 and jump23 and restored right after. For example,
            // 0.5 becomes 0.05 for this step.
            gravity /= 10;
            GameObjectUtils.applyGravity(this);
            gravity *= 10;
        } else {
            // No gravity is applied during jump22, so velocity stays unchanged while it plays.
            if (!isIdleAnimation()) {
                GameObjectUtils.applyGravity(this);
            }
        }
        // Runs after gravity, so the ground animation check below sees this frame's position.
        GameObjectUtils.snapToGround(this);
        playLandingAnimation();
        updateGroundAnimation();
        animation.update();
        // Updated after the animation so the collision box follows the current pose.
        collision.update();
    }
}
