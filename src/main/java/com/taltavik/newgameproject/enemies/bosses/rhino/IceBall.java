/*
 * Implements a homing ice projectile with two sources: map placement (built from EntityMapInfo,
 * with its type read from attributes) or a pool (built without map info, with type 1).
 * generateBullet takes a pooled instance, fills it from BulletData through initialize(ObjectData)
 * and adds it to the PolygonMap. On each update a type 1 ball turns toward target and moves along
 * its heading. Three things start die_Anim: the chase timer firing, a collider with ID 11, or
 * event 611 while the ball has an owner. When die_Anim completes the ball is flagged for removal,
 * and onDestroy hands pooled balls back to the pool.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.SpineSkeleton;

public class IceBall extends GameObject {

    /**
     * Shared by every IceBall. The first loadConfigurationAttributes call loads it, and
     * _initStatic sets it back to null so the next instance reads the CSV again.
     */
    public static ConfigurationAttributes configurationAttributes;
    public int idle_anim;
    public int die_Anim;
    /**
     * Built with duration 0. initialize(ObjectData) gives it its real duration from
     * bulletData.initialAngle and restarts it.
     */
    private Timer chaseTimer;
    /**
     * Holds the parent wave's Point by reference rather than a copy, so the ball steers toward
     * that Point's current coordinates.
     */
    private Point target;
    private Entity owner;

    public IceBall(EntityMapInfo mapInfo) {
        super(1323, mapInfo);
        initialize();
    }


    public static void _initStatic() {
        configurationAttributes = null;
    }

    private void bulletBehavior() {

        // die_Anim starts only while idle is still playing, so a ball that is already dying is not
        // restarted. Steering below goes on during die_Anim until removal.
        if (chaseTimer.tick()) {
            if (animation.currentIndex == idle_anim)
                animation.play(die_Anim, true, 1);

            chaseTimer.stop();
        }
        // steer gradually towards the target and move along the new heading
        float targetAngle = (float) Utility.angleDegreesPoints(this.position, target);
        this.rotation = Utility.normalizeAngle(Utility.lerpAngle(this.rotation, targetAngle, 0.08f));
        // velocity holds separate speeds for each axis, scaled by the heading. The sine is
        // negated, so at rotation 90 the X step is 0 and posY drops by velocity.posY.
        this.position.posX += velocity.posX * Utility.cosDeg(this.rotation);
        this.position.posY += velocity.posY * -Utility.sinDeg(this.rotation);


    }

    public static IceBall generateBullet(BulletData bulletData) {
        IceBall bullet = (IceBall) (pool.obtain(IceBall.class));
        // obtain can return null. In that case the null is returned to the caller, which must
        // check it.
        if (bullet == null) {
            Debug.logMessage("ICE BULLET POOL IS EMPTY", (short) 2);
        } else {
            bullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        }
        return bullet;
    }

    private void initStates() {
        idle_anim = AdditiveVFX.ICE_BALL;
        die_Anim = AdditiveVFX.ICE_BALL_DIE;

    }

    private void killBullet() {
        setRemove(true);
    }


    private void setAnimationAndCollision() {
        BitmapCacher.loadIceBallAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.iceBallSkeleton);

        collision = new CollisionAABB(this);
        this.collision.setLayerName("enemyExplosion");

    }


    @Override
    public void animationEvent(int eventID, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int stateType) {
        // This is the only place killBullet is called, so the timer, the ID 11 collider and event
        // 611 all end the ball through die_Anim.
        if (stateType == die_Anim) killBullet();

    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // Type 1 counts as inside any rect, and shouldUpdateObject returns true in the same way.
        // Type 0 and unknown types defer to GameObject.
        switch (type) {
            case 1:
                return true;
            case 0:
            default:
                return super.areObjectBoundsInsideRect(rect);
        }

    }

    @Override
    public void delayedUpdate() {

    }

    public void initialize() {
        // Order matters. The CSV defaults must exist before readAttributes parses them, and
        // initStates must set the animation indices before play runs on the animation built in
        // setAnimationAndCollision.
        loadConfigurationAttributes();
        readAttributes();
        initStates();
        setAnimationAndCollision();
        animation.play(idle_anim, true, -1);
        chaseTimer = new Timer(0f);
        isBullet = true;
    }

    public void loadConfigurationAttributes() {
        if (configurationAttributes == null) {
            configurationAttributes = new ConfigurationAttributes("Configs/GameObjects/IceBall.csv");
        }
    }

    @Override
    public boolean onCollision(GameObject collider) {
        if (collider.ID == 11) {
            if (animation.currentIndex == idle_anim) animation.play(die_Anim, true, 1);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only instances without map info go back to the pool; map-placed balls are not recycled.
        if (entityMapInfo == null)
            pool.recycle(this);
    }

    @Override
    public void onExternalEvent(int eventType, Entity entity) {
        super.onExternalEvent(eventType, entity);
        // Event 611 only affects balls that have an owner, so map-placed balls with no owner
        // ignore it.
        if (eventType == 611 && owner != null) {
            if (animation.currentIndex == idle_anim) animation.play(die_Anim, true, 1);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.drawInternal(polygonSpriteBatch, animation.skeleton.skeleton, point, true);
        collision.paint(polygonSpriteBatch, point);
    }

    public void readAttributes() {
        if (entityMapInfo != null) {
            // Each map attribute overrides the CSV default. The default is turned into a string so
            // both go through the same parse. A non-numeric map value makes parseFloat or parseInt
            // throw NumberFormatException.
            maxHP = currentHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", configurationAttributes.hp + ""));
            damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", configurationAttributes.damage + ""));
            damageTakenMultiplier = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damageMultiplier", configurationAttributes.damageMultiplier + ""));
            movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", configurationAttributes.speed + ""));
            gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", configurationAttributes.gravity + ""));
            maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", configurationAttributes.maxDownwardVelocity + ""));
            type = Integer.parseInt(entityMapInfo.attributes.getOrDefault("type", configurationAttributes.type + ""));
        } else {
            // Without map info only type is set here. Damage, gravity, speed and HP come from
            // initialize(ObjectData).
            type = 1;
        }

    }

    @Override
    public boolean shouldUpdateObject(Rect updateRect) {
        switch (type) {
            case 1:
                return true;
            case 0:
            default:
                return super.shouldUpdateObject(updateRect);
        }
    }


    @Override
    public void update() {
        switch (type) {
            case 0:
                gameObjectBehavior();
                break;
            case 1:
            default:
                bulletBehavior();

        }
        animation.update();
        collision.update();
    }

    @Override
    public void resetGameObject() {

    }

    private void gameObjectBehavior() {

    }

    public IceBall() {
        super(1323);
        initialize();
    }

    @Override
    public void initialize(ObjectData bulletData) {
        // Restarts idle because a recycled ball last played die_Anim.
        animation.play(idle_anim, true, -1);
        // Replaces the enemyExplosion layer given in setAnimationAndCollision.
        collision.setLayerName("enemyBulletNonDestroyable");
        // value3 serves as both the draw order and the Z coordinate.
        this.drawOrder = bulletData.bulletData.value3;
        position.setXYZ(bulletData.bulletData.value1, bulletData.bulletData.value2, drawOrder);

        this.rotation = bulletData.bulletData.value8;
        this.setScale(bulletData.bulletData.value6, bulletData.bulletData.value7);

        damage = bulletData.bulletData.value13;
        velocity.setXY(bulletData.bulletData.value4, bulletData.bulletData.value5);

        this.gravity = bulletData.bulletData.value12;
        this.movementSpeed = bulletData.bulletData.speed;
        target = bulletData.bulletData.parentWave.position;

        // Clears the removal flag that killBullet set during the ball's previous use.
        setRemove(false);
        currentHP = maxHP = 1;
        chaseTimer.resetWithDuration(bulletData.bulletData.initialAngle);
        chaseTimer.restart();
        updateObjectBounds();
        isBullet = true;
        owner = bulletData.bulletData.owner;

    }
}
