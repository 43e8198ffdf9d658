package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

/**
 * Represents a platform that can both descend and ascend based on environment themes such as jungle, desert, snow, etc.
 * This platform interacts with the player and changes its animation based on the player's position and actions.
 * <p>
 * The platform type is represented by an enum, and each type corresponds to a specific skeleton.
 * </p>
 */
public class PlatformDescendingAndAscending extends PlatformCustom {

    /** enum representing different platform types**/
    public enum PLATFORM_TYPE {
        JUNGLE,
        PYRAMID,
        DESERT,
        BEACH,
        JUNGLECAVE,
        SNOW,
        DESERTCAVE,
        FOREST,
        FORESTSNOW,
        OPENDESERT,
        WATER,
        LAVA;

        /**
         * Returns an array of all platform types
         *
         * @return A PlatformType array containing all possible PlatformType values
         **/
        public static PLATFORM_TYPE[] getAllTypes() {
            // A fresh array in declaration order on each call. New constants must be added here by
            // hand.
            return new PLATFORM_TYPE[]{JUNGLE, PYRAMID, DESERT, BEACH, JUNGLECAVE, SNOW, DESERTCAVE, FOREST, FORESTSNOW, OPENDESERT, WATER, LAVA};
        }
    }


    public boolean shouldAdjustPlayer;
    public Bone attachedBone;
    public boolean isPlayerColliding;
    public boolean isMoving;
    public PLATFORM_TYPE platformType;
    /**
     * Restarted in the constructor and unlocked on deallocation.
     */
    public Timer delayTimer = new Timer(0.4f);

    // Animation states
    public int idleAnimation; // Index for the idle animation of the platform
    /**
     * Compared in animationStateComplete to switch back to idle once the drop animation finishes.
     */
    public int dropAnimation; // Index for the drop animation when the platform lands

    // The initial position of the platform
    public Point startPosition;

    /**
     * Constructor for initializing the platform with the provided skeleton resources and entity map info.
     *
     * @param spineResources The Spine skeleton resources for animation.
     * @param entityMapInfo  The map information for the entity.
     */
    public PlatformDescendingAndAscending(SkeletonResources spineResources, EntityMapInfo entityMapInfo) {
        super(3004, spineResources, entityMapInfo); // Call the super class constructor
        // Keeps ID at 3004 whatever the superclass constructor set.
        ID = 3004; // Set the ID of this platform
        // Copied before any movement. moveAscending uses it as the rest position and
        // resetGameObject restores it.
        startPosition = new Point(position); // Store the initial position of the platform
        // Must precede initAnimation, whose switch on platformType throws NullPointerException
        // while the type is null.
        readAttributes(entityMapInfo.attributes); // Read and apply platform-specific attributes
        initStates(); // Initialize the platform states (idle, drop)
        initAnimation(spineResources, entityMapInfo); // Initialize the animation for the platform
        // Needs the collision that initAnimation creates.
        updateObjectBounds(); // Update the platform's bounds based on its current position
        delayTimer.restart(); // Restart the delay timer
    }

    /**
     * Updates the platform's movement logic based on the platform's current state.
     * If the platform is moving, it applies gravity and descends. Otherwise, it moves ascending.
     */
    private void updateMovement() {
        // isMoving is cleared at the end of every update, so in any frame where it was not set
        // again, the platform ascends.
        if (isMoving) {
            applyGravity(); // Apply gravity for descending movement
        } else {
            moveAscending(); // Move the platform upward
        }
    }

