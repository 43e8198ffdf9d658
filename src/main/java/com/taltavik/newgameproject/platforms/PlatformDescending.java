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
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

/**
 * Represents a descending platform with different types based on environment themes (e.g., jungle, desert, snow).
 * This platform can be used to trigger player interactions and change animations based on player position.
 * <p>
 * The platform types are represented by an enum, and each type corresponds to a specific skeleton.
 * </p>
 */
public class PlatformDescending extends PlatformCustom {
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
            // Builds a fresh array on every call, listed in declaration order. A new constant must
            // also be added here, or callers of getAllTypes will not see it.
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

    // Animation indices
    public int idleAnimation; // Index for the idle animation
    /**
     * animationStateComplete compares finished states against this index to switch back to idle.
     */
    public int dropAnimation; // Index for the drop animation

    // Initial position of the platform
    public Point startPosition;

    /**
     * Constructor for initializing the platform with the provided skeleton resources and entity map info.
     *
     * @param spineResources The Spine skeleton resources for animation.
     * @param entityMapInfo  The map information for the entity.
     */
    public PlatformDescending(SkeletonResources spineResources, EntityMapInfo entityMapInfo) {
        super(3004, spineResources, entityMapInfo); // Call to the superclass constructor
        // Keeps ID at 3004 whatever the superclass constructor assigned.
        ID = 3004; // Set the platform ID

        // Initialize the platform
        startPosition = new Point(position); // Store the initial position
        // Must run before initAnimation, which switches on platformType. A null platformType there
        // throws NullPointerException.
        readAttributes(entityMapInfo.attributes); // Read platform attributes
        initStates(); // Initialize animation states
        initAnimation(spineResources, entityMapInfo); // Initialize the animation
        // Reads the collision extents, so it needs the collision created in initAnimation.
        updateObjectBounds(); // Update the object's bounds
        delayTimer.restart(); // Restart the delay timer
    }

    /**
     * Reads the platform's attributes from the map info and sets up initial properties such as gravity, max velocity, and platform type.
     *
     * @param attributes Dictionary containing key-value pairs of platform attributes.
     */
    private void readAttributes(DictionaryKeyValue attributes) {
        // Float.parseFloat accepts the trailing f, so the default parses to 1.5. A non-numeric
        // value throws NumberFormatException, and a non-String value throws ClassCastException.
        gravity = Float.parseFloat((String) attributes.getOrDefault("gravity", "1.5f"));
        maxVelocityY = Float.parseFloat((String) attributes.getOrDefault("maxDownwardVelocity", "2"));

        // Determine the platform type based on the 'platformType' attribute
        platformType = PLATFORM_TYPE.valueOf(entityMapInfo.attributes.getOrDefault("platformType", "jungle").toUpperCase());

        // If 'skippable' attribute is present, set the platform as skippable
        if (attributes.containsKey("skippable")) {
            // Only the key's presence counts. Its value is never read, so even "false" makes the
            // platform skippable.
            this.platform_canBeSkipped = true;
        }
    }

    /**
     * Triggers the drop animation if the player was not already colliding with the platform,
     * then updates whether the player collides with the platform.
     */
    private void checkPlayerCollision() {
        // The drop animation starts only when the player was not colliding on the previous check,
        // so it plays once per contact. Every type currently takes the same action.
        if (!isPlayerColliding) {
            switch (platformType) {
                case JUNGLE:
                    animation.play(dropAnimation, false, 1); // Play the drop animation for jungle platform
                    shouldAdjustPlayer = true;
                    break;
                case DESERT:
                    animation.play(dropAnimation, false, 1); // Play the drop animation for desert platform
                    shouldAdjustPlayer = true;
                    break;
                case PYRAMID:
                    animation.play(dropAnimation, false, 1); // Play the drop animation for pyramid platform
                    shouldAdjustPlayer = true;
                    break;
                default:
                    animation.play(dropAnimation, false, 1); // Play the drop animation for other platforms
                    shouldAdjustPlayer = true;
                    break;
            }
        }

        // Handle player-platform collision detection
        ViewGamePlay.player.clearCollisions();
        isPlayerColliding = collision.collidesWith(ViewGamePlay.player.collision);
    }

