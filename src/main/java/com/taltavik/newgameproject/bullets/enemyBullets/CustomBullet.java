/*
 * A pooled projectile driven entirely by a BulletData record: initialize(ObjectData) copies that
 * record into speeds, gravity, HP, collision layer, removal and blink timers and an optional
 * target marker, and generateBullet is the usual way to take one from GameObject.pool and register
 * it in the map. Each frame updateBullet either steers the bullet toward the player (chasePlayer,
 * chosen by bulletData.isExplosive) or moves it by velocity times speed with optional gravity,
 * bone-following and carrying of a standing player. checkForTerrain either kills the bullet on
 * terrain contact or, for bullets the player can pick up, runs the wall check before the ground
 * check so they reverse at walls, bounce once and come to rest. onDestroy returns spawned
 * instances to the pool, and _deallocateStatic empties and disposes that pool.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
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
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CustomBullet extends Bullet {

    /**
     * Static and shared by every instance; THROW_Y sets the bounce in checkForGround, so with
     * BOUNCE_FACTOR 4 a value of 12 makes the first hard landing rebound with velocity.posY -3.
     */
    public static float THROW_X = 0f;
    public static float THROW_Y = 0f;
    /**
     * Loaded once by the first no-argument constructor and reused by all later instances;
     * initializeChaser reads its angularVelocity as the homing turn rate.
     */
    public static ConfigurationAttributes configAttributes = null;
    public static DictionaryKeyValue<Integer, Integer[]> impactCamShakes;
    private static float BOUNCE_FACTOR = 4f;
    //kills the bullet when its lifetime runs out
    private Timer bulletLifeTimer;
    /**
     * Set in initialize(ObjectData) and read every frame; fields are reused by meaning rather than
     * name, e.g. isExplosive selects homing, initialScale is the homing warm-up in ms, delay is
     * the homing lifetime and speedMultiplier the removal time.
     */
    private BulletData bulletData;

    private float height;
    private float movementSpeedX;
    private float movementSpeedY;
    private boolean doFlipY = true;
    private float removeTime;

    /**
     * Homing state, filled by initializeChaser; chaserCurrentTime counts up in steps of 16 per
     * chasePlayer call and is compared to bulletData.initialScale.
     */
    private Entity chaserTarget;
    private Timer chaseTimer;
    private Timer chaserRandomTargetTimer;
    private Point chaserRandomTargetPoint;
    private float chaserAngularVelocity;
    private float temp_movementSpeed;
    private int chaserCurrentTime;
    private boolean canBeAddedToEnemyBulletList;
    private float throwingGravity;

    private boolean applyGravity;
    private boolean blastOnCollision;
    private boolean isThrownByPlayer;
    private Bone boundingBoxBone;
    private int camShakeAnimation;
    private float platformMoveX;
    private float platformMoveY;


    /**
     * Fallbacks used by initializeChaser when the data gives no warm-up time or a zero
     * maxVelocity.
     */
    private int INITIAL_FORCE_TIME_MS = 300;
    private int INITIAL_FORCE_SPEED = 10;

    /**
     * Either 0 or 1: set to 1 by the first hard landing and reset to 0 by the landing after it.
     */
    private int timesBounced;

    /**
     * removeTimer, blinkTimer and blinkCounter exist together only when bulletData.speedMultiplier
     * is positive; checkForRemovalTimer is recreated on every initialize.
     */
    private Timer removeTimer, blinkTimer, blinkCounter, checkForRemovalTimer;
    private float timeToStartBlinking;

    /**
     * Re-entry guard for _deallocateClass, so a nested call during super._deallocateClass returns
     * at once instead of releasing twice.
     */
    boolean blockDeallocation = false;
    /**
     * Keeps the plain skeleton so initialize can switch back to it after an earlier use selected
     * additiveAnimation.
     */
    private Animation nonVFXAnim;

    //marker variables
    private boolean showMarker = false;
    private Point markerPosition = new Point();
    private SkeletonAnimation markerAnim;
    /**
     * Zero disables the horizontal drag applied while falling in updateBulletInternal; set from
     * outside through setXDragAfterPeak.
     */
    private float xDragStepAfterPeak;

    public CustomBullet(int aID, int zOrder, float _x, float _y) {
        super(aID, zOrder, _x, _y);
    }

    public CustomBullet(int aID, int zOrder, EntityMapInfo entityMapInfo) {
        super(aID, zOrder, entityMapInfo);
    }

    public CustomBullet(int aID, int zOrder) {
        super(aID, zOrder);
    }

    /**
     * Pool constructor: fixes ID 816 and z-order 2 and builds all three skeletons once, so later
     * reuse through initialize only reposes them.
     */
    public CustomBullet() {
        super(816, 2);

        additiveAnimation = new SkeletonAnimation(this, BitmapCacher.additiveEnemyBulletSkeletonResources);
        nonVFXAnim = animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeletonResources);
        markerAnim = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeletonResources);

        if (configAttributes == null) {
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/CustomBullet.csv");
        }


        setCommomConfigValues(configAttributes);

    }


    /**
     * Casts every pooled object to CustomBullet, so the pool must hold only this class; afterwards
     * GameObject.pool is null and must be rebuilt before generateBullet is called again.
     */
    public static void _deallocateStatic() {
        if (GameObject.pool != null) {
            Object[] list = GameObject.pool.pools.values();
            for (int i = 0; i < GameObject.pool.pools.size(); i++) {
                ArrayList p = (ArrayList) list[i];
                for (int j = 0; j < p.size(); j++) {
                    CustomBullet gunBullet = (CustomBullet) p.get(j);
                    if (gunBullet != null)
                        gunBullet._deallocateClass();
                }
                p.clear();
            }
            GameObject.pool.dispose();
        }
        GameObject.pool = null;
    }

    private void updatePosition() {

    }

    /**
     * Moves a player standing on this bullet by the same horizontal step the bullet took this
     * frame (platformMoveX from updateBulletInternal), plus platformMoveY and a fixed 1 on y, so
     * the player rides along.
     */
    private void applySpeedToPlayer() {
        if (isPlayerOnPlatform) {
            Player player = ViewGamePlay.player;
            player.setPositionXY(player.position.posX + platformMoveX, player.position.posY + platformMoveY + 1);
        }
    }

    /**
     * Homing runs in two phases. While chaserCurrentTime is below bulletData.initialScale it flies
     * straight along rotation at maxVelocity; with the default 300, calls 1 to 18 (16 to 288) are
     * straight and call 19 (304) starts steering. Steering uses the normal speed: toward the
     * player while chaseTimer runs, then toward the camera centre captured at expiry until
     * chaserRandomTargetTimer ends and kills the bullet. Without a chaseTimer it homes on the
     * player until its lifetime ends.
     */
    private void chasePlayer() {

        chaserCurrentTime += 16;

        if (chaserCurrentTime < bulletData.initialScale) {

            movementSpeed = bulletData.maxVelocity;
            position.posX += -movementSpeed * Utility.cosDeg(rotation) * deltaTime;
            position.posY += movementSpeed * Utility.sinDeg(rotation) * deltaTime;

        } else {

            movementSpeed = temp_movementSpeed;

            // Once the player has no HP left, the bullet keeps its current heading in a straight
            // line instead of turning.
            if (chaserTarget.currentHP <= 0) {

                velocity.posX = -Utility.cosDeg(rotation);
                velocity.posY = Utility.sinDeg(rotation);
                BulletUtils.moveByVelocity(this);

                return;
            }

            if (chaseTimer != null && chaseTimer.isRunning()) {

                if (chaseTimer.advance(deltaTime)) {

                    chaserRandomTargetPoint = Utility.getCameraCenter();
                    chaseTimer.stop();
                    chaserRandomTargetTimer.restart();
                }
                BulletUtils.turnTowardEntity(this, chaserTarget, chaserAngularVelocity);

            } else if (chaserRandomTargetTimer.isRunning()) {

                if (chaserRandomTargetTimer.advance(deltaTime)) {
                    chaserRandomTargetTimer.stop();
                    killBullet(null);
                }
                BulletUtils.turnTowardPoint(this, chaserRandomTargetPoint, chaserAngularVelocity);

            } else {

                BulletUtils.turnTowardEntity(this, chaserTarget, chaserAngularVelocity);

            }

        }

    }

    /**
     * Releases only the two skeletons this class created itself before handing the rest to the
     * base class.
     */
    @Override
    public void _deallocateClass() {
        if (blockDeallocation) return;
        blockDeallocation = true;
        if (nonVFXAnim != null) nonVFXAnim.release();
        nonVFXAnim = null;
        if (markerAnim != null) markerAnim.release();
        markerAnim = null;

        if (markerPosition != null) markerPosition = null;

        super._deallocateClass();
        blockDeallocation = false;
    }

    /**
     * Marker skeleton is drawn in the after-paint pass only when bulletData.hasOwner was set at
     * initialize.
     */
    @Override
    public void afterPaint(PolygonSpriteBatch polyBatch, Point cameraOffset) {
        if (showMarker) {
            SpineSkeleton.draw(polyBatch, markerAnim.skeleton.skeleton, cameraOffset);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String aEvent) {

    }

    @Override
    public void animationStateComplete(int aTrackEntry) {

    }

    /**
     * Delays the base removal check after spawn, by 0.1 for type 1 and 3 otherwise as set in
     * initialize; on the frame the timer expires it is stopped and the base check runs at once.
     */
    @Override
    public void checkForRemove() {

        if (checkForRemovalTimer.tick()) {
            checkForRemovalTimer.stop();
        }
        if (checkForRemovalTimer.isRunning()) {
            return;
        }
        super.checkForRemove();

    }

    /**
     * Probes one point: the bottom edge shifted by this frame's vertical velocity, masked by type
     * so type 1 and type 2 bullets skip polygons flagged to ignore them. On contact the bullet is
     * snapped so its bottom sits on the nearest intersection, attached to a moving platform if one
     * owns the polygon, and its spin is cleared.
     */
    private void checkForGround() {

        float x = position.posX;
        float y = position.posY + collision.getShapeHeight() / 2;
        y += velocity.posY;
        int FLAGS = CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES;
        switch (type) {
            case 1:
                FLAGS |= CollisionPoly.FLAG_IGNORE_BULLETS;
                break;
            case 2:
                FLAGS |= CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS;
                break;
        }
        CollisionPoly activePoly = PolygonMap.getInstance().getCollisionPolyAtMask(x, y, FLAGS);

        if (activePoly == null) {
            isOnGround = false;
            return;
        }

        if (isThrownByPlayer) {
            if (blastOnCollision) {
                killBullet(null);
            }
        }

        float[] groundDist = activePoly.getIntersectionsAtX(position.posX, y);

        // bounce once on a hard landing, then come to rest on the next one
        if (timesBounced < 1 && Math.abs(velocity.posY) > 7.5f) {
            velocity.posY = -THROW_Y / BOUNCE_FACTOR;
            velocity.posX = 0.5f * Utility.signOf(velocity.posX);
            timesBounced++;
        } else if (timesBounced == 1) {
            velocity.posY = 0f;
            velocity.posX = 0f;
            timesBounced = 0;
        }

        float _y = Utility.closestValue(groundDist, y);
        position.posY = _y - collision.getShapeHeight() / 2;
        isOnGround = true;
        checkMovingDecoPoly(activePoly);
        angularVelocity = 0;
        rotation = 0;


    }

    /**
     * Probes ahead by the full shape width plus this frame's horizontal velocity. With nothing
     * there, a grounded living bullet asks GameObjectUtils.isWallAhead and an airborne one is free
     * to move. When a polygon is hit, the slope entry nearest the front edge decides: either
     * movement is blocked, or the bullet is placed against that x, keeps a tenth of its horizontal
     * speed, reverses direction and starts falling.
     */
    private void checkIfCanMoveForward() {

        float x = position.posX + (collision.getShapeWidth() + velocity.posX) * movingDirection;
        float y = position.posY;
        int FLAGS = CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES;
        switch (type) {
            case 1:
                FLAGS |= CollisionPoly.FLAG_IGNORE_BULLETS;
                break;
            case 2:
                FLAGS |= CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS;
                break;
        }
        CollisionPoly activePoly = PolygonMap.getInstance().getCollisionPolyAtMask(x, y, FLAGS);

        if (activePoly == null) {
            if (isOnGround && currentHP > 0) {
                canMoveForward = GameObjectUtils.isWallAhead(gameObject);
            } else canMoveForward = true;
            return;
        }

        if (isThrownByPlayer) {
            if (blastOnCollision) {
                killBullet(null);
            }
        }

        // pairs of (x position, slope angle); find the pair closest to the front edge
        float[] slopeAngles = activePoly.getSlopeAnglesAtY(position.posY);
        int minDistIndex = 0;
        // Entries come in (x, angle) pairs, so only even indices are x values; the loop keeps the
        // x closest to the front edge plus this frame's motion.
        for (int i = 2; i < slopeAngles.length; i += 2) {
            float iterDist = Math.abs(position.posX + movingDirection * collision.getShapeWidth() / 2 + movingDirection * velocity.posX - slopeAngles[minDistIndex]);
            float nextDist = Math.abs(position.posX + movingDirection * collision.getShapeWidth() / 2 + movingDirection * velocity.posX - slopeAngles[i]);
            if (iterDist > nextDist) {
                minDistIndex = i;
            }
        }

        if (slopeAngles[minDistIndex + 1] * movingDirection < 0 && slopeAngles[minDistIndex + 1] * movingDirection > Enemy.MAX_CLIMBABLE_ANGLE) {
            canMoveForward = false;
        } else {
            velocity.posX = velocity.posX / 10;
            position.posX = slopeAngles[minDistIndex] + -movingDirection * (collision.getShapeWidth() / 2);
            movingDirection = -movingDirection;
            canMoveForward = false;
            applyGravity = true;
        }
    }

    /**
     * The polygon's "belongsTo" property names its owner in PolygonMap.namedEntities; a failed
     * cast is swallowed and leaves movingPoly null, and only an owner whose ID is 9991 adopts the
     * bullet as a child.
     */
    private void checkMovingDecoPoly(CollisionPoly poly) {
        String platformTag = (String) poly.properties.get("belongsTo");
        DecorationPolygonMoving movingPoly = null;
        try {
            movingPoly = (DecorationPolygonMoving) PolygonMap.namedEntities.get(platformTag);
        } catch (Exception e) {

        }

        if (movingPoly != null && movingPoly.ID == 9991) {

            movingPoly.addChild(this);

        }
    }

    /**
     * Pick-up-able, non-destroyable bullets are skipped while carried and otherwise checked for
     * walls before ground, so a wall reversal is settled before landing. All other bullets are
     * killed as soon as the next-frame position lies inside a polygon not masked out for their
     * type.
     */
    @Override
    public void checkForTerrain() {

        if (canPlayerPickUp && !bulletData.isDestroyable) {
            if (playerIsCarrying) return;
            else {
                checkIfCanMoveForward();
                checkForGround();
            }
        } else {
            canMoveForward = true;
            float x = position.posX + velocity.posX;
            float y = position.posY + velocity.posY;
            int FLAGS = CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES;
            switch (type) {
                case 1:
                    FLAGS |= CollisionPoly.FLAG_IGNORE_BULLETS;
                    break;
                case 2:
                    FLAGS |= CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS;
                    break;
            }
            CollisionPoly activePoly = PolygonMap.getInstance().getCollisionPolyAtMask(x, y, FLAGS);

            if (activePoly == null)
                return;
            killBullet(null);
        }
    }

    /**
     * Returns null, after logging, when the pool has no free instance, so callers must handle
     * null; initialization happens before map registration so the entry is complete when listed.
     */
    public static CustomBullet generateBullet(BulletData bulletData) {

        CustomBullet customBullet = (CustomBullet) GameObject.pool.obtain(CustomBullet.class);

        if (customBullet == null) {
            Debug.logMessage("CUSTOM_BULLET POOL IS EMPTY", (short) 2);
            return null;
        }
        customBullet.initialize(bulletData);

        EntityCreatorJA3.addToList(PolygonMap.getInstance(), customBullet, customBullet.name);

        return customBullet;
    }

    /**
     * Writes its defaults back into the BulletData object, which is the same one initialize
     * stored: a maxVelocity of 0 becomes 10 and an initialScale of 0 or less becomes 300.
     * chaseTimer exists only for a positive initialAngle, and the random-target timer is created
     * stopped so chasePlayer starts it only when chaseTimer expires. A delay of 0 or more creates
     * the lifetime timer checked in updateBullet.
     */
    private void initializeChaser(BulletData bulletData) {

        chaserCurrentTime = 0;
        this.targetable = true;

        this.bulletData.maxVelocity = bulletData.maxVelocity == 0 ? INITIAL_FORCE_SPEED : bulletData.maxVelocity;
        this.bulletData.initialScale = bulletData.initialScale > 0 ? bulletData.initialScale : INITIAL_FORCE_TIME_MS;

        temp_movementSpeed = bulletData.speed;
        chaserAngularVelocity = configAttributes.angularVelocity;

        if (bulletData.initialAngle > 0) {
            chaseTimer = new Timer(bulletData.initialAngle);
            chaseTimer.restart();
        } else {
            chaseTimer = null;
        }

        chaserRandomTargetTimer = new Timer(PlatformService.randomIntRange(1, 12));

        if (bulletData.delay >= 0) {
            bulletLifeTimer = new Timer(bulletData.delay);
            bulletLifeTimer.restart();
        }

        chaserTarget = ViewGamePlay.player;

    }

    /**
     * True when the bullet is within 20 units of the point where the marker was placed.
     */
    private boolean isMarkerInRange() {
        float dist = Utility.pointDistance(markerPosition, this.position);

        if (dist <= 20f) {
            return true;
        }

        return false;
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    /**
     * Order matters: bulletData must be stored before initializeChaser and readBulletData, the
     * skeleton is chosen before it is reposed and played, and collision is rebuilt from whichever
     * skeleton was chosen because a reused instance may have switched.
     */
    @Override
    public void initialize(ObjectData objData) {
        super.initialize(objData);

        bulletData = objData.bulletData;
        xDragStepAfterPeak = 0f;
        bulletLifeTimer = null;

        friendlyBullet = bulletData.isRemovable;

        isPlatform = bulletData.isAdditive;

        if (bulletData.isExplosive) {
            initializeChaser(bulletData);
        }

        if (bulletData.isImpactPlayed) {
            animation = additiveAnimation;
            isAdditiveAnim = true;
        } else {
            animation = nonVFXAnim;
            isAdditiveAnim = false;
        }

        animation.skeleton.skeleton.setToSetupPose();

        readBulletData(bulletData);

        movementSpeed = bulletData.speed;
        temp_movementSpeed = bulletData.speed;
        movementSpeedX = bulletData.value4;
        movementSpeedY = bulletData.value5;

        owner = bulletData.owner;

        currentHP = bulletData.value14;

        animation.play(bulletData.state, false, -1);

        bulletImpactVFX = bulletData.lastFrame;

        impactVFXData = bulletData.impactVFXData;

        maxHP = currentHP;

        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());

        animation.update();

        applyGravity = bulletData.hide;
        gravity = bulletData.value12;
        isDestroyable = bulletData.hitCount != 0 ? bulletData.hitCount == 1 : isDestroyable;
        maxVelocityY = 10f;
        maxVelocityY = bulletData.maxVelocityY != -999 ? bulletData.maxVelocityY : maxVelocityY;
        canJumpOver = bulletData.isHoming;
        canPlayerPickUp = bulletData.isPiercing;


        // Velocity is scaled by the per-axis speed, falling back to the common speed when that
        // axis value is 0; e.g. velocity.posX 1 with value4 0 and speed 6 becomes 6.
        if (movementSpeedX != 0)
            velocity.posX *= movementSpeedX;
        else
            velocity.posX *= movementSpeed;

        if (movementSpeedY != 0)
            velocity.posY *= movementSpeedY;
        else
            velocity.posY *= movementSpeed;

        this.setRemove(false);
        this.hide = false;
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        updateObjectBounds();

        // Bullets that can be neither destroyed nor picked up are made untargetable and placed on
        // the non-destroyable layer.
        if (!isDestroyable && !canPlayerPickUp) {
            targetable = false;
            collision.setLayerName("enemyBulletNonDestroyable");
        } else {
            collision.setLayerName("enemyBulletDestroyable");
        }

        if (type == 2) {
            damage = 1f;
        }

        if (Debug.highDamage && type == 1)
            damage *= 20f;

        checkForRemovalTimer = new Timer(3f);

        if (type == 1)
            checkForRemovalTimer.resetWithDuration(0.1f);
        else
            checkForRemovalTimer.resetWithDuration(3f);

        checkForRemovalTimer.restart();

        boundingBoxBone = animation.skeleton.skeleton.findBone("boundingbox");

        // removeTime is always positive inside this branch, so the inner test always passes and
        // all three timers are created. Example: speedMultiplier 5 and spread 2 give
        // timeToStartBlinking 3, so blinking begins when the remove timer reads 3 whole seconds.
        if (bulletData.speedMultiplier > 0) {
            removeTime = bulletData.speedMultiplier;
            removeTimer = new Timer(removeTime);

            timeToStartBlinking = removeTime - bulletData.spread;

            if (removeTime != -1f) {
                removeTimer = new Timer(removeTime);
                blinkTimer = new Timer(bulletData.spread);
                blinkCounter = new Timer(0.1f);
            }
            removeTimer.restart();
            blinkTimer.restart();
        } else {
            removeTimer = null;
        }

        showMarker = bulletData.hasOwner;
        // The marker is placed at the player's position at spawn and is not moved afterwards, only
        // redrawn there each frame.
        if (showMarker) {
            markerAnim.skeleton.skeleton.setBonesToSetupPose();
            markerAnim.play(Constants.BULLET_ANIM.targetLock, true, 1);
            markerPosition.posX = ViewGamePlay.player.position.posX;
            markerPosition.posY = ViewGamePlay.player.position.posY;
        }


    }

    /**
     * A pick-up-able bullet still in the air that is hit by another bullet starts falling instead
     * of being killed.
     */
    @Override
    public void killBulletWhenPlayerHit(float damageHit, float damageVelocity, GameObject obj) {
        if (canPlayerPickUp && !isOnGround && obj.isBullet) applyGravity = true;
        else super.killBulletWhenPlayerHit(damageHit, damageVelocity, obj);
    }

    @Override
    public void onBulletDie() {

    }

    @Override
    public void onCollisionBullet(GameObject obj) {

    }

    public void onCollisionFirstHit(GameObject enemy) {

    }

    /**
     * Only instances without map info, i.e. spawned at runtime, go back to the pool; map-placed
     * ones are not recycled.
     */
    @Override
    public void onDestroy() {
        if (entityMapInfo == null) {
            GameObject.pool.recycle(this);
        }
    }

    public void onGroundCollision(Collision c) {

    }

    public void onObstacleCollision(GameObject obstacle) {

    }

    /**
     * Turns on gravity so the bullet drops; the sound is posted to the main thread rather than
     * played on the calling thread.
     */
    @Override
    public void onPlayerJumpOver() {
        applyGravity = true;
        GameGDX.postToMainThread(new Runnable() {
            @Override
            public void run() {
                SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
            }
        });
    }


    /**
     * While carried the bullet collides with nothing; on release it moves to the player-bullet
     * layer so it can hit enemies.
     */
    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        setLayer("ignoreCollisions");
    }


    @Override
    public void onPlayerRelease() {
        super.onPlayerRelease();
        setLayer("playerBullet");
    }

    /**
     * hide is toggled by updateBlinkTime, so this early return produces the blink before removal.
     */
    @Override
    public void paintBullet(PolygonSpriteBatch polyBatch, Point cameraOffset) {
        if (hide) {
            return;
        }

        SpineSkeleton.draw(polyBatch, animation.skeleton.skeleton, cameraOffset);

    }

    public void setXDragAfterPeak(float xDragStepAfterPeak) {
        this.xDragStepAfterPeak = xDragStepAfterPeak;
    }

    /**
     * The lifetime timer is created only by initializeChaser, so in practice only homing bullets
     * expire here; it is checked after movement so the last frame still moves.
     */
    @Override
    public void updateBullet() {
        if (bulletData.isExplosive)
            chasePlayer();
        else
            updateBulletInternal();

        if (bulletLifeTimer != null) {
            if (bulletLifeTimer.advance(deltaTime)) {
                bulletLifeTimer.stop();
                killBullet(null);
            }
        }
    }

    @Override
    public void updateCollision() {
        super.updateCollision();
    }

    /**
     * With a bone attached the bullet simply copies the bone's world position, and optionally its
     * rotation, ignoring velocity. Otherwise horizontal motion is skipped only for a pick-up-able
     * bullet blocked at a wall, and platformMoveX records the step for applySpeedToPlayer. Gravity
     * applies only while airborne, and the drag eases velocity.posX toward 0 with Utility.lerp
     * whenever gravity is on and velocity.posY is positive.
     */
    private void updateBulletInternal() {
        if (bulletData.impactVFXBone != null) {
            this.position.posX = bulletData.impactVFXBone.getWorldX();
            this.position.posY = bulletData.impactVFXBone.getWorldY();
            if (bulletData.rotateWithBone) {
                this.rotation = -bulletData.impactVFXBone.getRotation();
            }
        } else {
            if (canMoveForward || !canPlayerPickUp) {
                if (movementSpeedX != 0) {
                    position.posX += velocity.posX * movementSpeedX * movingDirection;
                    platformMoveX = velocity.posX * movementSpeedX * movingDirection;
                } else {
                    position.posX += velocity.posX * movementSpeed * movingDirection;
                    platformMoveX = velocity.posX * movementSpeed * movingDirection;
                }
            }
            if (applyGravity) if (!isOnGround) applyGravity();

            if (movementSpeedY != 0)
                position.posY += velocity.posY * movementSpeedY;
            else
                position.posY += velocity.posY * movementSpeed;

            if(xDragStepAfterPeak != 0f && applyGravity && velocity.posY > 0){
                velocity.posX = Utility.lerp(velocity.posX, 0f, xDragStepAfterPeak);
            }
        }

        if (isPlatform) {
            updatePosition();
            applySpeedToPlayer();
        }

        // Removal and blinking are advanced only here, so homing bullets never run these timers.
        if (shouldUpdateTimers()) {
            updateRemoveTime();
            updateBlinkTime();
        }

        if (showMarker) {
            markerAnim.setTransform(markerPosition.posX, markerPosition.posY, 0f);
        }

    }

    /**
     * Flags the bullet for removal once, on the tick the removal timer expires.
     */
    private void updateRemoveTime() {
        if (this.removeTimer.tick()) {
            this.removeTimer.stop();
            this.setRemove(true);
        }
    }

    private boolean shouldUpdateTimers() {
        if (removeTimer != null)
            return true;
        return false;
    }

    /**
     * Both blink timers restart on every frame whose whole-second reading equals
     * timeToStartBlinking. Each blinkCounter tick flips hide, and when blinkTimer ends hide is
     * forced back to false so the bullet ends up visible.
     */
    private void updateBlinkTime() {
        if (removeTimer.getWholeSeconds() == timeToStartBlinking) {
            blinkTimer.restart();
            blinkCounter.restart();
        }

        if (blinkTimer.tick()) {
            blinkTimer.stop();
            this.hide = false;
        }

        if (blinkCounter != null) {
            if (blinkCounter.tick()) {
                this.hide = !hide;
            }
        }

    }

    /**
     * Changes only the collision layer name on the current collision object, which initialize
     * replaces on each reuse.
     */
    private void setLayer(String layer) {
        this.collision.setLayerName(layer);
    }

}
