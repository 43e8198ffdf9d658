/*
 * Gives every projectile its shared lifecycle on top of GameObject. The static init methods build
 * one object pool per concrete bullet class, sized from the counts in BulletPool, so
 * BulletPool.loadPoolSizes must run before them. A spawned bullet is filled by readBulletData,
 * then postInitialize. Each frame, update runs the subclass movement, drifts with SimpleObject,
 * checks terrain and checks whether the bullet has left the removal area. Hits go through
 * onCollision to damageObject, which kills the bullet only when the target actually lost HP or
 * shell HP. killBullet plays the impact effect, calls onBulletDie and flags removal, and onDestroy
 * returns the object to GameObject.pool.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.VFXData;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.bullets.enemyBullets.BatWave;
import com.taltavik.newgameproject.bullets.enemyBullets.BeeNeedle;
import com.taltavik.newgameproject.bullets.enemyBullets.BoarBomb;
import com.taltavik.newgameproject.bullets.enemyBullets.BoarRockBullet;
import com.taltavik.newgameproject.bullets.enemyBullets.CrabBullet;
import com.taltavik.newgameproject.bullets.enemyBullets.EagleFire;
import com.taltavik.newgameproject.bullets.enemyBullets.Feather;
import com.taltavik.newgameproject.bullets.enemyBullets.GiantCrabRock;
import com.taltavik.newgameproject.bullets.enemyBullets.GiantScorpionWave;
import com.taltavik.newgameproject.bullets.enemyBullets.GorillaBanana;
import com.taltavik.newgameproject.bullets.enemyBullets.MummyBullet;
import com.taltavik.newgameproject.bullets.enemyBullets.MummyFormationBullet;
import com.taltavik.newgameproject.bullets.enemyBullets.MummyLaser;
import com.taltavik.newgameproject.bullets.enemyBullets.PlantBullet;
import com.taltavik.newgameproject.bullets.enemyBullets.PoisonGas;
import com.taltavik.newgameproject.bullets.enemyBullets.RhinoGroundWave;
import com.taltavik.newgameproject.bullets.enemyBullets.SeagullFish;
import com.taltavik.newgameproject.bullets.enemyBullets.SnakePoison;
import com.taltavik.newgameproject.bullets.enemyBullets.SniperMarkerMissile;
import com.taltavik.newgameproject.bullets.enemyBullets.SpaceGrabber;
import com.taltavik.newgameproject.bullets.enemyBullets.Spear;
import com.taltavik.newgameproject.bullets.enemyBullets.SpikyBomb;
import com.taltavik.newgameproject.bullets.enemyBullets.SpikyBullet;
import com.taltavik.newgameproject.bullets.enemyBullets.WhiteMonkeyStaff;
import com.taltavik.newgameproject.bullets.playerBullets.Axe;
import com.taltavik.newgameproject.bullets.playerBullets.Bolas;
import com.taltavik.newgameproject.bullets.playerBullets.Boomerang;
import com.taltavik.newgameproject.bullets.playerBullets.DolphinWave;
import com.taltavik.newgameproject.bullets.playerBullets.FireAxe;
import com.taltavik.newgameproject.bullets.playerBullets.FireStone;
import com.taltavik.newgameproject.bullets.playerBullets.IceAxe;
import com.taltavik.newgameproject.bullets.playerBullets.IceStone;
import com.taltavik.newgameproject.bullets.playerBullets.Stone;
import com.taltavik.newgameproject.enemies.bosses.rhino.IceBall;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMonkey.Coconut;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

/**
 * Subclasses supply movement (updateBullet), drawing (paintBullet), their own hit reaction
 * (onCollisionBullet) and death cleanup (onBulletDie); everything else here is shared.
 */
public abstract class Bullet extends GameObject {
    /**
     * Both static lifecycle methods reset this to null.
     */
    public static DictionaryKeyValue<String, String> config = null;
    public float angle;
    /**
     * Cleared by initialize; while it is true, killBullet skips the impact effect.
     */
    public boolean isImpactPlayed;
    public boolean isDestroyable;
    public Entity owner;

    /**
     * Hash of the configured bulletImpact name, set in setCommomConfigValues; 0 means no additive
     * effect, so playImpactVFX() falls back to impactVFXData.
     */
    public int bulletImpactVFX;

    protected VFXData impactVFXData;
    /**
     * Found as "bloodBone" in postInitialize; when set, impact effects spawn at its world position
     * instead of at the bullet's position.
     */
    public Bone impactVFXBone;
    public boolean canJumpOver;
    /**
     * When true, paint skips both the bullet art and afterPaint but still draws the collision
     * shape.
     */
    public boolean hide;
    public boolean isPlayerOnPlatform;
    public boolean avoidCollison;
    public boolean friendlyBullet;

