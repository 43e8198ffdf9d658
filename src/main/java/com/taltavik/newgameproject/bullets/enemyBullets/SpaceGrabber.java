/*
 * Pooled enemy projectile that falls under gravity, sticks to the ground on landing and, when its
 * timer runs out or it is killed, breaks open and drops a pickup. readBulletData picks the pickup
 * class and name from configName and shows the pickup in the skeleton's pickups slot.
 * checkForTerrain probes the next position, and on a hit setOnGround freezes the bullet and
 * restarts activeTimer. breakBullet plays the break animation, hides the attachment and spawns the
 * item through itemDrop. killBullet removes the bullet only once that break animation is current.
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
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.enemies.semiBosses.giantScorpion.ItemDrop;
import com.taltavik.newgameproject.powerups.PowerUps;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class SpaceGrabber extends Bullet {

    private static final String POWER_UP ="powerUps";
    private static final String FRUIT_BOMB ="fruitBomb";
    private static final String FRUIT ="fruit";
    /**
     * Skeleton slot that shows the carried pickup.
     */
    private static final String PICK_UPS="pickups";

    /**
     * Fall speed cap used when BulletData.maxVelocityY is 0.
     */
    private static final float MAX_VELOCITY_Y=10;

    private final ItemDrop itemDrop;

    /**
     * Fraction built from the UID in readBulletData. It offsets this bullet's draw order, and also
     * places the dropped item's draw order below the player's.
     */
    private float point;
    /**
     * Times the bullet's lifespan. It is built with 0 and gets its real duration in
     * readBulletData.
     */
    private final Timer activeTimer;

    private String itemName;
    /**
     * Pickup class and name chosen by setObjectToSpawn and passed to itemDrop when the item
     * spawns.
     */
    private Class classLiteral;

    public SpaceGrabber() {
        super(1318, 2);
        // Resources are loaded before the SkeletonAnimation that reads them is built.
        BitmapCacher.loadSpaceGrabberSkeletonResources();
        animation=new SkeletonAnimation(this, BitmapCacher.spaceGrabberSkeletonResources);
        collision=new CollisionSpineAABB(animation.skeleton.skeleton,this);
        activeTimer = new Timer(0);
        itemDrop = new ItemDrop();
        itemDrop.addToPool(Fruit.class, 1);
        itemDrop.addToPool(PowerUps.class,1);
        itemDrop.addToPool(FruitBomb.class,1);

    }

    public void onObstacleCollision(GameObject obstacle) {

    }

    public void onCollisionFirstHit(GameObject other) {

    }

    @Override
    public void onBulletDie() {

    }

    /**
     * Stopping activeTimer keeps updateBullet from breaking the bullet a second time.
     */
    private void breakBullet() {
        animation.play(Constants.ROCKS.spikyIceBreak,false,1);
        animation.skeleton.skeleton.setAttachment(PICK_UPS, null);
        spawnItem();
        activeTimer.stop();
    }

    public static SpaceGrabber generateBullet(BulletData bulletData){

        SpaceGrabber spaceGrabber=(SpaceGrabber)GameObject.pool.obtain(SpaceGrabber.class);
        // A null from the pool is logged and passed on to the caller.
        if(spaceGrabber==null){
            Debug.logMessage("SPACE GRABBER POOL IS EMPTY", (short) 2);
        }else {
            spaceGrabber.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), spaceGrabber, spaceGrabber.name);
        }

        return spaceGrabber;
    }

    private void initialize(BulletData bulletData){
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(Constants.ROCKS.spikyIceInAir, true, -1);
        collision.setLayerName("enemyBulletDestroyable");
        readBulletData(bulletData);
        updateObjectBounds();
    }

    private void setObjectToSpawn(String objectName){
        // This is a switch on a String, so a null configName throws NullPointerException. Any name
        // other than fruitBomb or fruit yields a power-up.
        switch (objectName){

            case FRUIT_BOMB:
                classLiteral = FruitBomb.class;
                itemName = FruitBomb.randomFruitName();
                animation.skeleton.skeleton.setAttachment(PICK_UPS, itemName);
                break;
            case FRUIT:
                classLiteral = Fruit.class;
                // For example, a returned fruit name Melon gives item name melon and attachment
                // FruitMelon.
                itemName =  Fruit.getRandomFruit().toLowerCase();
                // the attachment name is capitalised, the item name stays lower case
                animation.skeleton.skeleton.setAttachment(PICK_UPS, "Fruit"+  (itemName.charAt(0)+"").toUpperCase() + itemName.substring(1));
                break;
            default:
                classLiteral = PowerUps.class;
                itemName = PowerUps.pickDefaultType();
                animation.skeleton.skeleton.setAttachment(PICK_UPS, itemName);
                break;

        }
    }

    private void setOnGround(){
        // A maxVelocityY of 0 marks the bullet as landed, so this runs once per flight and never
        // while the break animation is current.
        if (maxVelocityY != 0 && animation.currentIndex != Constants.ROCKS.spikyIceBreak) {
            maxVelocityY = 0;
            velocity.setZero();
            animation.play(Constants.ROCKS.spikyIceStuck, false, -1);
            // Restarting here makes the lifespan count from the moment of landing.
            activeTimer.restart();
        }
    }

    private void spawnItem(){
        GameObject pickUpItem = itemDrop.setItemSpawnPosition(position.posX,position.posY,
                ViewGamePlay.player.drawOrder-point,classLiteral,itemName);
        if (pickUpItem != null) {
            pickUpItem.onExternalEvent(612, this);
        }
    }

    @Override
    public void animationStateComplete(int stateIndex) {
        killBullet(null);
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    public void onGroundCollision(Collision collision) {

    }

    @Override
    public void playImpactVFX()
    {

    }

    @Override
    public void onCollisionBullet(GameObject co) {

    }

    @Override
    public void updateBullet() {
        applyGravity();
        position.posX += velocity.posX;
        position.posY += velocity.posY;
        if(activeTimer.tick()){
            breakBullet();
        }
    }

    @Override
    public void killBullet( Entity who) {
        // A kill request made before the break animation turns into a break that drops the item.
        // The real removal happens only once the break animation is current.
        if(animation.currentIndex == Constants.ROCKS.spikyIceBreak){
            super.killBullet(who);
        }else {
            breakBullet();
        }
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton,cameraPoint);

    }


    @Override
    public void readBulletData(BulletData bulletData){
        super.readBulletData(bulletData);
        owner = bulletData.owner;
        // A zero in the data means the default cap of 10 is used.
        maxVelocityY = bulletData.maxVelocityY == 0 ?MAX_VELOCITY_Y : bulletData.maxVelocityY;
        activeTimer.resetWithDuration(bulletData.lifeSpan);
        setObjectToSpawn(bulletData.configName);
        // Builds a fraction from the UID digits, so UID 42 gives 0.42, which is then added to
        // drawOrder.
        point = Float.parseFloat("0." + this.getUID());
        drawOrder+=point;

    }

    @Override
    public void checkForTerrain() {
        int flags = CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES | CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS;
        // The probe uses the point the bullet will reach after this frame's velocity, measured
        // from its bottom edge.
        CollisionPoly collision = PolygonMap.getInstance().getCollisionPolyAtMask(position.posX+velocity.posX, bottom+velocity.posY, flags);
        if (collision != null) {
            setOnGround();
        }
    }
}
