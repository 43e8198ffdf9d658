/*
 * A floating platform that sinks when landed on from above, then rises, and finally bobs in place.
 * The constructor loads the shared assets, picks the skeleton animation from the "type" attribute
 * and the collider layer from "ignoreBullets". A landing by ID 11 calls bounce, which sets a
 * downward target velocity and starts a 0.2-second timer; when the timer fires, the target turns
 * upward. Once the timer is idle and the platform is out of the water or near its surface, it
 * switches to a sine hover around the height it had then. update also applies water force when the
 * platform leaves the water, mirroring onCollision, which applies it on entry.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Water.WaterGameObject;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PlatformFloatingOnWater extends PlatformCustom {
    /**
     * Set by bounce; while true, update keeps bounceReady false until the player leaves the
     * ground.
     */
    public boolean awaitingLanding;
    public boolean deallocating = false;
    public Timer waitTimer;
    /**
     * Vertical velocity that lerpVelocity steers toward: positive values move down (12 after a
     * bounce) and negative ones move up (-4 at first, -3 after waitTimer).
     */
    public int targetVelocity;
    /**
     * Phase in degrees fed to Utility.sinDeg in hover, kept normalized after each step.
     */
    public float hoverPhase;
    public float hoverBaseY;
    public int barrelId;
    public boolean isHovering;
    public boolean bounceReady;
    public boolean playerRiding;
    /**
     * Set on the first collision with any object, not only water; hovering cannot start before
     * then.
     */
    public boolean touchedWater = false;

    public PlatformFloatingOnWater(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        super(3011, skeletonResources, entityMapInfo);
        initAnimationAndCollision();
        waitTimer = new Timer(.2f);
        targetVelocity = -4;
        bounceReady = true;
        awaitingLanding = false;
        playerRiding = false;
    }

    /**
     * Starts sinking toward 12, stops any hover, and restarts the 0.2-second timer whose expiry
     * switches the target to rising.
     */
    public void bounce() {
        awaitingLanding = true;
        bounceReady = false;
        targetVelocity = 12;
        isHovering = false;
        waitTimer.restart();
    }

    /**
     * Blends velocity.posY toward dir through Utility.lerp with factor 0.04, so speed changes
     * gradually over frames.
     */
    public final float lerpVelocity(int dir) {
        return Utility.lerp(velocity.posY, dir, 0.04f);
    }

    public void initAnimationAndCollision() {
        BitmapCacher.loadFloatingOnWaterAssets();
        // A new SkeletonAnimation from the cached resources is made only when no skeletonResources
        // were supplied.
        if (skeletonResources == null)
            this.animation = new SkeletonAnimation(this, BitmapCacher.floatingOnWaterResources);
        collision = new CollisionSpine(animation.skeleton.skeleton);
        if (entityMapInfo.attributes.containsKey("ignoreBullets")) {
            collision.setLayerName("bulletIgnorePlatform");
        } else {
            collision.setLayerName("bulletCollidePlatform");
        }
        // The attribute is upper-cased, so "spiky" matches SPIKY; any other value plays the plain
        // barrel animation.
        String switchStr = entityMapInfo.attributes.getOrDefault("type", "normal").toUpperCase();
        switch (switchStr) {
            case "SPIKY":
                barrelId = PlatformService.computeStringHash("spikyBarrel");
                break;
            case "NORMAL":
                barrelId = PlatformService.computeStringHash("barrel");
                break;
            default:
                barrelId = PlatformService.computeStringHash("barrel");
        }
        animation.play(barrelId, false, -1);
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        if (waitTimer != null) waitTimer.unlock();
        waitTimer = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public float calculateDistFromCenterToTopCollider() {
        // Returns position.posY minus the collider's minimum Y, the distance from the center up to
        // the top edge, with Y growing downward as the landing test in onCollision assumes.
        float temp = collision.getMinY();
        return this.position.posY - temp;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
    }

    @Override
    public void animationStateComplete(int trackIndex) {
    }

    @Override
    public void resetGameObject() {
    }

    public final void hover() {
        // The platform sits at hoverBaseY offset by sin(phase) times 20, so it bobs within 20
        // units either side of the base.
        position.posY = hoverBaseY - Utility.sinDeg(hoverPhase) * 20;
        // phaseSpeed comes from constant arguments, so the phase advances by the same step every
        // frame.
        float phaseSpeed = Utility.lerp(5f, 3f, 0.05f);
        hoverPhase += phaseSpeed;
        hoverPhase = Utility.normalizeAngle(hoverPhase);
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        if (!touchedWater) touchedWater = true;
        // Entry needs ID 503, not already being in water, and the center at or below the water's
        // top; the object is then treated as a WaterGameObject.
        if (gameObject.ID == 503 && !isInWater && this.position.posY >= gameObject.collision.getMinY()) {
            ((WaterGameObject) gameObject).applyForce(this);
            isInWater = true;
            this.currentWater = gameObject;
        }
        // Objects already in water are never bounced or carried.
        if (gameObject.isInWater) return false;
        switch (gameObject.ID) {
            case 11: {
                // The bottom is predicted one frame ahead by adding velocity. A landing counts if
                // that bottom is less than maxVelocityY + 5 below the top: with top 100 and
                // maxVelocityY 15, a bottom of 118 lands but 120 does not.
                float gameObjectBottom = gameObject.position.posY + gameObject.collision.getShapeHeight() / 2 + gameObject.velocity.posY;
                float platformTop = collision.getMinY() + gameObject.maxVelocityY + 5;
                boolean landedOnPlatform = gameObjectBottom < platformTop;
                boolean fallingDown = gameObject.velocity.posY >= 0;
                if (landedOnPlatform && fallingDown && bounceReady) {
                    bounce();
                    // Only a bounce returns true; every other path returns false.
                    return true;
                }
            }
            break;

            case 425: {
                if (gameObject.pathWay == null) {
                    // getYRange gives null when the object's x is outside the collider, and then
                    // nothing happens.
                    float[] floats = collision.getYRange(gameObject.position.posX);
                    if (floats != null) {
                        float objectBottom = gameObject.collision.getMaxY();
                        float side = Utility.minOf(floats);
                        if (gameObject.velocity.posY >= 0) {
                            // The object is snapped so its bottom sits 3 units past the smallest
                            // surface Y, marked grounded with velocity 1, and made a child of the
                            // platform.
                            gameObject.position.posY = side - (objectBottom - gameObject.position.posY) + 3f;
                            gameObject.isOnGround = true;
                            gameObject.velocity.posY = 1;
                            addChild(gameObject);
                        }
                    }
                }
            } break;
        }
        return false;
    }


    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPos);
        collision.paint(polygonSpriteBatch, cameraPos);
        drawBounds(polygonSpriteBatch, cameraPos);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        Bitmap.drawTextAt(polygonSpriteBatch, "Velocity = " + velocity, position.posX, position.posY, cameraPos);
    }

    @Override
    public void update() {
        // Leaving mirrors entering: once the center rises to the water's top or above, force is
        // applied again and the water link is dropped.
        if (currentWater != null && this.position.posY <= currentWater.collision.getMinY()) {
            ((WaterGameObject) currentWater).applyForce(this);
            currentWater = null;
            isInWater = false;
        }

        // After a bounce, bounceReady stays false while the player is on the ground; the first
        // frame off the ground re-arms the bounce and ends the wait.
        if (awaitingLanding) {
            bounceReady = !ViewGamePlay.player.isOnGround;
            awaitingLanding = ViewGamePlay.player.isOnGround;
        }

        // The timer is stopped so it fires once, and the target flips to rising.
        if (waitTimer.tick()) {
            waitTimer.stop();
            targetVelocity = -3;
        }

        // Hovering starts once the timer is idle and the platform has touched something. It must
        // also be out of water, or the point half the top distance above its center must be above
        // the water's top. Base and phase are captured so the hover starts from the current
        // height.
        if (!isHovering && !waitTimer.isRunning() && touchedWater && (currentWater == null || position.posY - calculateDistFromCenterToTopCollider() * 0.5f < currentWater.top)) {
            isHovering = true;
            hoverPhase = 0;
            velocity.posY = 0;
            hoverBaseY = position.posY;
        }

        if (isHovering) {
            hover();
        } else {
            float beforeY = position.posY;
            this.velocity.posY = lerpVelocity(targetVelocity);
            position.posY += velocity.posY;
            // A rider is moved by the same vertical step as the platform.
            if (playerRiding) ViewGamePlay.player.position.posY += (position.posY - beforeY);
        }
        // playerRiding is cleared every frame, so it applies only if set again before the next
        // update.
        playerRiding = false;
        animation.update();
        collision.update();
        // The root bone scale is reapplied after the animation update on each frame.
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
    }

}
