/*
 * Pooled enemy fireball that flies in a gravity arc. Initialize plays the additive fire-ball
 * animation, flips it on X when value6 is positive, and caps vertical speed. Each update tilts the
 * sprite along its velocity, applies gravity and then moves the bullet by the new velocity. The
 * factory returns null and logs a message when the pool has no free instance.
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
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class PlantBullet extends Bullet {

    private static final float MAX_VELOCITY_Y = 5;

    public PlantBullet() {
        super(1312, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.additiveVFXResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    public static PlantBullet generateBullet(BulletData data) {
        PlantBullet bullet;
        bullet = (PlantBullet) GameObject.pool.obtain(PlantBullet.class);
        if (bullet != null) {
            bullet.initialize(data);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        } else {
            Debug.logMessage("PLANT BULLET POOL IS EMPTY", (short) 2);
        }
        return bullet;
    }

    public void initialize(BulletData data) {
        animation.skeleton.skeleton.setToSetupPose();
        isAdditiveAnim = true;
        animation.play(AdditiveVFX.FIRE_BALL_1, false, -1);
        animation.skeleton.skeleton.setFlipX(data.value6 > 0);
        collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(data);
        // Set after readBulletData, so this cap of 5 is the one in force whatever the data held.
        maxVelocityY = MAX_VELOCITY_Y;
        updateObjectBounds();
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
    }


    @Override
    public void onBulletDie() {

    }

    @Override
    public void onCollisionBullet(GameObject hitObject) {

    }

    public void onCollisionFirstHit(GameObject hitObject) {

    }

    public void onGroundCollision(Collision poly) {

    }

    public void onObstacleCollision(GameObject obObject) {

    }

    @Override
    public void paintBullet(PolygonSpriteBatch polySpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polySpriteBatch, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void updateBullet() {
        // The angle comes from the velocity before this frame's gravity, and the ratio drops the
        // quadrant, so velocities (4, 4) and (-4, -4) both give 45 degrees.
        rotation = Utility.atanDeg(velocity.posY / velocity.posX);
        // Gravity changes the velocity before the move, so this frame's position step already
        // includes it.
        applyGravity();
        position.posX += velocity.posX ;
        position.posY += velocity.posY;
    }
}
