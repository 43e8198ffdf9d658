/*
 * Runs a boulder game object. It is built from map attributes and driven by a Spine skeleton,
 * whose shape also serves as its collision. Each update moves it sideways, in one of two ways: a
 * chasing boulder moves at full speed once the player starts moving and the path ahead is clear,
 * while any other boulder eases its speed toward a target. After moving, it applies gravity and
 * calls setOnGround, which snaps it onto collision polygons from PolygonMap and sets its speed and
 * the shadow's scale. The rest of update then handles bounces, the landing effect and sounds, the
 * break animation, and the optional blink-then-remove countdown. The shadow is drawn from
 * lastPosition, which follows the boulder's height only while it is grounded.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.ext_gamemanager.SoundCallBack;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class Boulder extends GameObject implements SoundCallBack {
    /**
     * Static, so its value is shared by every boulder.
     */
    public static boolean wallHit = false;
    public boolean released;
    /**
     * Half of the collision shape's height, set once in initialize. It measures from the centre to
     * the bottom for ground probes and acts as the radius when turning speed into rotation.
     */
    public int halfHeight;
    public String type;
    public Timer idleTimer;
    public boolean isRolling;
    /**
     * The speed that a non-chasing rolling boulder's horizontal velocity eases toward.
     */
    public float horizontalSpeedTarget;
    public Bone rotatorBone;
    public int animationIndex;
    public int removeAnimation;
    public boolean stopped;
    public boolean chasing;
    /**
     * The number of upward hops a chasing boulder makes when it meets ground: 3 gives hop speeds
     * of -30, -20 and -10.
     */
    public int bounceLimit = 3;
    public boolean waitingForPlayer;
    public boolean breakBoulder;
    /**
     * The number of bounces left after landings. Starting at 2, it allows three bounces before it
     * drops to -1.
     */
    public int bounceCount;
    public boolean impactSoundPlayed;
    public boolean impactVFXPlayed;
    public Bitmap shadowBitmap;
    public boolean deallocating = false;
    public boolean removeAfterBlink = false;
    public Timer blinkToggleTimer;
    public Timer removeTimer;
    public float blinkStartTime;
    public Timer blinkTimer;
    public boolean playRollingSound;
    /**
     * Holds -1 until onSoundPlayed supplies the id of the looping rolling sound.
     */
    public long impactSoundId = -1;
    /**
     * The shadow's anchor. X is copied every frame, Y only while grounded, so the shadow stays on
     * the floor while the boulder is in the air.
     */
    public Point lastPosition;
    public boolean landedThisFrame;
    public float landingY;
    /**
     * The shadow's full scale, 0.75 of the object's X scale. currentScale shrinks from it in the
     * air and is set to 0 to hide the shadow.
     */
    public float baseScale;
    public float currentScale = 1f;

    public Boulder(EntityMapInfo boulderEntityMapInfo) {
        super(2017, boulderEntityMapInfo);
        initialize();
        shadowBitmap = new Bitmap("shadow.png");
        SoundManager.loadSound(Constants.SOUND.boulderSound);
    }

    private void unhide() {
        hide = false;
    }

    /**
     * Velocity is capped before it is applied. With gravity 0.5 and a cap of 10, a boulder that
     * starts at rest reaches top falling speed after 20 frames.
     */
    private void applyGravity() {
        velocity.posY += gravity;
        if (velocity.posY > maxVelocityY) velocity.posY = maxVelocityY;
        position.posY += velocity.posY;
    }

    private void checkForBlink() {
        // Blinking starts when the remove countdown reaches removeTimer minus dieBlinkTime whole
        // seconds; with 3 and 1, that is at 2 seconds. The check on the toggle timer keeps it from
        // restarting while it already runs.
        if (removeTimer != null && removeTimer.isRunning() && removeTimer.getWholeSeconds() == blinkStartTime && !blinkToggleTimer.isRunning()) {
            blinkTimer.restart();
            blinkToggleTimer.restart();
        }


        // When the blink period ends, the boulder is made visible. The toggle timer flips hide
        // each time its own tick() returns true.
        if (blinkTimer != null && blinkTimer.tick()) {
            blinkTimer.stop();
            unhide();
        }

        if (blinkToggleTimer != null && blinkToggleTimer.tick()) {
            hide = !hide;
        }
    }

    private void checkForRemove() {
        if (removeTimer == null) return;
        if (removeTimer.tick()) {
            removeTimer.stop();
            setRemove(true);
        }
    }

    private void playImpactVFX() {
        // Runs once per landing. update clears impactVFXPlayed after a fall of more than 250
        // units, so the effect can play again.
        if (impactVFXPlayed) return;
        VFX.createVFX(VFX.BOX_LAND, position.posX, position.posY + halfHeight, 1, getScaleX(), this);
        // Only boulders scaled above 1 shake the camera, with a strength that grows with volume.
        if (getScaleX() > 1) {
            CameraController.setZoomWithSound(700, volume * 25, 2, true, (int) (volume * 200));
        }
        // After the bounces are used up, each new impact plays the stone sound here instead of in
        // the bounce branch of update.
        if (bounceCount < 0) playBounceSound();
        impactVFXPlayed = true;
    }

    private void readAttributes() {
        type = entityMapInfo.attributes.getOrDefault("type", "---");
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "1"));
        chasing = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("chasingBoulder", "false"));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "7.5"));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxVelocityY", "10"));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "0.5"));
        breakBoulder = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("breakBoulder", "false"));
        playRollingSound = entityMapInfo.attributes.containsKey("playRollingSound");
        // Blink-and-remove is set up only when the attribute is present. The countdown starts on
        // the first landing, through restartRemoveTimerIfNeeded.
        if (entityMapInfo.attributes.containsKey("removeAfterBlink")) {
            removeAfterBlink = true;
            float timer = Float.parseFloat(entityMapInfo.attributes.getOrDefault("removeTimer", "1"));
            float blink = Float.parseFloat(entityMapInfo.attributes.getOrDefault("dieBlinkTime", "1"));
            float blinkToggle = 0.1f;
            blinkToggleTimer = new Timer(blinkToggle);
            removeTimer = new Timer(timer);
            blinkTimer = new Timer(blink);
            blinkStartTime = timer - blink;
        }
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.boulderSkeletonResources);
        collision = new CollisionSpine(animation.skeleton.skeleton);
        ((CollisionSpine) collision).setLayerName("layerBoulder");
    }

    /**
     * Finds the polygon under the boulder for next frame's position. If it is falling onto one, it
     * snaps its bottom to the surface and sets its horizontal speed and the shadow's visibility.
     */
    private void setOnGround() {
        CollisionPoly collidedPoly = null;
        float wallSideX = 0f;
        float wallSideX2 = 0f;
        float xPos = position.posX;
        // A non-chasing boulder probes only below its centre. A chasing one also tries its right
        // edge, then its left edge, so it still catches ground along a wall side.
        if (!chasing) {
            collidedPoly = PolygonMap.getInstance().getActiveCollisionPoly(xPos, position.posY + (halfHeight) + velocity.posY);
        } else {
            collidedPoly = PolygonMap.getInstance().getCollisionPolyAt(xPos, position.posY + (halfHeight) + velocity.posY);
            if (collidedPoly == null) {
                wallSideX = collision.getMaxX();
                collidedPoly = PolygonMap.getInstance().getCollisionPolyAt(wallSideX, collision.getMaxY() + velocity.posY);
            }
            if (collidedPoly == null) {
                wallSideX2 = collision.getMinX();
                collidedPoly = PolygonMap.getInstance().getCollisionPolyAt(wallSideX2, collision.getMaxY() + velocity.posY);
            }

            // The first ground contacts of a chasing boulder become hops instead of landings. It
            // returns before isOnGround is touched, so the previous value stays.
            if (collidedPoly != null && bounceLimit > 0) {
                velocity.posY = -10 * bounceLimit--;
                return;
            }
        }
        isOnGround = false;

        if (collidedPoly != null) {
            // It lands only while falling (posY grows downward). Rising through a polygon leaves
            // isOnGround false.
            if (velocity.posY > 0) {
                // Landing on a dontSlide polygon removes the boulder at once.
                if (collidedPoly.dontSlide) {
                    setRemove(true);
                    clearWallHit();
                    return;
                }
                if (!chasing) {
                    float[] points = collidedPoly.getIntersectionsAtX(position.posX, position.posY + (halfHeight) + velocity.posY);
                    // The intersection nearest the polygon's query height becomes the new bottom,
                    // so subtracting halfHeight sets the centre.
                    position.posY = Utility.closestValue(points, collidedPoly.queryY) - (halfHeight);
                } else {
                    if (wallSideX2 != 0f) {
                        float points[] = collidedPoly.getIntersectionsAtX(wallSideX2, collision.getMaxY());
                        position.posY = Utility.closestValue(points, collision.getMaxY() + velocity.posY) - collision.getShapeHeight() / 2;
                    } else if (wallSideX != 0f) {
                        float points[] = collidedPoly.getIntersectionsAtX(wallSideX, collision.getMaxY());
                        position.posY = Utility.closestValue(points, collision.getMaxY() + velocity.posY) - collision.getShapeHeight() / 2;
                    } else {
                        float points[] = collidedPoly.getIntersectionsAtX(position.posX, position.posY + (halfHeight) + velocity.posY);
                        position.posY = Utility.closestValue(points, position.posY + (halfHeight) + velocity.posY) - (halfHeight);
                    }
                }
                if (!chasing) {
                    if (collidedPoly.boulderCollider) {
                        // A switch that sets "stop" keeps the boulder from taking the polygon's
                        // speed. The polygon's "speed" property (default 2) becomes the current
                        // velocity, and the target of 0 makes it slow by about 3% each frame, as 2
                        // then 1.94.
                        if (!stopped) {
                            horizontalSpeedTarget = 0;
                            velocity.posX = Float.parseFloat((String) collidedPoly.properties.getOrDefault("speed", "2"));
                        }
                        // landedThisFrame is set only on boulderCollider polygons. It drives the
                        // bounces and the rolling sound in update, and update clears it each
                        // frame.
                        landedThisFrame = true;
                    }
                } else {
                    // A chasing boulder with gravity 0 keeps its old horizontal velocity.
                    if (gravity != 0)
                        velocity.posX = movementSpeed;
                }
                isOnGround = true;
                restartRemoveTimerIfNeeded();
                isRolling = true;
                // Probes below the leading edge at 35, then 75, then 150 units for ground ahead.
                // If none is found, or the current surface is not a boulder collider, the shadow
                // is hidden by setting its scale to 0.
                wallSideX = Utility.signOrPositive(velocity.posX) == 1 ? collision.getMaxX() : collision.getMinX();
                float frontY = collision.getMaxY();
                CollisionPoly frontUpSlope = PolygonMap.getInstance().getCollisionPolyAt(wallSideX, frontY + 35f + velocity.posY);
                if (frontUpSlope == null) frontUpSlope = PolygonMap.getInstance().getCollisionPolyAt(wallSideX, frontY + 75f + velocity.posY);
                if (frontUpSlope == null) frontUpSlope = PolygonMap.getInstance().getCollisionPolyAt(wallSideX, frontY + 150f + velocity.posY);

                if (frontUpSlope == null || !collidedPoly.boulderCollider) {
                    currentScale = 0;
                }
                if (collidedPoly.boulderCollider && frontUpSlope != null) {
                    if (currentScale == 0) {
                        currentScale = baseScale;
                    }
                }
            }
        }
    }

    /**
     * Looks at the leading edge, half a width ahead in the direction of travel, both one
     * shape-height above the centre and at centre height. A polygon at either point blocks the
     * boulder. Zero velocity counts as moving left.
     */
    public final boolean isPathClear() {
        int signX = velocity.posX > 0 ? 1 : -1;

        if (PolygonMap.getInstance().getCollisionPolyAt(position.posX + signX * collision.getShapeWidth() / 2, position.posY - collision.getShapeHeight()) != null)
            return false;
        if (PolygonMap.getInstance().getActiveCollisionPoly(position.posX + signX * collision.getShapeWidth() / 2, position.posY) != null)
            return false;
        return true;
    }
    public final void playBounceSound(){
        SoundManager.playSoundAtVolume(Constants.SOUND.stoneImpactSound, volume*getScaleX(),false);
    }

    public final void playRollingLoop() {
        // Starts the loop only once and only for boulders marked playRollingSound. The id comes
        // back later through onSoundPlayed.
        if (impactSoundId != -1 || !playRollingSound) return;
        SoundManager.playSoundWithCallback(Constants.SOUND.boulderSound,true,this);
    }

    public final void clearWallHit() {
        wallHit = false;
    }



    @Override
    public void _deallocateClass() {
        // The deallocating flag stops a second entry while cleanup is running, for example when
        // the base class calls back in.
        if (deallocating) return;
        deallocating = true;
        if (removeTimer != null) removeTimer.unlock();

        removeTimer = null;

        if (blinkTimer != null) blinkTimer.unlock();

        blinkTimer = null;

        if (idleTimer != null) idleTimer.unlock();

        idleTimer = null;

        super._deallocateClass();
        deallocating = false;
    }

    public static void _deallocateStatic() {
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Breaking ends with removal once the track numbered removeAnimation completes.
        if (trackIndex == removeAnimation) {
            setRemove(true);
        }
    }

    public final void applyAnimationForType() {
        // Any type other than the three named ones, including the default "---", uses the stone
        // animations.
        switch (type) {
            default:
                animationIndex = Constants.BOULDER.stand;
                removeAnimation = Constants.BOULDER.breakState;
                break;
            case "mummy":
                animationIndex = Constants.BOULDER.mummyBoulderStand;
                removeAnimation = Constants.BOULDER.mummyBoulderBreak;
                break;
            case "snow":
                animationIndex = Constants.BOULDER.sowBoulderStand;
                removeAnimation = Constants.BOULDER.sowBoulderBreak;
                break;
            case "pyramid":
                animationIndex = Constants.BOULDER.pyramidBoulderStand;
                removeAnimation = Constants.BOULDER.pyramidBoulderBreak;
                break;
        }
        animation.play(animationIndex, false, -1);
        // The skeleton's own shadow slot is emptied, because paint draws the shadow from
        // shadowBitmap.
        animation.skeleton.skeleton.setAttachment("shadow", null);
        animation.update();
        // Updating the animation and then the collision sizes the collision shape, which
        // initialize needs before it computes halfHeight.
        collision.update();
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return super.areObjectBoundsInsideRect(rect);
    }

    @Override
    public boolean areObjectBoundsInsideRect_forSound(Rect rect) {
        // Sound culling uses the same bounds as visibility.
        return super.areObjectBoundsInsideRect(rect);
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void delayedUpdate() {
    }

    public final void restartRemoveTimerIfNeeded() {
        if (!removeAfterBlink) return;
        // A running countdown is not restarted, so later landings do not extend the time before
        // removal.
        if (removeTimer.isRunning()) return;
        removeTimer.restart();
    }

    public final void findRotatorBone() {
        rotatorBone = animation.skeleton.skeleton.findBone("rotatorBone");
    }

    public void initialize() {
        // Order matters: resources come before the skeleton, attributes before
        // applyAnimationForType (which needs type), and the collision update before halfHeight is
        // read.
        BitmapCacher.loadBoulderResources();
        readAttributes();
        setAnimationAndCollision();
        applyAnimationForType();
        findRotatorBone();
        stopped = false;
        canPlayerPickUp = true;
        horizontalSpeedTarget = 0;
        idleTimer = new Timer(1);
        halfHeight = (int) (collision.getShapeHeight() / 2);
        wallHit = false;
        unhide();
        bounceCount = 2;
        impactSoundPlayed = false;
        impactVFXPlayed = false;
        lastPosition = new Point(0,0);
        // With an object scale of 2, the shadow's base and current scale are both 1.5.
        baseScale = currentScale = (getScaleX() * 0.75f);
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // enemies and objects with ID 11 receive event 600 from the boulder
        if (gameObject.isEnemy || gameObject.ID == 11) {
            gameObject.onExternalEvent(600, this);
        }
        // Returning false in every case.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SoundManager.seekSound(Constants.SOUND.boulderSound, impactSoundId);

    }

    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String sIDs, float value) {
        super.onSwitchEvent(aSwitch, sIDs, value);
        // A value of 1 stops the boulder; any other value lets it take polygon speeds again.
        if (sIDs.equalsIgnoreCase("stop")) stopped = value == 1.0f;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        if (!breakBoulder) {
            Bitmap b = shadowBitmap;
            float bX = lastPosition.posX - b.getWidth() / 2 - cameraPos.posX;
            // The shadow is centred on lastPosition, lowered by half its scaled height and shifted
            // by the animation's loop count scaled by Y scale.
            float bY = lastPosition.posY + animation.getLoopCount() * 0.5f * getScaleY() - shadowBitmap.getHeight() * collision.getScaleY() / 2 - cameraPos.posY;
            float bcX = b.getWidth() / 2;
            float bcY = b.getHeight() / 2;
            float bsX = currentScale;
            float bsY = bsX;
            Bitmap.drawBitmapScaled(polygonSpriteBatch, b, bX, bY, bcX, bcY, 0, bsX, bsY);
        }
        if (!hide) SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPos);
        // The tint is applied after the skeleton has been drawn.
        if (tintColor != null) animation.skeleton.skeleton.setColor(tintColor);
        if (collision != null) collision.paint(polygonSpriteBatch, cameraPos);
    }

    @Override
    public void resetGameObject() {
        // Boulders that belong to a wave are not registered again in the map on reset.
        if (!entityMapInfo.attributes.containsKey("parentWave")) {
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), this, name);
            PolygonMap.getInstance().updateGridFor(this);
        }
        readAttributes();
        applyAnimationForType();
        isRolling = false;
        released = false;
        impactSoundPlayed = false;
        impactVFXPlayed = false;
        bounceCount = 2;
        bounceLimit = 3;
        lastPosition.posX = 0;
        lastPosition.posY = 0;
        impactSoundId = -1;
        clearWallHit();
    }

    @Override
    public boolean shouldUpdateObject(Rect view) {
        // A chasing or moving boulder keeps updating outside the view, as does one whose parent or
        // wave is active.
        if (areObjectBoundsInsideRect(view) || chasing || velocity.posX != 0 || parent.isInsideUpdateRect || parent.wasUpdatedLastFrame() || parentWave != null)
            return true;
        return false;
    }

    @Override
    public void throwObj(float x, float y, float velX) {
        super.throwObj(x, y, velX);
        playerIsCarrying = false;
        // Throwing at velX 3 sets a target of 12, which the rolling lerp approaches by 3% of the
        // gap each frame.
        horizontalSpeedTarget = velX * 4;
    }

    @Override
    public void update() {
        float prevPosX = position.posX;
        if (chasing) {
            // A waiting chaser stays put until the player moves sideways. That frame it returns
            // early, with no gravity, animation or timers.
            if (waitingForPlayer) {
                if (ViewGamePlay.player.velocity.posX != 0) {
                    waitingForPlayer = false;
                    return;
                }
            } else {
                if (isPathClear()) {
                    position.posX += velocity.posX;
                    // The chaser cannot fall behind the left camera bound by more than half its
                    // width.
                    if (position.posX < PolygonMap.getInstance().cameraMin.posX - collision.getShapeWidth() * 0.5f)
                        position.posX = PolygonMap.getInstance().cameraMin.posX - collision.getShapeWidth() * 0.5f;
                }
            }
        } else if (isRolling) {
            velocity.posX = Utility.lerp(velocity.posX, horizontalSpeedTarget, 0.03f);
            position.posX += velocity.posX;
        }
        if (!playerIsCarrying && !waitingForPlayer) {
            // Distance moved divided by the radius, times about 57.3 degrees per radian, gives the
            // spin. With halfHeight 50, a 10-unit move turns it about 11.5 degrees, with the sign
            // opposite to the direction of motion.
            rotatorBone.setRotation(rotatorBone.getRotation() + (prevPosX - position.posX) * (57.32f / halfHeight));
        }
        applyGravity();
        // Comparing the ground state before and after setOnGround finds take-off, which records
        // landingY, and landing, which allows the impact effect again after a fall of more than
        // 250.
        boolean isOnGroundFlag = isOnGround;
        setOnGround();
        if (isOnGroundFlag && !isOnGround) landingY = position.posY;
        else if (!isOnGroundFlag && isOnGround) {
            if (landingY != 0 && Math.abs(landingY - position.posY) > 250) {
                impactVFXPlayed = false;
            }
        }
        if (isOnGround && breakBoulder) animation.play(removeAnimation, false, 1);
        if (chasing) {
            // Chasing boulders force a damage value of -999 every frame, overriding the attribute.
            damage = -999;
        }

        animation.skeleton.skeleton.getRootBone().setScaleX(getScaleX());
        animation.skeleton.skeleton.getRootBone().setScaleY(getScaleY());
        animation.update();
        collision.update();
        checkForRemove();
        checkForBlink();
        lastPosition.posX = position.posX;
        if (isOnGround) {
            lastPosition.posY = position.posY;
            playImpactVFX();
            // Each landing on a boulder collider, while bounces remain, reverses the vertical
            // speed and cuts it to two thirds, as 9 becomes -6. The bounce sound plays only when
            // the rebound is faster than 1.5.
            if ((bounceCount >= 0) && landedThisFrame) {
                bounceCount--;
                velocity.posY /= -1.5f;
                if (velocity.posY < -1.5f)
                    playBounceSound();
            } else {
                // Once bounces are used up, the first rolling landing starts the loop. Later
                // frames only update its volume through the stored sound id.
                if (!impactSoundPlayed && playRollingSound && landedThisFrame && !breakBoulder && velocity.posX != 0) {
                    playRollingLoop();
                    impactSoundPlayed = true;
                } else if (impactSoundPlayed) {

                    SoundManager.getSound(Constants.SOUND.boulderSound).clip.setVolume(impactSoundId, volume);
                }
            }
        } else {
            // While airborne during bounces, the shadow shrinks toward half its base scale as the
            // boulder rises and grows back as it falls, with a lerp factor of a quarter of
            // baseScale (0.1875 when baseScale is 0.75).
            if (bounceCount >= 0) {
                if (velocity.posY < 0f) {
                    currentScale = Utility.lerp(currentScale, baseScale / 2, baseScale * 0.25f);
                } else if (velocity.posY > 0) {
                    currentScale = Utility.lerp(currentScale, baseScale, baseScale * 0.25f);
                } else {
                    currentScale = baseScale;
                }
            }
        }
        landedThisFrame = false;
    }

    @Override
    public void onSoundPlayed(int soundIndex, long soundID) {
        // Stores the id of the rolling loop. playRollingLoop uses it to avoid starting a second
        // loop, and update and onDestroy pass it to the sound calls.
        impactSoundId = soundID;
    }
}
