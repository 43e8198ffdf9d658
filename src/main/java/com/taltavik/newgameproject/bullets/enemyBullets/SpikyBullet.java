/*
 * A straight-flying enemy projectile whose look depends on the bullet data. generateBullet takes
 * an instance from the pool, then initialize resets its skeleton and readBulletData picks its
 * animation and facing. Each update adds the velocity to the position, with no gravity or terrain
 * reaction of its own.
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

public class SpikyBullet extends Bullet {

    private static final float MAX_VELOCITY_Y = 5; //Max speed for falling

    public SpikyBullet() {
        super(1302, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeletonResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    /**
     * Returns null after logging when the pool has no free instance, so callers must check the
     * result.
     */
    public static SpikyBullet generateBullet(BulletData bulletData) {
        SpikyBullet bullet = (SpikyBullet) pool.obtain(SpikyBullet.class);
        if(bullet==null)  {
            Debug.logMessage("CRAB BULLET POOL IS EMPTY",(short)2);
        }
        else {
            bullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        }
        return bullet;
    }

    public void initialize(BulletData bulletData) {
        // Resetting to the setup pose first clears bones and attachments left by the previous
        // pooled use before the new animation is chosen.
        animation.skeleton.skeleton.setToSetupPose();
        readBulletData(bulletData);

        collision.setLayerName("enemyBulletNonDestroyable");
        maxVelocityY = MAX_VELOCITY_Y;
        updateObjectBounds();
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventData) { }

    @Override
    public void animationStateComplete(int trackIndex) { }

    @Override
    public void paintBullet(PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        SpineSkeleton.draw(spriteBatch, animation.skeleton.skeleton, cameraPosition);
    }

    /**
     * Moves in a straight line at whatever velocity the bullet data gave it; speed and direction
     * never change after spawning.
     */
    @Override
    public void updateBullet() {
        position.posX += velocity.posX;
        position.posY += velocity.posY;
    }

    @Override
    public void readBulletData(BulletData bulletData) {
        super.readBulletData(bulletData);
        // State 0 uses the peashooter animation, and any other state is itself used as the
        // animation index to play.
        switch (bulletData.state) {
            case 0:
                animation.play(Constants.BULLET_ANIM.peashooter, false, -1);
                // A positive value6 mirrors the skeleton horizontally.
                animation.skeleton.skeleton.setFlipX(bulletData.value6 > 0);
                break;

            default:
                // The spike animation is never flipped, so it keeps whatever flip the skeleton
                // already had.
                if (bulletData.state != Constants.BULLET_ANIM.spike) {
                    animation.skeleton.skeleton.setFlipX(bulletData.value6 > 0);
                }
                animation.play(bulletData.state, false, -1);

        }
    }

    public void onCollisionFirstHit(GameObject g) {

    }

    @Override
    public void onCollisionBullet(GameObject gameObject) {

    }

    @Override
    public void onBulletDie() {
    }

    public void onGroundCollision(Collision collision) {

    }

    public void onObstacleCollision(GameObject g) {

    }

}
