/*
 * Defines the dolphin pet: it builds its own state table, reads tuning from a CSV config whose
 * values map attributes can override, sets up its Spine skeleton, collision box and shoot bone,
 * and moves itself each frame in update. createStateManager must run initStateIds before
 * initStates, because initStates copies rideStateId, and the table must exist before forceState
 * looks up the default state. Water is tracked through isInWater and currentWater, which
 * onCollision sets on entry and update clears on exit; while in water, oxygen is held at 100.
 * Attacks reach the world through fireBullet, which spawns a DolphinWave at the shoot bone.
 */
package com.taltavik.newgameproject.player.pets.dolphin;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Water.WaterGameObject;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.playerBullets.DolphinWave;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.hud.HUDContainerOxygen;
import com.taltavik.newgameproject.player.PlayerPetManager;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateManager;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateDie;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateEnter;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateExit;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateHurt;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateIdleWithoutPlayer;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateOnFountainPlatform;
import com.taltavik.newgameproject.player.pets.dolphin.states.DolphinStateAttack;
import com.taltavik.newgameproject.player.pets.dolphin.states.DolphinStateFlip;
import com.taltavik.newgameproject.player.pets.dolphin.states.DolphinStateJump;
import com.taltavik.newgameproject.player.pets.dolphin.states.DolphinStateSwim;
import com.taltavik.newgameproject.player.states.PlayerStateSwim;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;

public class Dolphin extends Pet{
    /**
     * Set only while _deallocateClass runs, so a nested call made during the base cleanup returns
     * at once instead of disposing twice.
     */
    public boolean isDeallocating = false;
    /**
     * Dolphin CSV settings, which non-player loads reuse across loadConfig calls; _deallocateClass
     * disposes and nulls them.
     */
    public ConfigurationAttributes configAttributes;
    /**
     * Spine bone named "shoot", found in setAnimationAndCollision; fireBullet reads its world
     * position, so it must be set before any attack fires.
     */
    public Bone shootBone;

    public Dolphin(EntityMapInfo entityMapInfo){
        super(511, entityMapInfo);
        initDrawOrder();
        rideOutAnimation = "Configs/GameObjects/Player/pets/dolphin.csv";
    }

    /**
     * Each state is stored under the same id it is built with, so stateMap.get(id) returns the
     * state whose own stateId matches; enterHoldState relies on 10 being DolphinStateAttack and 4
     * being DolphinStateJump.
     */
    private void initStates(){
        stateMap = new DictionaryKeyValue<>();
        stateMap.put(0, new PetStateIdleWithoutPlayer(0, this));
        stateMap.put(12, new PetStateEnter(12, this));
        stateMap.put(10, new DolphinStateAttack(10, this));
        stateMap.put(1, new DolphinStateSwim(1, this));
        stateMap.put(9, new DolphinStateFlip(9, this));
        stateMap.put(11, new PetStateExit(11, this));
        stateMap.put(7, new PetStateHurt(7, this));
        stateMap.put(8, new PetStateDie(8, this));
        stateMap.put(4, new DolphinStateJump(4, this));
        stateMap.put(13, new PetStateOnFountainPlatform(13, this));

        // Idle and move requests both resolve to the ride state, so the dolphin has no separate
        // idle or walk state; rideStateId must already be set by initStateIds.
        idleStateId = rideStateId;
        moveStateId = rideStateId;
    }

    @Override
    public void loadConfig(String filePath, boolean isPlayer) {
        super.loadConfig(filePath, isPlayer);
        // A fresh config is loaded for the player or when none exists yet; every other load reuses
        // the one already held.
        if (isPlayer || configAttributes == null) configAttributes = new ConfigurationAttributes("Configs/GameObjects/Player/pets/dolphin.csv");
        loadStats("dolphin");
        maxTimeBeforeExit = 1;
        // Each value goes through readConfigValue, so a map attribute with the same key wins over
        // the CSV value.
        jumpSpeed = readConfigValue("jumpHeight");
        springSpeed = readConfigValue("runSpeedNormal");
        damage = readConfigValue("damage");
    }

