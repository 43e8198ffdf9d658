/*
 * A platform that moves vertically by movementSpeed every frame and reappears at the opposite
 * camera edge once it leaves the view and respawnTimer has expired. Construction reads attributes,
 * including the platform theme, selects idle and landing animation ids, then builds the skeleton
 * and a spine-based collision shape. Each update moves the platform, wraps it when needed, and
 * pushes the player along while isPlayerOnLift is true. It then clears that flag, so the flag must
 * be set again before the next update to keep carrying the player. The first contact plays the
 * landing animation, which returns to idle when it completes. Bullets get an external event, and
 * enemies falling onto the top are snapped onto it.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class PlatformLift extends PlatformCustom {
    public LIFT_PLATFORM_TYPE platformType;
    /**
     * True while the last check found the player's collision overlapping this lift; gates the
     * landing animation to the first frame of contact.
     */
    public boolean isPlayerCollided;
    public Timer respawnTimer;
    /**
     * Read by applySpeedToPlayer and detachPlayer, and cleared at the end of every update.
     */
    public boolean isPlayerOnLift;
    public int transitionAnimationId;
    public int idleAnimationId;
    public boolean isDeallocating = false;

    public PlatformLift(SkeletonResources skeletonResources, EntityMapInfo bm) {
        super(3007, skeletonResources, bm);
        isPlatform = true;
        // Order matters: initAnimation switches on platformType from loadSettings and plays
        // idleAnimationId from setCommonStates.
        loadSettings();
        setCommonStates();
        initAnimation();
        updateObjectBounds();
    }

    private void configureBulletCollision(DictionaryKeyValue attributes) {
        if (attributes.containsKey("ignoreBullets")) {
            collision.setLayerName("bulletIgnorePlatform");
        } else {
            collision.setLayerName("bulletCollidePlatform");
        }
    }

    private void snapObjectOnTop(GameObject gameObject) {
        // The lowest y of the shape's span at the object's x is taken as the surface.
        float[] xRange = collision.getYRange(gameObject.position.posX);
        if (xRange != null) {
            float yPos = Utility.minOf(xRange);
            // Example: surface 100, object posY 50 with collision maxY 80 gives posY 100 - 30 + 2
            // = 72, keeping the object's offset and moving it 2 units past the surface.
            gameObject.position.posY = yPos - Math.abs(gameObject.collision.getMaxY() - gameObject.position.posY) + 2f;
        }
    }

    private void updatePlayerCollision() {
        if (!isPlayerCollided) {
            // Plays landing and nudges the player 10 units only on the first frame of contact.
            animation.play(transitionAnimationId, false, 1);
            ViewGamePlay.player.position.posY += 10f;
        }
        // Old contacts are cleared before the overlap is recomputed, so isPlayerCollided reflects
        // only this frame.
        ViewGamePlay.player.clearCollisions();
        isPlayerCollided = collision.collidesWith(ViewGamePlay.player.collision);
    }

    private void applySpeedToPlayer() {
        if (isPlayerOnLift) {
            // The player moves one unit more than the lift; with speed 1 it moves 2 per frame.
            ViewGamePlay.player.position.posY += this.movementSpeed + 1f;
            updatePlayerCollision();
        }
    }

    private void setCommonStates() {
        idleAnimationId = Constants.LiftPlatform.movableTile;
        transitionAnimationId = Constants.LiftPlatform.landing;
    }

    public final void initAnimation() {


        // Resources are loaded by theme only when none were passed in; JUNGLE and any unlisted
        // type use the jungle set.
        if (skeletonResources == null) {
            switch (platformType) {
                case FOREST:
                    BitmapCacher.loadForestLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.forestLiftPlatformResources);
                    break;
                case PYRAMID:
                    BitmapCacher.loadPyramidLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.pyramidLiftPlatformResources);
                    break;
                case BEACH:
                    BitmapCacher.loadBeachLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.beachLiftPlatformResources);
                    break;
                case FORESTSNOW:
                    BitmapCacher.loadForestSnowLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.forestSnowLiftPlatformResources);
                    break;
                case JUNGLECAVE:
                    BitmapCacher.loadJungleCaveLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.jungleCaveLiftPlatformResources);
                    break;
                case SNOW:
                    BitmapCacher.loadSnowLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.snowLiftPlatformResources);
                    break;
                case DESERTCAVE:
                    BitmapCacher.loadDesertCaveLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.desertCaveLiftPlatformResources);
                    break;
                case DESERT:
                    BitmapCacher.loadDesertLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.desertLiftPlatformResources);
                    break;
                case OPENDESERT:
                    BitmapCacher.loadOpenDesertLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.openDesertLiftPlatformResources);
                    break;
                case WATER:
                    BitmapCacher.loadWaterLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.waterLiftPlatformResources);
                    break;
                case LAVA:
                    BitmapCacher.loadLavaLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.lavaLiftPlatformResources);
                    break;
                default:
                    BitmapCacher.loadJungleLiftPlatform(BitmapCacher.liftPlatformLoadOption);
                    animation = new SkeletonAnimation(this, BitmapCacher.jungleLiftPlatformResources);
                    break;
            }
        }
        // The collision shape follows the skeleton, so it must be built after animation exists.
        collision = new CollisionSpine(animation.skeleton.skeleton);
        animation.play(idleAnimationId, false, -1);

        animation.update();
        configureBulletCollision(entityMapInfo.attributes);
        collision.update();
    }

    public final void checkWrapDirection() {
        // Negative speed wraps via wrapToTop; zero or positive speed wraps via wrapToBottom.
        if (movementSpeed < 0) {
            wrapToTop();
        } else {
            wrapToBottom();
        }
    }

    public final void wrapToBottom() {
        // Wraps only after leaving past the camera bottom and once respawnTimer reports expiry;
        // the player is detached so they are not carried across.
        if (top > PolygonMap.cameraRect.getBottom() && respawnTimer.tick()) {
            position.posY = PolygonMap.cameraRect.getTop() - animation.getLoopCount();
            detachPlayer();
        }
    }

    public final void wrapToTop() {
        if (bottom < PolygonMap.cameraRect.getTop() && respawnTimer.tick()) {
            position.posY = PolygonMap.cameraRect.getBottom() + animation.getLoopCount();
            detachPlayer();
        }
    }

    public final void loadSettings() {
        // Values are strings parsed as floats; bad input throws NumberFormatException. Defaults:
        // speed 1, respawn time 0.
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("movementSpeed", "1"));
        float respawnTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("respawnTime", "0"));
        respawnTimer = new Timer(respawnTime);
        respawnTimer.restart();
        if(entityMapInfo.attributes.containsKey("skippable")) {
            platform_canBeSkipped = true;
        }
        // The name is uppercased before lookup, so "forest" selects FOREST; an unknown name throws
        // IllegalArgumentException.
        platformType = LIFT_PLATFORM_TYPE.valueOf(entityMapInfo.attributes.getOrDefault("platformType", String.valueOf(LIFT_PLATFORM_TYPE.JUNGLE)).toUpperCase());
    }

    public final void detachPlayer() {
        if (isPlayerOnLift) {
            isPlayerOnLift = false;
            ViewGamePlay.player.isOnGround = false;
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry during superclass teardown.
        if(isDeallocating)  return;
        isDeallocating = true;

        if(respawnTimer != null)
            respawnTimer.unlock();
        respawnTimer = null;

        platformType = null;

        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void animationEvent(int trackId, float time, String name) {
    }

    @Override
    public void animationStateComplete(int index) {
        // Only the landing animation returns to idle on completion; idle completing does nothing.
        if (index == transitionAnimationId) {
            animation.play(idleAnimationId, false, -1);
        }
    }


    @Override
    public boolean onCollision(GameObject gameObject) {
        // Objects with ID 804 are ignored entirely.
        if (gameObject.ID == 804) {
            return false;
        } else if (gameObject.isBullet) {
            gameObject.onExternalEvent(602, this);
        } else if (gameObject.isEnemy


                && (gameObject.collision.getMaxY() < (collision.getMinY() + gameObject.maxVelocityY))) {
            gameObject.velocity.posY = 1;
            gameObject.isOnGround = true;
            snapObjectOnTop(gameObject);
        }
        return false;
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void paint(PolygonSpriteBatch ex, Point point) {
        SpineSkeleton.draw(ex, animation.skeleton.skeleton, point);

        collision.paint(ex, point);
        drawBounds(ex, point);

    }

    @Override
    public void resetGameObject() {
        // The skeleton returns to setup pose and settings are reread, so respawnTimer is
        // recreated; the animation and collision objects are kept.
        animation.skeleton.skeleton.setToSetupPose();
        loadSettings();
        setCommonStates();
        updateObjectBounds();
    }

    @Override
    public void update() {
        // Movement comes first, so wrapping and the player push see this frame's position.
        position.posY += movementSpeed;

        checkWrapDirection();
        applySpeedToPlayer();
        // The flag is cleared after use, so the player is carried only on frames when it was set
        // beforehand.
        isPlayerOnLift = false;
        // Leaving the ground resets contact, so the next touch plays landing again.
        if (!ViewGamePlay.player.isOnGround) isPlayerCollided = false;
        // The root bone is rescaled every frame so the skeleton and its collision shape follow the
        // object's scale.
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
        collision.update();
    }

    public enum LIFT_PLATFORM_TYPE {
        JUNGLE, PYRAMID, DESERT, BEACH, JUNGLECAVE, SNOW, DESERTCAVE, FOREST, FORESTSNOW, OPENDESERT, WATER, LAVA;

        public static LIFT_PLATFORM_TYPE[] getAllTypes() {
            // Returns a new array each call, in declaration order.
            return new LIFT_PLATFORM_TYPE[]{JUNGLE, PYRAMID, DESERT, BEACH, JUNGLECAVE, SNOW, DESERTCAVE, FOREST, FORESTSNOW, OPENDESERT, WATER, LAVA};
        }
    }
}
