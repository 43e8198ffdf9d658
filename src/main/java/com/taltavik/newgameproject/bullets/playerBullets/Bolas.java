/*
 * Defines a pooled player projectile that is launched horizontally at a fixed speed and curves
 * down under a simple gravity step. generateBullet takes an instance from the bullet pool.
 * initialize restarts its animation and collision layer and sets its launch motion, and the bullet
 * is then registered with the runtime lights and the polygon map; onBulletDie removes the light.
 * Range, HP, speed and damage come from bolas.csv, which is loaded once into a static shared by
 * all instances. External event 602 ends the bullet on contact and first marks the impact as
 * played when the target is a stunned enemy.
 */
package com.taltavik.newgameproject.bullets.playerBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class Bolas extends Bullet {

    /**
     * Parsed bolas.csv shared by all instances. Null until the first construction loads it, and
     * null again after _deallocateStatic.
     */
    private static ConfigurationAttributes configurationAttributes;
    
    /**
     * Reentrancy guard so a nested call into _deallocateClass during super._deallocateClass
     * returns at once.
     */
    boolean blockDeallocation = false;

    public Bolas() {
        super(903, 1);
        animation = new SkeletonAnimation(this, BitmapCacher.playerBulletsSkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        // The config must be loaded before readAttributes, which reads range, hp and speed from
        // it.
        loadConstantsFromConfig();
        readAttributes();
    }

    public static void _deallocateStatic() {
        if (configurationAttributes != null)
            configurationAttributes.dispose();
        configurationAttributes = null;
    }

    public static void _initStatic() {
        configurationAttributes = null;
    }

    public static Bolas generateBullet(BulletData data) {
        // A null result means the pool has no free Bolas. It is logged and returned as null, so
        // callers must check it.
        Bolas bolas = (Bolas) pool.obtain(Bolas.class);
        if (bolas == null) {
            Debug.logMessage("BOLAS POOL IS EMPTY", (short) 2);
        } else {
            bolas.initialize(data);
            Lights.addRunTimeLight(bolas);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bolas, bolas.name);
        }
        return bolas;
    }

    private void loadConstantsFromConfig() {
        if (configurationAttributes == null)
            configurationAttributes = new ConfigurationAttributes("Configs\\GameObjects\\Bullets\\PlayerBullets\\bolas.csv");
    }

    private void readAttributes() {
        range = configurationAttributes.range;
        maxHP = currentHP = configurationAttributes.hp;
        movementSpeed = configurationAttributes.speed;
    }

    @Override
    public void _deallocateClass() {
        if (blockDeallocation)
            return;
        blockDeallocation = true;
        super._deallocateClass();
        blockDeallocation = false;
    }

    public void initialize(BulletData data) {

        animation.play(Constants.BULLET_ANIM.bolas, false, -1);
        collision.setLayerName("playerBullet");
        // Any velocity or gravity read from data is replaced by the fixed values set below.
        readBulletData(data);
        // Damage comes from the config on every throw, not from the bullet data.
        damage = configurationAttributes.damage;

        updateObjectBounds();
        // The launch velocity is fixed. Facing -1 gives (-20, -2), and because updateBullet adds
        // gravity 0.1 to posY velocity each update, the vertical velocity reaches 0 after 20
        // updates.
        velocity.posX = ViewGamePlay.player.facingDirection * 20;
        velocity.posY = -2;
        gravity = 0.1f;
        // Flips the skeleton when the player faces -1.
        animation.skeleton.skeleton.setFlipX((ViewGamePlay.player.facingDirection == -1));
        isImpactPlayed = false;
    }

    @Override
    public void onBulletDie() {
        Lights.removeRunTimeLight(this);
    }

    @Override
    public void onCollisionBullet(GameObject obj) {
        
    }
    public void onObstacleCollision(GameObject go){
        
    }

    public void onCollisionFirstHit(GameObject other) {
        
    }

    @Override
    public void onExternalEvent(int eventId, Entity entity) {
        switch (eventId) {
            // For event 602, entity must be non-null because its isEnemy is read. A stunned enemy
            // sets isImpactPlayed before killBullet, and the bullet is killed in every case.
            case 602:
                if (entity.isEnemy) {
                    if (entity.enemy.isStunned) {
                        isImpactPlayed = true;
                    }
                }
                killBullet(entity);
                break;
            default:
                // Any other event goes to Bullet's handling.
                super.onExternalEvent(eventId, entity);
        }
    }

    public void onGroundCollision(Collision collision) {

    }

    @Override
    public void paintBullet(PolygonSpriteBatch ps, Point cameraPoint) {
        SpineSkeleton.draw(ps, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void playImpactVFX(Entity e) {
        if (e == null) {
            VFX.createVFX(VFX.BOLAS_IMPACT, position, false, 1, 0, 0.5f, this);
        } else {
            VFX.createVFX(VFX.BOLAS_IMPACT, position, false, 1, 0, 1f, this);
            SoundManager.playSoundAtVolume(Constants.SOUND.stoneImpactSound, volume, false);
        }
    }

    @Override
    public void updateBullet() {
        // Position moves by the current velocity before gravity is added, so each gravity step
        // only affects the next update.
        position.posX += velocity.posX;
        position.posY += velocity.posY;
        velocity.posY += gravity;
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTrackTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    // Quadratic Bezier interpolation of a, b, c at t
    private float curve(float a, float b, float c, float t) {
        // Example: a = 0, b = 10, c = 0 and t = 0.5 give ab = 5 and bc = 5, so the result is 5.
        float ab = a + (b - a) * t;
        float bc = b + (c - b) * t;
        return ab + t * (bc - ab);
    }
}