    /**
     * Initializes the animation for the platform based on the given skeleton resources.
     * <p>
     * If the skeleton resources are null, it loads the skeleton for the platform type (jungle, desert, snow, ...).
     * It also initializes the platform's collision and checks if bullets should ignore the platform.
     * </p>
     *
     * @param spineResources The spine resources containing skeleton data for animation.
     * @param entityMapInfo  The entity map information used to set the platform's properties.
     */
    private void initAnimation(SkeletonResources spineResources, EntityMapInfo entityMapInfo) {
        // With resources supplied, the PlatformCustom constructor has already created the
        // animation.
        if (spineResources == null) {
            // Switch based on the platform type to load the appropriate sprite sheet
            switch (platformType) {
                case DESERT:
                    BitmapCacher.loadDesert(BitmapCacher.sharedAtlas); // Load desert sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.desertSkeleton);
                    break;
                case SNOW:
                    BitmapCacher.loadSnow(BitmapCacher.sharedAtlas); // Load snow sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.snowSkeleton);
                    break;
                case BEACH:
                    BitmapCacher.loadBeach(BitmapCacher.sharedAtlas); // Load beach sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.beachSkeleton);
                    break;
                case FOREST:
                    BitmapCacher.loadForest(BitmapCacher.sharedAtlas); // Load forest sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.forestSkeleton);
                    break;
                case PYRAMID:
                    BitmapCacher.loadPyramid(BitmapCacher.sharedAtlas); // Load pyramid sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.pyramidSkeleton);
                    break;
                case DESERTCAVE:
                    BitmapCacher.loadDesertCave(BitmapCacher.sharedAtlas); // Load desert cave sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.desertCaveSkeleton);
                    break;
                case FORESTSNOW:
                    BitmapCacher.loadForestSnow(BitmapCacher.sharedAtlas); // Load forest snow sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.forestSnowSkeleton);
                    break;
                case JUNGLECAVE:
                    BitmapCacher.loadJungleCave(BitmapCacher.sharedAtlas); // Load jungle cave sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.jungleCaveSkeleton);
                    break;
                case OPENDESERT:
                    BitmapCacher.loadOpenDesert(BitmapCacher.sharedAtlas); // Load open desert sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.openDesertSkeleton);
                    break;
                case WATER:
                    BitmapCacher.loadWater(BitmapCacher.sharedAtlas); // Load water sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.waterSkeleton);
                    break;
                case LAVA:
                    BitmapCacher.loadLava(BitmapCacher.sharedAtlas); // Load lava sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.lavaSkeleton);
                    break;
                default:
                    // PLATFORM_TYPE.JUNGLE reaches this branch.
                    BitmapCacher.loadJungle(BitmapCacher.sharedAtlas); // Default to jungle sprite sheet
                    animation = new SkeletonAnimation(this, BitmapCacher.jungleSkeleton);
                    break;
            }
        }

        // Update the animation three times
        animation.update();
        // The collision below is built from the skeleton in the pose these three updates leave.
        animation.update();
        animation.update();

        // Initialize the collision with the spine skeleton
        collision = new CollisionSpine(animation.skeleton.skeleton);

        // Set the bullet collision based on attributes
        setBulletCollision(entityMapInfo.attributes);

        // Update the collision
        collision.update();
    }


    /**
     * Reads the platform's attributes from the provided dictionary to initialize platform settings.
     * <p>
     * This includes setting the gravity, maximum vertical velocity, platform type, and whether the platform can be skipped.
     * </p>
     *
     * @param attributes The dictionary containing the platform's attributes.
     */
    private void readAttributes(DictionaryKeyValue attributes) {
        // Parse and set gravity from attributes or use default value of 1.5
        gravity = Float.parseFloat((String) attributes.getOrDefault("gravity", "1.5f"));

        // Parse and set maximum vertical velocity from attributes or use default of 2
        maxVelocityY = Float.parseFloat((String) attributes.getOrDefault("maxDownwardVelocity", "2"));

        // Parse the platform type from attributes, default to "JUNGLE" if not found
        platformType = PLATFORM_TYPE.valueOf(entityMapInfo.attributes.getOrDefault("platformType", "jungle").toUpperCase());

        // If the 'skippable' attribute exists, set the platform to be skippable
        if (attributes.containsKey("skippable")) {
            // Only the key's presence is checked. Its value, even "false", is ignored.
            this.platform_canBeSkipped = true;
        }
    }

