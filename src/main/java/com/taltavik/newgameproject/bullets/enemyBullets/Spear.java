/*
 * Pooled enemy spear that flies on a ballistic arc, turned to follow its velocity. Each instance
 * owns two skeleton animations, a normal one and an additive one, each with its own collision box.
 * On each launch, initialize points the shared animation and collision fields at one of the pairs
 * according to bulletData.isImpactPlayed. generateBullet obtains and registers the spear, and
 * updateBullet rotates it, applies gravity and moves it. _deallocateClass releases the normal
 * animation and both collision boxes.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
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
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class Spear extends Bullet {

    boolean blockDeallocation = false;

    /**
     * Keeps the normal animation while the animation field may point at the additive one.
     */
    private Animation nonVFXAnim;


    private static final float MAX_VELOCITY_Y = 30;
    private float rot;
    /**
     * Held separately because initialize swaps collision between this box and additiveCollision.
     */
    private Collision nonAdditiveCollision;
    private Collision additiveCollision;

    public Spear() {
        super(1301, 2);
        // animation starts on the normal pair, and each collision box is bound to its own
        // skeleton.
        nonVFXAnim = animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeletonResources);
        additiveAnimation  = new SkeletonAnimation(this, BitmapCacher.additiveEnemyBulletSkeletonResources);
        nonAdditiveCollision = collision=new CollisionSpineAABB(animation.skeleton.skeleton,this);
        additiveCollision=new CollisionSpineAABB(additiveAnimation.skeleton.skeleton,this);
    }

    public static Spear generateBullet(BulletData bulletData) {
        Spear bullet=(Spear)GameObject.pool.obtain(Spear.class);
        if(bullet == null) {
            Debug.logMessage("SPEAR POOL IS EMPTY", (short) 2);
        } else {
            bullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet,bullet.name);
        }
        return bullet;
    }

    public static void _deallocateStatic() {

    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a nested call returns at once while teardown is running.
        if(blockDeallocation) return;
        blockDeallocation = true;

        if(nonVFXAnim != null) {
            nonVFXAnim.release();
        }
        nonVFXAnim = null;

        if(additiveCollision != null) {
            additiveCollision._deallocateClass();
        }
        additiveCollision = null;

        if(nonAdditiveCollision != null) {
            nonAdditiveCollision._deallocateClass();
        }
        nonAdditiveCollision = null;

        super._deallocateClass();
        blockDeallocation = false;
    }

    public void initialize(BulletData bulletData){
        // lastFrame from the data is stored as this bullet's impact effect.
        bulletImpactVFX = bulletData.lastFrame;
        int state = bulletData.state;
        // A state of 0 means no animation was requested, so the default spear animation is used.
        if (state == 0) {
            state = Constants.BULLET_ANIM.sphear;
        }

        // The animation and collision fields are switched before any skeleton call below, so the
        // pose reset, animation, flip and layer all apply to the chosen pair.
        if (bulletData.isImpactPlayed) {
            animation = additiveAnimation;
            collision = additiveCollision;
            isAdditiveAnim = true;
        } else {
            animation = nonVFXAnim;
            collision = nonAdditiveCollision;
            isAdditiveAnim = false;
        }
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(state, false, -1);
        // The spear is always mirrored, whatever the owner's direction.
        animation.skeleton.skeleton.setFlipX(true);
        collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(bulletData);
        updateObjectBounds();
        // Angle offset added to the velocity heading in updateBullet.
        rot = bulletData.value8;
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void readBulletData(BulletData bulletData){
        super.readBulletData(bulletData);
        // Uses the default cap of 30 when the data gives 0.
        maxVelocityY=bulletData.maxVelocityY==0? MAX_VELOCITY_Y :bulletData.maxVelocityY;
    }

    public void onCollisionFirstHit(GameObject other) {

    }

    @Override
    public void onCollisionBullet(GameObject co) {

    }

    public void onGroundCollision(Collision collision) {

    }

    public void onObstacleCollision(GameObject obstacle) {

    }

    @Override
    public void onBulletDie() {

    }

    @Override
    public void updateBullet() {
        // The heading is taken from the velocity before gravity is applied this frame, then offset
        // by rot.
        rotation = Utility.atanDeg(velocity.posY / velocity.posX) + rot;
        applyGravity();
        position.posX += velocity.posX;
        position.posY += velocity.posY;

    }

    @Override
    public void animationStateComplete(int stateIndex) {

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

}
