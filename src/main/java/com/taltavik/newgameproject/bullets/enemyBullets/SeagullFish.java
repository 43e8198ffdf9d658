/*
 * Pooled fish projectile thrown by an enemy. Initialize plays the fish animation, always flipped
 * on X, caps vertical speed and stores an angle offset taken from data.value8. Each update tilts
 * the fish along its velocity plus that offset, applies gravity and then moves it. On impact it
 * spawns a fish-impact effect at the bullet's impact position. The factory returns null and logs a
 * message when the pool is empty.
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
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class SeagullFish extends Bullet {
    private static final float MAX_VELOCITY_Y = 5;
    /**
     * Angle offset added to the velocity direction on every update.
     */
    private float rot;
    boolean blockDeallocation = false;
    public SeagullFish() {
        super(1307, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.bulletResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    public static SeagullFish generateBullet(BulletData data) {
        SeagullFish bullet;
        bullet = (SeagullFish) GameObject.pool.obtain(SeagullFish.class);
        if (bullet != null) {
            bullet.initialize(data);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        } else {
            Debug.logMessage("SEAGULL_FISH POOL IS EMPTY", (short) 2);
        }
        return bullet;
    }

    public void initialize(BulletData data) {
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(Constants.BULLET_ANIM.fish, false, -1);
        animation.skeleton.skeleton.setFlipX(true);
        collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(data);
        // Set after readBulletData, so the cap of 5 holds whatever the data set.
        maxVelocityY = MAX_VELOCITY_Y;
        updateObjectBounds();
        rot = data.value8;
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
    public void playImpactVFX() {
        VFX.createVFX(VFX.FISH_IMPACT, getImpactVFXPos(), false, 1, 0, 0.75f, this);
    }

    @Override
    public void updateBullet() {
        // For example, velocity (3, -3) with rot 180 gives -45 + 180 = 135 degrees; the direction
        // comes from the velocity before this frame's gravity.
        rotation = Utility.atanDeg(velocity.posY / velocity.posX) + rot;
        applyGravity();
        position.posX += velocity.posX ;
        position.posY += velocity.posY;
    }
    public static void _deallocateStatic(){

    }
    @Override
    public void _deallocateClass() {
        // Nested calls during teardown return at once; the flag is cleared afterwards so a later
        // pool cycle can deallocate again.
        if(blockDeallocation)
            return;
        blockDeallocation = true;
        super._deallocateClass();
        blockDeallocation = false;
    }
}
