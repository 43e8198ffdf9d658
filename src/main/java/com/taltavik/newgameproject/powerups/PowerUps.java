/*
 * Implements a collectible power-up object that is either a plain floating item or an egg that
 * must be hit, launched and cracked open before its reward can be picked up. Instances placed on
 * the map read per-entity attributes on top of CSV defaults and pick a random type from a list.
 * Instances built without map info get their type from ObjectData and go back to the pool when
 * destroyed. Each update moves the item along a path, under gravity, on a launch arc or as an
 * event spawn, then advances animation and collision, runs the fruit-basket spawner and the
 * optional blink-then-remove timers. Collision with objects of ID 11 calls tickTimers, which goes
 * through applyEffect to the reward for the type, and ad-locked items are collected once the
 * shared disposingUid matches their tag.
 */
package com.taltavik.newgameproject.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.PlayerStateManager;
import com.taltavik.newgameproject.player.states.PlayerStateHealthTaken;
import com.taltavik.newgameproject.player.states.PlayerStateSwim;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PowerUps extends GameObject {
    public boolean isDeallocating = false;
    /**
     * Loaded once from powerUps.csv and shared by all instances; _deallocateStatic disposes it,
     * and the next loadConstantsFromConfig reads the file again.
     */
    public static ConfigurationAttributes powerUpsConfig;
    /**
     * Candidates for pickDefaultType; _initStatic puts back this same list.
     */
    public static String[] defaultTypes = {"smallHealth", "fruitBasket", "iceAxe"};
    /**
     * Built-in candidate list, kept only when neither the powerUpList attribute nor the config
     * gives one; readAttributes may replace it and rewrite entries in place.
     */
    public String[] powerUpTypes = {"largeHealth", "mediumHealth", "smallHealth", "fruitBasket", "magnet", "maleGenie", "femaleGenie", "1up", "2up", "3up", "stone", "iceStone", "fireStone", "axe", "iceAxe", "fireAxe", "bolas", "boomerang", "glide_leaf", "watch_ad", "fb_share"};
    public Slot bubbleSlot;
    public int stateCounter = 0;
    public Attachment bubbleAttachment;
    /**
     * Magnet or Genie built by applyTypeConstants for those types; collecting the item moves it to
     * the player and adds it to the map, and _deallocateClass tears it down with this item.
     */
    public GameObject companion;
    public boolean applyGravity = true;
    /**
     * Restarted by disableCollisions; when it ticks in update, enableCollisions restores the
     * collision layer and clears the bubble.
     */
    public Timer reenableCollisionTimer;
    public float bagFullTextWidth;
    public boolean isLaunched;
    public Attachment sorryAttachment;
    /**
     * Reward size for the current type, read from powerUpsCount.csv; each grant method sets it to
     * 0 after use.
     */
    public float amount;
    /**
     * Remove delay read from the removeTimer attribute; -1, the default, turns the remove and
     * blink timers off (see shouldUpdateTimers).
     */
    public float removeTime;
    /**
     * removeTime minus dieBlinkTime, compared with the remove timer's whole seconds to start
     * blinking.
     */
    public float blinkStartTime;
    public Timer removeTimer;
    public Timer dieBlinkTimer;
    public Timer blinkIntervalTimer;
    public boolean isDisabledByDefault;
    public Point textPosition;
    public String powerUpType;
    public int idleAnimation;
    public int collectAnimation;
    public int currentAnimation;
    /**
     * Eggs must be launched and cracked before they become collectable; set from config, or forced
     * on when more than one type is possible.
     */
    public boolean isEgg;
    /**
     * Set through setDisposingUid, and set back to "---" by readAttributes and by update after a
     * reward collect.
     */
    public static String disposingUid;
    public boolean isCollectable;
    /**
     * UIDs of enemies this egg has already damaged, so each enemy is hurt at most once; cleared in
     * resetGameObject.
     */
    public ArrayList hitUids;
    public boolean isWatchAd;
    public static ConfigurationAttributes countConfig;
    public float jumpHeight;
    public float jumpRange;
    public Timer fruitSpawnTimer;
    /**
     * Fruits still to spawn for the basket; only successful spawns count it down.
     */
    public int fruitsRemaining;
    public ObjectData fruitData;
    public Point textVelocity;
    /**
     * initialize runs the full setup (configs, attributes, random type, animation) before
     * initAttachments, which needs the skeleton made by initAnimation.
     */
    public PowerUps(EntityMapInfo mapInfo) {
        super(1112, mapInfo);
        initialize();
        collisionReductionX = 0.73f;
        collisionReductionY = 0.8f;
        initAttachments();
        hitUids = new ArrayList<>();
    }

    /**
     * Order matters: both configs must be loaded before readAttributes uses their defaults, and
     * readAttributes fills powerUpTypes before setupAnimation, inside initAnimation, picks a type
     * from it; amount comes last because it depends on that type.
     */
    public void initialize() {
        BitmapCacher.loadPowerUps();
        loadConstantsFromConfig();
        loadCountConfig();
        readAttributes();
        initAnimation();
        amount = getDefaultAmount();
        isDisabledByDefault = isLockedForAd();
        bagFullTextWidth = BitmapCacher.gameFont.getTextWidth("BagPack Full!!");
        reenableCollisionTimer = new Timer(3);
        textPosition = new Point();
        textVelocity = new Point(0, -1);
    }

    /**
     * Static pick from defaultTypes, for callers that need a type without an instance.
     */
    public static String pickDefaultType() {
        return defaultTypes[PlatformService.randomIntBelow(defaultTypes.length)];
    }

    private void setPositionFromData(ObjectData data) {
        // The third value sets both depth and draw order.
        position.setXYZ(data.value1, data.value2, data.value3);
        drawOrder = data.value3;
    }


    /**
     * Builds animation and collision but reads no attributes and sets no type;
     * initialize(ObjectData) supplies position and type later, and onDestroy recycles objects like
     * this that have no map info.
     */
    public PowerUps() {
        super(1112);
        BitmapCacher.loadPowerUps();
        animation = new SkeletonAnimation(this, BitmapCacher.powerUpsSpine);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        loadConstantsFromConfig();
        loadCountConfig();
        reenableCollisionTimer = new Timer(3);
        textPosition = new Point();
        textVelocity = new Point(0, -1);
        collisionReductionX = 0.73f;
        collisionReductionY = 0.8f;
        initAttachments();
        hitUids = new ArrayList<>();

    }

    /**
     * Returns a pooled drop to plain-item defaults: not an egg, collectable at once, falling, and
     * with the remove timers off.
     */
    private void resetPhysics() {
        maxVelocityY = 12f;
        gravity = 0.75f;
        movementSpeed = 3f;
        isEgg = false;

        isCollectable = true;
        applyGravity = true;

        removeTime = -1f;
        amount = getDefaultAmount();

    }

    /**
     * Loads the count table once; later calls do nothing until _deallocateStatic clears it.
     */
    public static void loadCountConfig() {
        if(countConfig != null) return;
        countConfig = new ConfigurationAttributes("Configs/GameObjects/powerUpsCount.csv");
    }

    /**
     * Looks up the current type in the count table and falls back to "7" when the type has no
     * entry; text that is not a number throws NumberFormatException. countConfig must already be
     * loaded.
     */
    public final float getDefaultAmount() {
        return Float.parseFloat((String) countConfig.configValues.getOrDefault(powerUpType, "7"));
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        // The flag stops re-entry while this instance is already tearing down, and it is cleared
        // at the end so the same object can be torn down again after reuse.
        if (isDeallocating) return;
        isDeallocating = true;
        if (companion != null) {
            companion._deallocateClass();
        }
        companion = null;
        if (reenableCollisionTimer != null) {
            reenableCollisionTimer.unlock();
            reenableCollisionTimer = null;
        }
        super._deallocateClass();
        isDeallocating = false;
    }

    public static void setDisposingUid(String Uid) {
        disposingUid = Uid;
    }

    /**
     * Releases both shared config tables; the next instance to need them reads the CSV files
     * again.
     */
    public static void _deallocateStatic() {
        if (powerUpsConfig != null) powerUpsConfig.dispose();
        powerUpsConfig = null;
        if (countConfig != null) countConfig.dispose();
        countConfig = null;
    }

    public static void _initStatic() {
        // Unlike _deallocateStatic, this sets the tables to null without disposing them.
        powerUpsConfig = countConfig = null;
        defaultTypes = new String[]{"smallHealth", "fruitBasket", "iceAxe"};
        disposingUid = null;
    }


    private void startRemoveTimer() {
        // removeTimer exists only when removeTime is not -1, which is exactly what
        // shouldUpdateTimers checks.
        if (shouldUpdateTimers()) removeTimer.restart();
    }

    private void loadConstantsFromConfig() {
        if (powerUpsConfig != null) return;
        powerUpsConfig = new ConfigurationAttributes("Configs/GameObjects/powerUps.csv");

    }


    @Override
    public void initialize(ObjectData objectData) {
        // The type must be set before resetPhysics so that getDefaultAmount reads the count for
        // the new type; setRemove(false) clears any removal flag left from the previous use.
        setPositionFromData(objectData);
        changeType(objectData.bulletData.configName);
        resetPhysics();
        updateObjectBounds();
        setRemove(false);
    }


    private void checkForBlink() {
        // Example: removeTimer 10 and dieBlinkTime 3 give blinkStartTime 7; when the remove timer
        // reads 7 whole seconds, both blink timers restart, hide flips every 0.1 s, and the item
        // is shown again when the 3-second blink timer runs out.
        if (removeTimer.getWholeSeconds() == blinkStartTime) {
            dieBlinkTimer.restart();
            blinkIntervalTimer.restart();
        }

        if (dieBlinkTimer.tick()) {
            dieBlinkTimer.stop();
            unhide();
        }

        if (blinkIntervalTimer != null && blinkIntervalTimer.tick()) {
            hide = !hide;
        }
    }

    private void unhide() {
        hide = false;
    }

    private void checkForRemove() {
        // The timer is stopped so that the removal flag is set only once.
        if (removeTimer.tick()) {
            removeTimer.stop();
            setRemove(true);
        }
    }

    /**
     * Debug overlay showing the path, the type name, the current animation name, the collision
     * shapes and the bounds.
     */
    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        if (pathWay != null) {
            pathWay.drawDebug(polygonSpriteBatch, point);
        }
        Bitmap.drawTextAt(polygonSpriteBatch, powerUpType, position.posX, position.posY + 50, point);
        Bitmap.drawTextAt(polygonSpriteBatch, "anim: " + PlatformService.getStringForHash(animation.currentIndex), position.posX, position.posY + 75, point);
        collision.paint(polygonSpriteBatch, point);
        collision.updateAndPaint(polygonSpriteBatch, point);
        drawBounds(polygonSpriteBatch, point);
    }



    /**
     * A per-entity map attribute wins over the given default, which callers take from the CSV
     * config.
     */
    private String getAttribute(String k, String s) {
        return entityMapInfo.attributes.getOrDefault(k, s);
    }

    private void readAttributes() {
        // parseInt: the attribute or config value must be whole-number text.
        jumpHeight = Integer.parseInt(getAttribute("jumpHeight", powerUpsConfig.jumpHeight + ""));
        jumpRange = Integer.parseInt(getAttribute("jumpRange", powerUpsConfig.jumpRange + ""));
        isEgg = Boolean.parseBoolean(getAttribute("isEgg", powerUpsConfig.isEgg + ""));
        // powerUpList is comma-separated, so "axe,stone" gives two candidates; when neither the
        // attribute nor the config has a list, the current array is kept.
        powerUpTypes = getPowerUpList() != null ? getPowerUpList().split(",") : powerUpTypes;

        // Matching is by substring, so any entry that contains "2up" becomes fruitBasket.
        if (Game.change2UpsToFruitBasket) {
            for (int i = 0; i < powerUpTypes.length; i++) {
                if (powerUpTypes[i].contains("2up")) {
                    powerUpTypes[i] = "fruitBasket";
                }
            }
        }
        // "Health" matches smallHealth, mediumHealth and largeHealth, so all three become
        // fruitBasket while the gem rule is active.
        if (DDA.isSpawnGem()) {
            for (int i = 0; i < powerUpTypes.length; i++) {
                if (powerUpTypes[i].contains("Health")) {
                    powerUpTypes[i] = "fruitBasket";
                }
            }
        }
        maxVelocityY = Float.parseFloat(getAttribute("maxDownwardVelocity", powerUpsConfig.maxDownwardVelocity + ""));
        gravity = Float.parseFloat(getAttribute("gravity", powerUpsConfig.gravity + ""));
        movementSpeed = Float.parseFloat(getAttribute("speed", powerUpsConfig.speed + ""));
        // When ads are switched off for the whole game, this is false whatever the attribute says.
        isWatchAd = !Game.adsDisabled && Boolean.parseBoolean(getAttribute("watchAd", powerUpsConfig.watchAd + ""));
        // The default follows gravity: a gravity of 0 gives "false" and the item does not fall.
        applyGravity = Boolean.parseBoolean(getAttribute("applyGravity", (gravity != 0) + ""));
        // A list with more than one type always makes the item an egg, whatever isEgg was set to.
        if (powerUpTypes.length > 1)
            isEgg = true;
        // Any instance that reads its attributes clears the shared pending-ad tag here.
        disposingUid = "---";

        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", powerUpsConfig.damage + ""));
        float dieBlinkTime;
        if (entityMapInfo != null) {
            removeTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("removeTimer", "-1"));
            dieBlinkTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("dieBlinkTime", "3"));
        } else {
            dieBlinkTime = 3;
            removeTime = -1;
        }
        // Example: removeTimer 10 and dieBlinkTime 3 give 7; with the default removeTime of -1 the
        // result is -4, which is never used because the timers stay off.
        blinkStartTime = removeTime - dieBlinkTime;
        // Timers are created only for a real remove time, and shouldUpdateTimers guards each later
        // use of them.
        if (removeTime != -1) {
            removeTimer = new Timer(removeTime);
            dieBlinkTimer = new Timer(dieBlinkTime);
            blinkIntervalTimer = new Timer(0.1f);
        }

        startRemoveTimer();
    }

    /**
     * The map attribute overrides the config list; with neither present the result is null.
     */
    public final String getPowerUpList() {
        return getAttribute("powerUpList", (String) powerUpsConfig.configValues.get("powerUpList"));
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        // hide is flipped by checkForBlink during the blink phase.
        if (!hide) {
            SpineSkeleton.draw(spriteBatch, animation.skeleton.skeleton, cameraPosition);
        }
    }

    @Override
    public void update() {

        // disposingUid is one static shared by all instances and is reset to "---" when nothing is
        // pending. The ad-locked item whose tag ("PowerUps" and its UID) it holds is collected
        // straight away once the reward is ready, and the reset stops a second pickup.
        if (isWatchAd && disposingUid.equals(PowerUps.class.getSimpleName() + getUID())) {
            if (Game.adRewardReady) {
                System.out.println("<<GG>> Disposing " + disposingUid + Thread.currentThread().getName());
                isCollectable = true;
                disposingUid = "---";
                tickTimers();
            }
        }

        // The path step returns a direction that becomes the new velocity, and position moves by
        // movementSpeed times it, so a speed change from onSwitchEvent applies on the next step;
        // gravity, launch and spawn movement are skipped while on a path.
        if (pathWay != null) {
            Point pointOnPath = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);
            velocity = pointOnPath;
            position.posX += movementSpeed * (pointOnPath.posX);
            position.posY += movementSpeed * (pointOnPath.posY);
        } else {
            if (applyGravity) {
                GameObjectUtils.applyGravityAndSnapToGroundWithMask(this, CollisionPoly.FLAG_DEATH);
            }
            // A launched egg moves by its velocity and turns 3 per frame against its horizontal
            // direction; the check only limits growth past 90, so an egg moving left from 0 stops
            // turning at 93 after 31 frames.
            if (isLaunched) {
                position.posX += velocity.posX;
                position.posY += velocity.posY;
                if (rotation <= 90) {
                    rotation -= 3 * Utility.signOf(velocity.posX);
                }
                // Positive Y velocity means the egg is past the top of launchVelocity's negative
                // kick; touching the ground then cracks it and straightens it.
                if (velocity.posY > 0 && isOnGround) {
                    isLaunched = false;
                    playCollectAnimation();
                    rotation = 0;
                }
            } else if (spawningOnEvent) {
                position.posX += velocity.posX;
                if (isOnGround) {
                    collision.setLayerName("layerPowerUp");
                    velocity.posX = 0;
                    spawningOnEvent = false;
                }
            }
        }
        // Three seconds after disableCollisions, collisions return and any bubble attachment is
        // cleared.
        if (reenableCollisionTimer.tick()) {
            enableCollisions();
        }
        animation.update();
        collision.update();

        // Eggs refresh their shadow attachment every frame until they reach the idle animation.
        if (isEgg && animation.currentIndex != idleAnimation) {
            setShadowAttachment();
        }
        // Only the fruit basket has per-frame work: the staggered fruit spawning after collection.
        switch (powerUpType) {
            case "fruitBasket":
                updateGUIFruits();
                break;
            default:
                break;
        }
        // Remove and blink run only when the removeTimer attribute gave a real time.
        if (shouldUpdateTimers()) {
            checkForRemove();
            checkForBlink();
        }

    }

    public final void updateGUIFruits() {
        // Example: createFruitsForHUD sets 8 fruits and restarts the 0.04 s timer, so at best the
        // eighth fruit appears after about 0.32 s, then the chest VFX plays and the basket is
        // removed; failed spawns add ticks.
        if (fruitSpawnTimer.tick()) {
            addFruitToList();
            if (fruitsRemaining <= 0) {
                fruitSpawnTimer.stop();
                VFX.createVFX(VFX.TREASURE_CHEST, position, false, 1, this);
                setRemove(true);
            }
        }
    }

    public boolean shouldUpdateTimers() {
        return removeTime != -1f;
    }

    @Override
    public void onDestroy() {
        // An item that belongs to a wave reports event 607 to it; an item without map info goes
        // back to the pool.
        if (parentWave != null) onExternalEvent(607, this);
        if (entityMapInfo == null) pool.recycle(this);
    }

    @Override
    public void onExternalEvent(int event, Entity dispatcher) {
        switch (event) {
            // Event 604 pops the item straight up and 612 also adds a random sideways speed of 4
            // either way; both hand movement to the spawningOnEvent branch of update.
            case 604: {
                spawningOnEvent = true;
                velocity.posY = -6;
                break;
            }
            case 612: {
                spawningOnEvent = true;
                velocity.posX = (Math.random() <= 0.5) ? 4f : -4f;
                velocity.posY = -6;
                break;
            }
            // Forwarded to parentWave, which must be set; onDestroy checks for it before sending
            // 607.
            case 606:
                parentWave.onExternalEvent(606, parentWave);
                break;
            case 607: {
                parentWave.onExternalEvent(607, parentWave);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onCollision(GameObject gameObject) {

        // Ad-locked items test the overlap again against the current animation pose, so only a
        // real touch reaches the ad prompt.
        if (isWatchAd) {
            collision.updateFromAnimation();
            boolean isTouching = gameObject.collision.collidesWith(collision);
            collision.update();
            if (!isTouching)
                return false;
        }

        switch (gameObject.ID) {
            // Egg flow for ID 11: once collectable it is collected; before that, a hit during its
            // standing animation launches it on the "playerBullet" layer, and a hit on an idle ad
            // egg asks for the rewarded ad.
            case 11:
                if (isEgg) {
                    if (isCollectable) {
                        tickTimers();
                    } else {
                        if (animation.currentIndex == currentAnimation && !isLaunched) {
                            isLaunched = true;
                            launchVelocity();
                            collision.setLayerName("playerBullet");
                        } else if (animation.currentIndex == idleAnimation && isWatchAd) {
                            hatchEgg();
                        }
                    }

                } else if (isCollectable) {
                    tickTimers();
                } else if (isWatchAd) hatchEgg();
                break;

            case 906:
                // Objects with ID 906 crack an egg that has not yet reached its idle animation.
                if (isEgg && animation.currentIndex != idleAnimation) {
                    playCollectAnimation();
                }
                break;
            default:
                // Eggs hurt each enemy once, tracked in hitUids, and skip enemies that are rolling
                // or frozen.
                if (isEgg && gameObject.isEnemy) {
                    Enemy enemy = gameObject.enemy;
                    if (!enemy.isRolling && !enemy.isFrozen && !hitUids.contains(gameObject.UID)) {
                        hitUids.add(gameObject.UID);
                        gameObject.takeDamage(null, damage);
                    }
                }

                // A rolling enemy, a frozen sliding enemy or any bullet cracks an egg that is not
                // yet idle, and the other object gets event 602.
                if ((isEnemyImmune(gameObject) || gameObject.isBullet) && isEgg && animation.currentIndex != idleAnimation) {
                    playCollectAnimation();
                    gameObject.onExternalEvent(602, this);
                }
        }

        // Always returns false, whatever case was handled.
        return false;
    }

    /**
     * Example: a frozen enemy at rest is not immune, but the same enemy with velocity.posX of 2
     * is.
     */
    public final boolean isEnemyImmune(GameObject gameObject) {
        if (gameObject.isEnemy) {
            Enemy enemy = gameObject.enemy;
            return enemy.isRolling || (enemy.isFrozen && enemy.velocity.posX != 0);
        } else {
            return false;
        }
    }

    @Override
    public void takeDamage(Entity polygon, float damage) {

    }


    /**
     * The guard stops the crack sound and animation from restarting on each later hit; turning
     * gravity off holds the egg where it cracked, and animationStateComplete then switches to
     * idle.
     */
    public final void playCollectAnimation() {
        if (animation.currentIndex != collectAnimation) {
            applyGravity = false;
            collision.setLayerName("layerPowerUp");
            SoundManager.playSoundWithLoop(Constants.SOUND.eggCrackSound, false);
            animation.play(collectAnimation, false, 1);
        }
    }


    /**
     * Collection dispatcher. The fruit basket applies its effect but stays until updateGUIFruits
     * removes it after its fruit has spawned; genies and magnets are left untouched while the
     * player already has one, so they can be collected later; every other type applies its effect
     * and is removed at once.
     */
    public final void tickTimers() {

        switch (powerUpType) {
            case "fruitBasket":
                applyEffect();
                disableCollisions();
                break;
            case "femaleGenie":
            case "maleGenie":
                if (!ViewGamePlay.player.hasGenie) {
                    collectAndRemove();
                }
                break;
            case "magnet":
                if (!ViewGamePlay.player.hasMagnet) {
                    collectAndRemove();
                }
                break;
            default:
                collectAndRemove();
                break;
        }
    }

    public final void collectAndRemove() {
        applyEffect();
        disableCollisions();
        setRemove(true);
    }

    public final void triggerGlide() {
        ViewGamePlay.player.startGlide();
    }

    /**
     * Always returns false, so isDisabledByDefault is false for every instance.
     */
    public final boolean isLockedForAd() {
        return false;
    }

    public final void logFacebookShare() {
        Debug.logWarning("*****FB_SHARING*****");
    }

    /**
     * companion is set only by applyTypeConstants for genie types; it gets event 603, is placed at
     * the player and is added to the map under "Genie".
     */
    public final void spawnGenie() {
        playHealthTakenEffect();
        Lights.setTargetsToOne();
        companion.onExternalEvent(603, this);
        companion.position.set(ViewGamePlay.player.position);
        EntityCreatorJA3.addElementEntityList(PolygonMap.getInstance(), companion, "Genie");
        PolygonMap.getInstance().updateGridFor(companion);
        amount = 0;
    }

    /**
     * Same steps as spawnGenie for the magnet companion, which is added under "Magnet".
     */
    public final void activateMagnet() {
        SoundManager.playSoundWithLoop(Constants.SOUND.stoneTakenSound, false);
        companion.position.set(ViewGamePlay.player.position);
        companion.onExternalEvent(603, this);
        EntityCreatorJA3.addElementEntityList(PolygonMap.getInstance(), companion, "Magnet");
        PolygonMap.getInstance().updateGridFor(companion);
        amount = 0;
    }

    public final void grantLife() {
        SoundManager.playSoundWithLoop(Constants.SOUND.getAlternatingTreasureSound(), false);
        // Lives are capped at 10: with 9 lives and amount 3, amount becomes 1 and "+1 Life" is
        // shown; at 10 lives amount becomes 0 and the pickup gives 100 fruits instead.
        if (PlayerProfile.getCurrentLives() + amount > 10) {
            amount = 10 - PlayerProfile.getCurrentLives();
        }

        // The floating text starts at the screen position of the player's top edge.
        textPosition.setXY(Utility.worldToScreenX(ViewGamePlay.player.position.posX), Utility.worldToScreenY(ViewGamePlay.player.collision.getMinY()));

        if (amount <= 0) {
            PlayerBagPack.collectFruit(100, null);
            PolygonMap.getInstance().addScaledEffect("+100" + LocalizationManager.translate(" Fruits"), 2000, textPosition, textVelocity, 0, 255, 0, 0.8f);
        } else {
            PlayerProfile.addLives((int) amount);
            if (amount == 1) {
                PolygonMap.getInstance().addScaledEffect("+" + (int) amount + " " + LocalizationManager.translate("Life"), 2000, textPosition, textVelocity, 0, 255, 0, 0.8f);
            } else {
                PolygonMap.getInstance().addScaledEffect("+" + (int) amount + " " + LocalizationManager.translate("Lives"), 2000, textPosition, textVelocity, 0, 255, 0, 0.8f);
            }
        }
        amount = 0;
    }

    /**
     * The text shows amount, while the fruit itself comes from createFruitsForHUD; amount is set
     * to 0 afterwards.
     */
    public final void grantFruitBasket() {
        textPosition.setXY(Utility.worldToScreenX(ViewGamePlay.player.position.posX), Utility.worldToScreenY(ViewGamePlay.player.collision.getMinY()));
        PolygonMap.getInstance().addEffect("+" + (int) amount + " " + LocalizationManager.translate("Fruits"), 2000, textPosition, textVelocity, 255, 255, 0);
        SoundManager.playSoundWithLoop(Constants.SOUND.getAlternatingTreasureSound(), false);
        createFruitsForHUD();

        amount = 0;
    }

    public final void logWatchAd() {
        Debug.logWarning("*****WATCHING AD*****");
    }

    public final void collectWeapon() {
        SoundManager.playSoundWithLoop(Constants.SOUND.stoneTakenSound, false);
        // amount is replaced by whatever refillItem returns, and then the controller buttons are
        // reset.
        amount = PlayerBagPack.refillItem(powerUpType, (int) amount);
        ControllerManager.setButtonStateDefault();
    }

    /**
     * The DDA refill table uses index 0 for small, 1 for medium and 2 for large, with -1 meaning
     * no override. Example: smallHealth with [25, -1, -1] calls restoreHealth(25) and sets amount
     * to 0, so the addHealth below adds 0; mediumHealth with the same table falls through and adds
     * amount.
     */
    public final void applyHealthPickup(String powerUpType) {
        float healthRefill = -1;
        if (DDA.getHealthRefill() != null) {
            if (powerUpType.equals("smallHealth")) healthRefill = DDA.getHealthRefill()[0] != -1 ? DDA.getHealthRefill()[0] : healthRefill;
            else if (powerUpType.equals("mediumHealth")) healthRefill = DDA.getHealthRefill()[1] != -1 ? DDA.getHealthRefill()[1] : healthRefill;
            else if (powerUpType.equals("largeHealth")) healthRefill = DDA.getHealthRefill()[2] != -1 ? DDA.getHealthRefill()[2] : healthRefill;

            if (healthRefill != -1) {
                playHealthTakenEffect();
                ViewGamePlay.player.restoreHealth(healthRefill);
                amount = 0;
            }
        }
        playHealthTakenEffect();
        ViewGamePlay.player.addHealth(amount);
        amount = 0f;
    }

    /**
     * The player switches to the health-taken state only when a state manager exists and no state
     * is pending; in animation state 7 the swim state must also not be flipping, and states 30,
     * 20, 21, 27 and 28 never switch.
     */
    public final void playHealthTakenEffect() {
        SoundManager.playSoundWithLoop(Constants.SOUND.healthTakenSound, false);
        //healthTaken added to player
        int playerAnimationState = ViewGamePlay.player.getAnimationState();
        if (playerAnimationState == 7) {
            if (!PlayerStateSwim.getInstance().isFlipping()) {
                PlayerStateManager playerStateManager = ViewGamePlay.player.stateManager;
                if (playerStateManager != null) {
                    if (PlayerState.pendingState == null)
                        playerStateManager.changeState(PlayerStateHealthTaken.getInstance());
                }
            }
        } else if (playerAnimationState != 30
                && playerAnimationState != 20
                && playerAnimationState != 21
                && playerAnimationState != 27
                && playerAnimationState != 28) {
            PlayerStateManager playerStateManager = ViewGamePlay.player.stateManager;
            if (playerStateManager != null) {
                if (PlayerState.pendingState == null)
                    playerStateManager.changeState(PlayerStateHealthTaken.getInstance());
            }
        }
    }

    public final void applyEffect() {
        // Every branch ends with the PARTY_SHOOT VFX, including unknown types, which do nothing
        // else; the weapon types refill the bag pack.
        switch (powerUpType) {
            case "smallHealth":
            case "mediumHealth":
            case "largeHealth":
                applyHealthPickup(powerUpType);
                playCollectVfx();
                break;
            case "1up":
            case "2up":
            case "3up":
                playCollectVfx();
                grantLife();
                break;
            case "fruitBasket":
                playCollectVfx();
                grantFruitBasket();
                break;
            case "magnet":
                playCollectVfx();
                activateMagnet();
                break;
            case "maleGenie":
            case "femaleGenie":
                playCollectVfx();
                spawnGenie();
                break;
            case "watch_ad":
                logWatchAd();
                break;
            case "fb_share":
                logFacebookShare();
                break;
            case "glide_leaf":
                triggerGlide();
                break;
            case "stone":
            case "iceStone":
            case "fireStone":
            case "axe":
            case "iceAxe":
            case "fireAxe":
            case "bolas":
            case "boomerang":
                collectWeapon();
        }
        VFX.createVFX(VFX.PARTY_SHOOT, position, false, 1, this);
    }

    public final void playCollectVfx() {
        // The effect is drawn one step above the item's draw order, with its Y offset by the
        // animation's loop count.
        VFX.playCongratulatoryVFX(this, position.posX, position.posY - animation.getLoopCount(), drawOrder + 1);

    }

    public final void hatchEgg() {
        // The tag is the same "PowerUps" plus UID that update compares with disposingUid. Result 1
        // shows the bubble, 2 shows the no-video notice, 3 turns collisions off and times out the
        // controller, and any other result changes nothing.
        int switchCase = Game.showRewardedAd(PowerUps.class.getSimpleName() + getUID(), false, "PowerUpEgg_" + powerUpType, null, null);
        switch (switchCase) {
            case 1:
                showEggAttachment(bubbleAttachment);
                break;
            case 2:
                showEggAttachment(sorryAttachment);
                break;
            case 3:
                disableCollisions();
                ControllerManager.onTimeout();
                break;
        }
    }

    /**
     * Showing either attachment also turns collisions off, so enableCollisions clears it three
     * seconds later.
     */
    public final void showEggAttachment(Attachment attachment) {
        SoundManager.playSoundAtVolume(Constants.SOUND.popUpSound, volume, false);
        bubbleSlot.setAttachment(attachment);
        disableCollisions();
    }

    public final void disableCollisions() {
        collision.setLayerName("ignoreCollisions");
        reenableCollisionTimer.restart();
    }

    /**
     * Also removes whatever bubble attachment hatchEgg showed.
     */
    public final void enableCollisions() {
        collision.setLayerName("layerPowerUp");
        reenableCollisionTimer.stop();
        bubbleSlot.setAttachment(null);
    }

    public final void launchVelocity() {
        // The direction follows the player's movingDirection, where 1 gives +10 and any other
        // value gives -10; Y starts at -12, and update checks for positive Y to detect the
        // landing.
        velocity.posY = -12;
        velocity.posX = ViewGamePlay.player.movingDirection == 1 ? 10 : -10;
    }

    @Override
    public void setKeepAlive() {
        // keepAlive defaults to true when the attribute is missing.
        keepAlive = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
        if (keepAlive) {
            PolygonMap.getInstance().removeNamed(this);
        }
    }

    @Override
    public void setGravityBySwitch(float switchGravity) {
        // A gravity of 0 also turns off gravity handling in update.
        gravity = switchGravity;
        applyGravity = (gravity != 0);
    }

    @Override
    public void onSwitchEvent(Switch_v2 normalSwitch, String moveType, float value) {
        if (moveType.equalsIgnoreCase("speed")) {
            movementSpeed = value;
        }
    }

    @Override
    public void animationEvent(int trackID, float pTime, String eventName) {
        // An event on track 33 makes the item collectable, except for ad items, which are
        // collected through the reward path.
        if (trackID == 33) {
            if (!isWatchAd) {
                isCollectable = true;
            }
        }
    }

    @Override
    public void animationStateComplete(int trackID) {
        // When the crack animation finishes, the type's idle animation plays.
        if (trackID == collectAnimation) {
            animation.play(idleAnimation, false, -1);
        }
    }

    @Override
    public void resetGameObject() {
        // The item re-registers with the map unless a parent wave owns it. readAttributes refills
        // powerUpTypes before setupAnimation picks a new random type, and amount is read only once
        // that type is known; clearing hitUids lets the egg hurt the same enemies again.
        if (!entityMapInfo.attributes.containsKey("parentWave")) {
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), this, name);
            PolygonMap.getInstance().updateGridFor(this);
        }
        if (pathWay != null) pathWay.reinitialize(this);
        readAttributes();
        setupAnimation();
        loadCountConfig();
        amount = getDefaultAmount();
        bubbleSlot.setAttachment(null);
        hitUids.clear();
    }

    /**
     * isCollectable starts false; only plain items without an ad become collectable here, and the
     * rest wait for the track-33 event or the ad reward.
     */
    public final void setupAnimation() {
        collision.setLayerName("layerPowerUp");
        powerUpType = pickRandomType();
        applyTypeConstants(powerUpType);
        // An idle animation index of 0 is reported as an invalid type.
        if (idleAnimation == 0) {
            GameError.showError(powerUpType + " is an invalid PowerUp");
        }

        isCollectable = false;
        if (isEgg) {
            // Ad eggs use the ad stand and broken animations, overriding the collect animation
            // that applyTypeConstants just set; the type icon goes on the "_-02" slot except for
            // types containing "up", such as "1up".
            if (isWatchAd) {
                currentAnimation = Constants.POWER_UPS.eggStandAd;
                collectAnimation = Constants.POWER_UPS.eggBrokenAd;
                if (!powerUpType.contains("up")) animation.skeleton.skeleton.setAttachment("_-02", powerUpType);
                animation.skeleton.skeleton.setAttachment("watchAd", "watchAd");
            } else if (powerUpTypes.length > 1)
                currentAnimation = Constants.POWER_UPS.eggRandom;
            else
                currentAnimation = Constants.POWER_UPS.eggStand;
        } else {
            currentAnimation = idleAnimation;
            if (isWatchAd) animation.skeleton.skeleton.setAttachment("watchAd", "watchAd");
            else isCollectable = true;
        }
        animation.play(currentAnimation, false, -1);
    }

    /**
     * Unknown types get the stone animations. Some types do more: fruitBasket prepares its fruit
     * spawner, the life types show the selected character's face, and both of these call
     * removeFromMap; magnet and genie types build a new companion.
     */
    public final void applyTypeConstants(String powerUpType) {
        switch (powerUpType) {
            case "axe":
                collectAnimation = Constants.POWER_UPS.eggAxe;
                idleAnimation = Constants.POWER_UPS.levitateAxe;
                break;
            case "bolas":
                collectAnimation = Constants.POWER_UPS.eggBolas;
                idleAnimation = Constants.POWER_UPS.levitateBolas;
                break;
            case "fb_share":
                collectAnimation = Constants.POWER_UPS.eggFbShare;
                idleAnimation = Constants.POWER_UPS.levitateFbShare;
                break;
            case "fireAxe":
                collectAnimation = Constants.POWER_UPS.eggAxeFire;
                idleAnimation = Constants.POWER_UPS.levitateAxeFire;
                break;
            case "fireStone":
                collectAnimation = Constants.POWER_UPS.eggFireBall;
                idleAnimation = Constants.POWER_UPS.levitateFireBall;
                break;
            case "fruitBasket":
                initFruitData();
                collectAnimation = Constants.POWER_UPS.eggFruitBasket;
                idleAnimation = Constants.POWER_UPS.levitateFruitBasket;
                removeFromMap();
                break;
            case "glide_leaf":
                collectAnimation = Constants.POWER_UPS.eggGlideLeaf;
                idleAnimation = Constants.POWER_UPS.levitateGlideLeaf;
                break;
            case "iceAxe":
                collectAnimation = Constants.POWER_UPS.eggAxeIce;
                idleAnimation = Constants.POWER_UPS.levitateAxeIce;
                break;
            case "iceStone":
                idleAnimation = Constants.POWER_UPS.levitateSnowball;
                collectAnimation = Constants.POWER_UPS.eggSnowball;
                break;
            case "largeHealth":
                collectAnimation = Constants.POWER_UPS.eggHealthLarge;
                idleAnimation = Constants.POWER_UPS.levitateHealthLarge;
                break;
            case "mediumHealth":
                idleAnimation = Constants.POWER_UPS.levitateHealthMed;
                collectAnimation = Constants.POWER_UPS.eggHealthMed;
                break;
            case "stone":
                collectAnimation = Constants.POWER_UPS.eggStone;
                idleAnimation = Constants.POWER_UPS.levitateStone;
                break;
            case "boomerang":
                collectAnimation = Constants.POWER_UPS.eggBoomrang;
                idleAnimation = Constants.POWER_UPS.levitateBoomrang;
                break;
            case "1up":
                collectAnimation = Constants.POWER_UPS.egg1up;
                idleAnimation = Constants.POWER_UPS.levitate1up;
                updateFace(powerUpType);
                removeFromMap();
                break;
            case "2up":
                collectAnimation = Constants.POWER_UPS.egg2up;
                idleAnimation = Constants.POWER_UPS.levitate2up;
                updateFace(powerUpType);
                removeFromMap();
                break;
            case "3up":
                collectAnimation = Constants.POWER_UPS.egg3up;
                idleAnimation = Constants.POWER_UPS.levitate3up;
                updateFace(powerUpType);
                removeFromMap();
                break;
            case "smallHealth":
                collectAnimation = Constants.POWER_UPS.eggHealthSmall;
                idleAnimation = Constants.POWER_UPS.levitateHealthSmall;
                break;
            case "magnet":
                collectAnimation = Constants.POWER_UPS.eggMagnet;
                idleAnimation = Constants.POWER_UPS.levitateMagnet;
                companion = new Magnet(createChildMapInfo(Magnet.class.getSimpleName()));
                break;
            case "femaleGenie":
                collectAnimation = Constants.POWER_UPS.eggEvaGenie;
                idleAnimation = Constants.POWER_UPS.levitateEvaGenie;
                companion = new Genie(createChildMapInfo(Genie.class.getSimpleName() + "EVA"), 2);
                break;
            case "maleGenie":
                collectAnimation = Constants.POWER_UPS.eggBoboGenie;
                idleAnimation = Constants.POWER_UPS.levitateBoboGenie;
                companion = new Genie(createChildMapInfo(Genie.class.getSimpleName() + "BOBO"), 1);
                break;
            default:
                collectAnimation = Constants.POWER_UPS.eggStone;
                idleAnimation = Constants.POWER_UPS.levitateStone;
                break;
        }

    }

    /**
     * The copy takes all of this item's attributes, is named after the companion with a dot and
     * this UID, and drops keepAlive so that value is not inherited.
     */
    public final EntityMapInfo createChildMapInfo(String companionName) {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.initDefaults();
        Utility.copyEntries(this.entityMapInfo.attributes, entityMapInfo.attributes);
        entityMapInfo.name = companionName + "." + getUID();
        entityMapInfo.attributes.remove("keepAlive");
        return entityMapInfo;
    }

    public void updateFace(String str) {

        // Example: "1up" sets "1upFace" for addu, "1upFacePaddu" for paddu and "1upFaceSumi" for
        // the listed female characters; any other character keeps its current attachment.
        switch (PlayerProfile.selectedCharacter) {
            case addu:
                animation.skeleton.skeleton.setAttachment("player", str + "Face");
                break;
            case paddu:
                animation.skeleton.skeleton.setAttachment("player", str + "FacePaddu");
                break;
            case sumi:
            case princess:
            case warrior:
            case crownPrincess:
            case femaleBunny:
            case halloweenGirl:
            case femaleSanta:
            case indianGirl:
                animation.skeleton.skeleton.setAttachment("player", str + "FaceSumi");
                break;
        }
    }


    public final void removeFromMap() {
        // Also sets keepAlive to false once the item is removed by name from the map.
        PolygonMap.getInstance().removeName(this);
        keepAlive = false;
    }

    public final void initFruitData() {
        // The BulletData serves as the ObjectData whose position createFruitsForHUD sets, and the
        // 0.04 s timer paces the fruit.
        fruitData = new BulletData();
        fruitSpawnTimer = new Timer(0.04f);
    }

    public final void addFruitToList() {
        // A null result leaves the count unchanged, so that fruit is tried again on a later tick.
        if (Fruit.generateFruit(fruitData, true) != null) {
            fruitsRemaining--;
        }
    }

    /**
     * Fruit spawns from the item's current position, and restarting the timer begins the sequence
     * that updateGUIFruits drives.
     */
    public final void createFruitsForHUD() {
        HUDContainerFruits.refresh();
        fruitsRemaining = 8;
        fruitData.setValues(position.posX, position.posY);

        fruitSpawnTimer.restart();
    }

    /**
     * The animation must already exist; both constructors create it before this call. The bubble
     * slot holds either the connection bubble or the no-video attachment, as hatchEgg chooses.
     */
    public final void initAttachments() {
        readShadowSlotAndAttachment();
        bubbleSlot = animation.skeleton.skeleton.findSlot("netConnection_bubble");
        bubbleAttachment = animation.skeleton.skeleton.getAttachment(bubbleSlot.getData().getIndex(), "netConnection_bubble");
        sorryAttachment = animation.skeleton.skeleton.getAttachment(bubbleSlot.getData().getIndex(), "sorryNoVideo");
    }

    public final void initAnimation() {
        animation = new SkeletonAnimation(this, BitmapCacher.powerUpsSpine);
        // The collision box follows the Spine skeleton, and setupAnimation then picks the type and
        // plays it.
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        setupAnimation();
    }

    /**
     * Used for pooled drops: it sets the given type directly, skips egg setup and plays the idle
     * animation; collisions stay ignored until the spawn landing in update or enableCollisions
     * restores the layer.
     */
    public final void changeType(String configName) {
        collision.setLayerName("ignoreCollisions");
        powerUpType = configName;
        applyTypeConstants(configName);
        currentAnimation = idleAnimation;
        animation.play(currentAnimation, false, -1);
    }

    /**
     * Each list entry is a separate candidate, so repeating a type in powerUpList gives it more
     * chances.
     */
    public final String pickRandomType() {
        return powerUpTypes[PlatformService.randomIntBelow(powerUpTypes.length)];
    }
}