    public ExplosionFrame explosionFrame ;

    //accuracy
    public boolean hasRegisteredForAccuracy;

    /**
     * Runs the two-argument constructor first, then gives the bullet its own Point at the spawn
     * coordinates.
     */
    public Bullet(int id, int bulletType, float x, float y) {
        this(id, bulletType);
        position = new Point(x, y);
    }

    /**
     * Keeps a self reference in bullet and sets isBullet, so base-class code can treat this object
     * as a bullet.
     */
    public Bullet(int id, int bulletType) {
        super(id);
        type = bulletType;
        this.ID = id;
        isBullet = true;
        explosionFrame = new ExplosionFrame();
        bullet = this;
        hide = false;
    }

    /**
     * Used for map-placed bullets; because entityMapInfo is then non-null, checkForRemove never
     * kills them for leaving the removal area.
     */
    public Bullet(int id, int bulletType, EntityMapInfo entityMapInfo) {
        super(id, entityMapInfo);
        type = bulletType;
        this.ID = id;
        isBullet = true;
        bullet = this;
        hide = false;
        explosionFrame = new ExplosionFrame();
    }

    public static void _initStatic() {
        config = null;
    }

    public static void _deallocateStatic() {
        config = null;
    }

    /**
     * Each initXPool method pairs one concrete class with its count from BulletPool; the counts
     * stay 0 until BulletPool.loadPoolSizes has run.
     */
    public static void initAxePool() {
        GameObject.initPool(Axe.class, BulletPool.axePool);
    }

    public static void initBeeNeedlePool() {
        GameObject.initPool(BeeNeedle.class, BulletPool.beeNeedlePool);
    }

    public static void initBoarBombPool() {
        GameObject.initPool(BoarBomb.class, BulletPool.boarBombPool);
    }

    public static void initBoarRockPool() {
        GameObject.initPool(BoarRockBullet.class, BulletPool.boarRockPool);
    }
    public static void initBoomerangPool() {
        GameObject.initPool(Boomerang.class, BulletPool.boomerangPool);
    }

    public static void initCrabBulletPool() {
        GameObject.initPool(CrabBullet.class, BulletPool.crabBulletPool);
    }
    public static void initFeatherPool() {
        GameObject.initPool(Feather.class, BulletPool.featherPool);
    }

    public static void initGorillaBananaPool() {
        GameObject.initPool(GorillaBanana.class, BulletPool.gorillaBananaPool);
    }
    public static void initIceAxePool() {
        GameObject.initPool(IceAxe.class, BulletPool.iceAxePool);
    }

    public static void initMummyLaserPool() {
        GameObject.initPool(MummyLaser.class, BulletPool.mummyLaserPool);
    }

    public static void initMonkeyCoconutPool() {
        GameObject.initPool(Coconut.class, BulletPool.monkeyCoconutPool);
    }

    public static void initMummyBulletPool() {
        GameObject.initPool(MummyBullet.class, BulletPool.mummyBulletPool);
    }

    public static void initMummyFormationBulletPool() {
        GameObject.initPool(MummyFormationBullet.class, BulletPool.mummyFormationBulletPool);
    }

    public static void initPlantBulletPool() {
        GameObject.initPool(PlantBullet.class, BulletPool.plantBulletPool);
    }

    public static void initSpearPool() {
        GameObject.initPool(Spear.class, BulletPool.spearPool);
    }

    public static void initStonePool() {
        GameObject.initPool(Stone.class, BulletPool.stonePool);
    }

    public static void initFireStonePool() {
        GameObject.initPool(FireStone.class, BulletPool.fireStonePool);
    }

    public static void initFireAxePool() {
        GameObject.initPool(FireAxe.class, BulletPool.fireAxePool);
    }
    public static void initIceStonePool() {
        GameObject.initPool(IceStone.class, BulletPool.iceStonePool);
    }

    public static void initSpikyBulletPool() {
        GameObject.initPool(SpikyBullet.class, BulletPool.spikyBulletPool);
    }

    public static void initSpikyBombPool() {
        GameObject.initPool(SpikyBomb.class, BulletPool.spikyBombPool);
    }

    public static void initBatWavePool() {
        GameObject.initPool(BatWave.class, BulletPool.batWavePool);
    }

    public static void initBolaPool() {
        GameObject.initPool(Bolas.class, BulletPool.bolaPool);
    }

    public static void initSpaceGrabberPool() {
        GameObject.initPool(SpaceGrabber.class, BulletPool.spaceGrabberPool);
    }

