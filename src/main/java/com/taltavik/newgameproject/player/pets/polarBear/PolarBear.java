/*
 * Runs a rideable polar bear pet whose power toggles a roll attack. activatePower flips the static
 * isRolling flag, but only when the short rollTimer is idle, and moves the state manager into the
 * roll state registered under id 10. Several overrides (hurtPlayerDefault, onCollision,
 * handlePlatformCollision) check whether the current state id is 10, so the roll changes both what
 * hurts the rider and what happens to objects it touches. Speeds are read from a CSV configuration
 * that per-entity map attributes can override. Deaths go either through a quick-respawn path or
 * into the die state.
 */
package com.taltavik.newgameproject.player.pets.polarBear;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetStateManager;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateDie;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateEnter;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateExit;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateFall;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateFlip;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateHurt;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateIdleWithoutPlayer;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateOnFountainPlatform;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateRun;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateStand;
import com.taltavik.newgameproject.player.pets.polarBear.states.PolarBearStateJump;
import com.taltavik.newgameproject.player.pets.polarBear.states.PolarBearStateLand;
import com.taltavik.newgameproject.player.pets.polarBear.states.PolarBearStateRollAttack;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;

public class PolarBear extends Pet {
    /**
     * Static, so it is shared by every instance and read by the jump, land and roll states;
     * _initStatic resets it to false.
     */
    public static boolean isRolling;
    /**
     * Static, set from the "dashSpeed" config key; the land state compares targetSpeed to it by
     * exact equality to detect a roll still carrying speed.
     */
    public static float dashSpeed;
    public ConfigurationAttributes configAttributes;
    /**
     * While this 0.3 s timer runs, further power presses restart it without toggling isRolling;
     * update stops it once tick reports it has finished.
     */
    public Timer rollTimer = new Timer(0.3f);
    /**
     * Re-entry guard for _deallocateClass, set only while that method runs.
     */
    public boolean isDeallocating = false;

    public PolarBear(EntityMapInfo entityMapInfo) {
        super(514, entityMapInfo);
        this.initDrawOrder();
        // Same CSV path that loadConfig reads for configAttributes.
        this.rideOutAnimation = "Configs/GameObjects/Player/pets/polarBear.csv";
    }

    public static void _initStatic() {
        isRolling = false;
    }

    @Override
    public void loadConstants() {
        swimStateId = Constants.POLAR_BEAR.walk;
        climbStateId = Constants.POLAR_BEAR.stand;
        sitStateId = Constants.POLAR_BEAR.standWithoutPlayerAlt;
        eatStateId = Constants.POLAR_BEAR.inAir;
        spitStateId = Constants.POLAR_BEAR.flip;
        bounceStateId = Constants.POLAR_BEAR.hurt;
        sitStateId = Constants.POLAR_BEAR.standWithoutPlayer;
        runStateId = Constants.POLAR_BEAR.standJump;
        turnStateId = Constants.POLAR_BEAR.walkJump;
        landStateId = Constants.POLAR_BEAR.inAir;
        startStateId = Constants.POLAR_BEAR.inAir;
        pounceStateId = Constants.POLAR_BEAR.standLand;
        stopStateId = Constants.POLAR_BEAR.walkLandMovement;
        glideStateId = Constants.POLAR_BEAR.die;
        burrowStateId = Constants.POLAR_BEAR.dieLoop;
        wallStateId = Constants.POLAR_BEAR.rideIn;
        sleepStateId = Constants.POLAR_BEAR.rideOut;
        alternateStateId = 20;
        secondaryStateId = 28;
        cooldownStateId = Constants.POLAR_BEAR.brake;
    }

    @Override
    public void createStateManager() {
        // Order matters: initStates must fill stateMap before forceState looks up defaultStateId,
        // and enterFrom(null) runs the first state's entry with no previous state.
        petStateManager = new PetStateManager(this);
        initStateIds();
        initStates();
        petStateManager.forceState(stateMap.get(defaultStateId));
        petStateManager.currentState.enterFrom(null);
    }

    @Override
    public void activatePower() {
        // A second press while the timer still runs keeps the current roll flag
        if (!rollTimer.isRunning()) {
            isRolling = !isRolling;
        }
        // Restarting on every press extends the window, so presses 0.2 s apart keep the flag from
        // toggling back until 0.3 s pass with no press.
        rollTimer.restart();

        int currentState = petStateManager.currentState.stateId;
        // Leaves jump (4), die (8), roll (10) and exit (11) running; the jump state reads
        // isRolling when it resolves, so a toggle made mid-air still takes effect there.
        if (currentState == 4 || currentState == 8 || currentState == 10 || currentState == 11) {
            return;
        }

        // Any other state, such as stand or run, switches straight into the roll.
        petStateManager.changeState(stateMap.get(10));
    }

