/*
 * Builds a rideable baby dragon pet whose behaviour comes from a map of numbered states run by a
 * PetStateManager. Setup comes through overridden hooks. loadConfig reads the speeds and jump
 * height from map attributes or the csv into instance and static fields. loadConstants maps the
 * generic pet animation roles onto this skeleton and registers crossfades. createStateManager
 * builds the states and forces state 0. The static glide values are shared with the glide, attack
 * and hurt states, which read them on entry. Each frame, update runs physics and camera clamping,
 * lets the state manager choose a state, and then advances animation and collision.
 */
package com.taltavik.newgameproject.player.pets.babyDragon;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateManager;
import com.taltavik.newgameproject.player.pets.babyDragon.states.BabyDragonAttack;
import com.taltavik.newgameproject.player.pets.babyDragon.states.BabyDragonFlap;
import com.taltavik.newgameproject.player.pets.babyDragon.states.BabyDragonGlide;
import com.taltavik.newgameproject.player.pets.babyDragon.states.BabyDragonHurt;
import com.taltavik.newgameproject.player.pets.babyDragon.states.BabyDragonJump;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateDie;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateEnter;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateExit;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateFlip;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateIdleWithoutPlayer;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateLand;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateOnFountainPlatform;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateRun;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateStand;
import com.taltavik.platform.DictionaryKeyValue;

public class BabyDragon extends Pet {

    /**
     * Written by loadConfig and zeroed by _initStatic. Because the field is static, loading any
     * dragon overwrites the value for every instance.
     */
    public static float inAirSpeed;
    /**
     * Vertical speed cap that the glide, attack and hurt states apply on entry; BabyDragonGlide
     * doubles it while down is held.
     */
    public static float dragonGlideSpeed;
    /**
     * Gravity scale used by glide and hurt, and by attack when it is entered from flap state 300.
     */
    public static float glideGravityFactor;
    /**
     * Created lazily in loadConfig, and disposed and nulled in _deallocateClass; readConfigValue
     * dereferences it, so it must exist before any value is read.
     */
    public ConfigurationAttributes configAttributes;

    /**
     * rideOutAnimation is set to the same csv path that loadConfig reads for configAttributes.
     */
    public BabyDragon(EntityMapInfo param) {
        super(513, param);
        initDrawOrder();
        rideOutAnimation = "Configs/GameObjects/Player/pets/babyDragon.csv";
    }


    /**
     * Each key equals the stateId its state is built with, so stateMap.get(id) and
     * currentState.stateId agree. The states also look each other up by raw numbers, such as 300
     * for flap, 6 for glide and 4 for jump, so changing a key here means changing those lookups
     * too. Each call replaces the whole map with a new one.
     */
    private void initStates() {
        stateMap = new DictionaryKeyValue<>();
        stateMap.put(0, new PetStateIdleWithoutPlayer(0, this));
        stateMap.put(12, new PetStateEnter(12, this));
        stateMap.put(2, new PetStateStand(2, this));
        stateMap.put(1, new PetStateRun(1, this));
        stateMap.put(4, new BabyDragonJump(4, this));
        stateMap.put(6, new BabyDragonGlide(6, this));
        stateMap.put(5, new PetStateLand(5, this));
        stateMap.put(10, new BabyDragonAttack(10, this));
        stateMap.put(9, new PetStateFlip(9, this));
        stateMap.put(7, new BabyDragonHurt(7, this));
        stateMap.put(11, new PetStateExit(11, this));
        stateMap.put(300, new BabyDragonFlap(300, this));
        stateMap.put(13, new PetStateOnFountainPlatform(13, this));
        stateMap.put(8, new PetStateDie(8, this));
    }

