/*
 * Runs a stationary ground-wave attack that gets its reach from its animation rather than from
 * movement. initialize chooses the animation from the bullet data, mirrors it by the sign of
 * value6 and sets playback speed from maxVelocity. Each frame, updateBullet only recomputes the
 * bounds, stretching them toward bone A9 on the facing side. The bullet is killed when its
 * animation completes.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class GiantScorpionWave extends Bullet {
    /**
     * Bone whose world X sets how far the bounds extend beyond their base width.
     */
    private Bone vfxBone;
    /**
     * Assigned to maxVelocityY on every initialize, whatever the bullet data holds.
     */
    private static final float MAX_VELOCITY_Y = 5f;

    public GiantScorpionWave() {
        super(1316, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.scorpionWaveSkeletonData);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        // Looked up once; the skeleton must contain bone A9, or updateObjectBounds fails when it
        // reads the bone.
        vfxBone = animation.skeleton.skeleton.findBone("A9");
    }

    public static GiantScorpionWave generateBullet(BulletData bulletData) {
        // Null means the pool had no free instance; it is logged and returned as it is.
        GiantScorpionWave bullet = (GiantScorpionWave) GameObject.pool.obtain(GiantScorpionWave.class);
        if (bullet == null) {
            Debug.logMessage("GIANT SCORPION WAVE POOL IS EMPTY", (short) 2);
        } else {
            bullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        }
        return bullet;
    }

    @Override
    public void animationEvent(int trackId, float elapsed, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackId) {
        killBullet(null);
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);
        drawBounds(polygonSpriteBatch, point);
    }

    @Override
    public void onCollisionBullet(GameObject gameObject) {

    }

    public void onGroundCollision(Collision direction) {

    }

    public void onObstacleCollision(GameObject gameObject) {

    }

    @Override
    public void onBulletDie() {

    }

    public void onCollisionFirstHit(GameObject gameObject) {

    }

    public void initialize(BulletData bulletData) {
        animation.skeleton.skeleton.setToSetupPose();
        // A nonzero state selects the animation; zero falls back to GIANT_SCORPION_GROUND_WAVE.
        int animNo = bulletData.state != 0 ? bulletData.state : VFX.GIANT_SCORPION_GROUND_WAVE;

        animation.play(animNo, true, 1);
        // A negative value6 mirrors the wave, which also decides which edge updateObjectBounds
        // extends.
        animation.skeleton.skeleton.setFlipX(bulletData.value6 < 0);
        // maxVelocity is reused as the animation time scale, so a larger value plays the wave
        // faster.
        animation.skeleton.setTimeScale(bulletData.maxVelocity);

        collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(bulletData);
        maxVelocityY = MAX_VELOCITY_Y;
        updateObjectBounds();
    }

    @Override
    public void updateObjectBounds() {
        if (animation != null) {
            // The bounds stretch towards the VFX bone on the side the wave travels
            if (animation.skeleton.skeleton.getFlipX()) {
                // When mirrored, the extra reach is added to the left edge.
                left = position.posX - ((animation.getTotalFrames() * getScaleX()) / 2) - Math.abs(vfxBone.getWorldX() - position.posX);
                right = position.posX + ((animation.getTotalFrames() * getScaleX()) / 2);
            } else {
                // Half-width is totalFrames * scaleX / 2 on each side, plus the bone's horizontal
                // distance on the facing side; posX 500, totalFrames 100, scaleX 1 and the bone at
                // 650 unmirrored give left 450 and right 550 + 150 = 700.
                left = position.posX - ((animation.getTotalFrames() * getScaleX()) / 2);
                right = position.posX + ((animation.getTotalFrames() * getScaleX()) / 2) + Math.abs(vfxBone.getWorldX() - position.posX);
            }
            // The vertical extent is centred on posY, with a half-height of loopCount * scaleY /
            // 2.
            top = position.posY - ((animation.getLoopCount() * getScaleY()) / 2);
            bottom = position.posY + ((animation.getLoopCount() * getScaleY()) / 2);
        }
    }

    @Override
    public void updateBullet() {
        // No position update: the wave stays where it spawned, and only its bounds follow the
        // animated bone.
        updateObjectBounds();
    }

    boolean blockDeallocation = false;
    @Override
    public void _deallocateClass() {
        if (blockDeallocation) return;
        blockDeallocation = true;

        // Drops the bone reference before the base teardown; the guard blocks re-entry during it.
        vfxBone = null;

        super._deallocateClass();
        blockDeallocation = false;
    }

    public static void _deallocateStatic() {

    }
}
