/*
 * A throwable rock that falls under gravity, bounces up to four times, then breaks after a timer,
 * damaging each enemy it strikes while moving sideways. Tuning comes from a CSV loaded once into
 * the static config, and per-object map attributes override it. initialize loads that config and
 * builds the timer before the shared hook sequence runs. While the player carries it, the rock
 * copies the player's directions and stays intact; releasing or throwing it launches it again. The
 * break animation ends by releasing the rock from the player if needed and removing it.
 */
package com.taltavik.newgameproject.Interactables;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

public class Rocks extends Interactable {

    public Slot bulletSlot;
    public Attachment fallingRockAttachment;
    public float upwardVelocity;
    public boolean playVFX;
    public float throwSpeedX;
    public float throwSpeedY;
    public boolean soundPlayed;
    public float spin;
    public int bounceCount;

    public final float hitRange = 4.0f;
    public Timer breakTimer;
    public ArrayList<Integer> hitObjectIds;
    public static ConfigurationAttributes config;

    public Rocks(EntityMapInfo mapInfo) {
        super(440, mapInfo);
        // Assigned only after super returns, so nothing in the initialize hook chain may touch
        // hitObjectIds.
        hitObjectIds = new ArrayList<>();
    }

    public static void _deallocateStatic() {
        if(config != null) config.dispose();
        config = null;
    }

    public static void _initStatic(){
        config = null;
    }

    private void checkForGround() {
        float groundProbeX = gameObject.position.posX;
        // Probes at the bottom centre of the shape; y grows downward here, since gravity adds to
        // posY and launches use negative y.
        float groundProbeY = (gameObject.position.posY + gameObject.collision.getShapeHeight() / 2f);
        CollisionPoly groundPoly = PolygonMap.getInstance().getCollisionPolyAt(groundProbeX, groundProbeY);
        if (groundPoly != null) {
            // Of the polygon's y range at this x, the value nearest the probe is taken as the
            // surface.
            float groundY = Utility.closestValue(groundPoly.getYRange(groundProbeX), groundProbeY);
            // bounce a few times before settling, then start the break timer
            if (bounceCount < 4) {
                bounceCount++;
                // Each of the first four landings reflects and damps the motion: a fall speed of
                // 10 becomes -3 upward, and a sideways speed of 5 becomes 1.5.
                velocity.posY *= -1 * 0.3;
                velocity.posX *= 0.3;
                // The impact sound plays once per flight; event 604 and player release reset
                // soundPlayed.
                if (!soundPlayed) {
                    SoundManager.playSoundAtVolume(Constants.SOUND.stoneImpactSound, volume, false);
                    soundPlayed = true;
                }
            } else if (!breakTimer.isRunning()) {
                // From the fifth contact on, the break countdown starts once and is not restarted
                // while it runs.
                breakTimer.restart();
            }
            // Snaps the rock so its bottom sits on the surface, rounded up to a whole coordinate.
            gameObject.position.posY = (float) Math.ceil(groundY - gameObject.collision.getShapeHeight() / 2f);
            gameObject.isOnGround = true;
            rotation = spin = 0;
        } else {
            gameObject.isOnGround = false;
        }
    }

    private void loadConstantsFromConfig() {
        // The config is shared by all rocks and loaded only by the first to initialize;
        // _deallocateStatic disposes it.
        if(config != null) return;
        config = new ConfigurationAttributes("Configs/GameObjects/rocks.csv");
    }


    @Override
    public void onObjectCollided(GameObject object) {
        if (object.isEnemy) {
            // Casting truncates, so only a sideways speed of at least 1 hurts: 0.9 gives 0 and
            // deals nothing.
            if ((int)velocity.posX != 0) {
                // Each enemy is hit at most once until resetGameObject clears the list.
                if (!hitObjectIds.contains(object.getUID())) {
                    hitObjectIds.add(object.getUID());
                    object.takeDamage(this, damage);
                    VFX.createVFX(VFX.STONE_IMPACT, position, false, 1, 0, 2, this);
                    animation.play(getBulletAnim(), false, 1);
                }
            }
        }
    }