    public static void initRhinoGroundWavePool() {
        GameObject.initPool(RhinoGroundWave.class, BulletPool.rhinoGroundWavePool);
    }

    public static void initEagleFirePool() {
        GameObject.initPool(EagleFire.class, BulletPool.eagleFirePool);
    }

    public static void initIceBulletPool() {
        GameObject.initPool(IceBall.class, BulletPool.iceBallPool);
    }

    public static void initDolphinWavePool() {
        GameObject.initPool(DolphinWave.class, BulletPool.dolphinWavePool);
    }

    public static void initGiantCrabRockPool() {
        GameObject.initPool(GiantCrabRock.class, BulletPool.giantCrabRockPool);
    }

    public static void initSniperMarkerMissilePool() {
        GameObject.initPool(SniperMarkerMissile.class, BulletPool.sniperMarkerMissilePool);
    }

    public static void initPoisonGasPool() {
        GameObject.initPool(PoisonGas.class, BulletPool.poisonGasPool);
    }

    public static void initGiantScorpionWavePool() {
        GameObject.initPool(GiantScorpionWave.class, BulletPool.giantScorpionWavePool);
    }

    public static void initWhiteMonkeyStaffPool() {
        GameObject.initPool(WhiteMonkeyStaff.class, BulletPool.whiteMonkeyStaffPool);
    }

    public static void initSeagullFishPool() {
        GameObject.initPool(SeagullFish.class, BulletPool.seagullFishPool);
    }

    public static void initSnakePoisonPool() {
        GameObject.initPool(SnakePoison.class, BulletPool.snakePoisonPool);
    }

    public static void deallocatePool(ObjectPool pool, Class c) {
    }
    /**
     * One-shot guard for _deallocateClass: once it is set, further calls return at once, and this
     * class never clears it.
     */
    boolean blockDeallocation=false;

    @Override
    public void _deallocateClass() {
        // Returning here keeps repeated or re-entrant calls from deallocating the owner and the
        // explosion frame a second time.
        if(blockDeallocation)return;
        blockDeallocation =true;
        if (owner != null) owner._deallocateClass();
        owner = null;
        if (explosionFrame != null) explosionFrame._deallocateClass();
        explosionFrame = null;
        impactVFXBone = null;
    }

    public abstract void onBulletDie();

    public void onPlayerJumpOver() {
    }

    public abstract void onCollisionBullet(GameObject other);

    /**
     * Adds gravity once per call and caps the downward speed, e.g. posY 9.5, gravity 1 and
     * maxVelocityY 10 end at 10 rather than 10.5.
     */
    public void applyGravity() {
        velocity.posY += gravity;
        if (velocity.posY > maxVelocityY) {
            velocity.posY = maxVelocityY;
        }

    }

    public void checkForRemove() {
        // Map-placed bullets (entityMapInfo set) are exempt; any other bullet that no longer
        // overlaps objectRemoveRect is killed with no referrer.
        if (!Utility.entityOverlapsRect(this, PolygonMap.objectRemoveRect) && this.entityMapInfo==null) {
            killBullet(null);
        }
    }

    /**
     * Tests the point the bullet will reach next (position plus velocity) rather than where it is
     * now, e.g. position (100,50) with velocity (5,-2) tests (105,48).
     */
    public void checkForTerrain() {
        CollisionPoly poly;
        Point p = position;
        float x = p.posX + velocity.posX;
        float y = p.posY + velocity.posY;
        // Death and vine polygons always count; type 1 also adds FLAG_IGNORE_BULLETS and type 2
        // adds FLAG_IGNORE_ENEMY_BULLETS, and any polygon found for the point and mask kills the
        // bullet.
        int mask = CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES;

        switch (type) {
            case 1:
                mask |= CollisionPoly.FLAG_IGNORE_BULLETS;
                break;

            case 2:
                mask |= CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS;
                break;
        }
        poly = PolygonMap.getInstance().getCollisionPolyAtMask(x, y, mask);
        if (poly != null) {
            killBullet(null);
        }
    }

    /**
     * Does nothing if the bullet or the target is already dead, which also stops a bullet killed
     * earlier in the frame from hitting again.
     */
    public void damageObject(GameObject other) {
        if (currentHP <= 0 || other.currentHP <= 0) {
            return;
        }
        // HP and shell HP are taken before the event so the loss it causes can be measured
        // afterwards.
        float sentOtherCurrentHP = other.currentHP;
        float sentOtherCurrentSHP = other.currentShellHP;
        other.onExternalEvent(600, this);

        // Negative HP is counted as 0, e.g. HP 3 falling to -1 counts as a loss of 3, not 4.
        float curHP = other.currentHP < 0 ? 0 : other.currentHP;
        float curSHP = other.currentShellHP < 0 ? 0 : other.currentShellHP;

        // A hit that removed nothing, such as a target whose HP did not change, leaves the bullet
        // alive to fly on.
        killBulletWhenPlayerHit(sentOtherCurrentHP - curHP, sentOtherCurrentSHP - curSHP, other);

    }