    // Map attributes override the values from the config file
    private float readConfigValue(String key) {
        // The chosen string must parse as a float, or Float.parseFloat throws; for example a map
        // attribute damage="3" yields 3.0 whatever the CSV holds.
        return Float.parseFloat(entityMapInfo.attributes.getOrDefault(key, (String) configAttributes.configValues.get(key)));
    }

    @Override
    public void initBulletPools() {
        super.initBulletPools();
        Bullet.initDolphinWavePool();
    }

    @Override
    public void setupControllers() {
        super.setupControllers();
        // After the base setup, button, joystick and press states are all put back to their
        // defaults, so the dolphin starts from default input states.
        ControllerManager.setButtonStateDefault();
        ControllerManager.setJoystickStateDefault();
        ControllerManager.setPressStateDefault();
    }

    @Override
    public void applyInitialState() {
        // With killOnDie the dolphin starts out dying: it enters the death state, gets the same
        // low gravity values die() uses, and has setDying(true); otherwise it enters the default
        // state.
        if(killOnDie){
            petStateManager.changeState(stateMap.get(deathStateId));
            setGravityValues(.2f, 1.5f);
            setDying(true);
        }else {
            petStateManager.changeState(stateMap.get(defaultStateId));
        }
    }
    @Override
    public void initShadow() {}


    @Override
    public void loadConstants(){
        // Maps the generic pet state slots onto dolphin animation constants; climb and eat both
        // end up on DOLPHIN.IDLE.
        sitStateId          = Constants.DOLPHIN.SIT;
        climbStateId        = Constants.DOLPHIN.IDLE;
        bounceStateId       = Constants.DOLPHIN.BOUNCE;
        glideStateId        = Constants.DOLPHIN.GLIDE;
        burrowStateId       = Constants.DOLPHIN.BURROW;
        swimStateId         = Constants.DOLPHIN.SWIM;
        spitStateId         = Constants.DOLPHIN.SPIT;
        sleepStateId        = Constants.DOLPHIN.SLEEP;
        wallStateId         = Constants.DOLPHIN.WALL;
        eatStateId          = climbStateId;
    }
    @Override
    public void enterHoldState(){
        if(petStateManager != null){
            // Holding starts an attack only when neither a jump (4) nor an attack (10) is already
            // running, so a repeated call does not restart an attack in progress or cut a jump
            // short.
            if(petStateManager.currentState.stateId != 4 && petStateManager.currentState.stateId != 10){
                petStateManager.changeState(stateMap.get(10));
            }
        }
    }

    public void resetOxygen() {
        // Refills oxygen to its full value of 100; update calls this on every frame the dolphin is
        // in water.
        currentOxygen = 100.0F;
    }

    @Override
    public void _deallocateClass() {
        // Re-entrant calls return at once; the flag is cleared after the base cleanup, so a later
        // deallocation still runs.
        if (isDeallocating)
            return;
        isDeallocating = true;
        if(configAttributes != null){
            configAttributes.dispose();
        }
        configAttributes = null;
        shootBone = null;
        super._deallocateClass();
        isDeallocating = false;
    }


    @Override
    public void createStateManager(){
        // Order matters: ids are set first, then the state table is built with those ids, and only
        // then can the default state be looked up and forced.
        petStateManager = new PetStateManager(this);
        initStateIds();
        initStates();
        petStateManager.forceState(stateMap.get(defaultStateId));
        // Entry is run explicitly, with null as the previous state.
        petStateManager.currentState.enterFrom(null);
        setDying(true);
    }

