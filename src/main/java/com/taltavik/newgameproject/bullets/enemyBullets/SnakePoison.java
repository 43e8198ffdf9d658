/*
 * Pooled enemy projectile that flies on a ballistic arc with its sprite turned to follow its
 * velocity. generateBullet takes an instance from the shared GameObject pool, resets it from
 * BulletData in initialize and registers it with the map. updateBullet then sets the rotation,
 * applies gravity and moves it each frame. Collision, animation and death callbacks are left
 * empty, so hits trigger nothing extra here.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class SnakePoison extends Bullet {

    /**
     * Fixed angle offset, read from value8 in initialize and added to the velocity heading on
     * every update.
     */
    private float rot;
    private static final float MAX_VELOCITY_Y = 5f;

    public SnakePoison() {
        super(1306, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeletonResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    /**
     * A null from the pool is logged and returned, so callers must check the result before using
     * it.
     */
    public static SnakePoison generateBullet(BulletData bulletData) {
        SnakePoison bullet = (SnakePoison) GameObject.pool.obtain(SnakePoison.class);
        if (bullet == null) {
            Debug.logMessage("SNAKE POISON POOL IS EMPTY", (short) 2);
            return null;
        }
        bullet.initialize(bulletData);

        EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet,bullet.name);
        return bullet;
    }

    public static void _deallocateStatic() {

    }

    /**
     * Re-entry guard: a nested call made while super._deallocateClass runs returns at once, and
     * the flag is cleared afterwards so a later teardown still works.
     */
    boolean blockDeallocation = false;

    @Override
    public void _deallocateClass() {
        if(blockDeallocation)return;
        blockDeallocation = true;
        super._deallocateClass();
        blockDeallocation = false;


    }

    public void initialize(BulletData bulletData) {
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(Constants.BULLET_ANIM.spike, false, -1);
        // The skeleton is mirrored only when the owning enemy's facingDirection equals 1.
        animation.skeleton.skeleton.setFlipX(bulletData.owner.enemy.facingDirection == 1);
        collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(bulletData);
        // Assigned after readBulletData so this cap of 5 wins over anything that call set.
        maxVelocityY = MAX_VELOCITY_Y;
        updateObjectBounds();
        rot = bulletData.value8;

    }

    public void onGroundCollision(Collision collision) {

    }

    public void onObstacleCollision(GameObject obstacle) {

    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
    }

    public void onCollisionFirstHit(GameObject other) {

    }

    @Override
    public void onCollisionBullet(GameObject co) {

    }

    @Override
    public void updateBullet() {
        // The heading uses the velocity before applyGravity changes it this frame. Because it
        // takes the ratio vy/vx, the pair vx=4, vy=-4 and the pair vx=-4, vy=4 both give ratio -1
        // and the same angle.
        rotation = Utility.atanDeg(velocity.posY / velocity.posX) + rot;
        applyGravity();
        position.posX += velocity.posX;
        position.posY += velocity.posY;

    }

    @Override
    public void animationStateComplete(int stateIndex) {

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void onBulletDie() {

    }
}
