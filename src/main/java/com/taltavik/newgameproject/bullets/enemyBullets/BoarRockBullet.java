/*
 * A pooled boulder bullet that falls under gravity, reverses its horizontal velocity on wall hits
 * up to maxCollisionCount times, and restores its launch vertical speed on diagonal hits.
 * initialize records the launch velocity in initialVel and zeroes the bounce count, and
 * checkForTerrain works against both. When its owner's parent has ID 8999 the bullet stays alive
 * while inside that parent or on camera, instead of using the default removal check.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class BoarRockBullet extends Bullet {
    private static final float MAX_VELOCITY_Y = 8f;
    /**
     * Wall bounces taken so far; zeroed by initialize.
     */
    private int count;
    /**
     * Set from outside; initialize does not touch it, so a pooled instance keeps its last value.
     */
    public int maxCollisionCount;
    private Point initialVel;

    public BoarRockBullet() {
        super(1304, 2);
        this.animation = new SkeletonAnimation(this, BitmapCacher.bulletSkeleton);
        this.collision = new CollisionSpineAABB(this.animation.skeleton.skeleton, this);
        initialVel = new Point();
    }

    public static BoarRockBullet generateBullet(BulletData bulletData) {
        BoarRockBullet bullet = (BoarRockBullet) pool.obtain(BoarRockBullet.class);
        if (bullet == null)
            Debug.logMessage("BOAR ROCK POOL IS EMPTY", (short) 2);
        else {
            bullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        }
        return bullet;
    }

    // guards against re-entrant deallocation
    boolean blockDeallocation = false;

    public static void _deallocateStatic() {

    }

    @Override
    public void _deallocateClass() {
        if (blockDeallocation)
            return;

        blockDeallocation = true;
        // The launch-velocity Point is unlocked and dropped before super runs.
        if(initialVel!=null) initialVel.unlock();
        initialVel = null;
        super._deallocateClass();
        blockDeallocation = false;
    }

    @Override
    public void checkForRemove() {
        Entity parent = owner.parent;
        if (parent.ID != 8999) {
            super.checkForRemove();
        } else {
            // Empty branch: while the position lies inside the parent or the bullet overlaps the
            // camera rectangle, it is left alive.
            if (Utility.entityContainsPoint(parent, position.posX, position.posY) || Utility.entityOverlapsRect(this, PolygonMap.cameraRect)) {

            } else {
                killBullet(null);
            }
        }
    }

    // bounces off walls until maxCollisionCount is reached, then dies
    @Override
    public void checkForTerrain() {
        // Picks left when moving toward negative X and right otherwise; velWithUD picks top or
        // bottom the same way by vertical sign.
        float velWithSide = velocity.posX<0?left:right;
        float velWithUD = velocity.posY<0?top:bottom;
        if(PolygonMap.getInstance().getCollisionPolyAtMask(velocity.posX+velWithSide,position.posY, CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS)!=null){
            // With maxCollisionCount 2, the first and second hits reverse X and the third kills
            // the bullet.
            if(count < maxCollisionCount){
                count++;
                velocity.posX = -velocity.posX;
            }else{
                killBullet(null);
            }
        }else if (PolygonMap.getInstance().getCollisionPolyAtMask(velocity.posX+velWithSide,velocity.posY+velWithUD, CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS)!=null){
            // Resets vertical speed to the launch value, so each such hit restarts the original
            // vertical motion.
            velocity.posY = initialVel.posY;
        }
    }

    public void initialize(BulletData bulletData) {
        this.animation.skeleton.skeleton.setToSetupPose();
        this.animation.play(Constants.BULLET_ANIM.bolder, false, -1);
        this.collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(bulletData);
        // Must follow readBulletData, since the flip is chosen from the velocity as it stands
        // afterwards.
        this.animation.skeleton.skeleton.setFlipX(velocity.posX<0);
        owner = bulletData.owner;
        maxVelocityY = MAX_VELOCITY_Y;
        // Copies the launch velocity after readBulletData so later diagonal hits can restore its
        // Y.
        initialVel.set(velocity);
        count = 0;
        updateObjectBounds();
    }

    @Override
    public void paintBullet(PolygonSpriteBatch ipolygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(ipolygonSpriteBatch, this.animation.skeleton.skeleton, cameraPoint);
    }


    @Override
    public void updateBullet() {
        applyGravity();
        this.position.posX += this.velocity.posX;
        this.position.posY += this.velocity.posY;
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

    public void onObstacleCollision(GameObject other) {

    }

    public void onGroundCollision(Collision collisionPoly) {

    }
}