    @Override
    public void die(Entity other, int otherID, boolean fromLethalAttack, boolean killInstantly) {
        // Non-lethal hits are ignored while immune; lethal ones always go through.
        if (!fromLethalAttack && isImmune) {
            return;
        }
        if (petStateManager != null) {
            // Already in the death state, so a second die call does nothing.
            if (isInDieState()) {
                return;
            }
            // With quick respawn, the dolphin dies outright only on a locked camera node;
            // otherwise an immune hit from an instant kill or ID 10 bounces it with a forced jump,
            // and any other hit starts the respawn flow.
            if (DDA.isQuickRespawn()) {
                if (CameraController.isCurrentNodeLocked()) {
                    petStateManager.enterDieState();
                    setGravityValues(.2f, 1.5f);
                    setDying(false);
                    return;
                }
                if (isImmune && (killInstantly || otherID == 10)) {
                    SoundManager.playSoundWithLoop(Constants.SOUND.IMMUNE_HIT, false);
                    performJump(true);
                    return;
                }
                // stopDuringPlayerDie is static, so only the first die call to reach this point
                // updates the DDA counters, shows the reset screen and respawns the player; calls
                // made while it stays set skip this block.
                if (!Entity.stopDuringPlayerDie) {
                    DDA.onPlayerHurt();
                    DDA.incrementDeaths();
                    Entity.stopDuringPlayerDie = true;
                    notifyStateHit(other, otherID);
                    ViewGamePlay.showResetScreenWithFlag(true);
                    PlayerState.currentPlayer.onRespawn();
                    // Instant kills and ID 10 also mark the dolphin as waiting for respawn and
                    // play the death sound; other hits only go through the reset flow.
                    if (killInstantly || otherID == 10) {
                        isWaitingForRespawn = true;
                        SoundManager.playSoundWithLoop(Constants.SOUND.PLAYER_DIE, false);
                    }
                }
            } else {
                // Without quick respawn, every hit that is not ignored enters the death state with
                // low gravity.
                petStateManager.enterDieState();
                setGravityValues(.2f, 1.5f);
                setDying(false);
            }
        }
    }

    @Override
    public void onPetTransfer(PlayerPetManager.TransferInfo transferInfo) {
        super.onPetTransfer(transferInfo);
        // The oxygen carried in transferInfo is restored, and the displayed value is rescaled from
        // the 0–100 range to 0–500, so a savedOxygen of 40 gives a displayedOxygen of 200.
        HUDContainerOxygen.getInstance().startRetracting();
        this.currentOxygen = transferInfo.savedOxygen;
        this.displayedOxygen = (this.currentOxygen / 100f) * 500f;
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Objects with ID 503 are treated as water and cast to WaterGameObject. Entry counts only
        // on first contact, while not already in water and with posY at or past the water
        // collider's minimum Y, so the force is applied once per entry.
        if(other.ID == 503 && !isInWater && position.posY >= other.collision.getMinY()){
            ((WaterGameObject)other).applyForce(this);
            isInWater = true;
            currentWater = other;
            // The separate stateManager, when present, is switched to PlayerStateSwim.
            if(stateManager != null) stateManager.changeState(PlayerStateSwim.getInstance());
        }
        return super.onCollision(other);
    }

    @Override
    public void fireBullet(String anim) {
        // Spawns the wave at the shoot bone's world position, in the current facing direction,
        // with the configured damage and a draw order one past the dolphin's.
        BulletData data = bulletData();
        data.setBulletValues(
                shootBone.getWorldX(),
                shootBone.getWorldY(),
                facingDirection,
                0.0f,
                0.2f,
                1.0f,
                1.0f,
                0.0f,
                damage,
                drawOrder+1f
        );
        DolphinWave.generateBullet(data);
    }