    /**
     * Sets the bullet collision behavior for the platform based on the provided attributes.
     *
     * @param nodeAttributes The attributes containing information about the platform's bullet collision behavior.
     */
    private void setBulletCollision(DictionaryKeyValue nodeAttributes) {
        // Only the key's presence counts.
        if (nodeAttributes.containsKey("ignoreBullets")) {
            collision.setLayerName("bulletIgnorePlatform");
        } else {
            collision.setLayerName("bulletCollidePlatform");
        }
    }

    /**
     * Triggers the platform drop animation and checks for collisions between the player and the platform.
     * <p>
     * If the player was not already colliding with the platform, the drop animation is played.
     * Then it determines whether the player is colliding with the platform.
     * </p>
     */
    private void checkPlayerCollision() {
        // The drop animation starts only on the frame contact begins, so it plays once per
        // landing. All types take the same action.
        if (!this.isPlayerColliding) {
            // Set the animation based on the platform type
            switch (this.platformType) {
                case JUNGLE:
                    animation.play(this.dropAnimation, false, 1);// Trigger the drop animation for jungle platforms
                    shouldAdjustPlayer = true;
                    break;
                case DESERT:
                    animation.play(this.dropAnimation, false, 1);// Trigger the drop animation for desert platforms
                    shouldAdjustPlayer = true;
                    break;
                case PYRAMID:
                    animation.play(this.dropAnimation, false, 1);// Trigger the drop animation for pyramid platforms
                    shouldAdjustPlayer = true;
                    break;
                default:
                    animation.play(this.dropAnimation, false, 1); // Trigger the drop animation for other platforms
                    shouldAdjustPlayer = true;
                    break;
            }
        }
        // Update player's collision data and check if the player is colliding with the platform
        ViewGamePlay.player.clearCollisions();
        this.isPlayerColliding = this.collision.collidesWith(ViewGamePlay.player.collision);
    }

    /**
     * Applies gravity to the platform, adjusting its velocity and position over time.
     * <p>
     * The platform's vertical velocity is increased by the gravity force, and its position is updated accordingly.
     * </p>
     */
    private void applyGravity() {
        this.velocity.posY += this.gravity;
        if (this.velocity.posY > maxVelocityY) {
            // With gravity 1.5 and a cap of 2, a platform starting from rest moves 1.5, then 2, 2,
            // and so on per frame.
            this.velocity.posY = maxVelocityY; // Clamp the velocity to the maximum value
        }
        this.position.posY += this.velocity.posY; // Update the platform's position based on its velocity
    }

    /**
     * Applies the platform's speed to the player's position when the platform is moving.
     * <p>
     * If the platform is moving, the player's position is adjusted to follow the platform's movement.
     * </p>
     */
    private void applySpeedToPlayer() {
        if (this.isMoving) {
            // Calculate the new player position based on the platform's velocity
            float newPlayerPositionY = ViewGamePlay.player.position.posY + velocity.posY + 1;

            ViewGamePlay.player.setPositionXY(ViewGamePlay.player.position.posX, newPlayerPositionY);
            // Reached only while the platform is descending.
            checkPlayerCollision();
        }
    }

    /**
     * Initializes the animation states for the platform by setting the idle and drop animations.
     * <p>
     * The idle animation is played after the drop animation, and the drop animation is triggered when the player collides with the platform.
     * </p>
     */
    private void initStates() {
        idleAnimation = Constants.DescendingPlatform.movableTile; // Default idle animation
        dropAnimation = Constants.DescendingPlatform.landing; // Drop animation when the platform lands
    }

    /**
     * Moves the platform upwards until it reaches its original position.
     * <p>
     * This method applies gravity to the platform's speed, gradually moving it upwards until it returns to its starting position.
     * </p>
     */
    public final void moveAscending() {
        // Uses the same gravity and cap as descent. Velocity is not reset when the direction
        // changes, so the return starts at the speed reached while descending.
        this.velocity.posY += this.gravity;
        if (this.velocity.posY > maxVelocityY) {
            this.velocity.posY = maxVelocityY; // Clamp the velocity to the maximum value
        }
        // Offset from the rest position. When it is exactly zero, the platform stays put, but
        // velocity keeps building up to the cap.
        float offsetY = this.position.posY - this.startPosition.posY;
        if (offsetY != 0) {
            // Velocity is positive here, so subtracting moves toward smaller posY.
            this.position.posY -= this.velocity.posY; // Move the platform upwards
            // Stop at the start position instead of moving past it
            if (offsetY > 0 != this.position.posY - this.startPosition.posY > 0) {
                this.position.posY = this.startPosition.posY;
            }
        }
    }

