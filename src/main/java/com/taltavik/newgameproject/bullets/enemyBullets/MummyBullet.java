/*
 * Fires an energy-ball projectile that moves in a straight line at the velocity read from its
 * bullet data. generateBullet takes an instance from the pool. initialize picks the animation from
 * state, or falls back to ENERGY_BALL_2, marks it additive and resets the impact flag.
 * updateBullet adds velocity to position each frame, with no gravity.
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
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class MummyBullet extends Bullet{

    public MummyBullet() {
        super(1310, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.mummySkeletonData);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }


    public static MummyBullet generateBullet(BulletData bulletData) {
        // Null means the pool had no free instance; it is logged and returned as it is.
        MummyBullet bullet = (MummyBullet) GameObject.pool.obtain(MummyBullet.class);
        if (bullet == null)
            Debug.logMessage("GORILLA_BANANA POOL IS EMPTY", (short) 2);
        else {
            bullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        }
        return bullet;
    }

    public void initialize(BulletData bulletData) {
        animation.skeleton.skeleton.setToSetupPose();
        // A zero state selects ENERGY_BALL_2.
        int animNo = bulletData.state != 0 ? bulletData.state : AdditiveVFX.ENERGY_BALL_2;

        animation.play(animNo, false, -1);
        animation.skeleton.skeleton.setFlipX(true);

        collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(bulletData);
        // owner is copied from the data explicitly after readBulletData.
        owner = bulletData.owner;

        updateObjectBounds();

        // Reset here because pooled instances come back with the values from their last use.
        isAdditiveAnim = true;
        isImpactPlayed = false;
        // The impact effect id is taken from the data's lastFrame field.
        bulletImpactVFX = bulletData.lastFrame;
    }

    @Override
    public void animationEvent(int trackId, float elapsed, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackId) {

    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);

    }

    @Override
    public void updateBullet() {
        // No gravity or speed limit is applied, so the bullet keeps its initial velocity.
        position.posX += velocity.posX;
        position.posY += velocity.posY;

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
}