    private void initStates() {
        // Built fresh on each call; these literal ids are the ones the rest of this class and the
        // polar bear states look up (10 roll, 5 land, 4 jump).
        stateMap = new DictionaryKeyValue<>();
        stateMap.put(0, new PetStateIdleWithoutPlayer(0, this));
        stateMap.put(12, new PetStateEnter(12, this));
        stateMap.put(2, new PetStateStand(2, this));
        stateMap.put(1, new PetStateRun(1, this));
        stateMap.put(4, new PolarBearStateJump(4, this));
        stateMap.put(5, new PolarBearStateLand(5, this));
        stateMap.put(6, new PetStateFall(6, this));
        stateMap.put(10, new PolarBearStateRollAttack(10, this));
        stateMap.put(9, new PetStateFlip(9, this));
        stateMap.put(7, new PetStateHurt(7, this));
        stateMap.put(11, new PetStateExit(11, this));
        stateMap.put(8, new PetStateDie(8, this));
        stateMap.put(13, new PetStateOnFountainPlatform(13, this));
    }

    @Override
    public void initShadow() {

    }

    @Override
    public void setAnimationAndCollision() {
        // Assets must be loaded first because SkeletonAnimation takes polarBearResources, and the
        // collision box is then built from that animation's skeleton.
        BitmapCacher.loadPolarBearAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.polarBearResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("layerInteractable");
        // Each call sets a blend time for one pair of animations; for example flip to walk is 0.0
        // and cuts instantly, while run to stand at 0.5 is the slowest.
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.flip, Constants.POLAR_BEAR.run, 0.3f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.flip, Constants.POLAR_BEAR.stand, 0.1f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.flip, Constants.POLAR_BEAR.walk, 0.0f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.walk, Constants.POLAR_BEAR.run, 0.2f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.run, Constants.POLAR_BEAR.walk, 0.2f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.run, Constants.POLAR_BEAR.inAir, 0.2f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.walk, Constants.POLAR_BEAR.stand, 0.3f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.stand, Constants.POLAR_BEAR.run, 0.3f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.stand, Constants.POLAR_BEAR.walk, 0.3f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.run, Constants.POLAR_BEAR.stand, 0.5f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.inAir, Constants.POLAR_BEAR.run, 0.3f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.inAir, Constants.POLAR_BEAR.walkLandMovement, 0.1f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.inAir, Constants.POLAR_BEAR.standLand, 0.1f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.walkLandMovement, Constants.POLAR_BEAR.run, 0.3f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.standLand, Constants.POLAR_BEAR.run, 0.3f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.standLand, Constants.POLAR_BEAR.walkLandMovement, 0.06f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.walkLandMovement, Constants.POLAR_BEAR.standLand, 0.06f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.walkLandMovement, Constants.POLAR_BEAR.walk, 0.03f);
        animation.skeleton.setMixIndexed(Constants.POLAR_BEAR.standLand, Constants.POLAR_BEAR.walk, 0.3f);
    }

    @Override
    public void hurtPlayerDefault() {
        // During the roll the default hurt path is skipped entirely.
        if (petStateManager.currentState.stateId != 10) {
            super.hurtPlayerDefault();
        }
    }

    @Override
    public boolean stopUpdateDuringWaveAnimation() {
        // When the wave animation freezes entities and the pet is auto-riding, the update stops
        // whatever the parent would decide.
        if (Entity.stopEntityUpdateDuringWaveAnim && autoRide) {
            return true;
        }
        return super.stopUpdateDuringWaveAnimation();
    }

    @Override
    public void jumpAction() {
        // loadConfig fixes maxTimeBeforeExit at 1, so with jumpCount 0 a jump is allowed and at
        // jumpCount 1 it is refused, unless debug infinite jumps are on or the limit is -1.
        if (jumpCount < maxTimeBeforeExit || Debug.infiniteJumps || maxTimeBeforeExit == -1) {
            petStateManager.setJumpPending(true);
            petStateManager.enterJumpState();
        }
    }

    @Override
    public boolean onCollision(GameObject other) {
        // While rolling, everything but the player gets pushed away
        if (petStateManager.currentState.stateId == 10 && other.ID != 2017) {
            // Objects with ID 2017 get no event here; the parent's collision handling still runs
            // for every object and its result is returned.
            other.onExternalEvent(600, this);
        }
        return super.onCollision(other);
    }

    @Override
    public void update() {

        // Reset every frame to hold only the current position.
        jumpOverPoints.clear();
        jumpOverPoints.add(new Point(position.posX, position.posY));

        if (isActive) {
            updateDdaState();
            // A die-state frame can end here, skipping physics, animation and the roll timer tick
            // for that frame.
            if (handleDieState()) return;
            updateWithPlayer();
        }

        // Gravity runs before ground snapping and movement so that both see this frame's vertical
        // velocity.
        applyGravity();

        updateGroundSnap();

        handleGroundProbe();

        updateMovement();

        clampToCameraX();

        handleCameraBounds();

        updateDirectionInput();

        // Refreshed after direction input, so state transitions see this frame's presses.
        petStateManager.refreshState();

        updateTimers();

        updateBonePosition();

        // The flip must be set before animation.update so the pose is drawn facing the right way.
        animation.skeleton.skeleton.setFlipX(facingDirection == -1);

        animation.update();

        // Updated after the animation so the box follows this frame's skeleton pose; halfHeight
        // below is then measured from that box.
        collision.update();

        resetStateFlags();

        halfHeight = calculateDistFromCenterToBottomCollider();

        distanceToTop = getDistanceToTop();
        // Stopping the timer makes isRunning false again, which lets the next activatePower toggle
        // isRolling.
        if (rollTimer.tick()) {
            rollTimer.stop();
        }

        checkWaveHeal();
    }

    @Override
    public void loadConfig(String filePath, boolean reload) {
        super.loadConfig(filePath, reload);

        // The CSV is parsed once and parsed again only when reload is true.
        if (configAttributes == null || reload) {
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/Player/pets/polarBear.csv");
        }
        loadStats("bear");
        // Fixed after loadStats, which limits jumpAction to one jump.
        maxTimeBeforeExit = 1;
        // Each value prefers the entity's map attribute and falls back to the CSV value.
        springSpeed = readConfigValue("walkSpeed");
        jumpSpeed = readConfigValue("jumpHeight");
        dashSpeed = readConfigValue("dashSpeed");
    }

    private float readConfigValue(String key) {
        // Float.parseFloat throws NumberFormatException for non-numeric text and
        // NullPointerException when the key is in neither source.
        return Float.parseFloat(entityMapInfo.attributes.getOrDefault(key, (String) configAttributes.configValues.get(key)));
    }


    @Override
    public void setupControllers() {
        super.setupControllers();
        // Runs after the parent's setup so these three defaults are the ones left in place.
        ControllerManager.setButtonStateDefault();
        ControllerManager.setJoystickStateDefault();
        ControllerManager.setPressStateHidden();
    }

    @Override
    public void takeHit(Entity other, float damage, int aniIndex) {
        super.takeHit(other, damage, aniIndex);

        // The parent always handles the hit first; only a source with ID 2017 goes on to die or
        // hurt here.
        if (other == null || other.ID != 2017) return;
        if (willDieFrom(damage)) {
            die(other, aniIndex, false, false);
        } else {
            notifyHit(other);
            notifyStateHit(other, aniIndex);
            hurtPlayer();
        }
        // Damage is applied after either branch, including the die branch.
        applyDamage(damage);
    }

    @Override
    public void handlePlatformCollision(GameObject entity, boolean isReverseGravity) {
        if (petStateManager.currentState.stateId != 10) {
            super.handlePlatformCollision(entity, isReverseGravity);
        } else {
            // While rolling, the platform gets event 600 instead of normal platform handling.
            entity.onExternalEvent(600, this);
        }
    }

    public final void handleDamage(Entity other, int aniIndex, boolean isForced, boolean isKillEvent) {
        // For a null source or one without ID 2017, an unforced hit is ignored while immune; for
        // ID 2017 immunity is not checked.
        if (other == null || other.ID != 2017) {

            // Immunity only protects against hits that are not forced
            if (!isForced && isImmune) {
                return;
            }
            if (petStateManager != null) {
                // Both branches enter the die state at most once, do nothing without a state
                // manager, and set killRequested before entering.
                if (isInDieState()) {
                    return;
                }
                if (isKillEvent) {
                    killRequested = true;
                }
                petStateManager.enterDieState();
            }
            return;
        }

        if (petStateManager != null) {
            if (isInDieState()) {
                return;
            }
            if (isKillEvent) {
                killRequested = true;
            }
            petStateManager.enterDieState();
        }
    }

    @Override
    public void die(Entity other, int aniIndex, boolean isForced, boolean isKillEvent) {
        if (DDA.isQuickRespawn()) {
            // With quick respawn on, a locked camera node still uses the normal die-state path.
            if (CameraController.isCurrentNodeLocked()) {
                handleDamage(other, aniIndex, isForced, isKillEvent);
            } else if (isImmune && (isKillEvent || aniIndex == 10)) {
                SoundManager.playSoundWithLoop(Constants.SOUND.hurtBigSound, false);
                performJump(true);
            } else if (!stopDuringPlayerDie) {
                DDA.onPlayerHurt();
                DDA.incrementDeaths();
                // Set before the respawn calls, so repeated die calls during one death do not
                // count more deaths or show the reset screen again; nothing in this file clears
                // it.
                stopDuringPlayerDie = true;
                notifyStateHit(other, aniIndex);
                ViewGamePlay.showResetScreenWithFlag(true);
                PlayerState.currentPlayer.onRespawn();
                // Only kill events or aniIndex 10 mark the pet as waiting for respawn and play the
                // die sound.
                if (isKillEvent || aniIndex == 10) {
                    this.isWaitingForRespawn = true;
                    SoundManager.playSoundWithLoop(Constants.SOUND.dieSound, false);
                }
            }
        } else {
            handleDamage(other, aniIndex, isForced, isKillEvent);
        }
    }

    @Override
    public void _deallocateClass() {
        // The config is disposed and nulled before the parent's teardown, so a later loadConfig
        // builds a new one because the field is null.
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if (this.configAttributes != null) {
            this.configAttributes.dispose();
        }
        this.configAttributes = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    /**
     * Releases nothing; isRolling is reset only by _initStatic.
     */
    public static void _deallocateStatic() {
    }
}