    /**
     * A map attribute wins over the csv value. The csv lookup is evaluated first in every case, so
     * configAttributes must be non-null even when the attribute exists. If neither source has the key,
     * Float.parseFloat(null) throws NullPointerException. A non-numeric value throws
     * NumberFormatException.
     */
    private float readConfigValue(String paramString) {
        String str = entityMapInfo.attributes.getOrDefault(paramString, (String) configAttributes.configValues.get(paramString));
        return Float.parseFloat(str);
    }

    /**
     * Registers a 0.2 crossfade for each listed ordered pair. Pairs are directional, so blending
     * both ways needs both A to B and B to A, as with walk and standWithPlayer. This reads
     * this.animation, so the skeleton must already be built by setAnimationAndCollision when
     * loadConstants calls it.
     */
    private void setMixing() {
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.fly, Constants.BABY_DRAGON.flyInAir, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.flyInAir, Constants.BABY_DRAGON.fly, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.walkToFly, Constants.BABY_DRAGON.fly, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.standFireBreath, Constants.BABY_DRAGON.walkFireBreath, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.walkFireBreath, Constants.BABY_DRAGON.standFireBreath, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.fly, Constants.BABY_DRAGON.flyInAir, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.fly, Constants.BABY_DRAGON.flyInAir, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.standWithPlayer, Constants.BABY_DRAGON.walk, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.walk, Constants.BABY_DRAGON.standWithPlayer, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.standWithPlayer, Constants.BABY_DRAGON.standFireBreath, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.standWithPlayer, Constants.BABY_DRAGON.walkFireBreath, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.walk, Constants.BABY_DRAGON.standFireBreath, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.walk, Constants.BABY_DRAGON.walkFireBreath, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.standFireBreath, Constants.BABY_DRAGON.standWithPlayer, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.walkFireBreath, Constants.BABY_DRAGON.walk, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.standFireBreath, Constants.BABY_DRAGON.walk, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.walkFireBreath, Constants.BABY_DRAGON.standWithPlayer, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.standWithPlayer, Constants.BABY_DRAGON.walkToFly, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.walk, Constants.BABY_DRAGON.walkToFly, 0.2F);
        // The flying breath only blends with fly; the standing and walking breaths blend with each
        // other and with the ground animations.
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.fly, Constants.BABY_DRAGON.flyFireBreath, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.flyFireBreath, Constants.BABY_DRAGON.fly, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.fly, Constants.BABY_DRAGON.flyHurt, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.flyInAir, Constants.BABY_DRAGON.flyHurt, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.walkToFly, Constants.BABY_DRAGON.flyHurt, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.flyHurt, Constants.BABY_DRAGON.fly, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.flyHurt, Constants.BABY_DRAGON.flyInAir, 0.2F);
        // Ground hurt blends out into standing, walking, take-off, flip and both ground breaths,
        // while flyHurt blends back into fly and flyInAir.
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.hurt, Constants.BABY_DRAGON.standWithPlayer, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.hurt, Constants.BABY_DRAGON.walk, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.hurt, Constants.BABY_DRAGON.walkToFly, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.hurt, Constants.BABY_DRAGON.flip, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.hurt, Constants.BABY_DRAGON.standFireBreath, 0.2F);
        this.animation.skeleton.setMixIndexed(Constants.BABY_DRAGON.hurt, Constants.BABY_DRAGON.walkFireBreath, 0.2F);
    }

    /**
     * On the ground it flags a pending jump and hands entry to the state manager. In the air it
     * switches to flap state 300, unless the current state is already flap or jump state 4, so a
     * press while flapping or jumping does nothing here.
     */
    @Override
    public void jumpAction() {
        if (this.isOnGround) {
            this.petStateManager.setJumpPending(true);
            this.petStateManager.enterJumpState();
            return;
        }
        int currentStateId = this.petStateManager.currentState.stateId;
        if (currentStateId != 300 && currentStateId != 4)
            this.petStateManager.changeState(this.stateMap.get(300));
    }

    /**
     * configAttributes is created on first load or when the flag forces a reload. Health is fixed at 5
     * whatever the csv holds, and the value is also written into the global Player.baseHealth.
     */
    @Override
    public void loadConfig(String paramString, boolean paramBoolean) {
        super.loadConfig(paramString, paramBoolean);
        if (this.configAttributes == null || paramBoolean)
            this.configAttributes = new ConfigurationAttributes("Configs/GameObjects/Player/pets/babyDragon.csv");
        Player.baseHealth = 5.0F;
        this.currentHP = 5.0F;
        this.maxHP = 5.0F;
        // All five keys read below must exist in the map attributes or in the csv, or
        // readConfigValue throws and the remaining fields keep their old values.
        this.maxTimeBeforeExit = -1;
        // The csv key runSpeedNormal feeds the inherited springSpeed field.
        springSpeed = readConfigValue("runSpeedNormal");
        inAirSpeed = readConfigValue("inAirSpeed");
        // jumpSpeed holds the jump height. BabyDragonJump negates it to get the launch velocity.
        this.jumpSpeed = readConfigValue("jumpHeight");
        dragonGlideSpeed = readConfigValue("glideSpeed");
        glideGravityFactor = readConfigValue("glideGravityFactor");
    }

    @Override
    public void setupControllers() {
        super.setupControllers();
        // These resets run after the base setup, so the default button, joystick and press states
        // are the last ones applied.
        ControllerManager.setButtonStateDefault();
        ControllerManager.setJoystickStateDefault();
        ControllerManager.setPressStateDefault();
    }

    /**
     * An immune or zero-damage hit does nothing, except that with the invincibility cheat on and
     * an enemy as the source, that enemy takes 9999 damage. Any other hit only switches to the
     * state stored under hurtStateId, and no HP is changed here. paramEntity is checked for null
     * only in the cheat branch.
     */
    @Override
    public void notifyStateHit(Entity paramEntity, int paramInt) {
        if (this.isImmune || isZeroDamage(paramEntity)) {
            if (this.isInvincibleCheat && paramEntity != null && paramEntity.isEnemy)
                paramEntity.enemy.takeDamage(null, 9999.0F);
            return;
        }
        this.petStateManager.changeState(this.stateMap.get(Integer.valueOf(this.hurtStateId)));
    }

    @Override
    public void loadConstants() {
        // The pet-state roles take the dragon's animations: sit and climb the stand without and
        // with rider, wall and sleep the ride in and out, the three jump phases all fly.
        this.sitStateId = Constants.BABY_DRAGON.stand;
        this.wallStateId = Constants.BABY_DRAGON.rideIn;
        this.sleepStateId = Constants.BABY_DRAGON.rideOut;
        this.eatStateId = Constants.BABY_DRAGON.flyInAir;
        this.spitStateId = Constants.BABY_DRAGON.flip;
        this.bounceStateId = Constants.BABY_DRAGON.hurt;
        this.stopStateId = Constants.BABY_DRAGON.flyToWalk;
        this.pounceStateId = Constants.BABY_DRAGON.flyToStand;
        this.swimStateId = Constants.BABY_DRAGON.walk;
        this.climbStateId = Constants.BABY_DRAGON.standWithPlayer;
        this.landStateId = this.turnStateId = this.runStateId = Constants.BABY_DRAGON.fly;
        this.burrowStateId = Constants.BABY_DRAGON.dieLoop;
        this.glideStateId = Constants.BABY_DRAGON.dieEject;
        // alternateStateId and secondaryStateId both get 20.
        this.alternateStateId = 20;
        this.secondaryStateId = 20;
        // Runs last, so the crossfades go onto the skeleton that setAnimationAndCollision built.
        setMixing();
    }

    /**
     * The manager is created before the state ids and the map are set up. forceState installs
     * state 0, the idle-without-player state, and enterFrom(null) then runs its entry with no
     * previous state, so that entry must accept a null predecessor.
     */
    @Override
    public void createStateManager() {
        this.petStateManager = new PetStateManager(this);
        initStateIds();
        initStates();
        this.petStateManager.forceState(this.stateMap.get(Integer.valueOf(0)));
        this.petStateManager.currentState.enterFrom(null);
    }

    /**
     * The assets are loaded before babyDragonSkeleton is used. The collision box follows the spine
     * skeleton and is put on layerInteractable.
     */
    @Override
    public void setAnimationAndCollision() {
        BitmapCacher.loadBabyDragonAssets();
        this.animation = new SkeletonAnimation(this, BitmapCacher.babyDragonSkeleton);
        this.collision = new CollisionSpineAABB(this.animation.skeleton.skeleton, this);
        this.collision.setLayerName("layerInteractable");
    }

    /**
     * Left empty, so spring contacts have no effect on this pet.
     */
    @Override
    public void handleSpringCollision(GameObject paramGameObject) {}

    /**
     * Left empty, so no shadow is set up.
     */
    @Override
    public void initShadow() {}

    /**
     * While the global wave-animation pause is on, an auto-riding dragon always stops updating; in
     * every other case the base rule decides.
     */
    @Override
    public boolean stopUpdateDuringWaveAnimation() {
        if (Entity.stopEntityUpdateDuringWaveAnim && this.autoRide)
            return true;
        return super.stopUpdateDuringWaveAnimation();
    }

    /**
     * The step order matters. Gravity, ground snapping, the ground probe, movement and the camera
     * clamps run before refreshState, so the state logic sees this frame's ground contact and
     * velocity. Animation and collision update after the state choice, and the size values are
     * measured last from the updated collision.
     */
    @Override
    public void update() {
        // Cleared every frame, so the list holds a single point: the position before this frame's
        // movement.
        this.positionHistory.clear();
        this.positionHistory.add(new Point(this.position.posX, this.position.posY));
        if (this.isActive) {
            updateDdaState();
            // When the die handler reports true, the frame ends before any physics, animation or
            // collision update.
            if (handleDieState())
                return;
            checkDdaJump();
        }
        applyGravity();
        updateGroundSnap();
        handleGroundProbe();
        updateMovement();
        clampToCameraX();
        handleCameraBounds();
        updateDirectionInput();
        this.petStateManager.refreshState();
        updateTimers();
        updateBonePosition();
        // The skeleton is mirrored only when facingDirection is exactly -1; any other value draws
        // it unflipped.
        this.animation.skeleton.skeleton.setFlipX(this.facingDirection == -1);
        this.animation.update();
        this.collision.update();
        resetStateFlags();
        // Measured after collision.update, so halfHeight and distanceToTop match the pose set this
        // frame.
        this.halfHeight = calculateDistFromCenterToBottomCollider();
        this.distanceToTop = getDistanceToTop();
        checkWaveHeal();
    }


    /**
     * True only while _deallocateClass runs; it makes a nested call return at once.
     */
    public boolean isDeallocating = false;

    /**
     * The flag stops a nested call from disposing twice. configAttributes is nulled so that a later
     * loadConfig creates a new one.
     */
    @Override
    public void _deallocateClass() {
        if (isDeallocating)
            return;
        isDeallocating = true;
        if (this.configAttributes != null)
            this.configAttributes.dispose();
        this.configAttributes = null;

        // The base teardown runs after configAttributes is released, and the flag is cleared
        // afterwards so a later call is not blocked.
        super._deallocateClass();
        isDeallocating = false;
    }


    /**
     * Left empty because the static floats hold no resources; _initStatic resets them instead.
     */
    public static void _deallocateStatic() {
    }

    /**
     * Zeroes the shared tuning values. Until loadConfig runs again, the glide, attack and hurt
     * states would cap vertical speed at 0 and use gravity scale 0.
     */
    public static void _initStatic() {
        inAirSpeed = 0.0F;
        dragonGlideSpeed = 0.0F;
        glideGravityFactor = 0.0F;
    }
}
