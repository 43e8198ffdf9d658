package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CamNode;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerListener;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Spring;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.Water.WaterGameObject;
import com.taltavik.newgameproject.Interactables.SwingObject;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.playerBullets.Axe;
import com.taltavik.newgameproject.bullets.playerBullets.Bolas;
import com.taltavik.newgameproject.bullets.playerBullets.Boomerang;
import com.taltavik.newgameproject.bullets.playerBullets.FireAxe;
import com.taltavik.newgameproject.bullets.playerBullets.FireStone;
import com.taltavik.newgameproject.bullets.playerBullets.IceAxe;
import com.taltavik.newgameproject.bullets.playerBullets.IceStone;
import com.taltavik.newgameproject.bullets.playerBullets.Stone;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.platforms.PlatformFountain;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.states.PlayerStateSwim;
import com.taltavik.newgameproject.powerups.Genie;
import com.taltavik.newgameproject.powerups.Magnet;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

/**
 * The player character (ID 11). Movement, gravity and collision with the level's polygons run
 * here every frame; what the player does with them (run, jump, swim, hurt, die...) is decided by
 * the current PlayerState through stateManager. Pets extend this class and drive their own state
 * manager, reusing the same physics steps. y grows downward, so a jump is a negative velocity.
 * Input arrives as controller button ids: 1 right, 2 left, 3 up, 4 down, 5 jump, 6 shoot, 10
 * smash, 11 exit pet.
 */
public class Player extends GameObject implements ControllerListener {

    // Tuning shared by every player instance; loadProfileSettings and the boosters change them.
    public static final float DEFAULT_JUMP_HEIGHT = 18f;
    public static final float DEFAULT_GRAVITY = 1f;
    public static float runSpeed = 8f;
    public static float swimSpeed = 5f;
    public static float swimUpwardVelocity = 4f;
    public static float jumpHeight = DEFAULT_JUMP_HEIGHT;
    public static int maxJumpAllowed = 2;
    public static float wallJumpSpeed = 10f;
    public static float wallJumpHeight = 17f;
    public static float wallJumpInertia = 0.1f;
    public static float wallJumpRestrictTimer = 0.3f;
    public static float wallSlideSpeed = 4f;
    public static float defaultMaxVelocityY = 20f;
    // Idle delay in seconds before the stand state plays its idle animation.
    public static float idleDelay = 5f;
    public static float glideSpeed = 10f;
    public static float maxVelocityYGlide = 3f;
    public static float glideTilt = 15f;
    public static float parachuteDuration = 3f;
    public static float flutterDuration = 0.6f;
    public static float flutterInitialSpeed = 2f;
    public static float flutterTargetSpeed = 1f;
    public static float throwSpeed = 15f;
    public static float throwHeight = 10f;
    public static float vineSpeed = 5f;
    // Signed speed of sliding down the current slope, and speed of climbing up it.
    public static float slideSpeed;
    public static float climbSpeed;
    public static float breakFreeInput = 3f;
    public static float smashDamageMultiplier = 2f;
    public static float jumpOverDamage;
    public static float extraDamage;
    public static float bonusDamage;
    // Extra damage of the high-damage booster: 1 while active, 0 otherwise.
    public static float boosterExtraDamage;
    public static float baseHealth = 5f;
    public static int defaultHealth = 5;
    // Health the extra-health booster adds on top of maxHP.
    public static float boosterExtraHealth = 2f;
    public static float defaultSpeed = runSpeed;
    public static int deathCount;
    public static boolean hasPendingHeal;

    public PlayerStateManager stateManager;
    // Pet type while a pet is the player, -1 for the plain player.
    public int state = -1;
    public int playerType;
    public int currentState;

    public boolean isPressingRight, isPressingLeft, isPressingUp, isPressingDown, isPressingDash, isPressingAction;
    public boolean upPressed, downPressed, isMovingLeft, isMovingRight, hasJumpRequest, jumpBuffered;
    public boolean inputLocked, isDisabled, isInvulnerable, isInvincibleCheat, isHitStunned;
    public int jumpCount;
    public int lastMoveDirection = 1;

    public float slopeAngleDeg, groundSlope, groundSlopeAngle, slidingAngle, iceSlipSpeed;
    public float halfHeight, distanceToTop, distanceToGround, bottomOffset, height, playerY;
    public float launchAngle = 1f;
    public float pendingFallY = -999;
    public float currentOxygen = 100f, displayedOxygen = 500f;
    public float gravityScale = 1f;
    public float speedFactor = 1f;
    public int stickOffset;
    public int slideVFX = VFX.SLIDE_LAND;

    public boolean isFalling, isOnVine, isOnZipLine, isSliding, isWallSlideBlocked, hitWallTop;
    public boolean isOnIce, isOnSlidingTerrain, isOnFountain, isStandingOnPlatform, isGroundCached;
    public boolean isSpringBouncing, isBouncing, isSprinting, isHovering, shadowHidden;
    public boolean canFlutter, canFloat, hasBooster, deadlyJumpActive;
    public boolean isCameraScrolling, isCameraFrozen, autoScroll, cameraClamped;
    public boolean hasWallJumped, hasJumpedOver, reachedJackpot, saveMeDismissed, triggersBoosterSwitch;
    public boolean showKeyHint, bonusActive, isWaitingForRespawn, isWaveStarted, isWaveEnded;
    public boolean isRidingPet, isOnSwitch, isOnDoor, isOnVerticalDoor, isHeld, isRidden;
    public boolean rightSlotFree = true, leftSlotFree = true;
    public boolean isDying;

    public Switch_v2 currentSwitch;
    public PlatformFountain fountain;
    public CollisionPoly vinePoly, groundPoly, lastGroundPoly;
    public GameObject pickUpCandidate;
    public Entity cachedEntity;
    public Pet pet;
    public TutorialPanel tutorialPanel;
    public Magnet magnet;
    public Genie genie;
    public boolean hasMagnet, hasGenie;

    public Bone hipBone, enemyBone, boundingBox, carryPoint, rootBone, shadowBone;
    public Attachment shadowAttachment;
    public int alternateStateId, secondaryStateId;

    public Point lastPosition = new Point();
    public Point windOffset = new Point();
    public Point velocityOffset = new Point();
    public Point externalForce = new Point();
    public Point bonePosition = new Point();
    public Point center = new Point();
    public ArrayList spawnPoints = new ArrayList();
    public ArrayList jumpOverPoints = new ArrayList();
    public ArrayList edgePoints = new ArrayList();
    public ArrayList wallPoints = new ArrayList();
    public ArrayList trail = new ArrayList();
    public ArrayList positionHistory = new ArrayList();

