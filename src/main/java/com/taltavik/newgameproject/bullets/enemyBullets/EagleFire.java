/*
 * Pooled enemy projectile that falls under gravity, turns to face its path and grows toward a size
 * cap as it flies. generateBullet takes an instance from the shared pool and runs initialize,
 * which resets the Spine skeleton, picks an animation and copies the BulletData fields. It then
 * adds the bullet to the PolygonMap list. Each updateBullet turns, accelerates, moves and grows
 * the bullet in that order.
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
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class EagleFire extends Bullet {
    /**
     * Caps that updateBullet grows the scale toward; initialize does not reset them, so a pooled
     * instance keeps the last values assigned.
     */
    public float maxScaleX,maxScaleY;
    private static final float MAX_VELOCITY_Y = 30.0f;
    /**
     * Re-entry guard: while the parent deallocation runs, any nested _deallocateClass call on this
     * instance returns at once.
     */
    boolean blockDeallocation=false;
    /**
     * Angle offset in degrees from data.value8, added to the velocity heading on each update.
     */
    private float rot;
    public EagleFire() {
        super(1322, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.eagleFireSkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton,this);
    }
    /**
     * If the pool has no free instance, this logs it and returns null, so callers must check the
     * result.
     */
    public static EagleFire generateBullet(BulletData data) {
        EagleFire eagleFire = (EagleFire) pool.obtain(com.taltavik.newgameproject.bullets.enemyBullets.EagleFire.class);
        if (eagleFire == null) {
            Debug.logMessage("EAGLE_FIRE POOL IS EMPTY", (short) 2);
        } else {
            eagleFire.initialize(data);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), eagleFire, eagleFire.name);
        }
        return eagleFire;
    }
    public static void _deallocateStatic(){
    }
    @Override
    public void _deallocateClass() {
        if(blockDeallocation)
            return;
        blockDeallocation = true;
        super._deallocateClass();
        blockDeallocation = false;
    }
    public void initialize(BulletData data) {
        bulletImpactVFX = data.lastFrame;
        // A state of 0 falls back to the BULLET_ANIM.sphear animation; any other value is used as
        // the animation id directly.
        int currentAnimation = data.state == 0 ? Constants.BULLET_ANIM.sphear : data.state;
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(currentAnimation, false, -1);
        animation.skeleton.skeleton.setFlipX(true);
        collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(data);
        updateObjectBounds();
        rot = data.value8;
    }
    @Override
    public void readBulletData(BulletData data) {
        super.readBulletData(data);
        // A value of 0 in the data means unset and selects the default: maxVelocityY 0 gives 30,
        // while 12 stays 12.
        maxVelocityY = data.maxVelocityY == 0 ? MAX_VELOCITY_Y : data.maxVelocityY;
    }
    public void onGroundCollision(Collision collision) {

    }
    @Override
    public void updateBullet() {
        // The heading is taken from the velocity before gravity changes it, so it trails this
        // update's movement by one step.
        rotation = Utility.atanDeg(this.velocity.posY / this.velocity.posX)+rot;
        applyGravity();
        this.position.posX += this.velocity.posX;
        this.position.posY += this.velocity.posY;
        // Each axis grows by 0.03 per update until it reaches its cap; because the check runs
        // before the add, it can end up to 0.03 over, so 0.98 with a cap of 1.0 becomes 1.01.
        if(getScaleY()< maxScaleY){
            setScale(getScaleX(),getScaleY()+0.03f);
        }
        if(getScaleX() < maxScaleX){
            setScale(getScaleX()+0.03f,getScaleY());
        }

    }
    @Override
    public void checkForTerrain() {
    }
    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.drawInternal(polygonSpriteBatch, animation.skeleton.skeleton, point,true);

    }
    @Override
    public void playImpactVFX() {
        if (bulletImpactVFX == 0) return;
        // An impact id of 0 means no effect; otherwise the effect is sized at 40% of the current X
        // scale, so scaleX 1.5 gives 0.6.
        AdditiveVFX.createAdditiveVFX(bulletImpactVFX, getImpactVFXPos(), false, 1, 0, (getScaleX() * 0.4f), false, this);
    }
    public void onObstacleCollision(GameObject obstacle) {
    }
    public void onCollisionFirstHit(GameObject collidedWith) {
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