    /**
     * Applies gravity to the platform's vertical movement.
     */
    private void applyGravity() {
        // Velocity grows by gravity each frame up to maxVelocityY. With the defaults 1.5 and 2,
        // starting from rest, the speed goes 1.5, then 3.0 clamped to 2.
        velocity.posY += gravity; // Increase platform's vertical velocity due to gravity
        if (velocity.posY > maxVelocityY) {
            velocity.posY = maxVelocityY; // Cap the velocity if it exceeds max limit
        }
        // Positive posY is the direction of descent here.
        position.posY += velocity.posY; // Update the platform's position based on its velocity
    }

    /**
     * Applies platform velocity to the player's position when the platform is moving.
     */
    private void applySpeedToPlayer() {
        if (isMoving) {
            Player player = ViewGamePlay.player;
            // Moves the player by the platform's step plus one more unit. For example, player posY
            // 100 with velocity 2 becomes 103.
            float newYPosition = player.position.posY + velocity.posY + 1; // Adjust player Y position with platform velocity
            player.setPositionXY(player.position.posX, newYPosition); // Set new player position
            // Runs only while isMoving, so the drop animation can only start while the platform is
            // descending.
            checkPlayerCollision(); // Check for player collision with the platform
        }
    }

    /**
     * Initializes the animation states for the platform.
     */
    private void initStates() {
        idleAnimation = Constants.DescendingPlatform.movableTile; // Default idle animation
        dropAnimation = Constants.DescendingPlatform.landing; // Drop animation when the platform lands
    }
    /**
     * Applies the descent behavior of the platform, using gravity when it is moving.
     */
    public final void applyDescent() {
        // update clears isMoving at the end of every frame, so something must set it again before
        // each update to keep the platform falling.
        if (isMoving) {
            applyGravity(); // Apply gravity to move the platform downward
        }
    }

