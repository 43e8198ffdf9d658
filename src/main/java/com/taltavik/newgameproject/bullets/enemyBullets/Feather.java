/*
 * Pooled enemy projectile that moves in a straight line at constant velocity, with no gravity,
 * turning or scaling. generateBullet takes an instance from the shared pool and runs initialize,
 * which resets the Spine skeleton, picks the animation and copies the BulletData fields. It then
 * adds the bullet to the PolygonMap list. On impact it may spawn a plain VFX at its position.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class Feather extends Bullet {
    public Feather() {
        super(1303, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.featherSkeleton);
        collision = new CollisionSpine(animation.skeleton.skeleton);
    }
    public static Feather generateBullet(BulletData data) {
        // A null from the pool is logged and returned as is, so callers must handle it.
        Feather feather = (Feather) pool.obtain(com.taltavik.newgameproject.bullets.enemyBullets.Feather.class);
        if (feather == null) {
            Debug.logMessage("FEATHER POOL IS EMPTY", (short) 2);
        } else {
            feather.initialize(data);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), feather, feather.name);
        }
        return feather;
    }
    public void initialize(BulletData data) {
        // Clears the pose left by a previous pooled use before the new animation plays.
        animation.skeleton.skeleton.setToSetupPose();
        // A state of 0 selects the BULLET_ANIM.feather animation; any other value is used as the
        // animation id directly.
        int currentAnimation = data.state == 0 ? Constants.BULLET_ANIM.feather : data.state;
        bulletImpactVFX = data.lastFrame;
        animation.play(currentAnimation, false, -1);
        animation.skeleton.skeleton.setFlipX(true);
        collision.setLayerName("enemyBulletNonDestroyable");
        // Bounds are refreshed only after readBulletData has applied the new data.
        readBulletData(data);
        updateObjectBounds();
    }
    public void onGroundCollision(Collision collision) {

    }
    @Override
    public void updateBullet() {
        // Velocity is never changed here, so the path is straight: a velocity of (4, -2) adds 4 to
        // posX and -2 to posY on every update.
        this.position.posX += this.velocity.posX;
        this.position.posY += this.velocity.posY;
    }
    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);
    }
    public void onObstacleCollision(GameObject obstacle) {
    }
    public void onCollisionFirstHit(GameObject collidedWith) {
    }
    @Override
    public void playImpactVFX() {
        // An impact id of 0 means no effect; otherwise the effect spawns at the bullet's position
        // at the moment of impact.
        if (bulletImpactVFX == 0) return;
        VFX.createVFX(bulletImpactVFX, position, false, 1, this);
    }

    @Override
    public void onBulletDie() {
    }
    @Override
    public void onCollisionBullet(GameObject obj) {
    }
    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }
    @Override
    public void animationStateComplete(int trackIndex) {
    }
}
