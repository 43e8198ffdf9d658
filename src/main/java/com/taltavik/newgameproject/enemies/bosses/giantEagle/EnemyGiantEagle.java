/*
 * Runs a boss enemy whose state machine, projectiles and damage handling are driven by tuning
 * values read from the map entity's attributes, then from a shared CSV config, then from
 * hard-coded defaults. loadConfigurationAttributes must run before readAttributes and
 * initializeEnemy, because both read the static config. setAnimationAndCollision must build the
 * Spine skeleton before setBones looks up the bones that every shot spawns from. After every map
 * object exists, onCreatedAllObjects resolves the named switches, reference object and catapult
 * that the attack states later trigger or aim at. All shots reuse the inherited bulletData,
 * filling it again before each generate call.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Catapult;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EmptyObject;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.bullets.enemyBullets.CatapultBomb;
import com.taltavik.newgameproject.bullets.enemyBullets.EagleFire;
import com.taltavik.newgameproject.bullets.enemyBullets.FruitBomb;
import com.taltavik.newgameproject.bullets.enemyBullets.SpikyBomb;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFacingPlayer;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.EnemyBoss;
import com.taltavik.newgameproject.enemies.semiBosses.IsHPCheck;
import com.taltavik.newgameproject.enemies.semiBosses.gorilla.IsInCamRect;
import com.taltavik.newgameproject.platforms.VshapePlatform;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * The state machine builds its states and transition conditions by name through getState and
 * getConditionEnemy, and they act on this boss through its public fields and helper methods.
 */
public class EnemyGiantEagle extends EnemyBoss {
    public static final String ANGLE_DIFFERENCE = "angleDifference";
    public static final String SWITCH_CHAIN_RIGHT = "switchChainRight";
    public static final String SWITCH_CHAIN_LEFT = "switchChainLeft";
    public static final String SWITCH_INTERRUPT_ATTACK = "switchInterruptAttack";
    public static final String SWITCH_STORM_ZONE_1_RIGHT = "switchStormZone1Right";
    public static final String SWITCH_STORM_ZONE_1_LEFT = "switchStormZone1Left";
    public static final String SWITCH_STORM_ZONE_2_RIGHT = "switchStormZone2Right";
    public static final String SWITCH_STORM_ZONE_2_LEFT = "switchStormZone2Left";
    public static final String CANNON_SWITCH = "cannonSwitch";
    public static final String ATTACK_COMPLETE = "attackComplete";
    public static final String REFERENCE_OBJECT = "referenceObject";
    public static final String CATAPULT = "catapult";
    public static final String HURT_FALL_SPEED = "hurtFallSpeed";
    public static final String DIE_FALL_SPEED = "dieFallSpeed";
    public static final String DAMAGE_BY_SHELL = "damageByShell";
    public static final String DROP_ATTACK_SPEED = "dropAttackSpeed";
    public static final String EGG_FALLING_SPEED = "eggFallingSpeed";
    public static final String STOMP_SPEED = "stompSpeed";
    public static final String STOMP_ATTACK_DAMAGE = "stompAttackDamage";
    public static final String IDLE_AFTER_DROP_ATTACK = "idleAfterDropAttack";
    public static final String IDLE_AFTER_BOMB_ATTACK = "idleAfterBombAttack";
    public static final String GROUND_FIRE_ATTACK_LOOP = "groundFireAttackLoop";
    public static final String DROP_ATTACK_DAMAGE = "dropAttackDamage";
    public static final String BOMB_DAMAGE_TO_ENEMY = "bombDamageToEnemy";
    public static final String FLY_SPEED = "flySpeed";
    public static final String FLY_OUT_SPEED = "flyOutSpeed";
    public static final String GROUND_FIRE_DAMAGE = "groundFireDamage";
    public static final String GROUND_FIRE_SPEED = "groundFireSpeed";
    public static final String SPREAD_FIRE_DAMAGE = "spreadFireDamage";
    public static final String SPREAD_FIRE_SPEED = "spreadFireSpeed";
    public static final String STRAIGHT_FIRE_ATTACK_DAMAGE = "straightFireAttackDamage";
    public static final String STRAIGHT_FIRE_SPEED = "straightFireSpeed";
    public static final String STRAIGHT_FIRE_ATTACK_MOVEMENT_SPEED = "straightFireAttackMovementSpeed";
    public static final String DROP_TIME = "dropTime";
    public static final String CHAIN_DIVE_SPEED = "chainDiveSpeed";