    public Timer offScreenTimer;
    public Timer hurtTimer = new Timer(2f);
    public Timer attackTimer = new Timer(0.3f);
    public Timer rideTimer = new Timer(1f);
    public Timer oxygenTimer = new Timer(1f);
    public CheckPointCharacter checkpoint;
    public Cannon lastCannon;
    public SwingObject lastSwing;
    public int jumpOverCombo;

    /**
     * mapInfo may be null (a player restored after a pet ride without map info); the player is
     * then fully built but keeps position zero until someone places it.
     */
    public Player(EntityMapInfo mapInfo) {
        super(11);
        entityMapInfo = mapInfo;
        if (mapInfo != null) {
            name = mapInfo.name;
        }
        playerType = typeIdOf(PlayerProfile.selectedCharacter);
        maxVelocityY = defaultMaxVelocityY;
        gravity = DEFAULT_GRAVITY;
        // The world map's door jump (PlayerStateWorldJump) solves its arc at this launch speed: the jump's.
        movementSpeed = jumpHeight;
        maxHP = currentHP = baseHealth;
        // A stomp or melee hit deals one point before boosters.
        damage = 1;
        // Sumi flutters in the air; the flutter animation key is loaded only for her.
        canFlutter = PlayerProfile.selectedCharacter == PlayerProfile.Characters.sumi;
        if (canFlutter) {
            Constants.Player.initFlutterAnimations();
        } else {
            Constants.Player.initDefaultAnimations();
        }
        setAnimationAndCollision();
        updateBoneRef();
        readShadowSlotAndAttachment();
        initShadow();
        initBulletPools();
        initialize();
        createStateManager();
    }

    /**
     * The character codes the HUD's type avatars switch on: addu 511, paddu 512, sumi 513,
     * femaleSanta 514, femaleBunny 515; other characters have none (-1).
     */
    public static int typeIdOf(Object character) {
        if (character == null) return -1;
        switch (character.toString()) {
            case "addu":
                return 511;
            case "paddu":
                return 512;
            case "sumi":
                return 513;
            case "femaleSanta":
                return 514;
            case "femaleBunny":
                return 515;
            default:
                return -1;
        }
    }

    public static void _initStatic() {
        deathCount = 0;
        hasPendingHeal = false;
        boosterExtraDamage = 0;
        slideSpeed = climbSpeed = 0;
        loadJumpHeight();
    }

    public static void _deallocateStatic() {
        _initStatic();
    }

    /**
     * Applies the profile's upgrades: health comes from the remote default, jump height from the
     * default plus the high-jump booster when it is active.
     */
    public static void loadProfileSettings() {
        baseHealth = defaultHealth;
        defaultSpeed = runSpeed;
        loadJumpHeight();
    }

    // High-jump booster: 20% more jump speed.
    public static void increaseJumpHeight() {
        jumpHeight = DEFAULT_JUMP_HEIGHT * 1.2f;
    }

    public static void loadJumpHeight() {
        jumpHeight = DEFAULT_JUMP_HEIGHT;
    }

    // ---------------------------------------------------------------- setup

