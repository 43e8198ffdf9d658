/*
 * Runs a rideable mine cart pet, building its state table and tuning values and then advancing
 * physics, input, animation and collision once per frame. Tuning comes from one csv shared by all
 * carts, loaded on the first loadConfig and released by _deallocateStatic, with per-instance map
 * attributes taking priority. Each frame, update snaps the cart to the ground polygon beneath it,
 * applies gravity and then scales speed by the player's horizontal input. movementSpeed is scaled
 * only for that frame and is reset to baseMovementSpeed afterwards. Attack, hurt and land states
 * all return to the run state, stored under key 1.
 */
package com.taltavik.newgameproject.player.pets.MineCart;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateManager;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateBonusAreaEntered;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateEnter;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateExit;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateIdleWithoutPlayer;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateOnFountainPlatform;
import com.taltavik.platform.DictionaryKeyValue;

public class MineCart extends Pet {

    /**
     * speedingFactor is the fraction added to or taken from speed on slope input.
     * baseMovementSpeed is the unscaled speed that updateSlopeSpeed restores after every frame.
     */
    public float speedingFactor, baseMovementSpeed;
    /**
     * 0 means no horizontal input, 1 means reduced speed and 2 means increased speed; MineCartRun
     * reads it to choose the slow, fast or normal running animation.
     */
    public int slopeDirection;
    /**
     * Shared by every cart; it stays null until a loadConfig call builds it.
     */
    public static ConfigurationAttributes attributes;

    /**
     * Stops _deallocateClass from running again while it is already running.
     */
    public boolean deallocating = false;

    public MineCart(EntityMapInfo ei) {
        super(507, ei);
        initDrawOrder();
        hipBone = animation.skeleton.skeleton.findBone("main");
    }

    /**
     * Releases the shared csv config so that the next loadConfig reads the file again.
     */
    public static void _deallocateStatic() {
        if (attributes != null) attributes.dispose();
        attributes = null;
    }

    public static void _initStatic() {
        attributes = null;
    }

    /**
     * Example: speed 10, factor 0.2, slopeDirection 2 gives 12; at rotation 10 the target is 12 *
     * (1 - 10/100) = 10.8, and velocity.posX moves 10% of the way toward it.
     */
    private void updateSlopeSpeed() {
        updateSlopeDirection();
        applySpeedingFactor(slopeDirection);
        velocity.posX = Utility.lerp(velocity.posX, movementSpeed * (1 - rotation / 100), 0.1f);
        // Without this reset the factor would compound every frame, e.g. 10, 12, 14.4 and so on.
        movementSpeed = baseMovementSpeed;
    }

    /**
     * Keys match each state's own id: 1 is the run state that idleStateId points to, 10 is the
     * attack state used by enterHoldState, and 14 is the bonus state entered from adjustToGround.
     */
    private void initStates() {
        stateMap = new DictionaryKeyValue<>();
        stateMap.put(0, new PetStateIdleWithoutPlayer(0, this));
        stateMap.put(12, new PetStateEnter(12, this));
        stateMap.put(1, new MineCartRun(1, this));
        stateMap.put(4, new MineCartJump(4, this));
        stateMap.put(5, new MineCartLand(5, this));
        stateMap.put(10, new MineCartAttack(10, this));
        stateMap.put(7, new MineCartHurt(7, this));
        stateMap.put(11, new PetStateExit(11, this));
        stateMap.put(8, new MineCartDie(8, this));
        stateMap.put(13, new PetStateOnFountainPlatform(13, this));
        stateMap.put(14, new PetStateBonusAreaEntered(14, this));
    }

