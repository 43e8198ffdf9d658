/*
 * Pooled missile that arcs from its spawn point onto its owner's position, shrinking in from high
 * above by stepping through a table of draw orders, then explodes there. generateMissile pulls an
 * instance from the pool, and initialize solves the launch velocity toward the owner and resets
 * the depth and sound state. updateBullet moves it each frame until it comes within range of the
 * owner, then snaps it onto the owner and calls killBullet. onBulletDie spawns the blast, signals
 * the owner and zooms the camera. paintBullet and onEntityScreenExit toggle a visibility flag that
 * lets the whistle play once per appearance on screen.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.platform.SpineSkeleton;

public class SniperMarkerMissile extends Bullet {

    private boolean isInsidePaintRect;
    private boolean isSoundPlayed;
    /**
     * Depth steps, 27 entries running from 450 down to -300. Each value serves as the draw order
     * and sets the scale as abs(500 - z) / 500, so 450 gives 0.1, 0 gives 1.0 and -300 gives 1.6.
     */
    private static int[] ZValues = {450, 425, 400, 375, 350, 325, 300, 275, 250, 200, 175, 150, 100, 75, 50, 25, 15, 0, -15, -25, -50, -100, -150, -175, -200, -275, -300};
    /**
     * Each tick advances currentTargetZ by one step through ZValues.
     */
    private Timer zValueTimer = new Timer(0.05f);
    private int currentTargetZ = 0;

    public SniperMarkerMissile() {
        super(1315, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeletonResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        readShadowSlotAndAttachment();
        SoundManager.loadSound(Constants.SOUND.bombWhistleSound);
    }

    public static void _initStatic() {
        // Refills the shared static table with the same contents as its initializer.
        ZValues = new int[]{450, 425, 400, 375, 350, 325, 300, 275, 250, 200, 175, 150, 100, 75, 50, 25, 15, 0, -15, -25, -50, -100, -150, -175, -200, -275, -300};
    }

    @Override
    public void checkForTerrain() {

    }

    /**
     * paintBullet sets isInsidePaintRect, and onEntityScreenExit clears it together with
     * isSoundPlayed. The whistle therefore starts on the first update after the missile is drawn,
     * and plays again only after it has left the screen.
     */
    private void checkForSound() {
        if (isInsidePaintRect && !isSoundPlayed) {
            SoundManager.playSoundWithLoop(Constants.SOUND.bombWhistleSound, false);
            isSoundPlayed = true;
        }
    }

    public static SniperMarkerMissile generateMissile(ObjectData data) {
        SniperMarkerMissile missile = (SniperMarkerMissile) GameObject.pool.obtain(SniperMarkerMissile.class);
        if (missile == null) {
            Debug.logMessage("SNIPER MARKER MISSILE POOL IS EMPTY", (short) 2);
            return null;
        }
        missile.initialize(data);
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), missile, null);
        return missile;
    }

    @Override
    public void onBulletDie() {
        explosionFrame.spawnZ(position, 0.5f, "enemyLayer", damage, VFX.SMALL_BLAST, 4.0f, 1, 5);
        owner.onExternalEvent(602, this);

        int intensity = 300;
        // volume is cast to int before multiplying, so a volume of 2.7 gives arg 70 and intervalMs
        // 20.
        int arg = 35 * (int) volume;
        int intervalMs = 10 * (int) volume;
        CameraController.setZoomWithSound(intensity, arg, 2, true, intervalMs);
    }

    public void onObstacleCollision(GameObject obstacle) {

    }

    public void onCollisionFirstHit(GameObject other) {

    }

    public void onGroundCollision(Collision collision) {

    }

    /**
     * The range is twice the frame count of the owner's animation. With 30 frames, the missile
     * lands once it is within 60 units of the owner.
     */
    private boolean isMarkerInRange() {
        return (Utility.pointDistance(owner.position, position) <= owner.gameObject.animation.getTotalFrames() * 2);
    }

    @Override
    public void updateBullet() {
        checkForSound();
        // Gravity is added straight to the velocity here rather than through applyGravity.
        velocity.posY += gravity;
        position.posX += velocity.posX;
        position.posY += velocity.posY;

        if (owner != null && owner.isAcidBody) {
            // For an acid-body owner the scale is kept as it is and the depth table is not used.
            setScale(getScaleX(), getScaleY());
        } else {
            // Scale eases toward the target for the current step while the draw order jumps
            // straight to it. The index stops at the last entry, -300.
            setScale(Utility.lerp(getScaleX(), Math.abs((500 - ZValues[currentTargetZ]) / 500.0f), 0.05f));
            drawOrder = ZValues[currentTargetZ];
            if (zValueTimer.tick()) {
                currentTargetZ++;
                if (currentTargetZ >= ZValues.length) {
                    currentTargetZ = ZValues.length - 1;
                }
            }
        }
        if (isMarkerInRange()) {
            // The missile is moved onto the owner's exact position before it is killed, so it ends
            // on the target rather than short of it.
            position.posX = owner.position.posX;
            position.posY = owner.position.posY;
            killBullet(null);
        }
    }

    private void setTarget() {
        // Needs movementSpeed and gravity set first, as initialize does before calling this. The
        // owner's position is passed as the first point and the missile's own position as the
        // second.
        velocity = BulletUtils.solveTrajectoryPoint(owner.position.posX, owner.position.posY, position.posX, position.posY, movementSpeed, gravity);
    }

    @Override
    public void setShadowAfterAnimationUpdate() {
        setShadowAttachment();
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // Marks the missile as visible for checkForSound.
        isInsidePaintRect = true;
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void animationStateComplete(int stateIndex) {

    }

    @Override
    public void onCollisionBullet(GameObject co) {

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    boolean blockDeallocation = false;

    @Override
    public void _deallocateClass() {
        // Re-entry guard for teardown. The timer is unlocked and dropped before the base class
        // releases the rest.
        if(blockDeallocation)return;
        blockDeallocation = true;
        if(zValueTimer != null) zValueTimer.unlock();
        zValueTimer = null;
        super._deallocateClass();
        blockDeallocation = false;
    }

    public static void _deallocateStatic() {

    }

    @Override
    public void initialize(ObjectData objectData) {
        animation.skeleton.skeleton.setToSetupPose();
        animation.play((objectData.bulletData).state, false, -1);
        readBulletData(objectData.bulletData);
        // owner is assigned here, after readBulletData, and is read right below for isAcidBody.
        owner = objectData.bulletData.owner;
        currentTargetZ = 0;
        if (owner.isAcidBody) {
            collision.setLayerName("enemyBulletNonDestroyable");
        } else {
            // Non-acid missiles ignore collisions and start at the first depth step, with draw
            // order 450 and scale 0.1.
            collision.setLayerName("ignoreCollisions");
            drawOrder = ZValues[currentTargetZ];
            setScale(Math.abs((500 - ZValues[currentTargetZ]) / 500.0f));
        }
        // Must be set before setTarget, which solves the velocity from movementSpeed.
        movementSpeed = objectData.value9;
        setTarget();
        setRemove(false);
        updateObjectBounds();
        zValueTimer.restart();
        // Clears the sound flags so a reused pooled missile whistles again.
        onEntityScreenExit();
    }

    @Override
    public void onEntityScreenExit() {
        isInsidePaintRect = false;
        isSoundPlayed = false;
    }
}