    /**
     * Expects owner to be set; true only when the owner is an enemy whose killBulletsOnDie is on.
     */
    public boolean forceDieOnOwnerDeath() {
        return owner.enemy != null
                && owner.enemy.killBulletsOnDie;
    }

    public Point getImpactVFXPos() {
        // Builds a new Point from the bone's world position on every call; with no bone it returns
        // the bullet's own position object.
        if (impactVFXBone == null)
            return position;
        else
            return new Point(impactVFXBone.getWorldX(), impactVFXBone.getWorldY());
    }

    public void initialize() {
        isImpactPlayed = false;
        setHasRegisteredForAccuracy(false);
    }

    /**
     * HP goes to 0 first, so damageObject refuses any further hits from this bullet.
     */
    public void killBullet(Entity referrer) {
        currentHP = 0;

        // The impact effect plays only if it is not marked as played and the bullet is inside the
        // camera rect.
        if (!isImpactPlayed && isPositionInsideRect(PolygonMap.cameraRect)) {
            switch (type) {
                case 1:
                    Entity enemyRef = null;
                    // For type 1, only an enemy referrer is passed on; any other referrer becomes
                    // null, which selects the smaller, silent effect.
                    if (referrer != null && referrer.isEnemy) enemyRef = referrer;
                    playImpactVFX(enemyRef);
                    break;

                default:
                    playImpactVFX();
                    break;
            }
        }
        onBulletDie();
        setRemove(true);
    }

    /**
     * Kills the bullet if either HP or shell HP went down by a positive amount.
     */
    public void killBulletWhenPlayerHit(float playerHPReduced, float playerSHPReduced, GameObject hit) {
        if (playerHPReduced > 0 || playerSHPReduced > 0) {
            killBullet(hit);
        }
    }

    @Override
    public boolean onCollision(GameObject e) {
        boolean doCollisionDetection = true;

        // A collision with an object whose ID is 503 marks the bullet as in water before the
        // subclass hook runs.
        if (e.ID == 503)
            isInWater = true;

        onCollisionBullet(e);

        // For enemies, the collision shape is refreshed from the current animation for an exact
        // test, then updated again before the result is used.
        if (e.isEnemy) {
            e.collision.updateFromAnimation();
            doCollisionDetection = e.collision.collidesWith(collision);
            e.collision.update();
        }

        if (doCollisionDetection)
            damageObject(e);

        // Always returns false, whether or not damage was dealt.
        return false;
    }

    @Override
    public void onDestroy() {
        // A bullet that belongs to a wave sends event 607 about itself before it is recycled into
        // the shared pool.
        if (parentWave != null)
            onExternalEvent(607, this);

        GameObject.pool.recycle(this);
    }

    @Override
    public void onExternalEvent(int eventID, Entity eventOwnerReference) {
        // The base class handles the event first; 611 then kills only bullets that have an owner,
        // and 602 kills with the event owner as referrer.
        super.onExternalEvent(eventID, eventOwnerReference);
        switch (eventID) {
            case 611:
                if (owner != null) {
                    killBullet(null);
                }
                break;

            case 602:
                killBullet(eventOwnerReference);
                break;
        }
    }