    @Override
    public void createAnimationAndCollision() {
        SkeletonResources res = BitmapCacher.fallingRockResources;
        // Type 0 uses the falling-rock skeleton; any other type loads and uses the crab-rock one,
        // and type 1 also gets the bullet slot.
        if(type!= 0){
            BitmapCacher.loadCrabRockResources();
            res = BitmapCacher.crabRockResources;
        }

        animation = new SkeletonAnimation(this, res);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        boundingBox = animation.skeleton.skeleton.findBone("boundingbox");
        readShadowSlotAndAttachment();
        if(type == 1)  setupBulletSlot();
    }

    @Override
    public void loadResources() {

    }

    @Override
    public void updateBehaviour() {
        // When the countdown expires the break animation plays; animationStateComplete then
        // removes the rock.
        if (breakTimer.tick()) {
            animation.play(getBulletAnim(), false, 1);
        }
        if(!playerIsCarrying) {
            checkForGround();
            // The box was widened to 4 at the end of the previous update only if the rock was
            // grounded then, so the forward check runs after an airborne frame.
            if (boundingBox.getScaleX() != 4) {
                GameObjectUtils.updateCanMoveForward(this);
            }
            if (isOnGround) {
                velocity.posX = Utility.applyDeadZone(velocity.posX, 0.04f);
                // A rock launched by event 604 ignores collisions until it first lands, then
                // becomes interactable again.
                if (spawningOnEvent) {
                    collision.setLayerName("layerInteractable");
                    spawningOnEvent = false;
                }
            }else applyGravity();
            rotation += spin;
        } else {
            facingDirection = ViewGamePlay.player.facingDirection;
            movingDirection = ViewGamePlay.player.movingDirection;
            // Carrying resets bouncing and halts the countdown, so a released rock gets four fresh
            // bounces before breaking.
            bounceCount = 0;
            breakTimer.stop();
        }
        // Horizontal speed is a magnitude applied along facingDirection; a blocked rock loses it
        // entirely.
        if (canMoveForward) position.posX += velocity.posX * facingDirection;
        else velocity.posX = 0;

        position.posY += velocity.posY;
        setShadowAttachment();
        boundingBox.setScale((isOnGround ? 4 : 1), 1);
    }

    public final int getBulletAnim() {
        int bulletAnim;
        if (type != 0) bulletAnim = Constants.BULLET_ANIM.fallingRockBreakCrab;
        else bulletAnim = Constants.BULLET_ANIM.fallingRockBreak;
        return bulletAnim;
    }

    public final void removeRock() {
        setRemove(true);
    }


    public final void setupBulletSlot() {
        bulletSlot = animation.skeleton.skeleton.findSlot("Bullets");
        // The Bullets slot and the fallingRock4 attachment are kept so initialize(ObjectData) can
        // restore what animationEvent clears.
        fallingRockAttachment = animation.skeleton.skeleton.getAttachment(
                bulletSlot.getData().getIndex(),
                "fallingRock4");
    }

    @Override
    public void _deallocateClass() {
        // Separate from Interactable's deallocating flag so the base cleanup still runs when
        // reached through super.
        if (rocksDeallocating) return;
        rocksDeallocating = true;
        if (hitObjectIds != null) hitObjectIds.clear();
        hitObjectIds = null;
        if(breakTimer != null) breakTimer.unlock();
        breakTimer = null;
        super._deallocateClass();
        rocksDeallocating = false;
    }

    public boolean rocksDeallocating = false;

    @Override
    public void animationEvent(int i, float v, String s) {
        if(type == 1) bulletSlot.setAttachment(null);
    }

    @Override
    public void animationStateComplete(int i) {
        // Only a completion reported with the break animation's value removes the rock, first
        // letting the player drop it if this rock is the one being carried.
        if (i == getBulletAnim()) {
            if (PlayerState.carriedObject != null && PlayerState.carriedObject.UID == UID)
                PlayerState.releaseCarriedObject(0);

            removeRock();
        }
    }

    @Override
    public void setAnimationAndCollision() {
        animation.play(Constants.BULLET_ANIM.fallingRockIdle, true, -1);
        collision.setLayerName("layerInteractable");
    }

