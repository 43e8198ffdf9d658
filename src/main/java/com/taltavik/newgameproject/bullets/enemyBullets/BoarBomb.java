/*
 * A pooled enemy bomb that arcs under gravity and faces its flight direction. generateBullet takes
 * an instance from the pool; initialize resets the skeleton, reads BulletData, caps fall speed and
 * stores a fixed angle offset; each update aims the sprite along its velocity plus that offset
 * before applying gravity and moving. Its impact effect is a normal explosion at the impact
 * position.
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

public class BoarBomb extends Bullet {

    private static final float MAX_VELOCITY_Y = 20.0f;
    /**
     * Constant angle offset added to the flight angle, taken from bulletData.value8.
     */
    private float rot;

    public BoarBomb() {
        super(1301, 2);
        this.animation = new SkeletonAnimation(this, BitmapCacher.bulletSkeleton);
        this.collision = new CollisionSpineAABB(this.animation.skeleton.skeleton,this);
    }

    public static BoarBomb generateBullet(BulletData bulletData) {
        BoarBomb bullet = (BoarBomb) pool.obtain(BoarBomb.class);
        if (bullet == null)
            Debug.logMessage("BOAR BOMB POOL IS EMPTY", (short) 2);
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
        // If the deallocation chain re-enters this method on the same instance, the nested call
        // returns at once; the flag is cleared once super finishes.
        if (blockDeallocation)
            return;

        blockDeallocation = true;
        super._deallocateClass();
        blockDeallocation = false;
    }

    public void initialize(BulletData bulletData) {
        this.animation.skeleton.skeleton.setToSetupPose();
        this.animation.play(Constants.BULLET_ANIM.bomb, false, -1);
        this.animation.skeleton.skeleton.setFlipX(true);
        this.collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(bulletData);
        // Set after readBulletData, so this cap of 20 is the value in force.
        maxVelocityY = MAX_VELOCITY_Y;
        updateObjectBounds();
        rot = bulletData.value8;
    }

    @Override
    public void paintBullet(PolygonSpriteBatch ipolygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(ipolygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void playImpactVFX() {
        // Replaces the base impact effect with a normal explosion anchored to this bomb.
        VFX.createVFX(VFX.NORMAL_EXPLOSION_1, getImpactVFXPos(), false, 1, this);
    }


    @Override
    public void updateBullet() {
        // Computed before applyGravity, so the angle follows last tick's velocity. atan folds
        // opposite directions together: velocity (4, -4) with rot 10 gives -45 + 10 = -35, and
        // (-4, 4) gives the same.
        rotation = Utility.atanDeg(velocity.posY / velocity.posX)+rot;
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
