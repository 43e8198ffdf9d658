/*
 * A pooled enemy wave bullet whose hit shape comes from its Spine skeleton. generateBullet takes
 * an instance from the shared pool, resets it from BulletData and registers it with the map; each
 * update then aims the sprite along its velocity, grows its scale toward a facing-signed maximum
 * and moves it in a straight line. Facing and draw order are copied from the owner in initialize,
 * so the owner must be set and carry an enemy.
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
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class BatWave extends Bullet {

    private static final float MAX_SCALE = 4.0f;
    /**
     * Fraction of the remaining scale gap closed per update; with a linear lerp, scale 1 heading
     * for 4 becomes 1.03 on the first step.
     */
    private static final float LERP_SPEED = 0.01f;

    public BatWave() {
        super(1311, 2);
        this.animation = new SkeletonAnimation(this, BitmapCacher.batWaveSkeleton);
        this.collision = new CollisionSpine(this.animation.skeleton.skeleton);
    }

    public static BatWave generateBullet(BulletData bulletData) {
        // On an empty pool the message is logged and null is returned, so callers must check the
        // result.
        BatWave bullet = (BatWave) pool.obtain(BatWave.class);
        if (bullet == null)
            Debug.logMessage("SPEAR POOL IS EMPTY", (short) 2);
        else {
            bullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        }
        return bullet;
    }

    public void initialize(BulletData bulletData) {
        this.animation.skeleton.skeleton.setToSetupPose();
        this.bulletImpactVFX = bulletData.lastFrame;
        // A state of 0 selects the default bat animation; any other state is used directly as the
        // animation id.
        int anim = bulletData.state==0?AdditiveVFX.BAT :bulletData.state;
        this.animation.play(anim,false,-1);

        collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(bulletData);

        owner = bulletData.owner;
        updateObjectBounds();
        facingDirection = owner.enemy.facingDirection;
        this.drawOrder = owner.drawOrder +1;
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch,animation.skeleton.skeleton, cameraPoint);
    }


    @Override
    public void updateBullet() {
        // Inverts the -cos/sin velocity convention used in BulletUtils: rotation 30 gives velocity
        // (-0.866, 0.5), and atan(0.5 / 0.866) returns 30.
        rotation = Utility.atanDeg(velocity.posY/-velocity.posX);
        setScale(Utility.lerp(getScaleX(),MAX_SCALE*facingDirection,LERP_SPEED));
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