    @Override
    public void setAnimationAndCollision() {
        // Dolphin bitmaps are cached before the skeleton is built from
        // BitmapCacher.dolphinResources, and the collision box follows that skeleton.
        BitmapCacher.cacheDolphin();
        animation = new SkeletonAnimation(this, BitmapCacher.dolphinResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("layerInteractable");
        // The skeleton must contain a bone named "shoot" for fireBullet to have a spawn position.
        shootBone = animation.skeleton.skeleton.findBone("shoot");

        //Adjust transition
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.IDLE,                   Constants.DOLPHIN.SWIM,                      0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.SWIM,                   Constants.DOLPHIN.IDLE,                      0.6f);

        animation.skeleton.setMixIndexed(Constants.DOLPHIN.ATTACK,                 Constants.DOLPHIN.ATTACK_SWIM,               0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.ATTACK_SWIM,            Constants.DOLPHIN.ATTACK,                    0.6f);

        // Entering or leaving an attack from swim or idle blends in 0.06 s, so the attack shows
        // almost at once; ATTACK to IDLE is the one attack exit left at 0.6 s.
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.SWIM,                   Constants.DOLPHIN.ATTACK_SWIM,               0.06f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.IDLE,                   Constants.DOLPHIN.ATTACK_SWIM,               0.06f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.ATTACK_SWIM,            Constants.DOLPHIN.SWIM,                      0.06f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.ATTACK,                 Constants.DOLPHIN.SWIM,                      0.06f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.ATTACK_SWIM,            Constants.DOLPHIN.IDLE,                      0.06f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.ATTACK,                 Constants.DOLPHIN.IDLE,                      0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.IDLE,                   Constants.DOLPHIN.ATTACK,                    0.06f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.SWIM,                   Constants.DOLPHIN.ATTACK,                    0.06f);

        // Each step of the jump sequence (start, up, air, land, then back to swim or idle) blends
        // over 0.6 s, as do spit and landing into either attack.
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.SWIM,                   Constants.DOLPHIN.JUMP_START,                0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.JUMP_START,             Constants.DOLPHIN.JUMP_UP,                   0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.JUMP_UP,                Constants.DOLPHIN.JUMP_AIR,                  0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.JUMP_AIR,               Constants.DOLPHIN.JUMP_LAND,                 0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.JUMP_LAND,              Constants.DOLPHIN.SWIM,                      0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.JUMP_LAND,              Constants.DOLPHIN.IDLE,                      0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.SPIT,                   Constants.DOLPHIN.SWIM,                      0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.SPIT,                   Constants.DOLPHIN.IDLE,                      0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.JUMP_LAND,              Constants.DOLPHIN.ATTACK_SWIM,               0.6f);
        animation.skeleton.setMixIndexed(Constants.DOLPHIN.JUMP_LAND,              Constants.DOLPHIN.ATTACK,                    0.6f);

    }

    @Override
    public boolean stopUpdateDuringWaveAnimation() {
        // An auto-riding dolphin always pauses while the global wave-animation flag is set;
        // otherwise the base rule decides.
        if(Entity.stopEntityUpdateDuringWaveAnim && autoRide){
            return true;
        }
        return super.stopUpdateDuringWaveAnimation();
    }

    @Override
    public void jumpAction() {
    }

    @Override
    public void update() {
        // Only an active dolphin updates its DDA state and can end the frame early through the die
        // state; an inactive one still moves and animates below.
        if(isActive){
            updateDdaState();
            if(handleDieState()) return;
            checkDdaJump();
        }
        // Leaving water mirrors the entry in onCollision: once posY is at or below the water
        // collider's minimum Y, the jump state is reset, the water force is applied again and both
        // water fields are cleared.
        if(currentWater != null && position.posY <= currentWater.collision.getMinY()){
            resetJumpState();
            ((WaterGameObject)currentWater).applyForce(this);
            currentWater = null;
            isInWater = false;
        }

        // After this, jumpOverPoints holds only the current position; it is rebuilt every frame.
        jumpOverPoints.clear();
        jumpOverPoints.add(new Point(position.posX, position.posY));

        // Gravity, ground handling, movement and camera clamping run first, then the state machine
        // refreshes, then the skeleton and collision follow the result.
        applyGravity();
        updateGroundSnap();
        handleGroundProbe();
        updateMovement();
        handleCameraBounds();
        clampToCameraX();
        updateDirectionInput();

        petStateManager.refreshState();
        updateTimers();

        updateBonePosition();
        // The skeleton is mirrored when facing left (facingDirection -1).
        animation.skeleton.skeleton.setFlipX(facingDirection == -1);
        animation.update();
        collision.update();
        resetStateFlags();

        if(isInWater) resetOxygen();

        // These collider-based distances are recomputed after collision.update, so they match this
        // frame's pose.
        halfHeight = calculateDistFromCenterToBottomCollider();
        distanceToTop = getDistanceToTop();

        checkWaveHeal();
    }
}
