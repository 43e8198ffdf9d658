/*
 * Runs a fruit-shaped bomb bullet that falls under gravity, hops when it lands, turns back off
 * walls, can be picked up and thrown by the player, and explodes when its fuse timer runs out.
 * Instances come from createFromData, which uses the no-argument constructor and registers the
 * bomb with PolygonMap, or from the map constructor, which initializes with null data. Each frame
 * checkForTerrain applies gravity and probes for a wall and then the ground, and updateBullet
 * moves the bomb, makes it hop on landing and ticks the fuse. When the fuse ends the explode
 * animation plays, and its completion releases the player's grip and kills the bullet, while
 * playImpactVFX spawns the explosion frames. The configuration, throw speeds and bounce factor are
 * static, so every instance shares and overwrites them.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FruitBomb extends Bullet{

    /**
     * Shared by every bomb and overwritten by each loadConfigValues call, so the last instance
     * loaded decides the throw and hop speeds for all of them.
     */
    public static float throwSpeedX = 0f, throwSpeedY = 0f;
    public static ConfigurationAttributes configAttributes = null;
    /**
     * Divides throwSpeedY to get a landing hop. readAttributes overwrites it from map attributes,
     * which changes it for every bomb.
     */
    public static float bounceFactor = 4.0f;
    /**
     * Animation indices chosen by setAnimationsByName from animationName.
     */
    public int groundAnimation, explodeAnimation, flyAnimation;
    /**
     * detonating is set on release or event 611 and cleared on landing. While it is set, terrain
     * contact kills a blastOnCollision bomb and playImpactVFX skips the enemy explosion.
     */
    public boolean detonating, startsLanded, blastOnCollision, followsBone;
    public float activeTime, speedMultiplierX, speedMultiplierY, damageToEnemy;
    public static String[] fruitNames = {"coconut", "pumpkin", "pineapple"};
    /**
     * bounceCount limits the hops in updateBullet. bounceCounter alternates between 0 and 1 in
     * checkForGround, so one hard landing bounces and the next one stops the bomb.
     */
    public int bounceCount;
    public int bounceCounter;
    /**
     * The skeleton bone named "boundingbox", widened while the bomb is on the ground.
     */
    public Bone boundingBoxBone;
    public BulletData bulletData;
    public Entity owner;
    public String animationName;
    public float baseGravity, minSpread;
    public Point offset;
    /**
     * Guards _deallocateClass against being entered again, because it also deallocates owner.
     */
    public boolean isDeallocating = false;
    public ExplosionFrame enemyExplosion;
    /**
     * Set by the no-argument constructor and cleared only for a friendly bullet owned by ID 522.
     * It chooses the landed start on the non-destroyable layer in setupAnimationState.
     */
    public boolean nonDestroyable;
    /**
     * The fuse. When tick reports expiry, updateBullet starts the explode animation.
     */
    public Timer activeTimer;

    public FruitBomb()
    {
        super(815,2);
        animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeletonResources);

        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        enemyExplosion = new ExplosionFrame();
        nonDestroyable = true;
        // The configuration must load before loadConfigValues reads it, and activeTime must be
        // known before the timer is built.
        loadConfigurationAttributes();
        loadConfigValues();
        activeTimer = new Timer(activeTime);
    }

    public FruitBomb(EntityMapInfo entityMapInfo)
    {
        super(815,1,entityMapInfo);
        animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeletonResources);

        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        enemyExplosion = new ExplosionFrame();
        initialize(null);
    }

    /**
     * Uses the no-argument constructor so the configuration and activeTimer exist before
     * initialize, then registers the bomb in the map's entity list under its name.
     */
    public static FruitBomb createFromData(BulletData bulletData)
    {
        FruitBomb fruitBomb = new FruitBomb();
        fruitBomb.initialize(bulletData);
        EntityCreatorJA3.addToList(PolygonMap.getInstance(),fruitBomb,fruitBomb.name);
        return fruitBomb;
    }

    /**
     * Set-up from generic object data. readObjectData must come first because setupForMap needs
     * animationName and startsLanded, and resetForSpawn needs the activeTimer made by the
     * constructor.
     */
    @Override
    public void initialize(ObjectData objData)
    {
        readObjectData(objData);
        resetForSpawn();
        setupForMap();
        updateObjectBounds();
        setRemove(false);
        readShadowSlotAndAttachment();
        boundingBoxBone = animation.skeleton.skeleton.findBone("boundingbox");
    }

    public final void readObjectData(ObjectData objData)
    {
        // value3 serves as both the z position and the draw order.
        position.setXYZ(objData.value1, objData.value2, objData.value3);

        drawOrder = objData.value3;
        animationName  = objData.bulletData.configName;
        startsLanded = objData.bulletData.avoidCollision;
    }

    public final void resetForSpawn()
    {
        canPlayerPickUp = true;
        gravity = 1f;
        // Keeps an impact VFX that is already set and falls back to the big explosion only when it
        // is zero.
        bulletImpactVFX = (bulletImpactVFX == 0 ? VFX.EXPLOSIVE_EXPLOSION_BIG : bulletImpactVFX);
        maxVelocityY = 30;
        maxHP = currentHP = 1;
        // Computed before loadConfigValues refreshes minSpread, range and baseGravity, so it uses
        // the values from the previous load.
        offset = Utility.launchVelocity(minSpread, range, baseGravity);
        loadConfigValues();
        activeTimer.resetWithDuration(activeTime);
        damage = configAttributes.damage;
        // Float.parseFloat throws if the config has no damageToEnemy entry.
        damageToEnemy = Float.parseFloat((String) configAttributes.configValues.get("damageToEnemy"));

        detonating = false;
    }

    public final void setupForMap()
    {
        setAnimationsByName();
        // A bomb that starts landed shows its ground loop with the fuse already running. A flying
        // one gets no fuse start here.
        if (startsLanded)
        {
            animation.play(groundAnimation,false,-1);
            activeTimer.restart();
        }else
            animation.play(flyAnimation,false,-1);
        setLayer("ignoreCollisions");

        animation.skeleton.skeleton.setFlipX(true);
    }

    /**
     * Resets the skeleton pose and loads config defaults, then takes values from the bullet data
     * or, when data is null, from the map attributes, before choosing the animation state.
     */
    public void initialize(BulletData data)
    {
        animation.skeleton.skeleton.setToSetupPose();
        loadConfigurationAttributes();
        loadConfigValues();
        if(data != null)
        {
            readBulletData(data);
        }else
        {
            readAttributes();
        }

        setupAnimationState();
        // Keeps the integer part of drawOrder and appends UID as decimals to separate bombs at the
        // same depth. For example, drawOrder 5.7 with UID 42 gives "5.42", which is 5.42.
        drawOrder = Float.parseFloat(((int) drawOrder) + "." + UID);
        // Spins 10 per frame in the sign of horizontal velocity when there is an owner, and not at
        // all without one or at zero velocity.
        angularVelocity = owner==null?0:(Math.signum(velocity.posX)*10);

        readShadowSlotAndAttachment();
        boundingBoxBone = animation.skeleton.skeleton.findBone("boundingbox");
    }

    /**
     * Picks one of three starts. A removable bone-following bomb and a non-destroyable bomb begin
     * on the ground loop with the fuse running. Otherwise the bomb flies and is pickable.
     */
    public final void setupAnimationState()
    {
        bulletImpactVFX = (bulletImpactVFX == 0 ? VFX.EXPLOSIVE_EXPLOSION_BIG : bulletImpactVFX);
        setAnimationsByName();
        activeTimer = new Timer(activeTime);
        // followsBone is true only after readBulletData stored bulletData, so bulletData is not
        // null when it is read here.
        if(followsBone && bulletData.isRemovable)
        {
            animation.play(groundAnimation,false,-1);
            activeTimer.restart();
            setLayer("layerInteractable");
        }
        else
        {
            if(nonDestroyable)
            {
                animation.play(groundAnimation,false,-1);
                activeTimer.restart();

                setLayer("enemyBulletNonDestroyable");
                // Type 2 adds FLAG_IGNORE_ENEMY_BULLETS to the terrain probes.
                type = 2;
            }else
            {
                animation.play(flyAnimation,false,-1);

                setLayer("layerInteractable");
                canPlayerPickUp = true;
                gravity = 1f;
            }
        }

        animation.skeleton.skeleton.setFlipX(true);
        // A zero maxVelocityY falls back to 30, and any other value is kept.
        maxVelocityY = maxVelocityY == 0 ? 30 : maxVelocityY;

        updateObjectBounds();
        maxHP = currentHP = 1;
        offset = Utility.launchVelocity(minSpread, range, baseGravity);

        detonating = false;
    }

    /**
     * The match ignores case. Any name outside the four listed uses the generic bomb animations.
     */
    private void setAnimationsByName()
    {
        switch (animationName.toLowerCase())
        {
            case "pineapple":
                flyAnimation = Constants.BULLET_ANIM.pineappleBombIdle;
                groundAnimation = Constants.BULLET_ANIM.pineappleBombLoop;
                explodeAnimation = Constants.BULLET_ANIM.pineappleBombActive;
                break;
            case "coconut":
                flyAnimation = Constants.BULLET_ANIM.coconutBombIdle;
                groundAnimation = Constants.BULLET_ANIM.coconutBombLoop;
                explodeAnimation = Constants.BULLET_ANIM.coconutBombActive;
                break;
            case "pumpkin":
                flyAnimation = Constants.BULLET_ANIM.pumpkinBombIdle;
                groundAnimation = Constants.BULLET_ANIM.pumpkinBombLoop;
                explodeAnimation = Constants.BULLET_ANIM.pumpkinBombActive;
                break;
            case "eagleeggbomb":
                flyAnimation = Constants.BULLET_ANIM.eagleSpikyBombIdle;
                groundAnimation = Constants.BULLET_ANIM.eagleSpikyBombLoop;
                explodeAnimation = Constants.BULLET_ANIM.eagleSpikyBombActive;
                break;
            default:
                flyAnimation = Constants.BULLET_ANIM.bombIdle;
                groundAnimation = Constants.BULLET_ANIM.bombLoop;
                explodeAnimation = Constants.BULLET_ANIM.bombActive;
                break;
        }
    }

    /**
     * Each map attribute overrides the configuration value. For example, a missing bounceFactor
     * uses the config entry, or "4" when that is also absent.
     */
    private void readAttributes()
    {
        bounceFactor = Float.parseFloat(entityMapInfo.attributes.getOrDefault("bounceFactor", (String) configAttributes.configValues.getOrDefault("bounceFactor", "4")+""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", configAttributes.damage + ""));
        damageToEnemy = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damageToEnemy", (String) configAttributes.configValues.get("damageToEnemy")));
        animationName  = entityMapInfo.attributes.getOrDefault("animationName", configAttributes.animationName+"");
        // The map key maxDownwardVelocity feeds maxVelocityY, defaulting to 30.
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "30.0"));
        blastOnCollision = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("blastOnCollision", "false"));
    }

    /**
     * Loaded once and shared until _deallocateStatic clears it.
     */
    private void loadConfigurationAttributes()
    {
        if (configAttributes == null)
        {
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/Bullets/FruitBomb.csv");
        }
    }

    /**
     * Copies configuration values into fields. Missing throw, bounce and velocity entries default
     * to 8, 13.5, 2 and 30, but activeTime has no default. It also sets scale 1.5.
     */
    public final void loadConfigValues()
    {
        baseGravity = configAttributes.gravity;
        // The weaponHeight entry is used as minSpread.
        minSpread = Float.parseFloat(configAttributes.weaponHeight);
        range = Float.parseFloat(configAttributes.weaponRange);
        activeTime = Float.parseFloat((String) configAttributes.configValues.get("activeTime"));
        throwSpeedX = Float.parseFloat((String) configAttributes.configValues.getOrDefault("throwSpeedX", 8 + ""));
        throwSpeedY = Float.parseFloat((String) configAttributes.configValues.getOrDefault("throwSpeedY", 13.5 + ""));
        bounceCount = Integer.parseInt((String) configAttributes.configValues.getOrDefault("bounceCount", 2 + ""));
        // Parsed as an integer, so a decimal entry such as "30.5" throws NumberFormatException.
        maxVelocityY = Integer.parseInt((String) configAttributes.configValues.getOrDefault("maxVelocityY", 30 + ""));
        setScale(1.5f);
    }

    /**
     * Reuses BulletData fields. lastFrame becomes the impact VFX, rotationSpeed becomes
     * damageToEnemy, and a lifeSpan of 0 keeps the configured activeTime. owner must not be null.
     */
    @Override
    public void readBulletData(BulletData data)
    {
        super.readBulletData(data);
        bulletImpactVFX = data.lastFrame;
        damageToEnemy = data.rotationSpeed;
        animationName  = data.configName;
        owner = data.owner;
        activeTime = data.lifeSpan == 0 ? activeTime : data.lifeSpan;
        followsBone = false;
        // Owner ID 522 makes a bone-following bomb. isRemovable decides whether it is friendly,
        // and spread is the fallback speed when a multiplier is zero.
        if(owner.ID == 522)
        {
            friendlyBullet = data.isRemovable;
            if(friendlyBullet)
                nonDestroyable = false;

            followsBone = true;
            bulletData = data;
            movementSpeed = data.spread;
            speedMultiplierX = data.speedMultiplier;
            speedMultiplierY = data.delay;
            // For example, velocity.posX of -3 with speedMultiplierX 2 becomes -6. The next lines
            // store its sign in movingDirection and keep 6 as the speed.
            if(speedMultiplierX != 0)
                velocity.posX *= speedMultiplierX;
            else
                velocity.posX *= movementSpeed;
            if(speedMultiplierY != 0)
                velocity.posY *= speedMultiplierY;
            else
                velocity.posY *= movementSpeed;
            movingDirection = Utility.signOf(velocity.posX);
            velocity.posX = Math.abs(velocity.posX);
            canPlayerPickUp = true;
        }
    }

    /**
     * Collisions count only while airborne, not carried, and after the fly animation has been
     * replaced. Other bullets and objects with IDs 518, 1112 and 364 are ignored, and ID 11 is
     * ignored for a removable bomb.
     */
    @Override
    public boolean onCollision(final GameObject gameObject)
    {
        if(!isOnGround && !playerIsCarrying)
            if(animation.currentIndex != flyAnimation)
            {
                if(bulletData == null || !bulletData.isRemovable || gameObject.ID != 11)
                    if(gameObject.ID != 518)
                        if(!gameObject.isBullet)
                        {
                            if(gameObject.ID != 1112)
                                if(gameObject.ID != 364)
                                    return super.onCollision(gameObject);
                        }
            }
        return false;
    }

    /**
     * Event 604 reinitializes the bomb and reports 606 to the wave, 607 is passed to the wave, and
     * 611 forces a detonation and kill. Event 612 pops the bomb upward with a random horizontal
     * push of 4 either way.
     */
    @Override
    public void onExternalEvent(int eventId, Entity entity)
    {
        switch (eventId)
        {
            case 604:
                initialize(null);
                parentWave.onExternalEvent(606, parentWave);
                break;
            case 607:
                parentWave.onExternalEvent(607, parentWave);
                break;
            case 611:
                detonating = true;
                killBullet(null);
                break;
            case 612:
                spawningOnEvent = true;
                velocity.posX = Math.random() <= 0.5 ? 4 : -4;
                velocity.posY = -6;
                movingDirection = Utility.signOf(velocity.posX);
                velocity.posX = Math.abs(velocity.posX);
                break;
            default:
                super.onExternalEvent(eventId, entity);
                break;
        }
    }

    /**
     * Hits from other bullets are ignored.
     */
    @Override
    public void onCollisionBullet(GameObject other) {

    }

    /**
     * Ignores the caller's flengthInSecond and velocityY. The first argument becomes throwSpeedX
     * times velocityX (8 with the defaults and velocityX 1), and throwSpeedY replaces velocityY.
     */
    @Override
    public void throwObj(float flengthInSecond, float velocityY, float velocityX)
    {
        super.throwObj(throwSpeedX * velocityX, throwSpeedY, velocityX);
    }

    /**
     * detonating is cleared before killBullet, and playImpactVFX spawns the enemy explosion only
     * while detonating is false.
     */
    @Override
    public void animationStateComplete(int animIndex) {
        if(animIndex == explodeAnimation)
        {
            if(PlayerState.carriedObject != null)
            {
                if(PlayerState.carriedObject.UID == UID)
                {
                    PlayerState.releaseCarriedObject(0);
                    detonating = false;
                }
            }
            killBullet(null);
        }
    }

    /**
     * Turns off collisions and spin while the player holds the bomb.
     */
    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();

        setLayer("ignoreCollisions");

        angularVelocity = 0;
        rotation = 0;
    }

    /**
     * Throws upward at throwSpeedY, restores the configured gravity and starts the fuse if it is
     * not already running. Type 1 adds FLAG_IGNORE_BULLETS to the terrain probes.
     */
    @Override
    public void onPlayerRelease()
    {
        super.onPlayerRelease();

        velocity.posY = -throwSpeedY;
        detonating = true;

        // Sets movingDirection to the player's facing direction, then spins at 10 per frame that
        // way.
        angularVelocity = (movingDirection = ViewGamePlay.player.facingDirection)*10;

        gravity = baseGravity;
        if (!activeTimer.isRunning()){
            animation.play(groundAnimation,false,-1);
            activeTimer.restart();
        }
        setLayer("playerBullet");
        type = 1;
    }

    /**
     * Releases offset, owner and the timer before the base class cleanup. isDeallocating blocks a
     * call that comes back through owner.
     */
    @Override
    public void _deallocateClass() {
        if(isDeallocating) return;
        isDeallocating = true;

        if(offset!=null) offset.unlock();
        offset = null;

        if(owner!=null) owner._deallocateClass();
        owner = null;

        if (activeTimer != null) {
            activeTimer.unlock();
        }
        activeTimer = null;

        super._deallocateClass();
        isDeallocating = false;
    }

    public static void _deallocateStatic()
    {
        if(configAttributes != null) configAttributes.dispose();
        configAttributes = null;
    }

    /**
     * Restores the static defaults, leaving configAttributes to load again on next use.
     */
    public static void _initStatic()
    {
        throwSpeedX = 0f;
        throwSpeedY = 0f;
        configAttributes = null;
        bounceFactor = 4.0f;
    }

    /**
     * A bone-following bomb that is not detonating snaps to the bone's world position, or moves at
     * its multiplier or movementSpeed. Every other bomb moves by velocity times movingDirection.
     * It then handles landing hops and the fuse.
     */
    @Override
    public void updateBullet() {
        if(followsBone && !detonating){
            if(bulletData.impactVFXBone!=null){
                position.posX = bulletData.impactVFXBone.getWorldX();
                position.posY = bulletData.impactVFXBone.getWorldY();

                if(bulletData.rotateWithBone) rotation = -1*bulletData.impactVFXBone.getRotation();
            }
            else if (canMoveForward || !canPlayerPickUp){
                if(speedMultiplierX != 0)
                    position.posX += (velocity.posX * speedMultiplierX*movingDirection);
                else
                    position.posX += (velocity.posX * movementSpeed*movingDirection);
            }
        }else {
            position.posX += velocity.posX * movingDirection;
        }
        rotation+= angularVelocity;

        if (isOnGround)
        {
            // Hops while bounceCount is at least 0, so a count of 2 allows three hops. With the
            // defaults each hop is 13.5/4 = 3.375 upward with a horizontal speed of 0.5.
            if (bounceCount >= 0 && velocity.posX != 0)
            {
                bounceCount -= 1;
                velocity.posY = -throwSpeedY / bounceFactor;
                velocity.posX = 0.5f * Utility.signOf(velocity.posX);
            }

            setLayer("layerInteractable");
            canPlayerPickUp = true;
            detonating = false;
        }

        if (activeTimer.tick())
        {
            animation.play(explodeAnimation,false,1);
        }
        setShadowAttachment();
        collision.update();
        animation.update();

        // Widens the bounding box to 4 while on the ground. In the air it follows scale X, which
        // is 1.5 from loadConfigValues.
        boundingBoxBone.setScale(isOnGround?4:getScaleX(),1);
        breakFromParent();
    }

    private void checkForGround()
    {
        float x = position.posX;
        // Probes below the centre by half of getShapeHeight plus this frame's fall, so landing is
        // detected before the bomb passes through the surface.
        float y = position.posY + collision.getShapeHeight()/2 + velocity.posY;

        // Death and vine polygons are always in the mask, and the bullet type adds a matching
        // ignore flag.
        int flags = CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES;
        switch (type)
        {
            case 1:
                flags |= CollisionPoly.FLAG_IGNORE_BULLETS;
                break;
            case 2:
                flags |= CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS;
                break;
        }

        CollisionPoly groundPoly = PolygonMap.getInstance().getCollisionPolyAtMask(x, y, flags);
        if (groundPoly == null)
        {
            isOnGround = false;
            return;
        }

        // Execution continues after killBullet, so the landing below still runs.
        if (detonating && blastOnCollision)
        {
            killBullet(null);
        }

        float[] values = groundPoly.getIntersectionsAtX(position.posX, y);
        // For example, landing at velocity 10 with counter 0 bounces up at -3.375 and sets the
        // counter to 1, and the next landing zeroes the velocity and resets the counter. A landing
        // slower than 7.5 with counter 0 keeps its velocity.
        if(bounceCounter < 1 && Math.abs(velocity.posY) > 7.5f)
        {
            velocity.posY = -throwSpeedY / bounceFactor;
            velocity.posX = 0.5f * Utility.signOf(velocity.posX);
            bounceCounter++;
        }else if (bounceCounter == 1)
        {
            velocity.posY = 0;
            velocity.posX = 0;
            bounceCounter = 0;
        }

        //Replace y with the closest 'real' value
        y = Utility.closestValue(values, y);
        // Sets the centre half a shape height above the chosen intersection, so the bottom of the
        // shape rests on the surface.
        position.posY = y - collision.getShapeHeight()/2;
        isOnGround = true;

        checkMovingDecoPoly(groundPoly);

        angularVelocity = 0;
        rotation = 0;
    }

    /**
     * Gravity applies even while the bomb is carried, but the wall and ground probes run only when
     * it is not. The wall check runs before the ground check.
     */
    @Override
    public void checkForTerrain()
    {
        GameObjectUtils.applyGravity(this);
        if(playerIsCarrying) return;
        checkIfCanMoveForward();
        checkForGround();
    }

    private void checkIfCanMoveForward()
    {
        // Probes a full shape width plus this frame's speed ahead at centre height. For example,
        // posX 100, width 20, speed 5 and direction 1 give x = 125.
        float x = position.posX + (collision.getShapeWidth() + velocity.posX)*movingDirection;
        float y = position.posY;

        int flags = CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES;
        switch (type)
        {
            case 1:
                flags |= CollisionPoly.FLAG_IGNORE_BULLETS;
                break;
            case 2:
                flags |= CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS;
                break;
        }

        CollisionPoly slopePoly = PolygonMap.getInstance().getCollisionPolyAtMask(x, y, flags);
        if(slopePoly == null)
        {
            // With no polygon ahead, a living grounded bomb asks isWallAhead, and any other bomb
            // may move.
            if (isOnGround && currentHP > 0){
                canMoveForward = GameObjectUtils.isWallAhead(gameObject);
            }
            else
                canMoveForward = true;
            return;
        }

        if (detonating && blastOnCollision)
        {
            killBullet(null);
        }

        // Reads the pairs as an x position at even indices and an angle at odd ones, then keeps
        // the pair whose x is nearest the leading edge's next position.
        float[] wallCoords = slopePoly.getSlopeAnglesAtY(position.posY);
        int nearestWall = 0;
        for (int i = 2; i < wallCoords.length;i+=2){
            if (Math.abs(position.posX + this.movingDirection * this.collision.getShapeWidth() / 2 + this.movingDirection * this.velocity.posX - wallCoords[nearestWall]) >
                    Math.abs(position.posX + this.movingDirection * this.collision.getShapeWidth() / 2 + this.movingDirection * this.velocity.posX - wallCoords[i])) {
                nearestWall = i;
            }
        }
        // Multiplying by movingDirection lets one sign test serve both directions.
        float wallAngle = wallCoords[nearestWall+1] * movingDirection;

        // A negative angle above MAX_CLIMBABLE_ANGLE only blocks movement. Any other angle pushes
        // the bomb back half a width from the wall, reverses it and cuts its speed tenfold, so 6
        // becomes 0.6.
        if(wallAngle < 0 && wallAngle > Enemy.MAX_CLIMBABLE_ANGLE )
            canMoveForward = false;
        else
        {
            //If a wall is hit, move it's position and change direction of acceleration
            velocity.posX = velocity.posX/10;

            position.posX = wallCoords[nearestWall] + -movingDirection*collision.getShapeWidth()/2;
            movingDirection = -movingDirection;
            canMoveForward = false;
        }
    }

    public final void setLayer(String layerName)
    {
        collision.setLayerName(layerName);
    }

    /**
     * Looks up the entity named by the polygon's "belongsTo" property. A failed cast is swallowed
     * and leaves moving null, and only an entity with ID 9991 takes the bomb as a child.
     */
    private void checkMovingDecoPoly(CollisionPoly groundPoly)
    {
        DecorationPolygonMoving moving = null;

        String polyName = (String) groundPoly.properties.get("belongsTo");

        try {
            moving = (DecorationPolygonMoving) PolygonMap.namedEntities.get(polyName);
        }
        catch (Exception e){}

        if(moving!=null && moving.ID==9991){
            moving.addChild(this);
        }
    }

    /**
     * Any damage dealt ends the bomb, with the struck object passed to killBullet.
     */
    @Override
    public void damageObject(GameObject gameObject) {
        killBullet(gameObject);
    }

    /**
     * Stops the fuse when the bullet dies.
     */
    @Override
    public void onBulletDie()
    {
        activeTimer.stop();
    }

    /**
     * Picks one of the three fruit names with equal chance, and each of them has its own case in
     * setAnimationsByName.
     */
    public static String randomFruitName()
    {
        return fruitNames[PlatformService.randomIntBelow(fruitNames.length)];
    }

    /**
     * Spine animation events are ignored.
     */
    @Override
    public void animationEvent(int i, float v, String s) {

    }

    @Override
    public void paintBullet(PolygonSpriteBatch polyBatch, Point cameraPos)
    {
        if(!hide)
            SpineSkeleton.draw(polyBatch, animation.skeleton.skeleton,cameraPos);
    }

    /**
     * Temporarily raises z to one above the entity's draw order, or to the bomb's own draw order,
     * so the player explosion draws over the entity. An enemy explosion of the same size carrying
     * damage follows only when the bomb is not detonating and not friendly, and z is restored
     * afterwards.
     */
    @Override
    public void playImpactVFX(Entity entity)
    {
        CameraController.setZoomText(Constants.CAM_SHAKE.camShakeSmall,"FruitBombExplode");
        float z1 = position.posZ;
        position.posZ = entity==null?drawOrder:(entity.drawOrder+1f);
        explosionFrame.spawnZ(position, getScaleX(), "playerExplosion", damageToEnemy, bulletImpactVFX, getScaleX(), 1, 3);

        if (!detonating && !friendlyBullet)
            enemyExplosion.spawnXY(position, explosionFrame.width, explosionFrame.height, "enemyExplosion", damage, -1, getScaleX(), 1, 3);

        position.posZ = z1;
    }

    /**
     * Same explosions without the camera shake or the z change.
     */
    @Override
    public void playImpactVFX() {
        explosionFrame.spawnZ(position, getScaleX(), "playerExplosion", damageToEnemy, bulletImpactVFX, getScaleX(), 1, 3);

        if (!detonating && !friendlyBullet)
            enemyExplosion.spawnXY(position, explosionFrame.width, explosionFrame.height, "enemyExplosion", damage, -1, getScaleX(), 1, 3);
    }
}
