/*
 * Defines the ostrich pet: it loads its stats and movement values, maps its animation indices onto
 * the pet's shared ids, builds a state map of shared and ostrich-specific states, and runs a fixed
 * per-frame update. createStateManager needs the state ids and map in place before it forces the
 * default state. A hold input starts the run attack unless the ostrich is already jumping,
 * falling, attacking or fluttering, and the flutter timer decides whether flutterFlip toggles.
 * Speeds and flutter values are static, so each loadConfig overwrites them for every ostrich.
 */
package com.taltavik.newgameproject.player.pets.ostrich;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateManager;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateDie;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateEnter;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateExit;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateFlip;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateHurt;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateIdleWithoutPlayer;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateOnFountainPlatform;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateRun;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateStand;
import com.taltavik.newgameproject.player.pets.ostrich.states.OstrichStateFall;
import com.taltavik.newgameproject.player.pets.ostrich.states.OstrichStateFlutter;
import com.taltavik.newgameproject.player.pets.ostrich.states.OstrichStateJump;
import com.taltavik.newgameproject.player.pets.ostrich.states.OstrichStateLand;
import com.taltavik.newgameproject.player.pets.ostrich.states.OstrichStateRunAttack;
import com.taltavik.platform.DictionaryKeyValue;

public class Ostrich extends Pet {

    /**
     * Static: written by each loadConfig call and shared by all ostrich instances.
     */
    public static float runSpeedNormal;
    public static float runSpeedFast;
    public static float ostrichFlutterInitialSpeed, ostrichFlutterDuration, ostrichFlutterTargetSpeed;
    /**
     * Toggled by enterHoldState only when the flutter timer is idle.
     */
    public static boolean flutterFlip;
    public ConfigurationAttributes configAttributes;
    /**
     * 0.3 second window restarted by each hold; update ticks it and stops it on expiry.
     */
    public Timer flutterTimer;

    public Ostrich(EntityMapInfo mapInfo) {
        super(515, mapInfo);
        this.flutterTimer = new Timer(0.3f);
        initDrawOrder();
        rideOutAnimation = "Configs/GameObjects/Player/pets/ostrich.csv";
    }

    /**
     * Jump, land, fall, run attack and flutter use ostrich classes; the other keys use shared pet
     * states. enterHoldState relies on keys 4, 6, 10 and 100.
     */
    private void initStates() {
        stateMap = new DictionaryKeyValue<>();
        stateMap.put(0, new PetStateIdleWithoutPlayer(0, this));
        stateMap.put(12, new PetStateEnter(12, this));
        stateMap.put(2, new PetStateStand(2, this));
        stateMap.put(1, new PetStateRun(1, this));
        stateMap.put(10, new OstrichStateRunAttack(10, this));
        stateMap.put(100, new OstrichStateFlutter(100, this));
        stateMap.put(4, new OstrichStateJump(4, this));
        stateMap.put(5, new OstrichStateLand(5, this));
        stateMap.put(6, new OstrichStateFall(6, this));
        stateMap.put(9, new PetStateFlip(9, this));
        stateMap.put(7, new PetStateHurt(7, this));
        stateMap.put(11, new PetStateExit(11, this));
        stateMap.put(8, new PetStateDie(8, this));
        stateMap.put(13, new PetStateOnFountainPlatform(13, this));
    }

    // map attributes override the values from the config file
    private float readConfigValue(String attribute) {
        // A map attribute wins over the config file. With neither present, parseFloat receives
        // null and throws NullPointerException; a non-numeric value throws NumberFormatException.
        // configAttributes must exist, so loadConfig creates it first.
        return Float.parseFloat(entityMapInfo.attributes.getOrDefault(attribute, (String) configAttributes.configValues.get(attribute)));
    }

