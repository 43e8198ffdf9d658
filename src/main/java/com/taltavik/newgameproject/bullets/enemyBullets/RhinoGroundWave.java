/*
 * Pooled ground wave spawned by an enemy. Initialize plays the animation named by data.state, uses
 * data.maxVelocity as its time scale and flips it when value6 is negative. The wave kills itself
 * when that animation completes. Its update does not move it; it only rebuilds the bounds by hand,
 * widening them toward a "boundingbox" bone on the side the wave faces. Touching the player sets
 * the owner enemy's playerCollision flag rather than acting on the wave itself.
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
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.SpineSkeleton;

public class RhinoGroundWave extends Bullet {

    private static final float MAX_VELOCITY_Y = 5;
    private Bone vfxBone;

    public RhinoGroundWave() {
        super(1325, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.vfxResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        // Found once; its world X gives how far the wave reaches from its origin.
        vfxBone = animation.skeleton.skeleton.findBone("boundingbox");
    }

    public static RhinoGroundWave generateBullet(BulletData data) {
        RhinoGroundWave bullet;
        bullet = (RhinoGroundWave) GameObject.pool.obtain(RhinoGroundWave.class);
        if (bullet != null) {
            bullet.initialize(data);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        } else {
            Debug.logMessage("RHINO WAVE POOL IS EMPTY", (short) 2);
        }
        return bullet;
    }

    public void initialize(BulletData data) {
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(data.state, true, 1);
        animation.skeleton.skeleton.setFlipX(data.value6 < 0);
        // maxVelocity is reused here as the animation's time scale rather than as a speed.
        animation.skeleton.setTimeScale(data.maxVelocity);
        collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(data);
        maxVelocityY = MAX_VELOCITY_Y;
        // data.owner must be an Enemy or this cast throws, and onCollisionBullet relies on the
        // field being set.
        enemy = (Enemy) data.owner;
        updateObjectBounds();
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventName) {
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Any completed track ends the wave.
        killBullet(null);
    }

    @Override
    public void onBulletDie() {

    }

    @Override
    public void onCollisionBullet(GameObject hitObject) {
        // ID 11 identifies the player
        if (hitObject.ID == 11) {
            // The wave itself takes no other action on a player hit.
            enemy.playerCollision = true;
        }
    }

    public void onCollisionFirstHit(GameObject hitObject) {

    }

    public void onGroundCollision(Collision poly) {

    }

    public void onObstacleCollision(GameObject obObject) {

    }

    @Override
    public void paintBullet(PolygonSpriteBatch polySpriteBatch, Point cameraPoint) {
        // The blend functions are saved and restored around the skeleton draw, so later draws in
        // this batch use the state from before it.
        int srcFunc = polySpriteBatch.getBlendSrcFunc();
        int dstFunc = polySpriteBatch.getBlendDstFunc();

        SpineSkeleton.drawInternal(polySpriteBatch, animation.skeleton.skeleton, cameraPoint, true);

        polySpriteBatch.setBlendFunction(srcFunc, dstFunc);
        drawBounds(polySpriteBatch,cameraPoint);
    }

    @Override
    public void updateBullet() {
        updateObjectBounds();
    }

    @Override
    public void updateObjectBounds() {
        if (animation != null) {
            // extend the bounds towards the vfx bone on the side the wave travels
            if (animation.skeleton.skeleton.getFlipX()) {
                // When flipped, the extra reach goes left: with posX 100, getTotalFrames 40, scale
                // 1 and the bone at x -50, left is 100 - 20 - 150 = -70 and right is 120.
                left = position.posX - animation.getTotalFrames() * getScaleX() / 2 - Math.abs(vfxBone.getWorldX() - position.posX);
                right = position.posX + animation.getTotalFrames() * getScaleX() / 2;
            } else {
                left = position.posX - animation.getTotalFrames() * getScaleX() / 2;
                // When unflipped, the reach goes right: the same numbers with the bone at 250 give
                // left 80 and right 100 + 20 + 150 = 270.
                right = position.posX + animation.getTotalFrames() * getScaleX() / 2 + Math.abs(vfxBone.getWorldX() - position.posX);
            }
            // The vertical half-extent is getLoopCount times the Y scale over two, centred on
            // posY, with no bone extension.
            top = position.posY - animation.getLoopCount() * getScaleY() / 2;
            bottom = position.posY + animation.getLoopCount() * getScaleY() / 2;
        }
    }
}
