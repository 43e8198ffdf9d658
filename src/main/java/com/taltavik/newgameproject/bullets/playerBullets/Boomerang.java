/*
 * Defines a pooled player projectile that flies out along a cubic Bezier path and comes back to
 * its launch point. initialize fixes the four control points from the launch position, the
 * configured range, and the player's facing and jump state. updateBullet then moves the curve
 * parameter forward by the configured speed on each update. After the bullet has travelled half
 * the range horizontally, it switches to the "boomerang" collision layer. A later bullet collision
 * with an object of ID 11 kills it and refills one boomerang in the backpack. A per-throw list of
 * UIDs limits damage to one hit per object, and a kill reported by an enemy only plays the impact
 * effect instead of ending the flight.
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
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

public class Boomerang extends Bullet {
    /**
     * Parsed boomerang.csv shared by all instances. It is loaded on the first construction and
     * cleared by _deallocateStatic.
     */
    private static ConfigurationAttributes configurationAttributes;
    /**
     * Becomes true once the bullet passes half the range, so the layer switch in updateBullet
     * happens only once per throw.
     */
    private boolean isRev;
    /**
     * Bezier control points: p2 and p3 sit at the turn-around x, and p4 sits back at the launch
     * point. They are allocated once and reused across throws.
     */
    private Point p2, p3, p4;
    /**
     * UIDs already damaged during the current throw; onBulletDie clears the list.
     */
    private ArrayList<Integer> damagedObjects;

    boolean blockDeallocation = false;
    /**
     * Curve parameter. It starts at 0 on each initialize and grows by movementSpeed per update.
     */
    private float time = 0;

    public Boomerang() {
        super(906, 1);
        loadConstantsFromConfig();
        // The boomerang assets must be loaded before its skeleton is used to build the animation
        // below.
        BitmapCacher.loadBoomerangAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.boomerangSkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        initialPosition = new Point();
        p2 = new Point();
        p3 = new Point();
        p4 = new Point();
        damagedObjects = new ArrayList<>();
    }

    public static void _deallocateStatic() {
        if (configurationAttributes != null) configurationAttributes.dispose();
        configurationAttributes = null;
    }

    public static void _initStatic() {
        configurationAttributes = null;
    }

    public static Boomerang generateBullet(BulletData data) {
        // The pool can return null when it has no free Boomerang. It is logged and returned as
        // null, so callers must check it.
        Boomerang boomerang = (Boomerang) pool.obtain(Boomerang.class);
        if (boomerang == null) {
            Debug.logMessage("BOOMERANG POOL IS EMPTY", (short) 2);
        } else {
            boomerang.initialize(data);
            Lights.addRunTimeLight(boomerang);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), boomerang, boomerang.name);
        }
        return boomerang;
    }
    private void loadConstantsFromConfig() {
        if (configurationAttributes == null)
            configurationAttributes = new ConfigurationAttributes("Configs\\GameObjects\\Bullets\\PlayerBullets\\boomerang.csv");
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
        // Unlocks and drops the reused control points. initialize dereferences them, so it must
        // not run on this instance afterwards.
        if (p2 != null) p2.unlock();
        p2 = null;
        if (p3 != null) p3.unlock();
        p3 = null;
        if (p4 != null) p4.unlock();
        p4 = null;
        super._deallocateClass();
        blockDeallocation = false;
    }

    // Each object is damaged only once per throw
    @Override
    public void damageObject(GameObject object) {
        if(!damagedObjects.contains(object.UID)) {
            damagedObjects.add(object.UID);
            super.damageObject(object);
        }
    }

    public void initialize(BulletData data) {
        animation.play(Constants.BULLET_ANIM.spin, false, -1);
        // One update right after play applies the spin pose before the flip and the bounds are
        // computed.
        animation.update();
        animation.skeleton.skeleton.setFlipX(true);
        collision.setLayerName("playerBullet");
        readBulletData(data);
        damage = configurationAttributes.damage;
        // readAttributes sets range to the configured distance. The next lines briefly turn it
        // into an absolute x coordinate.
        readAttributes();
        updateObjectBounds();
        initialPosition.set(position);
        // range becomes the turn-around x. With launch x 100, configured range 400 and facing -1,
        // it is 100 - 400 = -300.
        range = this.range = initialPosition.posX + range * ViewGamePlay.player.facingDirection;
        isRev = false;
        time = 0;
        // sign is -1 when the player's jumpCount equals Player.maxJumpAllowed, and 1 otherwise. It
        // mirrors the loop vertically: with sign 1 and launch y 200, p2.y is 300 and p3.y is -100.
        int sign = -1;
        if(ViewGamePlay.player.jumpCount!=Player.maxJumpAllowed)
            sign = 1;
        p2.setXY(range,initialPosition.posY + 100 * sign);
        p3.setXY(range,initialPosition.posY - 300*sign);
        // With p4 at the launch point, the curve at t = 1 ends where it started.
        p4.setXY(initialPosition.posX,initialPosition.posY);
        // Restores range to the configured distance, which updateBullet compares against the
        // horizontal distance travelled.
        range = configurationAttributes.range;
        isImpactPlayed = false;
    }

    @Override
    public void killBullet(Entity e) {
        // A kill reported by an enemy only plays the impact effect and leaves the boomerang
        // flying. Other entities, or null, go through the normal kill.
        if (e != null && e.isEnemy) {
            playImpactVFX(e);
        } else {
            super.killBullet(e);
        }
    }

    @Override
    public void onBulletDie() {
        damagedObjects.clear();
        Lights.removeRunTimeLight(this);
    }

    @Override
    public void onCollisionBullet(GameObject obj) {
        // Only an object with ID 11 reacts. The impact is marked as played before the kill, and
        // one boomerang is refilled in the backpack.
        if(obj.ID == 11) {
            isImpactPlayed = true;
            killBullet(obj);
            PlayerBagPack.refillItem("boomerang",1);
        }
    }

    public void onObstacleCollision(GameObject go){
        
    }
    public void onCollisionFirstHit(GameObject other) {
        
    }

    public void onGroundCollision(Collision collision) {
        
    }

    @Override
    public void paintBullet(PolygonSpriteBatch ps, Point cameraPoint) {
        SpineSkeleton.draw(ps, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void playImpactVFX(Entity e) {
        if (e != null) {

            SoundManager.playSoundAtVolume(Constants.SOUND.stoneImpactSound, volume, false);
            VFX.createVFX(VFX.STONE_IMPACT, position, false, 1, 0, 1f, this);
        } else {
            VFX.createVFX(VFX.STONE_IMPACT, position, false, 1, 0, 0.5f, this);
        }
    }


    @Override
    public void updateBullet() {
        // curve returns a new Point on every update, and its coordinates are set into position.
        position = position.set(curve(initialPosition,p2,p3,p4,time));
        // With movementSpeed 0.02, t reaches 1 and the curve returns to the start after 50
        // updates. Nothing here caps t at 1.
        time+=movementSpeed;//here movementSpeed is incrementBy
        // Half the configured range: with range 400, the layer switches once the bullet is 200
        // units from its launch x.
        if(!isRev && Math.abs(initialPosition.posX - position.posX) >= range * 0.5f){
            isRev = true;
            collision.setLayerName("boomerang");
        }
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTrackTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    // Cubic Bezier point at t for control points a, b, c, d
    private Point curve(Point a, Point b, Point c, Point d, float t) {

        // Bernstein weights at t = 0.5 are 0.125, 0.375, 0.375 and 0.125. So x values 0, 400, 400
        // and 0 give 400 * 0.375 * 2 = 300.
        float x =
                a.posX * (1-t) * (1-t) * (1-t) +
                b.posX * 3 * t * (1-t) * (1-t) +
                c.posX * 3 * t * t * (1-t) +
                d.posX * t * t * t;

        float y =
                a.posY * (1-t) * (1-t) * (1-t) +
                b.posY * 3 * t * (1-t) * (1-t) +
                c.posY * 3 * t * t * (1-t) +
                d.posY * t * t * t;

        return new Point(x, y);
    }
}