    public static final String STUNNED_TO_FLY_SPEED = "stunnedToFlySpeed";
    public static final String STUNNED_TIME = "stunnedTime";
    public static final String TARGET_LOOP = "targetLoop";
    public static final String SPREAD_FIRE_ATTACK_LOOP = "spreadFireAttackLoop";
    public static final String PLAY_ZONE_2_POSITION = "playZone2Position";
    public static final String FRUIT_BOMB_ACTIVE_TIME = "fruitBombActiveTime";
    public static final String SPIKY_BOMB_ACTIVE_TIME = "spikyBombActiveTime";
    public static final String SPIKY_BOMB_DAMAGE = "spikyBombDamage";

    /**
     * One config is shared by every eagle instance and loaded at most once, until _initStatic
     * clears it.
     */
    private static ConfigurationAttributes configurationAttributes;
    public Point playZone2Position;
    public float stompSpeed;
    /**
     * Set only by a switch event and cleared only in initializeEnemy; it picks the zone-2 storm
     * switches and the ground-fire impact frame.
     */
    public boolean playZoneChanged;
    public int spreadFireAttackLoop;
    public int targetLoop;
    private int count;
    public int idleAfterBombAttack;
    public int idleAfterDropAttack;
    /**
     * Set true when a path ends, or set from a switch event's value.
     */
    public boolean attackComplete;
    public float stompAttackDamage;
    public float stunnedToFlySpeed;
    private float spreadFireSpeed;
    private float straightFireSpeed;
    private float straightFireAttackDamage;
    public float stunnedTime;
    public float groundFireDamage;
    public float straightFireAttackMovementSpeed;
    public float hurtFallSpeed;
    public float dieFallSpeed;
    public float chainDiveSpeed;
    public float groundFireSpeed;
    public EmptyObject referenceObject;
    public float eggFallingSpeed;
    public float dropAttackSpeed;
    public float flyOutSpeed;
    public float fruitBombActiveTime;
    public float bombDamageToEnemy;
    public float dropTime;
    public Catapult catapult;
    public Bone muzzleBone;
    public Bone shootBone;
    public Bone eggSpawningBone;
    private float dropAttackDamage;
    private float angleDifference;
    public float flySpeed;
    private float spreadFireDamage;
    private float damageByShell;
    public int hurtDirectionX;
    public int groundFireAttackLoop;
    public Switch_v2 cannonSwitch;
    /**
     * Holds the damage read in readAttributes, so setInitialDamage can restore it after a state
     * changes damage.
     */
    private float initialDamage;
    /**
     * One above the player's draw order, assigned in onCreatedAllObjects; until then it keeps the
     * float default of zero.
     */
    private float bulletDrawOrder;
    private float spikyBombDamage;
    private float spikyBombActiveTime;
    private VshapePlatform[] eggList;
    private VFX diveVFX;
    public Switch_v2 switchStormZone1Right;
    public Switch_v2 switchStormZone1Left;
    public Switch_v2 switchStormZone2Right;
    public Switch_v2 switchStormZone2Left;
    public Switch_v2 switchInterruptAttack;
    public Switch_v2 switchChainLeft;
    public Switch_v2 switchChainRight;


    public EnemyGiantEagle(EntityMapInfo e) {
    	super(807, e);
    }

    /**
     * Clearing the cache makes the next loadConfigurationAttributes call read the CSV again.
     */
    public static void _initStatic() {
        configurationAttributes = null;
    }

    @Override
    public void loadConfigurationAttributes() {
        // Later instances reuse the config that is already loaded instead of parsing the file
        // again.
        if (configurationAttributes != null) return;
        configurationAttributes = new ConfigurationAttributes("Configs\\GameObjects\\enemies\\bosses\\giantEagle.csv");
    }