    /** Guards against re-entrant deallocation**/
    public boolean isDeallocating = false;

    /**
     * Deallocates the platform's resources.
     * This includes unlocking timers, clearing references, and resetting platform properties.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;

        // Unlock and clear the delay timer
        if (delayTimer != null) {
            delayTimer.unlock();
        }
        delayTimer = null;

        // Clear attached bone reference
        attachedBone = null;

        // Unlock and clear the start position
        if (startPosition != null) {
            startPosition.unlock();
        }
        startPosition = null;

        // Reset platform type
        platformType = null;

        // Call the super class deallocation method
        super._deallocateClass();

        // Reset the deallocation flag
        isDeallocating = false;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void resetGameObject() {
        // Velocity and animation state are not reset, only position, bounds and rotation.
        position.set(startPosition);
        updateObjectBounds();
        rotation = 0;
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void onExternalEvent(int eventId, Entity entity) {
    }

    @Override
    public void animationStateComplete(int stateIndex) {
        // Only the end of the drop animation returns to idle.
        if (stateIndex == dropAnimation) {
            animation.play(idleAnimation, false, -1);
        }
    }

    @Override
    public boolean onCollision(GameObject curObject) {
        if (curObject.isBullet) {
            // 999 is held only for the takeDamage call and reset to 0 right after.
            damage = 999;
            curObject.takeDamage(this);
            damage = 0;
        }
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }

    @Override
    public void onSwitchEvent(Switch_v2 switch_v2, String switchEvent, float dynamicAttributeSwitchValue) {
        // Each name is matched case-insensitively on its own. The value applies from the next
        // frame's movement.
        if (switchEvent.equalsIgnoreCase("maxDownwardVelocity")) {
            maxVelocityY = dynamicAttributeSwitchValue;
        }
        if (switchEvent.equalsIgnoreCase("gravity")) {
            gravity = dynamicAttributeSwitchValue;
        }
    }

    @Override
    public void update() {
        // Saved before movement so it holds the previous frame's values.
        saveOldParameters();
        // Every frame either descends or returns toward startPosition.
        updateMovement();
        applySpeedToPlayer();

        // Record the collision min Y position before the animation update
        float collisionMinYBeforeUpdate = collision.getMinY();

        // Update the animation
        animation.update();

        // Update collision if needed
        if (collision != null) {
            collision.update();
        }

        // Record the collision min Y position after the animation update
        float collisionMinYAfterUpdate = collision.getMinY();

        // Check if we need to adjust the player position
        if (shouldAdjustPlayer) {
            shouldAdjustPlayer = false;

            // Adjust the player position based on the difference in collision min Y
            float diffY = Math.abs(collisionMinYAfterUpdate - collisionMinYBeforeUpdate);
            ViewGamePlay.player.position.posY += diffY;
        }

        // Reset collision status if the player is not on the ground
        if (!ViewGamePlay.player.isOnGround) {
            // The next landing after the player leaves the ground replays the drop animation.
            isPlayerColliding = false;
        }

        // Reset the movement flag
        isMoving = false;
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        SpineSkeleton.draw(spriteBatch, animation.skeleton.skeleton, cameraPosition);
        // Set after drawing, so a tint change appears on the next frame.
        if (tintColor != null) animation.skeleton.skeleton.setColor(tintColor);
        drawBounds(spriteBatch, cameraPosition);
        if (collision != null) collision.paint(spriteBatch, cameraPosition);
    }

    @Override
    public void updateObjectBounds() {
        // Bounds track the collision shape, which is refreshed only by collision.update.
        left = collision.getMinX();
        right = collision.getMaxX();
        top = collision.getMinY();
        bottom = collision.getMaxY();
    }
}