    public void setAnimationAndCollision() {
        BitmapCacher.loadGamePlayerAssets(PlayerProfile.selectedCharacter == null ? "addu" : PlayerProfile.selectedCharacter.toString());
        animation = new SkeletonAnimation(this, BitmapCacher.gamePlayerResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("playerLayer");
    }

    // Bones looked up once the skeleton exists; a missing bone falls back to the root.
    public void updateBoneRef() {
        rootBone = animation.skeleton.skeleton.getRootBone();
        carryPoint = findBoneOrRoot("carry");
        enemyBone = findBoneOrRoot("enemy");
        boundingBox = findBoneOrRoot("boundingBox");
        if (hipBone == null) hipBone = findBoneOrRoot("hip");
        shadowBone = findBoneOrRoot("shadow");
    }

    public final Bone findBoneOrRoot(String boneName) {
        Bone b = animation.skeleton.skeleton.findBone(boneName);
        return b != null ? b : animation.skeleton.skeleton.getRootBone();
    }

    public void initShadow() {
        if (shadowSlot != null) {
            setShadowAttachment();
        }
    }

    // Pools for every item the bag can throw.
    public void initBulletPools() {
        Bullet.initStonePool();
        Bullet.initFireStonePool();
        Bullet.initIceStonePool();
        Bullet.initAxePool();
        Bullet.initFireAxePool();
        Bullet.initIceAxePool();
        Bullet.initBoomerangPool();
        Bullet.initBolaPool();
    }

    /**
     * Per-life state, set before the state manager starts; pets create their own lists here. It
     * runs inside the constructor, so it calls no overridable method.
     */
    public void initialize() {
        jumpCount = 0;
        lastCannon = null;
        lastSwing = null;
    }

    public void createStateManager() {
        stateManager = new PlayerStateManager(this);
    }

    public void setupControllers() {
        ViewGamePlay.player = this;
        CameraController.setTarget(this);
        ControllerManager.setListener(this);
    }

    /**
     * Reads position, facing and scale from the map, then the player's map attributes. isPlayer
     * tells a pet that it is read for the rider, which reloads its config.
     */
    public void setupFromMap(EntityMapInfo mapInfo, boolean isPlayer) {
        entityMapInfo = mapInfo;
        name = mapInfo.name;
        setPosition(mapInfo.position);
        movingDirection = facingDirection = Utility.signOf(mapInfo.scale[0]);
        setScale(Math.abs(mapInfo.scale[0]), Math.abs(mapInfo.scale[1]));
        lastPosition.set(position);
        loadConfig(null, isPlayer);
        if (animation != null) {
            animation.update();
            collision.update();
        }
        halfHeight = collision.getMaxY() - position.posY;
        distanceToTop = getDistanceToTop();
    }

    public void initFromMapInfo(EntityMapInfo mapInfo, boolean isPlayer) {
        storedEntityMapInfo = new EntityMapInfo(mapInfo);
        setupFromMap(mapInfo, isPlayer);
    }

    // Without a world map the player starts with full health, facing right and controllable.
    public void applyDefaultSetup() {
        maxHP = currentHP = baseHealth;
        setupControllers();
        setInputLocked(false);
    }

    /**
     * Map attributes override the tuning: gravity, maxDownwardVelocity and HP. The path is used by
     * pets for their own csv; the player keeps its defaults when an attribute is absent.
     */
    public void loadConfig(String filePath, boolean reload) {
        gravity = readAttribute("gravity", DEFAULT_GRAVITY);
        damage = readAttribute("damage", damage);
        maxVelocityY = readAttribute("maxDownwardVelocity", defaultMaxVelocityY);
        if (reload) {
            maxHP = currentHP = readAttribute("HP", baseHealth);
        }
    }

    public final float readAttribute(String key, float defaultValue) {
        if (entityMapInfo == null || !entityMapInfo.attributes.containsKey(key)) return defaultValue;
        return Float.parseFloat(entityMapInfo.attributes.get(key));
    }

    // ---------------------------------------------------------------- frame

    /**
     * Order matters: input and physics move the player, the state decides what comes next, and
     * the animation and collision follow the final pose of the frame.
     */
    @Override
    public void update() {
        updateDdaState();
        if (handleDieState()) return;
        checkDdaJump();

        jumpOverPoints.clear();
        edgePoints.clear();
        wallPoints.clear();
        checkWaterExit();
        // A platform the player stepped off or jumped from stops carrying it.
        if ((!isStandingOnPlatform || velocity.posY < 0) && (parent.ID == 360 || parent.ID == 421)) {
            breakFromParent();
        }

        applyGravity();
        updateGroundSnap();
        handleGroundProbe();
        updateDirectionInput();
        updateStateManager();
        // Walls are checked after the state has moved the player, so it never shows inside one.
        updateMovement();
        handleCameraBounds();
        clampToCameraX();
        updateTimers();
        updateBonePosition();

        animation.skeleton.skeleton.setFlipX(facingDirection == -1);
        // The shadow shows only on the ground.
        if (shadowSlot != null) setShadowAttachment();
        animation.update();
        collision.update();
        resetStateFlags();
        PlayerState.updateCarriedObject();

        halfHeight = collision.getMaxY() - position.posY;
        distanceToTop = getDistanceToTop();
        checkWaveHeal();
        checkOffScreenTimeout();
    }

    @Override
    public void delayedUpdate() {
    }

    // Per-frame bookkeeping: the immunity after a hit ends when the hurt timer runs out.
    public void updateDdaState() {
        if (hurtTimer.tick()) {
            hurtTimer.stop();
            isImmune = false;
        }
    }

    /**
     * While a quick-respawn death runs, only animation and collision advance. Returning true tells
     * update that the frame is done.
     */
    public boolean handleDieState() {
        if (Entity.stopDuringPlayerDie) {
            animation.update();
            collision.update();
            return true;
        }
        return false;
    }

    // A jump pressed in the air with no jumps left is kept while the key is held and carried out
    // on landing.
    public void checkDdaJump() {
        if (jumpBuffered && isOnGround) {
            jumpBuffered = false;
            jumpAction();
        }
    }

    /**
     * Gravity acts only in the air. Wind and external forces are added on top and do not build up
     * in velocity.
     */
    public void applyGravity() {
        if (!isOnGround) {
            velocity.posY += gravity * speedFactor;
            if (velocity.posY > maxVelocityY) {
                velocity.posY = maxVelocityY;
            }
            position.posY += velocity.posY * speedFactor;
        }
        position.posX += windOffset.posX + externalForce.posX;
        position.posY += windOffset.posY + externalForce.posY;
    }

    /**
     * Rests the feet on the polygon below when falling onto or walking on it. Death and hurt
     * polygons act before any snapping; pass-through polygons only hold the player from above.
     */
    public void updateGroundSnap() {
        if (velocity.posY < 0 || isCameraScrolling) {
            isOnGround = false;
            return;
        }
        // A platform touched in the last collision pass holds the player itself.
        if (isStandingOnPlatform) {
            isOnGround = true;
            return;
        }
        float feetY = position.posY + halfHeight;
        // On the ground the probe reaches one run step down, so walking down a slope keeps contact.
        float reach = isOnGround ? Math.max(runSpeed, Math.abs(velocity.posX)) + 2 : 1;
        CollisionPoly cp = PolygonMap.getInstance().getCollisionPolyAtMask(position.posX, feetY + 1, CollisionPoly.FLAG_IGNORE_PLAYER | CollisionPoly.FLAG_VINES);
        if (cp == null && reach > 1) {
            cp = PolygonMap.getInstance().getCollisionPolyAtMask(position.posX, feetY + reach, CollisionPoly.FLAG_IGNORE_PLAYER | CollisionPoly.FLAG_VINES);
        }
        if (cp == null) {
            isOnGround = false;
            groundPoly = null;
            return;
        }
        if (cp.deathCollider) {
            die(null, 10, true, true);
            return;
        }
        if (cp.hurtNoCollision) {
            takeHit(null, cp.damage, 2);
            isOnGround = false;
            return;
        }
        // points holds (y, angle) pairs; the surface nearest the feet is taken.
        float[] points = cp.getSlopeAnglesAtX(position.posX);
        int index = 0;
        for (int i = 2; i < points.length; i += 2) {
            if (Math.abs(feetY - points[i]) < Math.abs(feetY - points[index])) {
                index = i;
            }
        }
        // A surface more than one fall step above or beyond the probe below the feet is not this
        // frame's ground.
        if (feetY - points[index] > Math.max(maxVelocityY, runSpeed) + 2 || points[index] - feetY > reach + 1) {
            isOnGround = false;
            return;
        }
        float angle = points[index + 1] == 90 ? 0 : points[index + 1];
        slopeAngleDeg = angle;
        groundSlopeAngle = angle;
        groundSlope = Utility.tanDeg(angle) * velocity.posX * movingDirection;
        applyPolyProperties(cp);
        position.posY = (float) Math.ceil(points[index] - halfHeight);
        if (!isOnGround) {
            onLand();
        }
        velocity.posY = 0;
        isOnGround = true;
        groundPoly = lastGroundPoly = cp;
        cachedGroundPoly = cp;
        isFalling = false;
    }

    /**
     * Takes the surface rules of the ground polygon: ice, sliding terrain (slide down slopes
     * steeper than its slidingAngle) and hurt colliders.
     */
    public void applyPolyProperties(CollisionPoly cp) {
        slidingAngle = cp.slidingAngle;
        isOnIce = cp.iceSlip;
        iceSlipSpeed = cp.iceSlipSpeed;
        isOnSlidingTerrain = cp.slideSpeed != 0;
        climbSpeed = cp.climbSpeed;
        slideSpeed = isOnSlidingTerrain ? cp.slideSpeed * Math.signum(slopeAngleDeg) : 0;
        if (cp.hurtCollider) {
            takeHit(null, cp.damage, 2);
        }
    }

    public void onLand() {
        lastCannon = null;
        lastSwing = null;
        resetJumpState();
        isSpringBouncing = false;
        isBouncing = false;
    }

    /**
     * Probes above the head while rising (a ceiling stops the jump) and at the hands for a vine
     * or zip line to hang on.
     */
    public void handleGroundProbe() {
        if (velocity.posY < 0) {
            CollisionPoly ceiling = PolygonMap.getInstance().getCollisionPolyAtMask(position.posX, position.posY - distanceToTop, CollisionPoly.FLAG_IGNORE_PLAYER | CollisionPoly.FLAG_VINES);
            if (ceiling != null && !ceiling.ignoreTop && !ceiling.ignoreTopAndSide) {
                float headY = position.posY - distanceToTop;
                velocity.posY = 0;
                position.posY = Utility.closestValue(ceiling.getYRange(position.posX), headY) + distanceToTop;
            }
        }
        CollisionPoly vine = PolygonMap.getInstance().getCollisionPolyAt(position.posX, position.posY - distanceToTop - stickOffset);
        isOnVine = !isOnGround && vine != null && vine.vines;
        vinePoly = isOnVine ? vine : null;
        if (isOnVine) {
            // An auto-moving vine is a zip line: it carries the player along its slope.
            isOnZipLine = vine.autoMove;
            float[] points = vine.getSlopeAnglesAtX(position.posX);
            groundSlopeAngle = points[1] == 90 ? 0 : points[1];
            if (isOnZipLine && gravityScale == 0) {
                position.posX += vine.autoMoveSpeed;
                position.posY += Utility.tanDeg(groundSlopeAngle) * vine.autoMoveSpeed;
            }
        }
    }

    /**
     * Checks both sides for walls; a blocked front stops the run (hitWallTop) and, in the air
     * while falling, puts the player on the wall (isFalling).
     */
    public void updateMovement() {
        tryMoveHorizontal(-movingDirection);
        canMoveForward = tryMoveHorizontal(movingDirection);
        hitWallTop = !canMoveForward;
        isFalling = !canMoveForward && !isOnGround && velocity.posY > 0 && !isWallSlideBlocked;
    }

    /**
     * Returns false when a wall blocks the side dir and snaps the side edge onto it. Slopes
     * between 10 and 70 degrees are walkable and never block.
     */
    public boolean tryMoveHorizontal(int dir) {
        float halfWidth = collision.getShapeWidth() / 2f;
        // One unit past the side, so a player resting against a wall still touches it.
        float sideX = position.posX + (halfWidth + 1) * dir;
        // The body's middle, as the pets probe: the feet rest on an edge, which the polygon tests leave out.
        float midY = position.posY - distanceToTop * 0.5f;
        int mask = CollisionPoly.FLAG_IGNORE_PLAYER | CollisionPoly.FLAG_VINES;
        CollisionPoly p = PolygonMap.getInstance().getCollisionPolyAtMask(sideX, midY, mask);
        if (p == null) {
            p = PolygonMap.getInstance().getCollisionPolyAtMask(sideX, midY - distanceToTop * 0.5f, mask);
        }
        jumpOverPoints.add(new Point(sideX, midY));
        if (p == null || p.ignoreTop || p.ignoreTopAndSide) {
            return true;
        }
        if (p.deathCollider || p.hurtNoCollision) {
            takeHit(null, p.damage, 2);
            return true;
        }
        if (p.secretArea || p.switchActivator) {
            p.notifyExternalEvent();
            return true;
        }
        // Asked at the height the probe found it at (queryY), which lies inside it.
        float[] xs = p.getSlopeAnglesAtY(p.queryY);
        int j = Utility.closestEvenIndex(xs, sideX);
        float angle = Math.abs(xs[j + 1]);
        if (angle < 10 || angle > 70) {
            position.posX = xs[j] - halfWidth * dir;
            if (p.hurtCollider) {
                takeHit(null, p.damage, 2);
            }
            return false;
        }
        return true;
    }

    // Keeps the player inside the camera vertically while the camera scrolls on its own.
    public void handleCameraBounds() {
        if (autoScroll && position.posY - distanceToTop < CameraController.getTop()) {
            position.posY = CameraController.getTop() + distanceToTop;
        }
    }

    // A clamped camera does not let the player walk out of its sides.
    public void clampToCameraX() {
        if (!cameraClamped) return;
        float halfWidth = collision.getShapeWidth() / 2f;
        position.posX = Utility.clamp(CameraController.getLeft() + halfWidth, CameraController.getRight() - halfWidth, position.posX);
    }

    public void updateDirectionInput() {
        isMovingLeft = isPressingLeft;
        isMovingRight = isPressingRight;
        // Held direction, sprint (direction with the action button) and hover (jump held while
        // falling) for the pets' states.
        isHeld = isPressingLeft || isPressingRight;
        isRidden = velocity.posX != 0;
        isSprinting = isHeld && isPressingAction;
        isHovering = isPressingDash && !isOnGround && velocity.posY > 0;
        if (isPressingLeft != isPressingRight) {
            lastMoveDirection = isPressingLeft ? 1 : -1;
        }
    }

    /**
     * Runs the current state; a returned state replaces it.
     */
    public void updateStateManager() {
        if (stateManager != null && stateManager.currentState != null) {
            PlayerState next = stateManager.currentState.advanceState();
            if (next != null) {
                stateManager.changeState(next);
            }
            currentState = stateManager.currentState.stateId;
        }
    }

    public void updateTimers() {
        if (attackTimer.tick()) {
            attackTimer.stop();
        }
        if (rideTimer.tick()) {
            rideTimer.stop();
        }
        boolean underWater = isInWater && currentWater != null && position.posY - distanceToTop > currentWater.collision.getMinY();
        if (underWater && oxygenTimer.tick()) {
            currentOxygen = Math.max(0, currentOxygen - 5);
            if (currentOxygen == 0) {
                takeHit(null, 1, 2);
            }
        } else if (!underWater) {
            currentOxygen = Math.min(100, currentOxygen + 1);
        }
        displayedOxygen = Utility.lerp(displayedOxygen, currentOxygen * 5f, 0.2f);
    }

    public void updateBonePosition() {
        center.setXY(position.posX, position.posY);
        bonePosition.setXY(position.posX, position.posY);
        if (rootBone != null) {
            bonePosition.setXY(rootBone.getWorldX(), rootBone.getWorldY());
        }
        playerY = position.posY;
        height = halfHeight + distanceToTop;
        bottomOffset = halfHeight;
        lastPosition.posY = position.posY;
    }

    /**
     * Contact flags end with the frame; the collision pass that follows sets again those still
     * touching, so input between frames sees the last contacts.
     */
    public void resetStateFlags() {
        hasJumpRequest = false;
        isOnSwitch = false;
        pickUpCandidate = null;
        isRidingPet = false;
        isOnDoor = false;
        isOnVerticalDoor = false;
        isOnFountain = false;
        tutorialPanel = null;
        isStandingOnPlatform = false;
        isGroundCached = isOnGround;
    }

    public float getDistanceToTop() {
        return position.posY - collision.getMinY();
    }

    // A heal granted while dead (hasPendingHeal) is applied once the player is alive again.
    public void checkWaveHeal() {
        if (hasPendingHeal && !isInDieState()) {
            hasPendingHeal = false;
            currentHP = maxHP;
        }
    }

    /**
     * The current camera node's killPlayerWhenOutOfScreen in milliseconds; -999 (the default)
     * means the player may stay off screen.
     */
    public static int getOffScreenKillTime() {
        CamNode node = CameraController.getCurrentNode();
        if (node == null || node.currentConfig == null) return -999;
        return node.currentConfig.killPlayerWhenOutOfScreen;
    }

    // Dies once it has stayed behind the camera's left edge for the node's kill time.
    public void checkOffScreenTimeout() {
        int killTime = getOffScreenKillTime();
        if (killTime != -999 && position.posX + collision.getShapeWidth() / 2 < CameraController.getLeft()) {
            if (offScreenTimer == null) {
                offScreenTimer = new Timer(killTime / 1000f);
                offScreenTimer.restart();
            } else if (offScreenTimer.tick()) {
                offScreenTimer = null;
                die(null, 10, true, true);
            }
        } else {
            offScreenTimer = null;
        }
    }

    // ---------------------------------------------------------------- input

    /**
     * The states turn isPressingLeft into facing 1 (moving toward +x) and isPressingRight into
     * facing -1, so the right button (1) sets isPressingLeft and the left button (2) sets
     * isPressingRight.
     */
    @Override
    public void onButtonPressed(int buttonId) {
        if (inputLocked || isDisabled) return;
        switch (buttonId) {
            case 1:
                isPressingLeft = true;
                break;
            case 2:
                isPressingRight = true;
                break;
            case 3:
                isPressingUp = true;
                upPressed = true;
                break;
            case 4:
            case 10:
                isPressingDown = true;
                downPressed = true;
                break;
            case 5:
                isPressingDash = true;
                hasJumpRequest = true;
                if (!isOnGround && !isInWater && jumpCount >= getMaxJumps(false) && !Debug.infiniteJumps) {
                    jumpBuffered = true;
                } else {
                    jumpAction();
                }
                break;
            case 6:
                isPressingAction = true;
                if (stateManager != null) stateManager.useItem(buttonId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonReleased(int buttonId) {
        switch (buttonId) {
            case 1:
                isPressingLeft = false;
                break;
            case 2:
                isPressingRight = false;
                break;
            case 3:
                isPressingUp = false;
                upPressed = false;
                break;
            case 4:
            case 10:
                isPressingDown = false;
                downPressed = false;
                break;
            case 5:
                isPressingDash = false;
                jumpBuffered = false;
                break;
            case 6:
                isPressingAction = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel() {
        releaseControls();
    }

    public void releaseControls() {
        isPressingRight = isPressingLeft = isPressingUp = isPressingDown = isPressingDash = isPressingAction = false;
        upPressed = downPressed = false;
    }

    public void unlockControls() {
        setInputLocked(false);
    }

    // Locking drops every held button so the player stops where it is.
    public void setInputLocked(boolean locked) {
        inputLocked = locked;
        if (locked) releaseControls();
    }

    public void jumpAction() {
        if (stateManager == null) return;
        if (isOnGround || jumpCount < getMaxJumps(false) || Debug.infiniteJumps || isInWater) {
            stateManager.handleJumpInput(true);
        }
    }

    // The spring and enemy bounces reuse the jump state with slow motion allowed or not.
    public void performJump(boolean slowMotionEnabled) {
        if (stateManager != null) {
            isBouncing = true;
            stateManager.handleJump(slowMotionEnabled);
        }
    }

    public void resetJumpState() {
        jumpCount = 0;
    }

    public int getMaxJumps(boolean includeBoosters) {
        return maxJumpAllowed;
    }

    // ---------------------------------------------------------------- damage

    public boolean isZeroDamage(Entity e) {
        return e != null && e.damage == 0;
    }

    /**
     * Hits pass the immunity and invincibility checks, then lower health; health at zero ends in
     * die, otherwise the hurt state runs with a short immunity.
     */
    public void takeHit(Entity other, float damage, int aniIndex) {
        if (isImmune || isInvincibleCheat || isInDieState() || Debug.infiniteHp) return;
        currentHP -= damage * damageTakenMultiplier;
        if (currentHP <= 0) {
            currentHP = 0;
            die(other, aniIndex, true, false);
        } else {
            notifyStateHit(other, aniIndex);
        }
    }

    public boolean willDieFrom(float damage) {
        return !isImmune && currentHP - damage * damageTakenMultiplier <= 0;
    }

    public void applyDamage(float damage) {
        currentHP = Math.max(0, currentHP - damage * damageTakenMultiplier);
    }

    public void notifyHit(Entity other) {
        SoundManager.playSoundWithLoop(Constants.SOUND.hurtBigSound, false);
    }

    public void hurtPlayer() {
        startInvulnerability();
    }

    // A pet carries its rider along: the hidden player keeps the pet's position.
    public void updateWithPlayer() {
        Player rider = PlayerState.currentPlayer;
        if (rider != null && rider != this && rider.position != null) {
            rider.position.set(position);
        }
    }

    public void notifyStateHit(Entity e, int damageSource) {
        if (stateManager != null) {
            stateManager.hurt(e, damageSource);
        }
        startInvulnerability();
    }

    /**
     * isForced lets the death through immunity; isKillEvent is a fall or death collider, which
     * kills without the in-air pop.
     */
    public void die(Entity e, int damageSource, boolean isForced, boolean isKillEvent) {
        if (!isForced && isImmune) return;
        if (stateManager == null || isInDieState()) return;
        currentHP = 0;
        PlayerProfile.loseLife();
        stateManager.onPlayerDie(e, damageSource, isKillEvent);
    }

    @Override
    public void takeDamage(Entity by, float damage) {
        takeHit(by, damage, by != null ? by.ID : 0);
    }

    // Checkpoint spikes and similar use a fixed one-point hit.
    public void hurtPlayerDefault() {
        takeHit(null, 1, 2);
    }

    public void takeMeleeHit() {
        takeHit(null, 1, 2);
    }

    // Used by checkpoints: immunity without damage for the given time in seconds.
    public void hurt(int invisibleTime) {
        startImmunity(invisibleTime);
    }

    // The short immunity after a hit or a respawn.
    public void startInvulnerability() {
        startImmunity(2f);
    }

    public final void startImmunity(float seconds) {
        isImmune = true;
        hurtTimer.setDuration(seconds);
        hurtTimer.restart();
    }

    // Resumes a hurt immunity that was paused (inside a cannon) with the seconds it had left.
    public void applyHurt(float remainingSeconds) {
        startImmunity(remainingSeconds);
    }

    // Seconds left of the hurt immunity.
    public float getRecoveryRatio() {
        return hurtTimer.isRunning() ? hurtTimer.getDurationSeconds() - hurtTimer.getElapsedSeconds() : 0;
    }

    /**
     * True while the hurt timer runs: the cannon reads getRecoveryRatio only then, to carry the
     * rest of the immunity over.
     */
    public boolean isHurtTimerDone() {
        return hurtTimer.isRunning();
    }

    public void resetHurtState() {
        hurtTimer.stop();
        isImmune = false;
        isHitStunned = false;
    }

    // Set while the player is carried by a cannon shot or a path, which isDying reports.
    public void setDying(boolean dying) {
        isDying = dying;
    }

    public void regenHealth(float amount) {
        currentHP = Math.min(maxHP, currentHP + amount);
    }

    public void restoreHealth(float amount) {
        regenHealth(amount);
    }

    // Health above maxHP is allowed up to the extra-health booster amount.
    public void addHealth(float amount) {
        currentHP = Math.min(maxHP + boosterExtraHealth, currentHP + amount);
    }

    public void increaseMaxHP(int amount, int maxMaxHP) {
        maxHP = Math.min(maxMaxHP, maxHP + amount);
        currentHP = Math.min(maxHP, currentHP + amount);
    }

    public void regenOxygen(float amount) {
        currentOxygen = Math.min(100, currentOxygen + amount);
    }

    public float getEffectiveDamage() {
        return damage + boosterExtraDamage + extraDamage;
    }

    public float getAttackDamage() {
        return isSmashing() ? getEffectiveDamage() * smashDamageMultiplier : getEffectiveDamage();
    }

    // The next respawn point is the last one the player passed.
    public void onRespawn() {
        velocity.setZero();
        releaseControls();
        if (spawnPoints.size() > 0) {
            Point p = (Point) spawnPoints.get(spawnPoints.size() - 1);
            lastPosition.set(p);
        }
    }

    public void onRespawnTransitionComplete() {
        Entity.stopDuringPlayerDie = false;
        isWaitingForRespawn = false;
        resetPlayer();
        startInvulnerability();
    }

    public void resetPlayer() {
        velocity.setZero();
        canFloat = false;
        resetJumpState();
        resetHurtState();
        releaseControls();
        restoreGravity();
        currentHP = maxHP;
        resetStateManager();
    }

    public void resetStateManager() {
        if (stateManager != null) stateManager.resetState();
    }

    public void resetAnimationStates() {
        Entity.stopDuringPlayerDie = false;
        isWaitingForRespawn = false;
        resetStateManager();
        animation.update();
    }

    public void setCheckpoint(CheckPointCharacter checkPoint) {
        checkpoint = checkPoint;
        spawnPoints.add(new Point(checkPoint.position.posX, checkPoint.position.posY));
    }

    // ---------------------------------------------------------------- gravity and motion

    public void setGravityValues(float gravity, float maxVelocityY) {
        this.gravity = gravity;
        this.maxVelocityY = maxVelocityY;
    }

    public void setGravityScale(float scale) {
        gravityScale = scale;
        gravity = DEFAULT_GRAVITY * scale;
    }

    public void restoreGravity() {
        gravityScale = 1;
        gravity = DEFAULT_GRAVITY;
        maxVelocityY = defaultMaxVelocityY;
    }

    public void setSpeedFactor(float factor) {
        speedFactor = factor;
    }

    public void setStickOffset(int offset) {
        stickOffset = offset;
    }

    public void setPositionXY(float x, float y) {
        position.posX = x;
        position.posY = y;
    }

    public void setVelocity(float x, float y) {
        velocity.posX = x;
        velocity.posY = y;
    }

    public void setSpeedX(float speedX) {
        velocityOffset.posX = speedX;
    }

    public void setFacingDirection(int direction) {
        facingDirection = movingDirection = direction;
    }

    public void stopHorizontal() {
        velocity.posX = 0;
    }

    // A die from a jump starts from the platform the player stood on, not from mid-air.
    public void adjustForPlatform() {
        if (lastGroundPoly != null && parent != null && parent.ID == 518) {
            position.posY = lastGroundPoly.getMinY() - halfHeight;
        }
    }

    public void bounce() {
        performJump(false);
    }

    public void bounceFromGround(float surfaceY) {
        position.posY = surfaceY - halfHeight;
        resetJumpState();
        performJump(false);
    }

    public void startLanding() {
        velocity.posY = Math.max(velocity.posY, 1);
    }

    public void setLanding(boolean landing) {
        isWallSlideBlocked = landing;
    }

    public void attachToVine() {
        velocity.posY = 0;
        resetJumpState();
    }

    public void detachFromVine() {
        isOnVine = false;
        stickOffset = 0;
    }

    public void placeOnPath() {
        if (pathWay != null) {
            pathWay.initialize(this);
        }
    }

    public void endPathShooting() {
        restoreGravity();
        if (stateManager != null) stateManager.resetState();
    }

    public void startGlide() {
        canFloat = true;
    }

    public void startAttackTimer() {
        attackTimer.restart();
    }

    public void startRideTimer() {
        rideTimer.restart();
    }

    public void onSwingGrabbed() {
        resetJumpState();
        velocity.setZero();
    }

    // Leaving a swing: the player starts from its grab point and is not caught by it again
    // before landing.
    public void grabSwing(SwingObject swing) {
        lastSwing = swing;
        position.posX = swing.grabBone.getWorldX();
        position.posY = swing.grabBone.getWorldY() + distanceToTop;
    }

    // Called as the cannon shoots the player out: it leaves from the barrel, visible again, and
    // that cannon does not take it back before it lands.
    public void enterCannon(Cannon cannon) {
        lastCannon = cannon;
        hide = false;
        position.posX = cannon.position.posX;
        position.posY = cannon.position.posY;
    }

    public void setAutoScroll(boolean scroll) {
        autoScroll = scroll;
    }

    public boolean isAutoScrolling() {
        return autoScroll;
    }

    public void setCameraClamp(boolean clamp) {
        cameraClamped = clamp;
    }

    public boolean isCameraClamped() {
        return cameraClamped;
    }

    public void applyCameraLock(boolean locked) {
        setCameraClamp(locked);
    }

    public void spawnRunParticle() {
        if (isOnGround && Math.abs(velocity.posX) > runSpeed * 0.5f && animation.currentIndex == Constants.Player.runAnim) {
            VFX.createVFX(VFX.RUN_DUST, position.posX, position.posY + halfHeight, 1, this);
        }
    }

    // ---------------------------------------------------------------- shooting and carrying

    /**
     * Fires the selected item from the player's hand in the facing direction, through the bullet
     * spawner's data for that item.
     */
    public void fireBullet(String item) {
        switch (item) {
            case "eva":
                if (!hasGenie) BoosterManager.spawnGenie(2);
                break;
            case "bobo":
                if (!hasGenie) BoosterManager.spawnGenie(1);
                break;
            case "magnet":
                if (!hasMagnet) BoosterManager.spawnMagnet();
                break;
            case "fireStone":
                FireStone.generateBullet(bulletData());
                break;
            case "iceStone":
                IceStone.generateBullet(bulletData());
                break;
            case "axe":
                Axe.generateBullet(bulletData());
                break;
            case "fireAxe":
                FireAxe.generateBullet(bulletData());
                break;
            case "iceAxe":
                IceAxe.generateBullet(bulletData());
                break;
            case "boomerang":
                Boomerang.generateBullet(bulletData());
                break;
            case "bolas":
                Bolas.generateBullet(bulletData());
                break;
            default:
                Stone.generateBullet(bulletData());
                break;
        }
        if (!Debug.infiniteAmmo) {
            PlayerBagPack.consume(item);
        }
        startAttackTimer();
    }

    // One BulletData per player, refilled by each bullet's initialize from the player's position.
    public final BulletData bulletData() {
        if (objectData == null) {
            objectData = new BulletData();
        }
        objectData.bulletData.owner = null;
        return objectData.bulletData;
    }

    public void pickUpObject(GameObject object) {
        if (stateManager != null) stateManager.pickUpObject(object);
    }

    public boolean canCollideWith(GameObject object) {
        return PlayerState.carriedObject == null && !object.playerIsCarrying;
    }

    public void addCarriedObject(GameObject object) {
        PlayerState.carriedObject = object;
        object.onPlayerPickUp();
    }

    public boolean canCollectItems() {
        return !isInDieState() && !hide;
    }

    // A melee hit on an enemy: the hit counts toward the combo and shows an impact where it landed.
    public void onHitEnemy(GameObject enemy, float damage, float hitX) {
        incrementJumpOverCombo();
        VFX.createVFX(VFX.STONE_IMPACT, hitX, enemy.position.posY, 1, this);
    }

    public void addJumpOverScore() {
        hasJumpedOver = true;
    }

    public void incrementJumpOverCombo() {
        jumpOverCombo++;
    }

    // ---------------------------------------------------------------- collisions

    @Override
    public boolean onCollision(GameObject by) {
        if (by.ID == 503) {
            onWaterCollision(by);
        } else {
            handleEventCollision(by, true);
        }
        return false;
    }

    /**
     * Entering water (position below the surface) switches to swimming; lava and acid (type not
     * 0) kill. update takes the player out again once its feet rise above the surface.
     */
    public void onWaterCollision(GameObject water) {
        if (isInWater || position.posY < water.collision.getMinY()) return;
        currentWater = water;
        isInWater = true;
        oxygenTimer.restart();
        ((WaterGameObject) water).applyForce(this);
        SoundManager.playSoundAtVolume(Constants.SOUND.splashSound, volume, false);
        if (water.type != 0) {
            die(water, 10, true, true);
        } else if (stateManager != null) {
            stateManager.changeState(PlayerStateSwim.getInstance());
        }
    }

    public void checkWaterExit() {
        // Out only once the feet clear the surface, so bobbing at the top does not toggle it.
        if (currentWater != null && collision.getMaxY() < currentWater.collision.getMinY()) {
            ((WaterGameObject) currentWater).applyForce(this);
            currentWater = null;
            isInWater = false;
        }
    }

    public void handleEventCollision(GameObject gameObject, boolean continueCollision) {
        switch (gameObject.ID) {
            case 360:
            case 421:
                handlePlatformCollision(gameObject, continueCollision);
                break;
            case 361:
                handleSpringCollision(gameObject);
                break;
            case 429:
            case 3009:
                handleSpecialObjectCollision(gameObject);
                break;
            case 9992:
                handleTriggerCollision(gameObject);
                break;
            case 359:
                // A cannon takes the player in, except one marked ignorePlayer or the one it was
                // just shot from.
                Cannon cannon = (Cannon) gameObject;
                if (!cannon.ignorePlayer && cannon != lastCannon && stateManager != null) {
                    stateManager.enterCannon(cannon);
                }
                break;
            case 502:
                if (gameObject != lastSwing && stateManager != null && !isOnGround) {
                    stateManager.enterSwing((SwingObject) gameObject);
                }
                break;
            default:
                if (gameObject.isEnemy) {
                    onEnemyCollision(gameObject);
                } else if (gameObject.canPlayerRide && gameObject instanceof Pet && gameObject != this) {
                    isRidingPet = true;
                    pet = (Pet) gameObject;
                } else if (gameObject.canPlayerPickUp()) {
                    isOnSwitch = true;
                    pickUpCandidate = gameObject;
                }
                break;
        }
    }

    /**
     * Landing on an enemy from above (falling, feet within one fall step of its top) hurts it and
     * bounces the player off; any other contact with a live enemy hurts the player.
     */
    public void onEnemyCollision(GameObject other) {
        if (other.currentHP <= 0 || other.playerIsCarrying || isInDieState()) return;
        float feetY = position.posY + halfHeight;
        boolean fromAbove = velocity.posY >= 0 && feetY < other.collision.getMinY() + maxVelocityY + 5;
        if (fromAbove && !other.enemy.ignoreJumpOver && !isStateBusy()) {
            other.takeDamage(this, getEffectiveDamage() + jumpOverDamage);
            hasJumpedOver = true;
            addJumpOverScore();
            incrementJumpOverCombo();
            VFX.createVFX(isSmashing() ? VFX.SMASH_JUMP_OVER : VFX.JUMP_OVER, position.posX, feetY, 1, this);
            bounceFromGround(other.collision.getMinY());
        } else {
            takeHit(other, other.damage, other.ID);
        }
    }

    /**
     * Landing on a platform from above makes it the player's parent, so the player rides it.
     */
    public void handlePlatformCollision(GameObject platform, boolean fromAbove) {
        if (velocity.posY >= 0 && position.posY + halfHeight <= platform.collision.getMinY() + maxVelocityY + 1) {
            position.posY = platform.collision.getMinY() - halfHeight;
            velocity.posY = 0;
            if (!isOnGround) onLand();
            isOnGround = true;
            isStandingOnPlatform = true;
            if (parent != platform) platform.addChild(this);
        }
    }

    public void handleSpringCollision(GameObject gameObject) {
        Spring s = (Spring) gameObject;
        if (isOnGround || velocity.posY < 0) return;
        if (s.pathWay != null) {
            if (stateManager != null) stateManager.enterSpringShoot(s);
        } else {
            resetJumpState();
            isSpringBouncing = true;
            pendingFallY = s.getForce();
            if (stateManager != null) stateManager.startJump();
            pendingFallY = -999;
        }
        s.bounce();
    }

    // Fountains carry the player up while it stands on them; a tutorial panel blocks items.
    public void handleSpecialObjectCollision(GameObject gameObject) {
        if (gameObject instanceof TutorialPanel) {
            tutorialPanel = (TutorialPanel) gameObject;
        } else if (gameObject instanceof PlatformFountain) {
            fountain = (PlatformFountain) gameObject;
            isOnFountain = true;
            if (stateManager != null) stateManager.enterFountainPlatform();
        }
    }

    // A switch worked by the player's action (a door, a lever) waits for the action button.
    public void handleTriggerCollision(GameObject gameObject) {
        Switch_v2 sw = (Switch_v2) gameObject;
        if (sw.isPlayerActionPending()) {
            isOnDoor = true;
            currentSwitch = sw;
        }
    }

    public boolean isInsideRect(Rect r) {
        return areObjectBoundsInsideRect(r);
    }

    // ---------------------------------------------------------------- pets and areas

    public void onPetTransfer(PlayerPetManager.TransferInfo transferInfo) {
        setupControllers();
        isRidingPet = false;
        pet = null;
        resetJumpState();
    }

    public void onPetExit(PlayerPetManager.TransferInfo transferInfo) {
        isRidingPet = false;
        pet = null;
    }

    public void onBonusAreaEnter() {
        bonusActive = true;
    }

    public void onBonusAreaExit() {
        bonusActive = false;
    }

    public void onLevelWaveEnd(boolean levelEnded) {
        isWaveEnded = levelEnded;
    }

    // Chase slots: two enemies at most crowd the player, one on each side.
    public void clearEnemyChase() {
        leftSlotFree = true;
    }

    public void clearEnemyRetreat() {
        rightSlotFree = true;
    }

    public void clearFlyingEnemyChase() {
        leftSlotFree = true;
    }

    public void clearFlyingEnemyRetreat() {
        rightSlotFree = true;
    }

    public void clearRollingEnemyChase() {
        leftSlotFree = true;
    }

    public void clearRollingEnemyRetreat() {
        rightSlotFree = true;
    }

    public boolean logHomePressed() {
        return isPressingUp;
    }

    // ---------------------------------------------------------------- queries

    public int getStateId() {
        return stateManager != null && stateManager.currentState != null ? stateManager.currentState.stateId : -1;
    }

    public final boolean isInStateId(int id) {
        return getStateId() == id;
    }

    public boolean isInStandState() {
        return isInStateId(2);
    }

    public boolean isInRunState() {
        return isInStateId(3);
    }

    public boolean isInSmashOnGroundState() {
        return isInStateId(11);
    }

    public boolean isInWorldJumpState() {
        return isInStateId(38);
    }

    public boolean isInVictoryState() {
        return isInStateId(40);
    }

    public boolean isInIdleState() {
        return isInStateId(42);
    }

    public boolean isInState43() {
        return isInStateId(43);
    }

    public boolean isInStateFall() {
        return isInStateId(5);
    }

    public boolean isSmashing() {
        return isInSmashOnGroundState();
    }

    @Override
    public boolean isInDieState() {
        return stateManager != null && stateManager.isDying();
    }

    public boolean isDying() {
        return isDying || isInDieState();
    }

    public boolean isHurt() {
        return isInStateId(9) || isInStateId(36);
    }

    public boolean isImmune() {
        return isImmune;
    }

    public boolean isUntargetable() {
        return hide || isInDieState();
    }

    public boolean isHidden() {
        return hide;
    }

    public boolean isTransitioning() {
        return isInStateId(24) || isInStateId(25) || isInStateId(41);
    }

    public boolean isInAir() {
        return !isOnGround && !isInWater;
    }

    public boolean isOnPlatform() {
        return parent != null && parent.ID != -1 && isOnGround;
    }

    public boolean isStandingOnGround() {
        return isOnGround && !isStandingOnPlatform;
    }

    public boolean isOnJumpableGround() {
        return isOnGround;
    }

    public boolean isStateFlagSet() {
        return isHitStunned;
    }

    public boolean isStateBusy() {
        return stateManager != null && (stateManager.isInCannonState() || stateManager.isInSwingState() || stateManager.isDying());
    }

    // True when other lies on the side the player faces.
    public boolean isFacingTarget(GameObject other) {
        return (other.position.posX - position.posX) * facingDirection >= 0;
    }

    public boolean isReversingDisabled() {
        return isCameraScrolling;
    }

    // Pressing away from the facing side while a wall blocks it: the states turn through a flip.
    // (isPressingLeft moves toward +x, see onButtonPressed; pressing into the wall keeps facing it.)
    public boolean isFacingWall() {
        return hitWallTop && (isPressingRight && facingDirection == 1 || isPressingLeft && facingDirection == -1);
    }

    public boolean getBoundingBoxBone() {
        return boundingBox != null && boundingBox != rootBone;
    }

    public CollisionPoly getGroundPoly() {
        return groundPoly != null ? groundPoly : lastGroundPoly;
    }

    public CollisionPoly getLastGroundPoly() {
        return lastGroundPoly;
    }

    public Bone getRootBone() {
        return rootBone;
    }

    // The id of the current player state (7 swim, 30 swing...), which the power-ups check.
    public int getAnimationState() {
        return getStateId();
    }

    public void playRunAnimation() {
        animation.play(Constants.Player.runAnim, false, -1);
    }

    public void playIdleAnimation() {
        animation.play(Constants.Player.standAnim, false, -1);
    }

    // ---------------------------------------------------------------- animation, drawing, reset

    @Override
    public void animationEvent(int eventIndex, float time, String eventName) {
        if (stateManager != null && stateManager.currentState != null) {
            stateManager.sendPlayerEvent(eventIndex, time, eventName);
        }
    }

    @Override
    public void animationStateComplete(int animationIndex) {
        if (stateManager != null && stateManager.currentState != null) {
            stateManager.sendIntEvent(animationIndex);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (hide) return;
        SpineSkeleton.drawInternal(polygonSpriteBatch, animation.skeleton.skeleton, point, false);
        collision.paint(polygonSpriteBatch, point);
    }

    public void drawHUDBar(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (ViewGamePlay.healthBar != null && ViewGamePlay.healthBar.entity == this) {
            ViewGamePlay.healthBar.drawBar(polygonSpriteBatch, cameraPosition);
        }
    }

    @Override
    public void resetGameObject() {
        velocity.setZero();
        resetJumpState();
        resetHurtState();
        restoreGravity();
        hide = false;
        isOnGround = false;
        isDying = false;
        currentHP = maxHP;
        collision.setLayerName("playerLayer");
        if (stateManager != null && stateManager.currentState != null) {
            stateManager.resetState();
        }
    }

    @Override
    public void _deallocateClass() {
        if (stateManager != null) stateManager.release();
        stateManager = null;
        currentSwitch = null;
        fountain = null;
        pickUpCandidate = null;
        cachedEntity = null;
        pet = null;
        magnet = null;
        genie = null;
        super._deallocateClass();
    }
}