    /**
     * Initializes the skeleton for the platform based on its platform type when no resources are given.
     * Also sets the bullet collision settings.
     *
     * @param spineResources The skeleton resources for the animation.
     * @param entityMapInfo  The map information for the entity.
     */
    public final void initAnimation(SkeletonResources spineResources, EntityMapInfo entityMapInfo) {
        // When resources were passed in, the PlatformCustom constructor has already built the
        // animation from them.
        if (spineResources == null) {
            switch (platformType) {
                case DESERT:
                    BitmapCacher.loadDesert(BitmapCacher.sharedAtlas); // Load sprite sheet for desert
                    animation = new SkeletonAnimation(this, BitmapCacher.desertSkeleton);
                    break;
                case SNOW:
                    BitmapCacher.loadSnow(BitmapCacher.sharedAtlas); // Load sprite sheet for snow
                    animation = new SkeletonAnimation(this, BitmapCacher.snowSkeleton);
                    break;
                case BEACH:
                    BitmapCacher.loadBeach(BitmapCacher.sharedAtlas); // Load sprite sheet for beach
                    animation = new SkeletonAnimation(this, BitmapCacher.beachSkeleton);
                    break;
                case FOREST:
                    BitmapCacher.loadForest(BitmapCacher.sharedAtlas); // Load sprite sheet for forest
                    animation = new SkeletonAnimation(this, BitmapCacher.forestSkeleton);
                    break;
                case PYRAMID:
                    BitmapCacher.loadPyramid(BitmapCacher.sharedAtlas); // Load sprite sheet for pyramid
                    animation = new SkeletonAnimation(this, BitmapCacher.pyramidSkeleton);
                    break;
                case DESERTCAVE:
                    BitmapCacher.loadDesertCave(BitmapCacher.sharedAtlas); // Load sprite sheet for desert cave
                    animation = new SkeletonAnimation(this, BitmapCacher.desertCaveSkeleton);
                    break;
                case FORESTSNOW:
                    BitmapCacher.loadForestSnow(BitmapCacher.sharedAtlas); // Load sprite sheet for forest snow
                    animation = new SkeletonAnimation(this, BitmapCacher.forestSnowSkeleton);
                    break;
                case JUNGLECAVE:
                    BitmapCacher.loadJungleCave(BitmapCacher.sharedAtlas); // Load sprite sheet for jungle cave
                    animation = new SkeletonAnimation(this, BitmapCacher.jungleCaveSkeleton);
                    break;
                case OPENDESERT:
                    BitmapCacher.loadOpenDesert(BitmapCacher.sharedAtlas); // Load sprite sheet for open desert
                    animation = new SkeletonAnimation(this, BitmapCacher.openDesertSkeleton);
                    break;
                case WATER:
                    BitmapCacher.loadWater(BitmapCacher.sharedAtlas); // Load sprite sheet for water platform
                    animation = new SkeletonAnimation(this, BitmapCacher.waterSkeleton);
                    break;
                case LAVA:
                    BitmapCacher.loadLava(BitmapCacher.sharedAtlas); // Load sprite sheet for lava platform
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
        // The collision below is built from the skeleton as these updates leave it, so changing
        // the count changes the initial collision shape.
        animation.update();
        animation.update();

        // Initialize the collision system
        collision = new CollisionSpine(animation.skeleton.skeleton);

        // Set bullet collision based on attributes
        setBulletCollision(entityMapInfo.attributes);

        // Refreshes the collision after the layer is set, so the first bounds read in the
        // constructor are current.
        collision.update(); // Update collision to reflect the current state
    }


    /**
     * Sets the bullet collision layer for the platform based on the platform's attributes.
     * If 'ignoreBullets' exists in the attributes, it sets the collision to ignore bullets.
     * Otherwise, it sets the platform to collide with bullets.
     *
     * @param attributes The attributes dictionary containing platform-specific settings.
     */
    public final void setBulletCollision(DictionaryKeyValue attributes) {
        // Only the key's presence matters. Its value is ignored.
        if (attributes.containsKey("ignoreBullets")) {
            collision.setLayerName("bulletIgnorePlatform");  // Set collision to ignore bullets
        } else {
            collision.setLayerName("bulletCollidePlatform");  // Set collision to collide with bullets
        }
    }

    /**
     * Set only while _deallocateClass runs, so a nested call from the superclass returns early. It
     * is reset afterwards so a later call runs again.
     */
    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;
        // Unlock and clear the delay timer
        if (delayTimer != null) {
            // Unlocked before the reference is dropped, since nothing else here can reach the
            // timer afterwards.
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

        // After this, any switch on platformType throws NullPointerException, so update must not
        // run on a deallocated platform.
        platformType = null;
        super._deallocateClass();
        isDeallocating = false;
    }


    @Override
    public void deallocate() {

    }


    @Override
    public void resetGameObject() {
        // Only position, bounds and rotation are restored. Velocity and the current animation
        // carry over.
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
        // Only the end of the drop animation returns the platform to idle. Other completed states
        // are ignored.
        if (stateIndex == dropAnimation) {
            animation.play(idleAnimation, false, -1);
        }
    }


    @Override
    public boolean onCollision(GameObject curObject) {
        if (curObject.isBullet) {
            // The platform holds 999 damage only during this call, so nothing else ever reads a
            // nonzero value.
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
        // Both names are checked independently and case-insensitively. The new value takes effect
        // on the next frame's movement.
        if (switchEvent.equalsIgnoreCase("maxDownwardVelocity")) {
            maxVelocityY = dynamicAttributeSwitchValue;
        }
        if (switchEvent.equalsIgnoreCase("gravity")) {
            gravity = dynamicAttributeSwitchValue;
        }
    }

    @Override
    public void update() {
        // Saved before movement, so the stored values describe the previous frame.
        saveOldParameters();
        applyDescent();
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
            // An airborne player counts as not colliding, so the next landing plays the drop
            // animation again.
            isPlayerColliding = false;
        }

        // Reset the movement flag
        isMoving = false;
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        SpineSkeleton.draw(spriteBatch, animation.skeleton.skeleton, cameraPosition);
        // The color is set after drawing, so a tint change shows from the next frame.
        if (tintColor != null) animation.skeleton.skeleton.setColor(tintColor);
        drawBounds(spriteBatch, cameraPosition);
        if (collision != null) collision.paint(spriteBatch, cameraPosition);
    }

    @Override
    public void updateObjectBounds() {
        // Bounds come from the collision extents rather than position, so they are only as current
        // as the last collision.update.
        left = collision.getMinX();
        right = collision.getMaxX();
        top = collision.getMinY();
        bottom = collision.getMaxY();
    }
}
