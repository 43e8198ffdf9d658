/*
 * A spiky bomb fired by an enemy. It falls under gravity, bounces a few times on the ground, then
 * comes to rest, and explodes when its countdown runs out. A pooled instance comes from
 * generateBullet, which calls initialize before adding it to the map. Each updateBullet moves the
 * bomb and reacts to the isOnGround flag, which checkForGround sets during checkForTerrain.
 * Landing starts the countdown, switches to the active animation and shows a ground shadow. A bomb
 * that lands on a moving decoration polygon becomes its child, and onDestroy detaches it again.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class SpikyBomb extends Bullet {

    /**
     * Starts on the first landing. When it expires, updateBullet kills the bomb; stopping it in
     * initialize lets a reused bomb start the countdown again.
     */
    private Timer activeTimer;
    private int idleAnim, activeAnim;
    private int bounceCount;

    private static final float
            SCALE_FACTOR = 0.04f,
            MAX_VELOCITY_Y = 8f;

    public SpikyBomb() {
        super(1320, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeletonResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        activeTimer   = new Timer(5f);
    }

    /**
     * The pool can run out, so this may return null after logging; callers must check the result
     * before using it.
     */
    public static SpikyBomb generateBullet(BulletData bulletData,float timerStart) {
        SpikyBomb bullet = (SpikyBomb) pool.obtain(SpikyBomb.class);
        if(bullet!=null) {
            bullet.initialize(bulletData,timerStart);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        }
        else {
            Debug.logMessage("SPIKY_BOMB POOL IS EMPTY",(short)2);
        }
        return bullet;
    }

    @Override
    public void playImpactVFX() {
        // The explosion is placed at the bomb's x and the collision box's max y rather than at its
        // centre.
        VFX.createVFX(VFX.EXPLOSIVE_EXPLOSION_BIG,position.posX,collision.getMaxY(),false,1,this);
    }


    /**
     * Every field the previous user of a pooled bomb changed is reset here, so the order matters:
     * bullet data is read before the idle animation plays, and the timer is stopped before its
     * duration is set from timerStart.
     */
    public void initialize(BulletData bulletData,float timerStart) {
        readBulletData(bulletData);
        setAnim();
        animation.play(idleAnim, false, -1);
        collision.setLayerName("enemyBulletNonDestroyable");
        maxVelocityY = MAX_VELOCITY_Y;
        isOnGround = false;
        currentHP = 9999;
        updateObjectBounds();
        bounceCount = 2;
        activeTimer.stop();
        activeTimer.resetWithDuration(timerStart);

    }

    private void setAnim() {
        idleAnim        = Constants.BULLET_ANIM.pumpkinSpikyBombIdle;
        activeAnim      = Constants.BULLET_ANIM.pumpkinSpikyBombActive;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventData) { }

    @Override
    public void animationStateComplete(int trackIndex) { }

    @Override
    public void paintBullet(PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        SpineSkeleton.draw(spriteBatch, animation.skeleton.skeleton, cameraPosition);
    }

    @Override
    public void updateBullet() {
        applyGravity();
        position.posX += velocity.posX;
        position.posY += velocity.posY;

        if(isOnGround) {
            // bounce a limited number of times, then come to rest
            if(bounceCount<0 || velocity.posX==0) velocity.setZero();
            else {
                bounceCount--;
                // The negative vertical speed lifts it off the ground, opposite to the direction
                // checkForGround probes, and it keeps drifting half a unit per update in its
                // moving direction.
                velocity.posY = -3.375f * 1;
                velocity.posX  = 0.5f * movingDirection;
            }
            // The running check makes the active animation start and the countdown restart only on
            // the first landing, not on every bounce.
            if(!activeTimer.isRunning()){
                animation.play(activeAnim, false, -1);
                activeTimer.restart();
            }
        }
        if(activeTimer.tick()){
            killBullet(null);
        }
        // The bomb grows by 0.04 per update until it reaches full size; from 0.5 it is 0.98 after
        // 12 updates, and the 13th takes it to 1.02, where it stops growing.
        if(getScaleX() < 1.0f) {
            setScale(getScaleX() + SCALE_FACTOR);
        }
        setShadow();

    }
    private void setShadow() {
        if(isOnGround)
            animation.skeleton.skeleton.setAttachment("shadow","shadow");
        else
            animation.skeleton.skeleton.setAttachment("shadow",null);
    }

    public void onCollisionFirstHit(GameObject g) {

    }

    @Override
    public void onCollisionBullet(GameObject gameObject) {

    }

    @Override
    public void onBulletDie() {

    }

    public void onGroundCollision(Collision collision) {


    }

    public void onObstacleCollision(GameObject g) {

    }

    @Override
    public void checkForTerrain(){
        checkForGround();
    }

    private void checkForGround() {
        float centerX = position.posX;
        // The probe point is the bottom of the collision shape plus this update's vertical step,
        // so the ground is found before the bomb sinks into it.
        float centerY = position.posY + collision.getShapeHeight() / 2 + velocity.posY;

        final int mask = CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES | CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS;
        CollisionPoly groundPolyCol = PolygonMap.getInstance().getCollisionPolyAtMask(centerX, centerY, mask);

        if(groundPolyCol == null){
            isOnGround = false;
        }else{
            //get intersections with ground and the closest value
            float closestValue = Utility.closestValue(groundPolyCol.getIntersectionsAtX(position.posX,centerY),centerY);

            // Snaps the bomb so its bottom sits on the nearest ground intersection; with a closest
            // value of 400 and a shape height of 40, posY becomes 380.
            position.posY = closestValue - collision.getShapeHeight()/2;

            isOnGround = true;
            checkMovingDecoPoly(groundPolyCol);
        }
    }

    private void checkMovingDecoPoly(CollisionPoly groundPolyCol) {
        String belongsTo = (String) groundPolyCol.properties.get("belongsTo");
        // Looks up the entity named in the polygon's belongsTo property. It is parented only when
        // that entity exists and has ID 9991.
        DecorationPolygonMoving decorationPolygonMoving = (DecorationPolygonMoving) PolygonMap.namedEntities.get(belongsTo);
        if(decorationPolygonMoving!= null && decorationPolygonMoving.ID == 9991){
            decorationPolygonMoving.addChild(this);
        }
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry: a nested call made while super._deallocateClass runs returns at
        // once instead of recursing.
        if(blockDeallocation) return;
        blockDeallocation = true;

        super._deallocateClass();

        blockDeallocation = false;
    }

    @Override
    public void onDestroy() {
        // Detaches from any moving decoration that adopted the bomb in checkMovingDecoPoly before
        // the base destruction runs.
        breakFromParent();
        super.onDestroy();
    }

    public static void _deallocateStatic() {

    }

    boolean blockDeallocation = false;
}