    @Override
    public void initializeEnemy() {
        // The common variables come from the shared config, and the bones must exist before any
        // state entered below can shoot.
        super.initializeEnemy();

        initialiseCommonVariablesAfterCreationOFEnemy(configurationAttributes);
        setBones();
        // The default state is entered with a null previous state, so its changeState must accept
        // null.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        reducedCamScaleX = 0.8f;
        // The projectile pools are filled before any attack state can spawn GroundFire,
        // CatapultBomb or EagleEgg objects.
        initPools();
        playZoneChanged = false;
        SoundManager.loadSound(Constants.SOUND.giantEagleEggSpawnSound);
    }

    /**
     * Looks up the fire, egg and muzzle bones by name in the skeleton built by
     * setAnimationAndCollision, so it must run after that method.
     */
    private void setBones() {
        this.shootBone = animation.skeleton.skeleton.findBone("fire");
        this.eggSpawningBone = animation.skeleton.skeleton.findBone("egg");
        this.muzzleBone = animation.skeleton.skeleton.findBone("muzzle");
    }

    @Override
    public void onPathEndReached() {
        attackComplete = true;
    }

    @Override
    public void setCommonStates() {
        this.idle_anim = Constants.GIANT_EAGLE.fly;
    }

    /**
     * Core stats come from the map attribute or else the config's typed fields; every other value
     * is resolved by getAttribute in the order map attribute, config value, literal default.
     */
    @Override
    public void readAttributes() {
        maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + configurationAttributes.hp));
        currentHP = maxHP;
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configurationAttributes.damage));
        this.initialDamage = damage;
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + configurationAttributes.gravity));
        enemy.maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configurationAttributes.maxDownwardVelocity));

        // The chained assignment starts the horizontal velocity, movementSpeed and flySpeed at the
        // same value, for example 10 when nothing overrides FLY_SPEED.
        this.velocity.posX = this.movementSpeed = this.flySpeed = getAttributeFloat(FLY_SPEED, "10");

        this.flyOutSpeed = getAttributeFloat(FLY_OUT_SPEED, "20");
        this.stompSpeed = getAttributeFloat(STOMP_SPEED, "10");

        this.stunnedToFlySpeed = getAttributeFloat(STUNNED_TO_FLY_SPEED, "10");

        this.groundFireSpeed = getAttributeFloat(GROUND_FIRE_SPEED, "5");
        this.dropAttackSpeed = getAttributeFloat(DROP_ATTACK_SPEED, "10");
        this.eggFallingSpeed = getAttributeFloat(EGG_FALLING_SPEED, "10");
        this.spreadFireSpeed = getAttributeFloat(SPREAD_FIRE_SPEED, "5");
        this.straightFireSpeed = getAttributeFloat(STRAIGHT_FIRE_SPEED, "10");
        this.chainDiveSpeed = getAttributeFloat(CHAIN_DIVE_SPEED, "20");
        this.straightFireAttackMovementSpeed = getAttributeFloat(STRAIGHT_FIRE_ATTACK_MOVEMENT_SPEED, "1");
        this.hurtFallSpeed = getAttributeFloat(HURT_FALL_SPEED, "15");
        this.dieFallSpeed = getAttributeFloat(DIE_FALL_SPEED, "6");

        this.spreadFireDamage = getAttributeFloat(SPREAD_FIRE_DAMAGE, "1");
        this.straightFireAttackDamage = getAttributeFloat(STRAIGHT_FIRE_ATTACK_DAMAGE, "1");
        this.groundFireDamage = getAttributeFloat(GROUND_FIRE_DAMAGE, "1");
        this.stompAttackDamage = getAttributeFloat(STOMP_ATTACK_DAMAGE, "1");
        this.dropAttackDamage = getAttributeFloat(DROP_ATTACK_DAMAGE, "1");
        this.spikyBombDamage = getAttributeFloat(SPIKY_BOMB_DAMAGE, "1");
        this.bombDamageToEnemy = getAttributeFloat(BOMB_DAMAGE_TO_ENEMY, "8");
        this.damageByShell = getAttributeFloat(DAMAGE_BY_SHELL, "5");

        this.idleAfterDropAttack = getAttributeInt(IDLE_AFTER_DROP_ATTACK, "3");
        this.idleAfterBombAttack = getAttributeInt(IDLE_AFTER_BOMB_ATTACK, "10");
        this.targetLoop = getAttributeInt(TARGET_LOOP, "2");
        this.groundFireAttackLoop = getAttributeInt(GROUND_FIRE_ATTACK_LOOP, "2");
        this.spreadFireAttackLoop = getAttributeInt(SPREAD_FIRE_ATTACK_LOOP, "2");
        this.angleDifference = getAttributeFloat(ANGLE_DIFFERENCE, "10");
        this.stunnedTime = getAttributeFloat(STUNNED_TIME, "5");
        this.dropTime = getAttributeFloat(DROP_TIME, "0.5");
        this.fruitBombActiveTime = getAttributeFloat(FRUIT_BOMB_ACTIVE_TIME, "10");
        this.spikyBombActiveTime = getAttributeFloat(SPIKY_BOMB_ACTIVE_TIME, "5");

        // The value must be two comma-separated numbers such as "120,40"; with the empty default,
        // Float.parseFloat throws NumberFormatException.
        String[] playZone2Position = getAttribute(PLAY_ZONE_2_POSITION, "").split(",");
        this.playZone2Position = new Point(Float.parseFloat(playZone2Position[0]), Float.parseFloat(playZone2Position[1]));

    }

    /**
     * Resolves a raw string with the map attribute first; for example, if the map lacks the key
     * and the config holds "12", the result is "12" and the literal default is unused.
     */
    private String getAttribute(String key, String value) {
        return (entityMapInfo.attributes.getOrDefault(key, (String) configurationAttributes.configValues.getOrDefault(key, value)));

    }

    /**
     * Same lookup as getAttribute, but parsed; a value that isn't a number throws
     * NumberFormatException to the caller.
     */
    private float getAttributeFloat(String key, String value) {
        return Float.parseFloat(entityMapInfo.attributes.getOrDefault(key, (String) configurationAttributes.configValues.getOrDefault(key, value)));
    }

    /**
     * Integer.parseInt rejects decimals, so a value such as "2.0" throws instead of rounding.
     */
    private int getAttributeInt(String key, String value) {
        return Integer.parseInt(entityMapInfo.attributes.getOrDefault(key, (String) configurationAttributes.configValues.getOrDefault(key, value)));
    }

    @Override
    public void setAnimationAndCollision() {
        // The skeleton resources must be loaded before SkeletonAnimation reads them.
        BitmapCacher.loadGiantEagleAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.giantEagleSkeletonResources);
        collision = new CollisionSpine(animation.skeleton.skeleton);
        collision.setLayerName("enemyLayer");
    }

    /**
     * Matching uses contains, so any event name holding the substring counts; attackComplete
     * becomes true only for a value of exactly 1, so 0 or 0.5 clears it.
     */
    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String eventName, float value) {
        if (eventName.contains(ATTACK_COMPLETE)) {
            attackComplete = value == 1;
        } else if (eventName.contains("playZoneChanged")) playZoneChanged = true;
    }

    @Override
    public void onCreatedAllObjects() {
        // Reads the player's draw order, so ViewGamePlay.player must already be set when this
        // runs.
        this.bulletDrawOrder = ViewGamePlay.player.drawOrder + 1;
        super.onCreatedAllObjects();

        setSwitches();
        // Each lookup uses the name stored under the attribute key; the cast throws
        // ClassCastException if that name belongs to an entity of another type.
        referenceObject = (EmptyObject) PolygonMap.namedEntities.get(getAttribute(REFERENCE_OBJECT, ""));
        catapult = (Catapult) PolygonMap.namedEntities.get(getAttribute(CATAPULT, ""));
    }

    /**
     * Resolves the four storm switches, the two chain switches, the interrupt switch and the
     * cannon switch that activateSwitch and the attack states use later.
     */
    private void setSwitches() {
        switchStormZone1Right = (Switch_v2) PolygonMap.namedEntities.get(getAttribute(SWITCH_STORM_ZONE_1_RIGHT, ""));
        switchStormZone1Left = (Switch_v2) PolygonMap.namedEntities.get(getAttribute(SWITCH_STORM_ZONE_1_LEFT, ""));
        switchStormZone2Right = (Switch_v2) PolygonMap.namedEntities.get(getAttribute(SWITCH_STORM_ZONE_2_RIGHT, ""));
        switchStormZone2Left = (Switch_v2) PolygonMap.namedEntities.get(getAttribute(SWITCH_STORM_ZONE_2_LEFT, ""));
        switchChainRight = (Switch_v2) PolygonMap.namedEntities.get(getAttribute(SWITCH_CHAIN_RIGHT, ""));
        switchChainLeft = (Switch_v2) PolygonMap.namedEntities.get(getAttribute(SWITCH_CHAIN_LEFT, ""));
        switchInterruptAttack = (Switch_v2) PolygonMap.namedEntities.get(getAttribute(SWITCH_INTERRUPT_ATTACK, ""));
        cannonSwitch = (Switch_v2) PolygonMap.namedEntities.get((getAttribute(CANNON_SWITCH, "")));
    }

    /**
     * Left empty, so no animation mixes are added for this skeleton.
     */
    @Override
    public void setMixing() {
    }



    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        super.paintDebug(polygonSpriteBatch, point);
    }

    public void setIgnoreJumpOver(boolean val) {
        this.ignoreJumpOver = val;
    }

    public void setIsAcidic(boolean val) {
        this.isAcidBody = val;
    }

    /**
     * Clears the path being followed, so no more path movement happens until a new path is
     * assigned.
     */
    public void setPathToNull() {
        pathWay = null;
    }

    /**
     * The base angle is 0 when facing right and 180 otherwise; the travel angle from atan2Deg on
     * the velocity is added with the enemy's facing sign, and the rotation is lerped toward that
     * target with factor 0.15 on each call, then normalized.
     */
    @Override
    public void applyRotationOnPath() {
        float toDegree = 0;
        if (facingDirection == 1) toDegree = 0;
        else toDegree = 180;

        float rotateTo = (toDegree + (enemy.facingDirection) * Utility.atan2Deg(velocity.posX, velocity.posY));
        rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, rotateTo, 0.15f));
    }
        
    /**
     * Mirrors the body rotation onto the dive effect: facing right negates it, and facing left
     * adds it to 180, so a rotation of 20 gives -20 or 200.
     */
    public void applyRotationToDiveVFX(){
        if (diveVFX != null){
            diveVFX.rotation = facingDirection == 1 ? -rotation : 180f + rotation;
        }
	}

    public void setToInitialRotation() {
        rotation = initialRotation;
    }

    public void setToInitialVelocity() {
        this.velocity.set(this.initialVelocity);
    }

    /**
     * Each call returns a new condition instance; an unknown name returns null.
     */
    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        switch (conditionName) {
            case "IsDead":
                return new IsDead();
            case "IsHurt":
                return new IsHurt();
            case "IsOutOfPlayZone":
                return new IsOutOfPlayZone();
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsInCamRect":
                return new IsInCamRect();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsFacingPlayer":
                return new IsFacingPlayer();
            case "IsStunned":
                return new IsStunned();
            case "canFlip":
                return new EagleCanFlip();
            case "IsPlayZoneChanged":
                return new IsPlayZoneChanged();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "IsHPCheck":
                return new IsHPCheck();
        }
        return null;
    }

    /**
     * Maps a state name from the state-machine data to a new state bound to this eagle; names not
     * listed return null.
     */
    @Override
    public State getState(String stateName) {
        switch (stateName) {
            case "StraightFire":
                return new StraightFireAttack(this);
            case "DropAttack":
                return new DropAttack(this);
            case "SpreadFire":
                return new SpreadFireAttack(this);
            case "Die":
                return new EagleDie(this);
            case "Flip":
                return new Flip(this);
            case "Hurt":
                return new EagleHurt(this);
            case "Idle":
                return new EagleIdle(this);
            case "Stun":
                return new StunnedState(this);
            case "Enter":
                return new EnterState(this);
            case "FlyIn":
                return new FlyIn(this);
            case "Stomp":
                return new StompAttack(this);
            case "Storm":
                return new StormAttack(this);
            case "ChangePlayZone":
                return new ChangePlayZone(this);
            case "GroundFireAttack":
                return new GroundFireAttack(this);
            case "ChainAttack":
                return new ChainAttack(this);
            case "SetToInitialPosY":
                return new SetToInitialYPosition(this);
            case "BombAttack":
                return new BombAttack(this);
            case "FlyOut":
                return new FlyOut(this);

        }
        return null;
    }

    /**
     * True only for these four IDs and false for every other value.
     */
    public boolean isGlobalState(int i) {
        return i == 210
                || i == 201
                || i == 218
                || i == 216;
    }

    /**
     * Only flags the effect for removal, so the next playDiveVFX sees shouldRemove and creates a
     * fresh one.
     */
    public void removeDiveVFX(){
        if (diveVFX != null) diveVFX.setRemove(true);
    }
    
    public void playDiveVFX() {
    	// Creates an effect only when none exists or the current one is marked for removal, so
    	// repeated calls during a dive don't stack effects.
    	if (diveVFX == null || diveVFX.shouldRemove()) {
    		diveVFX = VFX.createVFX(VFX.EAGLE_DIVE_VFX, rootBone, true, -1, this);
    	}
    }

    public void shootStraightFire() {
        float angle = 0;
        if (facingDirection == 1) angle = 0;
        else angle = 180;
        // Speed is horizontal only and signed by facing, and the angle is the base minus 5; facing
        // left with speed 10 gives a velocity of -10 and an angle of 175.
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), straightFireSpeed * facingDirection, 0, 0, 0, 0, angle - 5, straightFireAttackDamage, drawOrder - 1);
        bulletData.state = AdditiveVFX.EAGLE_FIRE;
        bulletData.lastFrame = AdditiveVFX.EAGLE_FIRE_BALL_IMPACT;
        EagleFire eagleFire = EagleFire.generateBullet(bulletData);
        eagleFire.maxScaleX = 1;
        eagleFire.maxScaleY = 0.6f;
    }

    public void shootGroundFire() {
        // Moves vertically only at groundFireSpeed, with the angle fixed at 90, and draws just
        // above the player.
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), 0, groundFireSpeed, 0, 0, 0, 90, groundFireDamage, bulletDrawOrder);
        // The impact frame switches once the play zone has changed.
        bulletData.lastFrame = playZoneChanged ? AdditiveVFX.EAGLE_FIRE_BALL_IMPACT : AdditiveVFX.EAGLE_FIRE_IMPACT;
        GroundFire.generate(bulletData);
    }

    public void shootCatapultBomb() {
        Point point;
        // Aims at the catapult bone on the same side of the camera centre as the eagle, using 4
        // and 0.2 as the solver's extra inputs.
        if (isInLeft()) {
            point = BulletUtils.solveTrajectoryPoint(catapult.leftBone.getWorldX(), catapult.leftBone.getWorldY(), shootBone.getWorldX(), shootBone.getWorldY(), 4f, 0.2f);
        } else {
            point = BulletUtils.solveTrajectoryPoint(catapult.rightBone.getWorldX(), catapult.rightBone.getWorldY(), shootBone.getWorldX(), shootBone.getWorldY(), 4f, 0.2f);
        }
        // The solved point's posX and posY go into the same two slots where the other shots pass
        // their speeds.
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), point.posX, point.posY, 0.2f, 1.5f, 1.5f, 0, spikyBombDamage, bulletDrawOrder);
        CatapultBomb.generate(bulletData, spikyBombActiveTime);
    }

    public void shootFruitBomb() {
        Point point;
        if (isInLeft()){
            // Targets a spot 100 units left or right of the camera centre at the centre's height,
            // on the eagle's own side.
            point = BulletUtils.solveTrajectoryPoint(CameraController.getCenterX() -100, CameraController.getCenterY(), shootBone.getWorldX(), shootBone.getWorldY(), 4f, 0.2f);
        } else {
            point = BulletUtils.solveTrajectoryPoint(CameraController.getCenterX() + 100, CameraController.getCenterY(), shootBone.getWorldX(), shootBone.getWorldY(), 4f, 0.2f);
        }
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), point.posX, point.posY, 0.2f, 1.5f, 1.5f, 0, spikyBombDamage, bulletDrawOrder);
        // These fields are set after setBulletValues, so they replace whatever that call set for
        // them.
        bulletData.lastFrame = VFX.EXPLOSIVE_EXPLOSION_BIG;
        bulletData.configName = "pumpkin";
        bulletData.damage = spikyBombDamage;
        bulletData.rotationSpeed = bombDamageToEnemy;
        // The bomb's lifespan comes from fruitBombActiveTime, which defaults to 10.
        bulletData.lifeSpan = fruitBombActiveTime;
        FruitBomb.createFromData(bulletData);
    }

    public void shootSpikyBomb() {
        // Always aims 185 units right of the camera centre, whichever side the eagle is on.
        Point point = BulletUtils.solveTrajectoryPoint(CameraController.getCenterX() + 185.f , CameraController.getCenterY(), shootBone.getWorldX(), shootBone.getWorldY(), 4f, 0.2f);
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), point.posX, point.posY, 0.2f, 1.5f, 1.5f, 0, spikyBombDamage, bulletDrawOrder);
        bulletData.state = AdditiveVFX.FIRE_BALL_1;
        SpikyBomb spikyBomb = SpikyBomb.generateBullet(bulletData, spikyBombActiveTime);
        // Caps the bomb's downward speed at 30 after it is created.
        spikyBomb.maxVelocityY = 30f;
    }

    public void shootEgg(boolean isBombEgg) {
        // Spawns at the eagle's own position rather than at eggSpawningBone, falls at
        // eggFallingSpeed and draws just behind the eagle.
        bulletData.setBulletValues(this.position.posX, this.position.posY, 0, this.eggFallingSpeed, 0, 1, 1, 0, 1, drawOrder - 1);
        // Sets the eagle as the egg's owner before the egg is generated.
        bulletData.owner = this;
        EagleEgg.generate(bulletData, isBombEgg);
        // Plays the spawn sound once with looping off; it was loaded in initializeEnemy.
        SoundManager.playSoundWithLoop(Constants.SOUND.giantEagleEggSpawnSound, false);
    }

    public void shootSpreadFire() {
        // Five shots fan out evenly around shootBone.getWorldRotationX(). With getWorldRotationX() at 0 and angleDifference 10 the
        // angles are 20, 10, 0, -10 and -20. Each shot has the same speed, spreadFireSpeed.
        float angle = (shootBone.getWorldRotationX() + (angleDifference * 2));
        for (int i = 0; i < 5; i++) {
            float rotation = (angle - (angleDifference * i));
            float xVel = Utility.cosDeg(rotation);
            float yVel = Utility.sinDeg(rotation);
            // The sprite angle depends only on facing, so all five shots share it while their
            // velocities differ.
            float rot = 0;
            if (facingDirection == 1) rot = 0;
            else rot = 180;

            bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), spreadFireSpeed * xVel, spreadFireSpeed * yVel, 0, 0, 0, rot, spreadFireDamage, bulletDrawOrder);
            bulletData.state = AdditiveVFX.EAGLE_FIRE;
            bulletData.lastFrame = AdditiveVFX.EAGLE_FIRE_BALL_IMPACT;
            EagleFire eagleFire = EagleFire.generateBullet(bulletData);
            // Spread shots are drawn at 0.35 scale, smaller than the 1 by 0.6 straight fire.
            eagleFire.maxScaleX = 0.35f;
            eagleFire.maxScaleY = 0.35f;
        }
    }

    private void createEggs() {
        eggList = new VshapePlatform[10];
        for (int i = 0; i < eggList.length; i++) {
            EntityMapInfo entityMapInfo = new EntityMapInfo();
            entityMapInfo.initDefaults();
            entityMapInfo.position = new float[]{this.eggSpawningBone.getWorldX(), this.eggSpawningBone.getWorldY(), drawOrder - 1};
            entityMapInfo.attributes.put("destroyTime", "0");
            entityMapInfo.attributes.put("dropType", "Bomb");
            entityMapInfo.attributes.put("type", "egg");
            entityMapInfo.attributes.put("damage", "" + dropAttackDamage);
            entityMapInfo.attributes.put("maxDownwardVelocity", "" + eggFallingSpeed);

        }
    }

    /**
     * The comparison is strict, so an eagle exactly at the camera centre counts as on the right.
     */
    public boolean isInLeft() {
        if (this.position.posX < CameraController.getCenterX()) {
            return true;
        }
        return false;
    }

    /**
     * The vertical check wins: an entity with a smaller posY gives 0 whatever its x; otherwise a
     * smaller posX gives 1 and anything else gives -1.
     */
    private int getDirection(Entity entity) {
        if (entity.position.posY < this.position.posY) return 0;
        if (entity.position.posX < this.position.posX) return 1;
        else return -1;
    }

    /**
     * Moves by movementSpeed times facing once per call, with no time step, so the distance
     * covered depends on how often the calling state runs it.
     */
    public void fly() {
        this.position.posX += this.movementSpeed * this.facingDirection;
    }

    /**
     * Pools start with 1 GroundFire, 3 CatapultBomb and 6 EagleEgg objects, plus the eagle-fire
     * and spiky-bomb bullet pools.
     */
    private void initPools() {
        GameObject.initPool(GroundFire.class, 1);
        GameObject.initPool(CatapultBomb.class, 3);
        GameObject.initPool(EagleEgg.class, 6);
        Bullet.initEagleFirePool();
        Bullet.initSpikyBombPool();
    }

    @Override
    public void takeDamage(Entity owner, float damage) {
        // Damage with no owner is ignored completely.
        if (owner == null) return;

        // Bullets and owner ID 1111 use the bullet-spawner multiplier; other Player owners use the
        // melee multiplier, and any other owner keeps the raw damage.
        if (owner.isBullet || owner.ID == 1111) {
            damage *= DDA.getBulletSpawnerDmgMultiplier();
        } else{
            if (owner instanceof Player) damage *= DDA.getMeleeDmgMultiplier();
        }
        if (owner.ID == 11) {
            setHurt(true);
            isJumpOverHurt = true;
            SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
        } else if (owner.ID == 1111 || owner.ID == 519) {
            setHurt(true);
            hurtDirectionX = getDirection(owner);
        } else if (owner.isBullet) {
            tint.startBlink();
        } else if (owner.ID == 202) {
            setHurt(true);
            damage = this.damageByShell;
        }
        // For example, an ID 202 hit with damageByShell 5, a smash multiplier that leaves 5
        // unchanged, extraDamage 0 and damageMultiplier 1 lowers currentHP by 5; HP is not clamped
        // here.
        this.currentHP -= (damage = applySmashMultiplier(damage) + Player.extraDamage) * PlayerProfile.damageMultiplier;
    }

    public void setInitialDamage() {
        damage = initialDamage;
    }

    public void setToInitialPositionY() {
        this.position.posY = this.initialPosition.posY;
    }

    /**
     * ID 204 picks a storm switch by side and play zone, and ID 205 picks a chain switch by side;
     * any other ID does nothing.
     */
    public void activateSwitch(int attachedSwitchID) {
        switch (attachedSwitchID) {
            case 204:
                if (isInLeft()) {
                    if (playZoneChanged) {
                        switchStormZone2Left.activate();
                    } else {
                        switchStormZone1Left.activate();
                    }
                } else {
                    if (playZoneChanged) {
                        switchStormZone2Right.activate();
                    } else {
                        switchStormZone1Right.activate();
                    }
                }
                break;
            case 205:
                if (isInLeft()) {
                    switchChainLeft.activate();
                } else {
                    switchChainRight.activate();
                }
                break;
        }
    }

    // Bounds extend past the collision box by a share of its size.
    @Override
    public void updateObjectBounds() {
        // For a collision box 100 wide and 80 tall, each side grows by 25 and 28, giving bounds
        // 150 by 136.
        float insetX = collision.getWidth() * 0.25f;
        float insetY = collision.getHeight() * 0.35f;
        this.left = collision.getMinX() - insetX;
        this.right = collision.getMaxX() + insetX;
        this.top = collision.getMinY() - insetY;
        this.bottom = collision.getMaxY() + insetY;
    }

}