    public void afterPaint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (!hide) {
            // Additive-animation bullets are handed to AdditiveObjectManager layer 1 instead of
            // being drawn here, but afterPaint still runs for them.
            if (!isAdditiveAnim) {
                paintBullet(polygonSpriteBatch, point);
            } else {
                AdditiveObjectManager.addEntity(1, this);
            }
            afterPaint(polygonSpriteBatch, point);
        }
        if (collision != null) collision.paint(polygonSpriteBatch, point);
    }

    public abstract void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point point);

    /**
     * The additive effect has priority: it uses the negated rotation and 0.4 of the X scale, e.g.
     * scale 2 gives 0.8; only when there is no hash is impactVFXData used.
     */
    public void playImpactVFX() {
        if (bulletImpactVFX != 0) {
            AdditiveVFX.createAdditiveVFX(bulletImpactVFX, getImpactVFXPos(), false, 1, -rotation, getScaleX() * 0.4f, false, this);
        } else if (impactVFXData != null) {
            // A failure while creating the VFXData effect is printed and swallowed, so killBullet
            // still goes on to onBulletDie and removal.
            try {
                VFXData.createVFX(impactVFXData, getImpactVFXPos(), false,
                        1, 0, getScaleX() * 0.4f, false, this, false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no enemy the effect is halved and silenced, e.g. X scale 1 gives 0.4, then 0.2 with
     * volume 0; unlike the no-argument version there is no impactVFXData fallback.
     */
    public void playImpactVFX(Entity enemy) {
        if (bulletImpactVFX != 0) {
            float scaleX = getScaleX() * 0.4f;
            if (enemy == null) scaleX *= 0.5f;
            Entity additiveVFX = AdditiveVFX.createAdditiveVFX(bulletImpactVFX, getImpactVFXPos(), false, 1, -rotation, scaleX, false, this);
            additiveVFX.volume = enemy == null ? 0.0f : additiveVFX.volume;
        }
    }

    public void postInitialize(BulletData bulletData) {
        // The animation is updated twice before the bone lookup below.
        animation.update();
        animation.update();

        if (animation.skeleton != null)
            impactVFXBone = animation.skeleton.skeleton.findBone("bloodBone");

        // Type 2 damage is fixed at 1 and ignores the config; with Debug.highDamage on, it then
        // becomes 10.
        if (type == 2) damage = 1;

        if (Debug.highDamage) damage = damage * 10f;
    }

    /**
     * Copies config slots into fields: value1 and value2 are x and y, value3 is both the draw
     * order and z, value4 and value5 are velocity, value6 and value7 are scale, value8 is
     * rotation, value12 is gravity and value13 is damage.
     */
    public void readBulletData(BulletData configData) {
        drawOrder = configData.value3;
        position.setXYZ(configData.value1, configData.value2, drawOrder);

        rotation = configData.value8;

        setScale(configData.value6, configData.value7);
        damage = configData.value13;
        velocity.setXY(configData.value4, configData.value5);
        gravity = configData.value12;

        // Revives a recycled object: the remove flag is cleared and HP is set to 1 of 1, so any
        // single takeDamage of at least 1 kills it.
        setRemove(false);
        currentHP = 1;
        maxHP = 1;
        owner = configData.owner;
        applyDebugDamage();
    }

    /**
     * For debugging purposes
     */
    public final void applyDebugDamage() {
        // Applies only to type 1 bullets, multiplying their damage by 10 when Debug.highDamage is
        // on.
        if (type == 1)
            if (Debug.highDamage) damage *= 10f;
    }

    @Override
    public void resetGameObject() {
    }

    public void setCommomConfigValues(ConfigurationAttributes configAttributes) {
        // A null bulletImpact leaves any earlier hash in place.
        if (configAttributes.bulletImpact != null)
            bulletImpactVFX = PlatformService.computeStringHash(configAttributes.bulletImpact);
    }

    public void setShadowAfterAnimationUpdate() {
    }

    public void setHasRegisteredForAccuracy(boolean hasRegisteredForAccuracy) {
        this.hasRegisteredForAccuracy = hasRegisteredForAccuracy;
    }

    @Override
    public void takeDamage(Entity enemy, float playerHP) {
        // HP is reduced in place and the bullet is killed at 0 or below, e.g. HP 1 survives one
        // hit of 0.5 and dies on the second.
        if ((currentHP -= playerHP) <= 0)
            killBullet(enemy);
    }

    @Override
    public void update() {
        // The subclass moves first, so the drift, the terrain test and the removal check all see
        // that frame's position and velocity.
        updateBullet();
        updateWithSimpleObject();
        checkForTerrain();

        // The animation is advanced before the shadow hook and before updateCollision, so both
        // work from the new pose.
        animation.update();
        setShadowAfterAnimationUpdate();
        updateCollision();

        checkForRemove();
    }

    public abstract void updateBullet();

    @Override
    public void delayedUpdate() {

    }

    public void updateCollision() {
        if (collision != null) collision.update();
    }

    public void updateWithSimpleObject() {
        // When a SimpleObject instance exists, its velocity is added to the bullet's position
        // every frame, so bullets move along with it.
        if (SimpleObject.getInstance() != null) {
            position.posX += SimpleObject.getInstance().velocity.posX;
            position.posY += SimpleObject.getInstance().velocity.posY;
        }
    }



    @Override
    public boolean shouldUpdateObject(Rect r) {
        // Bullets always update, whatever the rect; leaving the play area is handled by
        // checkForRemove instead.
        return true;
    }
}
