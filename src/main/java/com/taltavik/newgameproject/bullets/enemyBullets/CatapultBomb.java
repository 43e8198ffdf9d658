/*
 * A pooled bomb that flies until it lands on polygons flagged FLAG_DEATH or FLAG_VINES, then
 * starts a countdown and swaps to its active animation, exploding when the timer fires, when it
 * leaves the camera rectangle, or on touching an enemy. It replaces the base update entirely with
 * its own spin, timer, movement, gravity and terrain steps. Landing on a polygon owned by a moving
 * decoration makes the bomb that decoration's child, and onDestroy detaches it before returning it
 * to the pool.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class CatapultBomb extends Bullet {

    /**
     * Degrees added to rotation each update; initialize sets it to 0.
     */
    public float rotationFactor;
    public int idleAnim = Constants.BULLET_ANIM.pumpkinSpikyBombIdle;
    public int activeAnim = Constants.BULLET_ANIM.pumpkinSpikyBombActive;
    /**
     * Blast countdown; the 5.0 duration here is replaced by timeToBlast in initialize, and it only
     * starts on landing.
     */
    private Timer activeTimer;

    public CatapultBomb() {
        super(519, 2);
        this.animation = new SkeletonAnimation(this, BitmapCacher.bulletSkeleton);
        this.collision = new CollisionAABB(this, -80,-80);
        activeTimer = new Timer(5.0f);
    }

    // attaches the bomb to the moving decoration polygon it landed on
    private void checkMovingDecoPoly(CollisionPoly collisionPoly){
        // Acts only while parent.ID is -1. A missing belongsTo entity is skipped by the null
        // check, but an entity of another type under that name makes the cast throw
        // ClassCastException.
        if(parent.ID == -1){
            String parentId = (String) collisionPoly.properties.get("belongsTo");
            Entity entity = (DecorationPolygonMoving) PolygonMap.namedEntities.get(parentId);
            if(entity != null){
                if(entity.ID == 9991) entity.addChild(this);
            }
        }
    }

    public static CatapultBomb generate(BulletData bulletData, float timeToBlast) {
        CatapultBomb bullet = (CatapultBomb) pool.obtain(CatapultBomb.class);
        if (bullet != null) {
            bullet.initialize(bulletData , timeToBlast);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);

        } else Debug.logWarning("CATAPULT_BOMB POOL EMPTY !!!!");
        return bullet;
    }

    /**
     * The explosion effect is played first; removal itself is only flagged here.
     */
    private void kill() {
        playImpact();
        this.setRemove(true);
    }

    private void playImpact() {
        VFX.createVFX(VFX.EXPLOSIVE_EXPLOSION_BIG, this.position.posX, this.position.posY, false, 1, this);
    }

    private void setInitialAnimation() {
        this.animation.play(idleAnim, false, -1);
    }

    private void setShadow() {
        // A null attachment hides the shadow slot while airborne.
        if (isOnGround) this.animation.skeleton.skeleton.setAttachment("shadow", "shadow");
        else this.animation.skeleton.skeleton.setAttachment("shadow", null);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public boolean onCollision(GameObject obj) {

        // ID 11 receives event 600 and the bomb survives; an enemy receives the same event and the
        // bomb explodes. false is returned in every case.
        if (obj.ID == 11)
            obj.onExternalEvent(600, this);
        else if (obj.isEnemy) {
            obj.onExternalEvent(600, this);
            kill();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Detaching before recycling keeps a reused bomb from carrying over a parent set by
        // checkMovingDecoPoly.
        this.breakFromParent();
        pool.recycle(this);

    }

    @Override
    public void checkForTerrain() {
        CollisionPoly c;
        float x = this.position.posX;
        // The probe sits half of getShapeHeight() below the centre, plus this frame's vertical step.
        float y = this.position.posY + this.collision.getShapeHeight() / 2 + this.velocity.posY;
        c = (PolygonMap.getInstance()).getCollisionPolyAtMask(x, y, CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES);

        if (c != null) {

            // Snaps to the nearest intersection. For example, posY 100, getShapeHeight 40 and vy 5
            // give probe 125; a hit at 122 gives posY 102.
            y = Utility.closestValue(c.getIntersectionsAtX(this.position.posX, y), y);
            // Puts the point half the shape height below the centre onto the hit.
            this.position.posY = y - this.collision.getShapeHeight() / 2;

            isOnGround = true;
            this.checkMovingDecoPoly(c);
        } else isOnGround = false;
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, this.animation.skeleton.skeleton, cameraPoint);
        if (this.collision != null) this.collision.paint(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void readBulletData(BulletData bulletData) {
        // Replaces the base mapping: values 1 and 2 are position, 4 and 5 velocity, 3 draw order,
        // 8 rotation, 12 gravity, 13 damage, 6 and 7 scale.
        this.position.posX = bulletData.value1;
        this.position.posY = bulletData.value2;
        this.velocity.posX = bulletData.value4;
        this.velocity.posY = bulletData.value5;
        this.damage = bulletData.value13;
        this.drawOrder = bulletData.value3;
        this.rotation = bulletData.value8;
        this.gravity = bulletData.value12;

        this.setScale(bulletData.value6, bulletData.value7);
    }


    @Override
    public void update() {
        rotation += rotationFactor;
        // The tick comes before the landing test, so a timer restarted on landing is first ticked
        // on the next update.
        if(activeTimer.tick()){
            kill();
        }
        if (isOnGround) {
            // Starts the countdown and active animation only while the timer is not running; once
            // grounded, X velocity is no longer applied.
            if(!activeTimer.isRunning()) {
                activeTimer.restart();
                this.animation.play(activeAnim, false, -1);
            }
        }else this.position.posX += this.velocity.posX;

        GameObjectUtils.applyGravity(this);
        this.checkForTerrain();

        if (!this.isPositionInsideRect(PolygonMap.cameraRect)) this.kill();

        this.setShadow();
        this.animation.update();
        this.collision.update();
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void updateBullet() {

    }

    @Override
    public void onBulletDie() {

    }

    @Override
    public void onCollisionBullet(GameObject obj) {
    }

    public void onCollisionFirstHit(GameObject other) {

    }

    @Override
    public void animationEvent(int trackIndex, float totalDuration, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    public void onObstacleCollision(GameObject other) {

    }

    public void onGroundCollision(Collision collisionPoly) {

    }

    public void initialize(BulletData bulletData, float timeToBlast) {
        this.readBulletData(bulletData);
        this.collision.setLayerName("enemyBulletNonDestroyable");
        this.type = 2;
        // Overwritten two lines below, so the cap in force is 30.
        this.maxVelocityY = 10;
        this.setInitialAnimation();
        this.maxVelocityY = 30f;
        // Clears a removal flag left from the instance's previous use in the pool.
        this.setRemove(false);
        this.rotationFactor = 0;
        // Stopped so update starts it only on landing; for timeToBlast 3 the bomb blows 3 timer
        // units after first touching down.
        this.activeTimer.stop();
        this.activeTimer.resetWithDuration(timeToBlast);
    }
}