    @Override
    public void loadConfig(String configPath, boolean force) {
        super.loadConfig(configPath, force);
        // The config file is read once per instance and read again only when force is set or after
        // deallocation.
        if(configAttributes == null || force){
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/Player/pets/ostrich.csv");
        }
        loadStats("ostrich");

        maxTimeBeforeExit = 1;

        runSpeedNormal = readConfigValue("runSpeedNormal");
        // springSpeed follows the normal run speed.
        springSpeed = runSpeedNormal;
        runSpeedFast = readConfigValue("runSpeedFast");
        ostrichFlutterInitialSpeed = readConfigValue("flutterInitialSpeed");
        ostrichFlutterDuration = readConfigValue("flutterDuration");
        ostrichFlutterTargetSpeed = readConfigValue("flutterTargetSpeed");
        // jumpSpeed carries the jumpHeight value.
        jumpSpeed = readConfigValue("jumpHeight");
    }

    @Override
    public void setupControllers() {
        super.setupControllers();
        // After the base setup, buttons and joystick return to their defaults and the press
        // indicator is hidden.
        ControllerManager.setButtonStateDefault();
        ControllerManager.setJoystickStateDefault();
        ControllerManager.setPressStateHidden();
    }

    @Override
    public void loadConstants() {
        // Pairs each generic id with an ostrich animation by assignment, not by matching names,
        // for example eatStateId plays inAir; check both sides before changing one.
        sitStateId = Constants.OSTRICH.standWithoutPlayer;
        wallStateId = Constants.OSTRICH.rideIn;
        eatStateId = Constants.OSTRICH.inAir;
        spitStateId = Constants.OSTRICH.flip;
        bounceStateId = Constants.OSTRICH.hurt;
        swimStateId = Constants.OSTRICH.walk;
        climbStateId = Constants.OSTRICH.stand;
        pounceStateId = Constants.OSTRICH.landStand;
        stopStateId = Constants.OSTRICH.landWalk;
        sleepStateId = Constants.OSTRICH.rideOut;
        glideStateId = Constants.OSTRICH.dieEject;
        burrowStateId = Constants.OSTRICH.dieLoop;
        // Both take 10, the key of the run attack state in initStates.
        alternateStateId = 10;
        secondaryStateId = 10;

        turnStateId = Constants.OSTRICH.walkJump;
        runStateId = Constants.OSTRICH.run;
        cooldownStateId = Constants.OSTRICH.runStop;

    }

    @Override
    public void enterHoldState() {
        // Holds within 0.3 seconds of each other keep flutterFlip. Example: holds at 0 and 0.2
        // seconds toggle once, the timer expires at 0.5, and a hold at 0.6 toggles again.
        if(!flutterTimer.isRunning()) {
            flutterFlip = !flutterFlip;
        }
        flutterTimer.restart();

        int currentStateID = petStateManager.currentState.stateId;

        // States 4, 6, 10 and 100 (jump, fall, run attack, flutter) keep control of the hold; any
        // other state switches to the run attack.
        if(currentStateID != 4 && currentStateID != 6 && currentStateID != 10 && currentStateID != 100) {
            petStateManager.changeState(stateMap.get(10));
        }
    }

