/*
 * A pooled projectile that falls, bounces, rests as a pickup, blinks and then breaks, and can be
 * carried and thrown back by the player. generateBullet takes an instance from the pool and
 * initialize resets it, leaving all timers stopped. checkForTerrain damps each landing until the
 * bounce limit is reached, then starts activeTimer and allows pickup. When activeTimer expires,
 * updateBullet starts the blink timers; when the blink duration ends, it calls killBullet, whose
 * break animation removes the coconut once it completes. Pickup stops the timers, and release
 * turns the coconut into a player bullet with throw velocity and damageToEnemy.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.EnemyMonkey;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class Coconut extends Bullet {
    /**
     * Loaded by the first constructor and shared by all coconuts.
     */
    private static ConfigurationAttributes configurationAttributes;
    public static void _initStatic(){

        configurationAttributes = null;

    }

    /**
     * Holds the config gravity so each bounce can restore it.
     */
    private float gravityFromCSV;
    private Timer activeTimer;
    private Timer blinker ;
    private Bone boundingBoxBone;
    private int breakAnim;
    private int idle_Anim;
    /**
     * Rest time before blinking; initialize replaces it with the bullet data lifespan when that is
     * nonzero.
     */
    private float activeTime ;
    private float blinkTime ;
    private float damageToEnemy;
    private float THROW_Y;
    private float THROW_X;
    /**
     * Bounce limit from config (default 3); bounceCount counts landings against it.
     */
    private int coconutBounce ;
    private int bounceCount;
    private Timer blinkDuration ;

    public Coconut(){
        super(1321, 2);
        loadConfigurationAttributes();
        readAttributes();
        setAnimationAndCollision();
        // Durations are set in initialize; the timers are only constructed here.
        activeTimer = new Timer(0.0f);
        blinkDuration = new Timer(0.0f);
        blinker = new Timer(0.0f);
        hide =false;
    }
    private void deactivateTimers(){
        blinkDuration.stop();
        blinker.stop();
        activeTimer.stop();
    }
    /**
     * Returns null and logs when the pool has no free instance, so callers must check the result;
     * otherwise the coconut is initialised and added to the map's object list.
     */
    public static Coconut generateBullet(BulletData bulletData) {
        Coconut tempBullet = (Coconut) pool.obtain(Coconut.class);
        if (tempBullet == null) {
            Debug.logMessage("COCONUT POOL IS EMPTY", (short) 2);
        } else {
            tempBullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), tempBullet, tempBullet.name);
        }
        return tempBullet;
    }

    @Override
    public void animationEvent(int eventIndex, float eventTime, String s) {

    }

    @Override
    public void animationStateComplete(int animIndex) {
        // Only completion of the break animation removes the coconut.
        if(animIndex==breakAnim){
            setRemove(true);
            onBulletDie();
        }
    }

    @Override
    public void checkForTerrain() {

        // Probes terrain at the center x, half the shape height from the center along +y.
        float x = gameObject.position.posX;
        float y1 = gameObject.position.posY + gameObject.collision.getShapeHeight() / 2.0f;
        CollisionPoly collisionPoly = PolygonMap.getInstance().getCollisionPolyAt(x, y1);
        if (collisionPoly != null) {
            // Snaps the probe to the nearest y of the polygon's range at this x.
            y1 = Utility.closestValue(collisionPoly.getYRange(x), y1);

            // bounce a few times, losing speed, before settling
            if(bounceCount<coconutBounce){

                bounceCount++;
                // Reflects and keeps 30% of the speed. For example, velocity (5, 10) becomes (1.5,
                // -3) after the first bounce, and the y value becomes 0.9 after the second.
                velocity.posY = (float) (-1f * (velocity.posY) *0.3);
                velocity.posX = (float) (0.3 * velocity.posX);
                this.gravity = gravityFromCSV;

            } else {
                // Checking isRunning keeps later grounded frames from restarting the countdown;
                // the coconut also stops sliding and becomes pickable.
                if(!activeTimer.isRunning()) {
                    activeTimer.restart();
                    canPlayerPickUp =true;
                    velocity.posX = 0;
                }
            }

            // Places the center half a shape height from the surface, rounded up.
            gameObject.position.posY = (float) Math.ceil(y1 - gameObject.collision.getShapeHeight() / 2.0f);
            gameObject.isOnGround = true;
        }else{
            gameObject.isOnGround = false;
        }
    }

    @Override
    public void playImpactVFX() {
        animation.play(breakAnim,false,1);
    }

    @Override
    public void damageObject(GameObject gameObject) {
        // Neither a dead coconut nor a dead target deals or takes a hit.
        if(currentHP<=0f) return;
        if(gameObject.currentHP<=0f) return;
        // For a target with ID 11, the coconut sends event 600 and switches to the interactable
        // layer instead of dealing damage.
        if(gameObject.ID==11){
            gameObject.onExternalEvent(600,this);
            collision.setLayerName("layerInteractable");
        }else
        super.damageObject(gameObject);
    }

    @Override
    public void initialize(ObjectData objectData)
    {
        // HP comes from value14, and the damage dealt after a throw comes from the rotationSpeed
        // field.
        currentHP = objectData.bulletData.value14;
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(idle_Anim,true,-1);
        collision.setLayerName("enemyBulletNonDestroyable");
        type = 2;

        readBulletData(objectData.bulletData);
        damageToEnemy = objectData.bulletData.rotationSpeed;

        updateObjectBounds();
        // A lifespan of 0 keeps the previous activeTime; a lifespan of 5 makes the rest time 5.
        activeTime = objectData.bulletData.lifeSpan==0.0f?activeTime:objectData.bulletData.lifeSpan;
        activeTimer.resetWithDuration(activeTime);
        blinkDuration.resetWithDuration(blinkTime);
        blinker.resetWithDuration(0.1f);
        isImpactPlayed = false;
        // All timers end up stopped, whatever the resets above did, so none run until the coconut
        // lands.
        deactivateTimers();
        bounceCount =0;

    }

    @Override
    public void killBullet(Entity afterContactWithObject) {
        currentHP = 0;
        // The break plays only once per kill and only inside the paint rect. After a player throw
        // (type 1), the impact overload that takes an object is used instead of the break
        // animation.
        if (!isImpactPlayed && isPositionInsideRect(PolygonMap.paintRect)) {

            if (type != 1) {
                playImpactVFX();
            } else {
                if (afterContactWithObject!=null && afterContactWithObject.isEnemy) {
                    playImpactVFX( afterContactWithObject);
                } else {
                    playImpactVFX(null);
                }
            }

        }
    }

    @Override
    public void onBulletDie() {

    }

    public void loadConfigurationAttributes() {
        if (configurationAttributes == null) {
            configurationAttributes = new ConfigurationAttributes("Configs/GameObjects/Bullets/Coconut.csv");
        }
    }

    @Override
    public void onCollisionBullet(GameObject gameObject) {

    }

    public void onCollisionFirstHit(GameObject gameObject){

    }
    @Override
    public boolean onCollision(GameObject gameObject) {
        // A grounded or carried coconut ignores collisions. Otherwise it re-arms isImpactPlayed
        // before the base handling.
        if(isOnGround || playerIsCarrying) return false;
        else{
            isImpactPlayed = false;
            return super.onCollision(gameObject);
        }
    }

    public void onObstacleCollision(GameObject gameObject) {
    }

    public void onGroundCollision(Collision collision) {

    }

    @Override
    public void updateBullet()
    {
        // Timers are checked in a fixed order: the end of the blink period stops everything,
        // unhides the coconut and kills it. The blinker toggles visibility on each expiry.
        // activeTimer expiry starts the blink phase.
        if(blinkDuration.tick()){
            deactivateTimers();
            hide =false;
            killBullet(null);
        }
        if(blinker.tick()){
            hide = !hide;
        }
        if(activeTimer.tick()){
            blinkDuration.restart();
            blinker.restart();
            activeTimer.stop();
        }

        // While grounded, the collision layer is set to interactable every frame; gravity applies
        // only in the air and when not carried.
        if (isOnGround) {
            collision.setLayerName("layerInteractable");

        } else if(!playerIsCarrying) {
           applyGravity();
        }

        // Position is frozen while the break animation plays.
        if (animation.currentIndex!= breakAnim) {
            position.posY += velocity.posY;
            position.posX += velocity.posX;
        }

        // Triples the bounding box bone's x scale while grounded.
        boundingBoxBone.setScale(isOnGround?3f:1f,1);


        collision.update();
        animation.update();
        setShadowAttachment();
    }

    @Override
    public void onPlayerPickUp() {
        // Resetting bounceCount lets a thrown coconut bounce the full number of times again.
        super.onPlayerPickUp();
        deactivateTimers();
        collision.setLayerName("ignoreCollisions");
        hide =false;
        bounceCount = 0;
    }
    private void setAnimationAndCollision(){
        BitmapCacher.loadCoconutAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.coconutSkeletonResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton,this);

        idle_Anim = Constants.BULLET_ANIM.fallingRockIdle;
        breakAnim = Constants.BULLET_ANIM.fallingRockBreak;
        boundingBoxBone = animation.skeleton.skeleton.findBone("boundingbox");

        readShadowSlotAndAttachment();

    }

    @Override
    public void onPlayerRelease() {
        super.onPlayerRelease();
        collision.setLayerName("playerBullet");
        type = 1;
        // The throw follows the player's facing. With defaults 8 and 13.5 and the player facing
        // -1, velocity is (-8, -13.5).
        velocity.posX = THROW_X*ViewGamePlay.player.facingDirection;
        velocity.posY = -THROW_Y;
        damage = damageToEnemy;
    }

    private void readAttributes() {
        damage =Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("damage","2"));
        gravity = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("gravity","0.2"));
        gravityFromCSV = gravity;
        maxVelocityY = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("maxDownwardVelocity","10"));

        // These two keys have no default; if either is missing, parseFloat(null) throws
        // NullPointerException.
        activeTime =  Float.parseFloat((String) configurationAttributes.configValues.get("activeTime"));
        blinkTime =  Float.parseFloat((String) configurationAttributes.configValues.get("blinkTime"));

        THROW_X = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("throwSpeedX","8"));
        THROW_Y = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("throwSpeedY","13.5"));
        coconutBounce = Integer.parseInt((String) configurationAttributes.configValues.getOrDefault("bounceCount","3"));
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraShift) {
        // Skipping the draw while hide is set produces the blink.
        if(hide) return;
        SpineSkeleton.draw(polygonSpriteBatch,animation.skeleton.skeleton,cameraShift);
    }
}
