/*
 * A pooled enemy needle that flies in a straight line. generateBullet pulls an instance from the
 * shared pool, resets its skeleton and animation, applies readBulletData and adds it to the map;
 * updateBullet then adds the whole velocity to the position each tick, with no gravity. The
 * collision box is built from the skeleton and the bullet together, and every hit hook is empty.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class BeeNeedle extends Bullet {
    public BeeNeedle() {
        super(1305, 2);
        this.animation = new SkeletonAnimation(this, BitmapCacher.bulletSkeleton);
        this.collision = new CollisionSpineAABB(this.animation.skeleton.skeleton,this);
    }

    public static BeeNeedle generateBullet(BulletData bulletData) {
        // Returns null after logging when the pool has no free needle, so callers must handle
        // that.
        BeeNeedle bullet = (BeeNeedle) pool.obtain(BeeNeedle.class);
        if (bullet == null)
            Debug.logMessage("BEE NEEDLE POOL IS EMPTY", (short) 2);
        else {
            bullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        }
        return bullet;
    }

    public void initialize(BulletData bulletData) {
        // Resetting to the setup pose clears bone and slot state left from the instance's previous
        // life in the pool.
        this.animation.skeleton.skeleton.setToSetupPose();

        this.animation.play(Constants.BULLET_ANIM.dat,false,-1);
        // The skeleton is flipped on X unconditionally, whatever direction the velocity read
        // afterwards points.
        this.animation.skeleton.skeleton.setFlipX(true);
        this.collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(bulletData);
        updateObjectBounds();
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch,animation.skeleton.skeleton, cameraPoint);
    }


    @Override
    public void updateBullet() {
        // Both axes move by the full velocity each tick.
        this.position.posX+=this.velocity.posX;
        this.position.posY+=this.velocity.posY;
    }

    @Override
    public void onBulletDie() {

    }

    @Override
    public void onCollisionBullet(GameObject obj) {
    }

    @Override
    public void animationEvent(int trackIndex, float totalDuration, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    public void onCollisionFirstHit(GameObject other) {

    }
    public void onObstacleCollision(GameObject other){

    }
    public void onGroundCollision(Collision collisionPoly){

    }
}