    // prevents deallocation from running again while it is already in progress
    public boolean deallocating = false;
    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        // Disposing and clearing configAttributes makes a later loadConfig build a new one even
        // without force.
        if (configAttributes != null) {
            configAttributes.dispose();
        }
        configAttributes = null;
        super._deallocateClass();
        deallocating = false;
    }
    public static void _deallocateStatic() {
    }

    @Override
    public void initShadow() {  }

    @Override
    public void createStateManager() {
        // initStateIds runs before initStates. The default state is forced first, then entered
        // with null, so its onEnter sees no previous state.
        petStateManager = new PetStateManager(this);
        initStateIds();
        initStates();
        petStateManager.forceState(stateMap.get(defaultStateId));
        petStateManager.currentState.enterFrom(null);
    }

    @Override
    public void readShadowSlotAndAttachment() {
        // Skipped when there is no skeleton, leaving shadowSlot and shadowAttachment unchanged.
        if (animation.skeleton != null) {
            shadowAttachment = animation.skeleton.skeleton.getAttachment("shadow", "shadow");
            shadowSlot = animation.skeleton.skeleton.findSlot("shadow");
        }
    }

    @Override
    public void setAnimationAndCollision() {
        // Assets load before the skeleton is built, and the collision box is taken from that
        // skeleton.
        BitmapCacher.loadOstrichAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.ostrichResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("layerInteractable");

        // Transitions out of walk blend over 0.6 seconds; every other pair listed blends over 0.2.
        animation.skeleton.setMixIndexed(Constants.OSTRICH.walk, Constants.OSTRICH.walk, 0.6f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.walk, Constants.OSTRICH.walk, 0.6f);

        animation.skeleton.setMixIndexed(Constants.OSTRICH.walk, Constants.OSTRICH.stand, 0.6f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.walk, Constants.OSTRICH.stand, 0.6f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.stand, Constants.OSTRICH.walk, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.stand, Constants.OSTRICH.walk, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.run, Constants.OSTRICH.standJump, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.walkJump, Constants.OSTRICH.standJump, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.standJump, Constants.OSTRICH.inAir, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.walkJump, Constants.OSTRICH.inAir, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.run, Constants.OSTRICH.inAir, 0.2f);

        animation.skeleton.setMixIndexed(Constants.OSTRICH.inAir, Constants.OSTRICH.flutter, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.inAir, Constants.OSTRICH.landStand, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.inAir, Constants.OSTRICH.landWalk, 0.2f);

        animation.skeleton.setMixIndexed(Constants.OSTRICH.flutter, Constants.OSTRICH.landWalk, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.flutter, Constants.OSTRICH.landStand, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.landWalk, Constants.OSTRICH.flutter, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.landStand, Constants.OSTRICH.flutter, 0.2f);

        animation.skeleton.setMixIndexed(Constants.OSTRICH.landStand, Constants.OSTRICH.landWalk, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.landWalk, Constants.OSTRICH.landStand, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.landStand, Constants.OSTRICH.walk, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.landStand, Constants.OSTRICH.stand, 0.2f);
        animation.skeleton.setMixIndexed(Constants.OSTRICH.landWalk, Constants.OSTRICH.walk, 0.2f);
        // Runs last because it reads the shadow slot from the skeleton created above.
        readShadowSlotAndAttachment();
    }

    @Override
    public void setShadowAttachment()
    {
        // The shadow shows only on the ground, out of water and when not hidden; it assumes
        // readShadowSlotAndAttachment found the slot.
        if(!isOnGround || isInWater || shadowHidden) {
            shadowSlot.setAttachment(null);
        }
        else {
            shadowSlot.setAttachment(shadowAttachment);
        }
    }

    @Override
    public boolean stopUpdateDuringWaveAnimation() {
        // While the global wave flag is set, an auto-riding ostrich pauses without consulting the
        // base class.
        if (Entity.stopEntityUpdateDuringWaveAnim && autoRide) return true;
        return super.stopUpdateDuringWaveAnimation();
    }

    @Override
    public void update() {
        // jumpOverPoints holds only the current position each frame.
        jumpOverPoints.clear();
        jumpOverPoints.add(new Point(position.posX, position.posY));
        if(isActive) {
            updateDdaState();
            // When handleDieState returns true the frame ends here, skipping physics, state,
            // animation, collision and timers.
            if(handleDieState()) return;
            checkDdaJump();
        }
        // Physics, ground checks and camera clamping run before refreshState, so states decide on
        // this frame's position and ground contact.
        applyGravity();
        updateGroundSnap();
        handleGroundProbe();
        updateMovement();
        clampToCameraX();
        handleCameraBounds();
        updateDirectionInput();
        petStateManager.refreshState();
        updateTimers();
        updateBonePosition();
        // The flip is set from facingDirection before animation.update, so the pose is built
        // facing the current way.
        animation.skeleton.skeleton.setFlipX(this.facingDirection == -1);
        animation.update();
        setShadowAttachment();
        collision.update();
        resetStateFlags();
        // These measures are recomputed after collision.update, from the updated collider.
        halfHeight = calculateDistFromCenterToBottomCollider();
        distanceToTop = getDistanceToTop();
        // Stopping on expiry lets the next hold find the timer idle and toggle flutterFlip.
        if(flutterTimer.tick()) {
            flutterTimer.stop();
        }
        checkWaveHeal();
    }
}
