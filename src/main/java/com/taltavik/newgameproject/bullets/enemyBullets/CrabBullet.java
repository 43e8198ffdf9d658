/*
 * A pooled enemy projectile that plays a Spine skeleton animation, spins by a fixed step on each
 * update and moves by its velocity after gravity is applied. generateBullet takes an instance from
 * the shared pool, resets it from BulletData through initialize and adds it to the polygon map.
 * initialize must run before updateBullet, because it sets rotationFactor and the vertical speed
 * cap. Impact plays an effect and a sound, while the collision and animation callbacks are empty.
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
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CrabBullet extends Bullet {

    private static final float MAX_VELOCITY_Y = 5;

    private final int ANIM = PlatformService.computeStringHash("enemyCrab");
    private float rotationFactor;

    public CrabBullet() {
        super(1313, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeletonResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    public static CrabBullet generateBullet(BulletData bulletData) {
        // obtain can return null when the pool is empty; that case is only logged, and null is
        // returned, so callers must check it.
        CrabBullet crabBullet = (CrabBullet) GameObject.pool.obtain(CrabBullet.class);
        if (crabBullet == null) {
            Debug.logMessage("CRAB BULLET POOL IS EMPTY", (short) 2);
        } else {
            crabBullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), crabBullet, crabBullet.name);
        }
        return crabBullet;
    }

    public void initialize(BulletData bulletData) {
        // Resets the pose so a reused pooled instance starts from the setup pose.
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(ANIM, false, -1);
        // A positive value6 flips the skeleton; zero or a negative value leaves it unflipped.
        animation.skeleton.skeleton.setFlipX(bulletData.value6 > 0);

        collision.setLayerName("enemyBulletNonDestroyable");

        readBulletData(bulletData);
        // Assigned after readBulletData, so this cap is the value that stays.
        maxVelocityY = MAX_VELOCITY_Y;

        updateObjectBounds();
        // A facingDirection of -1 gives -10 per update, so the spin direction follows facing.
        rotationFactor = facingDirection * 10;
    }

    public void onCollisionFirstHit(GameObject gameObject) {
    }

    @Override
    public void onCollisionBullet(GameObject gameObject) {
    }

    @Override
    public void playImpactVFX() {
        VFX.createVFX(VFX.STONE_IMPACT, position, false, 1, this);
        SoundManager.playSoundWithLoop(Constants.SOUND.eggCrackSound, false);
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);
    }

    @Override
    public void animationEvent(int i, float v, String s) {
    }

    public void onGroundCollision(Collision collision) {
    }

    @Override
    public void onBulletDie() {

    }

    @Override
    public void updateBullet() {
        rotation += rotationFactor;
        // Gravity runs before the position step, so its change to velocity applies in this same
        // update.
        applyGravity();
        position.posX += velocity.posX;
        position.posY += velocity.posY;
    }

    public void onObstacleCollision(GameObject gameObject) {
    }

    @Override
    public void animationStateComplete(int i) {

    }
}