    public void applyGravity() {
        velocity.posY += gravity;
        // With gravity 0.5 and a cap of 10, a speed of 9.8 becomes 10.3 and is clamped to 10.
        if (velocity.posY > maxVelocityY) velocity.posY = maxVelocityY;
    }

    @Override
    public void initialize(ObjectData data) {
        position.setXY(data.value1, data.value2);
        drawOrder = data.value3;
        velocity.setXY(data.value4, data.value5);
        setScale(data.value6, data.value7);
        rotation = data.value8;
        targetMovementSpeed = movementSpeed = data.value9;
        gravity = data.value12;
        damage = data.value13;
        // The spawn lifespan replaces the map timer duration, and the timer waits stopped until
        // the bounces are used up.
        breakTimer.resetWithDuration(data.bulletData.lifeSpan);
        breakTimer.stop();
        spin = 0;
        if (type == 1) bulletSlot.setAttachment(fallingRockAttachment);
    }

    @Override
    public void onAwake() {
        if(playVFX) VFX.createVFX(VFX.FALLING_ROCKS, position, false, 1, 0, 1.5f, this);
    }

    @Override
    public void onExternalEvent(int eventId, Entity triggeredBy) {
        super.onExternalEvent(eventId, triggeredBy);
        if (eventId == 604) {
            soundPlayed = false;
            spawningOnEvent = true;
            collision.setLayerName("ignoreCollisions");
            // The rock goes to a random side at full movementSpeed, with an upward start of
            // upwardVelocity, 6 by default.
            velocity.posX = Math.random() <= 0.5 ? movementSpeed : -movementSpeed;
            velocity.posY = -upwardVelocity;
        }
    }

    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        collision.setLayerName("ignoreCollisions");
        spin = rotation = 0;
    }

    @Override
    public void onPlayerRelease() {
        super.onPlayerRelease();
        // Released rocks use the box layer and spin opposite to movingDirection at 10 a frame:
        // movingDirection 1 gives spin -10 until the next landing zeroes it.
        collision.setLayerName("layerBox");
        soundPlayed = false;
        velocity.posX = throwSpeedX;
        velocity.posY = -throwSpeedY;
        spin = -movingDirection * 10;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
        collision.paint(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void readAttributes() {
        // Relies on config already loaded and breakTimer already built by initialize; the stop
        // keeps the countdown idle until after four bounces.
        canPlayerPickUp = true;
        currentHP = maxHP = 1;
        bounceCount = 0;

        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", config.speed+""));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", config.gravity +""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", config.maxDownwardVelocity +""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", config.damage +""));
        float time = Float.parseFloat(entityMapInfo.attributes.getOrDefault("breakTimer", config.breakTimer+""));
        breakTimer.resetWithDuration(time);
        breakTimer.stop();
        playVFX = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("playVFX", "true"));
        upwardVelocity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("upwardVelocity", "6"));
        // Throw speeds fall back to the config's raw values map, then to 0.
        throwSpeedX = Float.parseFloat(entityMapInfo.attributes.getOrDefault("throwSpeedX", (String) config.configValues.getOrDefault("throwSpeedX", "0")));
        throwSpeedY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("throwSpeedY", (String) config.configValues.getOrDefault("throwSpeedY", "0")));
        spawningOnEvent = false;
        soundPlayed = false;
        spin = 0;
        // Type is read last, but before createAnimationAndCollision, which picks the skeleton from
        // it.
        type = Integer.parseInt(entityMapInfo.attributes.getOrDefault("type", String.valueOf(0)));

    }

    @Override
    public void resetGameObject() {
        super.resetGameObject();
        hitObjectIds.clear();
    }

    @Override
    public void throwObj(float horizontalForce, float verticalForce, float multiplier) {
        // The given forces are ignored; the configured throw speeds are used, with only x scaled
        // by multiplier and y negated upward.
        super.throwObj(throwSpeedX * multiplier, -throwSpeedY, multiplier);
    }

    @Override
    public void initialize() {
        // Config and timer must exist before super.initialize, since readAttributes reads both.
        loadConstantsFromConfig();
        breakTimer = new Timer(0);
        super.initialize();
    }

}