    /**
     * Map attributes win over csv values. Every value must parse as a number or parsing throws.
     * jumpHeight is kept in jumpSpeed, which MineCartJump uses as the upward launch speed.
     */
    private void readAttributes() {
        // Needs the static attributes to be non-null; loadConfig makes sure of this before calling
        // here.
        this.gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", attributes.gravity + ""));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", attributes.speed + ""));
        // Captured before any slope scaling, so it holds the configured speed.
        baseMovementSpeed = movementSpeed;
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", attributes.maxDownwardVelocity + ""));
        jumpSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("jumpHeight", attributes.jumpHeight + ""));
        // Goes into maxTimeBeforeExit and must be integer text: "3" parses but "3.0" throws.
        maxTimeBeforeExit = Integer.parseInt(entityMapInfo.attributes.getOrDefault("maxJumpAllowed", "" + (String) attributes.configValues.get("maxJumpAllowed")));
        speedingFactor = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speedingFactor", "" + (String) attributes.configValues.get("speedingFactor")));
    }

    @Override
    public void  loadConfig(String instanceName, boolean reload) {
        super.loadConfig(instanceName, reload);

        // Loaded only when the field is null, so reload = true does not reread the csv on its own.
        if (attributes == null) attributes = new ConfigurationAttributes("Configs/GameObjects/mineCart.csv");

        readAttributes();
    }

    @Override
    public void setupControllers() {
        super.setupControllers();
        ControllerManager.setButtonStateDefault();
        ControllerManager.setJoystickStateDefault();
        ControllerManager.setPressStateHidden();
    }

    @Override
    public void applyInitialState() {
        // Does nothing until createStateManager has built petStateManager.
        if (petStateManager != null) {
            petStateManager.changeState(stateMap.get(defaultStateId));
        }
    }

    @Override
    public void loadConstants() {
        // Reuses the generic pet animation slots for cart animations: swimStateId is running,
        // bounceStateId is hurt, turnStateId is jump, landStateId is in-air and pounceStateId is
        // landing; these are read by the cart states.
        sitStateId = Constants.MINECART.cartIdle;
        bounceStateId = Constants.MINECART.cartCollisionHurt;
        glideStateId = Constants.MINECART.cartCollisionDie;
        swimStateId = Constants.MINECART.cartRunning;
        sleepStateId = Constants.MINECART.cartRideOut;
        wallStateId= Constants.MINECART.cartRideIn;
        turnStateId = Constants.MINECART.cartJump;
        landStateId = Constants.MINECART.cartInAir;
        pounceStateId = Constants.MINECART.cartLand;
        // This is a stateMap key, not an animation: key 1 is MineCartRun.
        idleStateId = 1;
    }

    @Override
    public void enterHoldState() {
        if (petStateManager == null) return;

        // Enters the attack state only when not already attacking, and only if a bag item is
        // active (index not -1) or debug infinite ammo is on.
        if (petStateManager.currentState.stateId != 10) {
            if (PlayerBagPack.getActiveIndex() != -1) {
                petStateManager.changeState(stateMap.get(10));
            } else {
                if (Debug.infiniteAmmo)
                    petStateManager.changeState(stateMap.get(10));
            }
        }

    }

    /**
     * With a factor of 0.25 and a speed of 10, direction 1 gives 7.5, direction 2 gives 12.5 and
     * any other value leaves the speed at 10.
     */
    public final void applySpeedingFactor(int slopeDirection) {
        if (slopeDirection == 1) {
            movementSpeed -= movementSpeed * speedingFactor;
        } else if (slopeDirection == 2) {
            movementSpeed += movementSpeed * speedingFactor;
        }
    }

    /**
     * Pressing right while facingDirection is 1 gives 1, and pressing right with any other facing
     * gives 2; left is the mirror of this, and with no press the result is 0.
     */
    public final void updateSlopeDirection() {
        if(isPressingRight) {
            if (this.facingDirection == 1 ) {
                this.slopeDirection = 1;
            } else {
                this.slopeDirection = 2;
            }
        } else if (isPressingLeft) {
            if (this.facingDirection == 1) {
                this.slopeDirection = 2;
            } else {
                this.slopeDirection = 1;
            }
        } else {
            this.slopeDirection = 0;
        }
    }

    public final void setAnimationMixes() {
        animation.skeleton.setMixIndexed(Constants.MINECART.cartLand, Constants.MINECART.cartRunning, 0.01f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartRunning, Constants.MINECART.cartJump, 0.06f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartIdle, Constants.MINECART.cartRunning, 0.03f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartRunning, Constants.MINECART.cartIdle, 0.03f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartRunning, Constants.MINECART.cartThrow, 0.03f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartThrow, Constants.MINECART.cartRunning, 0.03f);
        // The three running variants blend over 0.3 so that the per-frame switching in MineCartRun
        // changes smoothly.
        animation.skeleton.setMixIndexed(Constants.MINECART.cartRunning, Constants.MINECART.cartRunningFast, 0.3f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartRunningFast, Constants.MINECART.cartRunning, 0.3f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartRunning, Constants.MINECART.cartRunningSlow, 0.3f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartRunningSlow, Constants.MINECART.cartRunning, 0.3f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartRunningFast, Constants.MINECART.cartRunningSlow, 0.3f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartRunningSlow, Constants.MINECART.cartRunningFast, 0.3f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartRunningSlow, Constants.MINECART.cartJump, 0.3f);
        animation.skeleton.setMixIndexed(Constants.MINECART.cartRunningFast, Constants.MINECART.cartJump, 0.3f);
    }

    /**
     * Probes for a collision polygon at the object's x and at this cart's bottom shifted by this
     * frame's vertical velocity, so a surface about to be reached is caught.
     */
    public final void adjustToGround(GameObject gameObject) {
        // Skipped while the camera is scrolling; MineCartDie sets this so the dying cart falls
        // without snapping.
        if(isCameraScrolling) return;
        CollisionPoly cp;
        cp = PolygonMap.getInstance().getCollisionPolyAtMask(gameObject.position.posX, position.posY + halfHeight + velocity.posY, CollisionPoly.FLAG_IGNORE_PLAYER);

        if (cp != null) {
            if (cp.deathCollider) {
                die(null, 0, true, true);

                return;
            }

            // A hurt-only surface deals damage and leaves the cart airborne with no snapping.
            if (cp.hurtNoCollision) {
                takeHit(null, cp.damage, cp.getLayerCount());
                isOnGround = false;
                return;
            }

            // Points come in (y, angle) pairs, and the loop picks the pair whose y is closest to
            // the current y. Example: {100, 20, 300, 0} at posY 280 gives distances 180 and 20, so
            // index is 2 and angle is 0.
            float[] points = cp.getSlopeAnglesAtX(gameObject.position.posX);

            int index = 0;
            float minDist = Math.abs(gameObject.position.posY - points[index]), dist;

            for (int i = 2; i < points.length; i += 2) {
                dist = Math.abs(gameObject.position.posY - points[i]);
                if (dist < minDist) {
                    minDist = dist;
                    index = i;
                }
            }

            float angle = points[index + 1];

            // 90 is treated as flat; any other angle has its sign flipped by movingDirection, so
            // 20 with movingDirection 1 becomes -20.
            if (angle == 90) {
                angle = 0;
            } else {
                angle = angle * -gameObject.movingDirection;
            }

            float diff1 = Math.abs(gameObject.rotation - angle);

            // Unwraps the angle across the 0/360 boundary: rotation 350 with angle -20 has a
            // difference of 370, so angle becomes 340 and the lerp turns 10 degrees instead of
            // 370.
            if (diff1 > 180) {
                angle += gameObject.rotation > angle ? 360 : -360;
            }

            applyPolyProperties(cp);

            gameObject.rotation = Utility.lerp(gameObject.rotation, angle, 0.1f);

            // Puts the cart's bottom on the surface, rounded up to a whole unit.
            gameObject.position.posY = (float) Math.ceil(points[index] - halfHeight);
            gameObject.isOnGround = true;

            resetJumpState();

            // After a wave has both started and ended, a grounded cart that is not in water
            // switches once to bonus state 14.
            if (isWaveStarted && isWaveEnded) {
                if (petStateManager != null) {
                    if (petStateManager.currentState.stateId != 14) {
                        if (!isInWater)
                            petStateManager.changeState(this.stateMap.get(14));
                    }
                }
            }
        } else {
            // No surface was found, so gravity acts and MineCartRun switches to its airborne
            // state.
            gameObject.isOnGround = false;
        }
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;

        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void updateMovement() {
        // Only the forward probe's result is kept, in canMoveForward; the backward result is
        // discarded.
        if (!isCameraScrolling && animation.currentIndex != Constants.Player.smashLandAnim) {
            tryMoveHorizontal(-movingDirection);
            canMoveForward = tryMoveHorizontal(movingDirection);
        }
    }

    /**
     * The cart creates no shadow.
     */
    @Override
    public void initShadow() {
    }

    @Override
    public void createStateManager() {
        // The manager must exist before forceState, and enterFrom(null) runs the default state's
        // entry with no previous state. applyInitialState does nothing until this has run.
        petStateManager = new PetStateManager(this);
        initStateIds();
        initStates();
        petStateManager.forceState(stateMap.get(defaultStateId));
        petStateManager.currentState.enterFrom(null);
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // Objects with ID 360 take 999 damage and the collision counts as handled; all other
        // objects go to the base handler.
        if (gameObject.ID == 360) {
            gameObject.takeDamage(this, 999);
            return true;
        }
        return super.onCollision(gameObject);
    }

    @Override
    public void resetGameObject() {
        super.resetGameObject();
        // Rereads map and csv values so that speeds changed during play are restored on reset.
        readAttributes();
        targetMovementSpeed = this.movementSpeed;
    }

    @Override
    public void setAnimationAndCollision() {
        // Cart resources must be cached before the skeleton is built, and mixes are set last
        // because they need the skeleton.
        BitmapCacher.initCartResources();
        animation = new SkeletonAnimation(this, BitmapCacher.cartResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("layerInteractable");
        setAnimationMixes();
    }

    @Override
    public boolean stopUpdateDuringWaveAnimation() {
        // When the global flag is set, an auto-riding cart is frozen during the wave animation.
        if(Entity.stopEntityUpdateDuringWaveAnim && autoRide) return true;
        return super.stopUpdateDuringWaveAnimation();
    }

    @Override
    public void update() {
        // Input is read first so that updateSlopeSpeed uses this frame's presses.
        updateDirectionInput();

        if (isActive) {
            updateDdaState();

            // A death in progress returns early, skipping physics, animation and collision for
            // this frame.
            if (handleDieState())
                return;

            checkDdaJump();
        }

        handleGroundProbe();
        updateMovement();
        clampToCameraX();
        // Ground snapping runs before gravity, so a cart resting on a surface is re-seated each
        // frame.
        adjustToGround(this);
        GameObjectUtils.applyGravity(this);
        updateTimers();
        updateBonePosition();
        updateSlopeSpeed();
        handleCameraBounds();
        petStateManager.refreshState();
        resetStateFlags();
        animation.update();
        collision.update();
        // Recomputed at the end for use by the next frame's ground probe in adjustToGround.
        halfHeight = calculateDistFromCenterToBottomCollider();
        distanceToTop = getDistanceToTop();
        checkWaveHeal();
    }

}
