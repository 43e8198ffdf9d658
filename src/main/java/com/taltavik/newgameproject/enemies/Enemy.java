/*
 * Gives game enemies their shared behaviour: routing damage, running a state machine read from CSV
 * text, cone-shaped detection ranges, water, fire and ice effects, switches and bullet spawners
 * linked by map attributes, and teardown. Subclasses supply states, conditions, attributes,
 * painting and per-frame logic through abstract hooks, which update(), paint(), onCollision() and
 * the animation callbacks call after the shared work. Setup order is constructor initialize(),
 * then initialiseCommonVariablesAfterCreationOFEnemy, which builds ranges and parses the state
 * machine, then onCreatedAllObjects, which resolves named links. Damage enters through takeDamage,
 * which picks a path by source and by the shell, frozen and stunned flags. Static HP and damage
 * modifiers and a cached list of state-machine files are shared by all enemies.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelWind;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.enemyStateMachine.GlobalStateTransition;
import com.taltavik.newgameproject.enemies.enemyStateMachine.StateManager;
import com.taltavik.newgameproject.enemies.enemyStateMachine.StateTransition;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.anglerFish.EnemyAnglerFish;
import com.taltavik.newgameproject.enemies.semiBosses.giantScorpion.ItemDrop;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyShark;
import com.taltavik.newgameproject.levelchallenges.LevelChallengeManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.powerups.PowerUps;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DebugArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public abstract class Enemy extends GameObject {
    /**
     * Degrees added on each side of a one-sided line-of-sight cone, so it is 40 degrees wider than
     * the attack cone.
     */
    private static final float ANGLE_OFFSET = 20;
    /**
     * Spine event ID that onVFXEvent passes on to the current state; other VFX event IDs are
     * ignored.
     */
    public static final int DIE_EVENT = 22;
    /**
     * Animation state ID that marks the end of the fire animation; animationStateComplete clears
     * isBurning for it and does not forward it to the state manager.
     */
    public static final int FIRE_ANIM = 0;
    /**
     * Radius of every line-of-sight cone, read once from GameManager.screenWidth when the class
     * initialises.
     */
    public static final float LINE_OF_SIGHT = GameManager.screenWidth;
    public static float MAX_CLIMBABLE_ANGLE = 0f;
    /**
     * Shared across all enemies: the listing of the current level's StateMachines folder, filled
     * lazily by loadStateMachineCSV and set back to null by the static reset methods and by
     * deallocateGameObject.
     */
    private static FileHandle[] csvList = null;
    /**
     * Static and shared by all enemies; initialiseCommonVariablesAfterCreationOFEnemy subtracts it
     * from a base damage of 1, so it only changes enemies set up after
     * applyDifficultyModifierFromRemoteConfig runs.
     */
    private static int enemyDamageModifier;
    /**
     * Subtracted from maxHP by applyHpModifier on each reset; it starts at 0 until remote config
     * supplies a value.
     */
    private static int enemyHpModifer;

    public Bone rootBone; // Root Bone of the Enemy
    public Bone shootBone; // Shoot Bone of the Enemy
    public Bone aimRotateBone; // Aim Rotate Bone of the Enemy
    public Timer attackTimer;
    public int behaviourType; // Behaviour Type of the Enemy
    public Range coneRange; // Cone Range of the Enemy
    public Range losCone; // Line of Sight Range of the Enemy
    public Range meleeConeRange; // Melee Range of the Enemy
    public String defaultState;
    /**
     * Cache of State objects keyed by state name, filled while the state machine is parsed, so
     * each name used in several transitions maps to one State instance; stateExists checks it to
     * decide whether freeze, stun and shell reactions are available.
     */
    public DictionaryKeyValue<String, State> statesDirectory;
    public StateManager stateManager;
    public Enemy spawner;
    public BulletData bulletData;
    public Player targetingPlayer;
    public float angle;
    public float initialRotation;
    public boolean isBoss;
    public boolean checkBothSide;
    public boolean canFacePlayer;
    public boolean ignoreJumpOver;
    public boolean overrideReviveTime;
    public boolean isOneSidedRange;
    public boolean isFrozen; // Flag to check if the Enemy is Frozen
    public boolean isBurning; // Flag to check if the Enemy is Burning
    public boolean isHurt; // Flag to check if the Enemy is Hurt
    public boolean isStunned; // Flag to check if the Enemy is Stunned
    public boolean isRolling; // Flag to check if the Enemy is Rolling
    public boolean isInShell; // Flag to check if the Enemy is in Shell
    public boolean isJumpOverHurt; // Flag to check if the Enemy is Hurt by Jump
    public boolean hasWeapon;
    public boolean killBulletsOnDie;
    public boolean setOnGroundAndRotate;
    public boolean dontCheckForwardGround;
    public boolean canBePicked;
    public boolean playerCollision;
    public int attackCounter;
    public int rollHits;
    public int maxAttackCount;
    public int spawnedEnemies;
    /**
     * Never read in this class; the shell HP in use is reset from maxShellHP, which
     * initialiseCommonVariablesAfterCreationOFEnemy sets to 2.
     */
    public final float MAX_SHELL_HP = 2;
    public float dieBlinkTime;
    public Timer dieBlinkTimer;
    public float haltTime = 0;
    public String dieState;
    public float rangeAngle = 90f;
    public Attachment shadowAttachment;
    public boolean canDetectTerrain;
    public boolean isGroundEnemy;
    public boolean isAerialEnemy;
    public float radiusY;
    public float freezeTime;
    public float stunnedLoop;
    public int walkLoop;
    public int idleLoop;
    public int standLoop;
    public int completedWalkCycles;
    public int completedStandCycles;
    public int completedAttackCycles;
    public boolean shakeCamera;
    public Point relativePosition;
    public int rotationMultiplier;
    public float reducedCamScaleX;
    public float reducedCamScaleY;
    public float dashSpeed;
    public int melee_attack_anim;
    public int melee_attack_anim_2;
    public int jumpHeight;
    public int jumpRange;
    public int patrol_anim;
    public int patrol_anim_2;
    public float rotationAngle;
    public int hurt_anim;
    public int stand_anim;
    public int idle_anim;
    public boolean isWaterEnemy;
    public int jumpOverHurt_anim;
    public int shell_anim;
    public int shell_roll_anim;
    public int shell_playerCaring_anim;
    public int shell_to_stand_anim;
    public int stand_to_shell_anim;
    public int stunned_hurt_anim;
    public int stunned_jumpOver_anim;
    public int stun_anim;
    public int stun_release_anim;
    public int first_in_out_anim;
    public int in_out_anim;
    public int in_anim;
    public int out_anim;
    public float rangeStartAngle;
    public float rangeEndAngle;
    public boolean playerDanceOnDie;
    /**
     * Read from the "applyRotation" map attribute, default true; when set, followPath eases
     * rotation toward the direction of travel.
     */
    protected boolean applyRotation;//used to apply rotation angle on path
    public boolean followPathInHurt;
    public Timer reviveTimer;
    public Point initialVelocity;
    public Switch_v2 switchToActivateOnAnimEvent;
    public Point initialVel;
    public Switch_v2 switchToActivateOnPlayerCollision;
    public boolean isSummoned;
    /**
     * Set at the start of _deallocateClass so a second call returns at once, for example when a
     * spawner and the enemy it spawned deallocate each other.
     */
    boolean blockDeallocation = false;
    public int throw_attack_anim;
    public int attack_middle;
    public int attack_end;
    /**
     * Filled by loadSwitchLinks and keyed by the text after the comma in a "switchEvent" animation
     * event name.
     */
    public DictionaryKeyValue<String, Switch_v2> switchesToActivateOnAnimEvent = new DictionaryKeyValue<>();
    /**
     * Filled by loadBulletSpawnerLinks and keyed by the text after the comma in a
     * "bulletSpawnerEvent" animation event name.
     */
    public DictionaryKeyValue<String, BulletSpawner> bulletSpawnerToActivateOnAnimEvent = new DictionaryKeyValue<>();
    public DictionaryKeyValue<String, Switch_v2> switchesToActivateOnAnimEventCollision = new DictionaryKeyValue<>();
    /**
     * Started only by loadParentWaveTimer, for enemies with a "parentWave" attribute;
     * checkOutsideScreenDeath removes the enemy once it reports elapsed while the enemy is off the
     * paint rectangle.
     */
    public final Timer enemyOutSideScreenDieTimer = new Timer(3.0f);
    public float attackTime;
    public int dash_anim_start;
    public int attack_start;
    public int dash_anim_middle;
    public int dash_anim_end;
    public int jump_start;
    public int jump_middle;
    public int jump_end;
    public int jump_inAir;
    public int attackLoop;
    public int die_anim;
    public int dive_anim_start;
    public int dive_anim_middle;
    public int dive_anim_end;
    public int hover_anim;

    protected DictionaryKeyValue<Float, Switch_v2> hpSwitchesToActivate;
    protected ArrayList<Float> hpValuesToActivateSwitch;
    public int flip_anim;
    public int freeze_anim;
    public int fly_patrol_anim;
    public int taunt_anim;
    public int taunt_anim_start;
    public int taunt_anim_end;
    /**
     * Cleared at the start of every update and on reset; _deallocateClass calls unlock() on each
     * point still held.
     */
    public DebugArrayList<Point> collPosEnemy;
    /**
     * From the "respawn" map attribute; when true, setRemove resets the enemy to its initial
     * position instead of removing it, and onAwake re-adds it to the map after it has died.
     */
    private boolean respawn;
    /**
     * Its pool is given only PowerUps in initialize; external event 617 uses it to drop a "1up".
     */
    private ItemDrop itemDrop;
    private boolean keepRunning;
    /**
     * Caches TransitionCondition objects by their full condition text, including any "!" and
     * parameters, so identical condition text in several transitions shares one instance.
     */
    private DictionaryKeyValue<String, TransitionCondition> conditionDirectory;
    private Bitmap iceBitmap;
    private Animation fireAnimation;
    private Bone imageBone;

    public Enemy(int type, EntityMapInfo eiMapInfo) {
        super(type, eiMapInfo);
        // Runs after GameObject's constructor and after this class's own field initialisers, so
        // the switch and spawner dictionaries already exist when initialize runs.
        initialize();
    }

    /**
     * Delegates to isActive, which is final and always returns true, so this check never rejects
     * an enemy.
     */
    public static boolean isEnemyActive(Enemy enemy) {
        return enemy.isActive();
    }

    /*
     * @param damage amount of damage do deduct form enemy
     */
    private void reduceHP(float damage) {
        // A negative damage raises HP, and HP may drop below zero; callers test currentHP <= 0 as
        // death.
        currentHP -= damage;
    }

    /**
     * Load the attributes for the Enemy
     */
    private void loadMapFlags() {
        // Map-attribute flags, read from the constructor and again on every reset so the map
        // values win over changes made during play.
        loadShakeCamera();
        loadParentWaveTimer();
        applyRotation = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("applyRotation", "true"));
        this.canFacePlayer = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("facePlayer", "true"));
        respawn = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("respawn", "false"));
    }

    public static void _deallocateStatic() {
        csvList = null;
    }

    public static void _initStatic() {
        MAX_CLIMBABLE_ANGLE = 0.0f;
        csvList = null;
    }

    /**
     * Reads both modifiers as strings from remote config and sets the static fields used by
     * applyHpModifier and by the damage set in initialiseCommonVariablesAfterCreationOFEnemy.
     */
    public static void applyDifficultyModifierFromRemoteConfig() {
        // Integer.parseInt throws NumberFormatException if either remote value is missing or not
        // an integer; that modifier then keeps its previous value.
        try {
            enemyHpModifer = Integer.parseInt(Game.getRemoteString("enemyHpModifier"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            enemyDamageModifier = Integer.parseInt(Game.getRemoteString("enemyDamageModifier"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void deallocateCSV() {
        csvList = null;
    }

    /**
     * Returns the remote-config HP string for a boss whose lower-cased name contains a known key,
     * or defaultValue when the useBossHpFromCsv flag is set, when the remote value is null, when
     * no key matches, or when any exception is thrown, such as a null enemyName.
     */
    public static String getBossHP(String enemyName, String defaultValue) {
        // When this flag is true, no remote lookup happens and the caller's value is used as is.
        if (Game.useBossHpFromCsv)
            return defaultValue;
        try {
            if (enemyName.toLowerCase().contains("whitemonkey".toLowerCase())) {
                if (Game.getRemoteString("whiteMonkeyBoss") != null)
                    return Game.getRemoteString("whiteMonkeyBoss");
                else
                    return defaultValue;

            } else if (enemyName.toLowerCase().contains("gorilla".toLowerCase())) {
                if (Game.getRemoteString("gorillaBoss") != null)
                    return Game.getRemoteString("gorillaBoss");
                else
                    return defaultValue;

            } else if (enemyName.toLowerCase().contains("giantscorpion".toLowerCase())) {
                if (Game.getRemoteString("scorpionBoss") != null)
                    return Game.getRemoteString("scorpionBoss");
                else
                    return defaultValue;

            } else if (enemyName.toLowerCase().contains("mummy".toLowerCase())) {
                if (Game.getRemoteString("mummyBoss") != null)
                    return Game.getRemoteString("mummyBoss");
                else
                    return defaultValue;

            } else if (enemyName.toLowerCase().contains("anglerfish".toLowerCase())) {
                if (Game.getRemoteString("anglerFishBoss") != null)
                    return Game.getRemoteString("anglerFishBoss");
                else
                    return defaultValue;

            } else if (enemyName.toLowerCase().contains("giantcrab".toLowerCase())) {
                // The crab boss is read through RemoteConfigManager directly; every other boss
                // goes through Game.getRemoteString.
                if (RemoteConfigManager.getString("crabBoss") != null)
                    return RemoteConfigManager.getString("crabBoss");
                else
                    return defaultValue;

            } else if (enemyName.toLowerCase().contains("gianteagle".toLowerCase())) {
                if (Game.getRemoteString("giantEagleBoss") != null)
                    return Game.getRemoteString("giantEagleBoss");
                else
                    return defaultValue;

            } else if (enemyName.toLowerCase().contains("rhinosmall".toLowerCase())) {
                // "rhinosmall" has to be tested before "rhino", because every name containing
                // "rhinosmall" also contains "rhino" and would otherwise get the chase value.
                if (Game.getRemoteString("rhinoBoss") != null)
                    return Game.getRemoteString("rhinoBoss");
                else
                    return defaultValue;

            } else if (enemyName.toLowerCase().contains("rhino".toLowerCase())) {
                // A null chase value falls through to the final return of defaultValue.
                if (Game.getRemoteString("rhinoBossChase") != null)
                    return Game.getRemoteString("rhinoBossChase");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return defaultValue;
    }

    /**
     * Needs animation and its skeleton to be set: the root, aim and image bones are all looked up
     * on it, and the aim bone defaults to the root bone, so the root bone must be found first.
     */
    private void setBones() {
        setRootBone();
        setAimRotateBone();
        setImageBone();
        readShadowSlotAndAttachment();
    }

    public final boolean isActive() {
        return true;
    }

    /**
     * Each call subtracts the modifier from the current maxHP, so repeated calls without maxHP
     * being restored lower it again each time.
     */
    public final void applyHpModifier() {
        // maxHP is lowered by the remote modifier and currentHP is refilled from it; a result of 0
        // or below becomes 1. Example: maxHP 10 with modifier 3 gives 7, and with modifier 10 or
        // 12 gives 1.
        maxHP -= enemyHpModifer;
        if (maxHP <= 0)
            maxHP = 1;
        currentHP = maxHP;
    }

    /**
     * Expects an event name such as "bulletSpawnerEvent,key"; a name with no comma throws
     * ArrayIndexOutOfBoundsException, and an unknown key does nothing.
     */
    public final void activateBulletSpawner(String eventName) {
        String[] split = eventName.split(",");

        BulletSpawner bulletSpawner;
        bulletSpawner = bulletSpawnerToActivateOnAnimEvent.get(split[1]);
        if (bulletSpawner != null) {
            bulletSpawner.activateSpawner();
        }
    }

    // Maps the ID of a damaging entity to the hurt type it inflicts
    public final int getHurtType(int type) {
        // The results match the cases in dispatchBulletDamage and the shell and stunned handlers:
        // 811 freezes, 812 sets fire, 813 stuns (as bola), 814 is plain stone damage, and 0 only
        // marks the enemy hurt.
        switch (type) {
            case 902:
            case 908:
                return 811;

            case 903:
                return 813;

            case 907:
            case 909:
                return 812;

            case 904:
            case 905:
            case 906:
            case 910:
            case 1111:
                return 814;

            default:
                return 0;
        }
    }

    /**
     * Kills an enemy that leaves PolygonMap.objectRemoveRect while rolling, or while frozen and
     * still moving sideways, with 9999 damage; the guards at the top of takeDamage still apply, so
     * an enemy being carried or with no shell HP left is not harmed.
     */
    public final void checkGroundHazard() {
        if (isRolling) {
            if (!Utility.entityOverlapsRect(this, PolygonMap.objectRemoveRect)) {
                // Rolling is stopped before the damage so the enemy is back on "enemyLayer" with
                // zero horizontal speed when it dies.
                stopRolling();
                takeDamage(this, 9999);
            }
        } else {
            if (isFrozen) {
                if (velocity.posX != 0 && !Utility.entityOverlapsRect(this, PolygonMap.objectRemoveRect)) {
                    takeDamage(this, 9999);
                }
            }
        }
    }

    public final void checkOutsideScreenDeath() {
        // tick() is called on every update whether or not the enemy is on screen; removal also
        // needs the enemy to be off PolygonMap.paintRect at the moment the timer reports true.
        if (enemyOutSideScreenDieTimer.tick() && !Utility.entityOverlapsRect(enemy, PolygonMap.paintRect)) {
            // HP is zeroed before setRemove, so a respawning enemy goes through onDestroy and is
            // then re-added by onAwake's currentHP <= 0 check.
            currentHP = 0;
            setRemove(true);
        }
    }

    public final void parseStateMachine(String stateMachine) {
        stateManager = new StateManager(this);
        String[] data = Utility.splitString(loadStateMachineCSV(stateMachine), "\n");
        boolean isLocalStateMarker = false;
        boolean isGlobalStateMarker = false;
        boolean isDefaultStartState = false;

        for (String line : data) {
            if (line == null)
                break;

            try {
                line = line.replace(" ", "");
                if (line.equals(""))
                    continue;

                if (line.startsWith("//")) {
                    continue;
                }

                if (line.equals(";;") || line.equals(";"))
                    continue;

                if (line.startsWith("@default")) { // Set default state
                    isDefaultStartState = true;
                    continue;
                } else if (line.startsWith("@local")) { // Setting local to local transition
                    isLocalStateMarker = true;
                    continue;
                } else if (line.startsWith("@global")) { // Setting global to local transition
                    isGlobalStateMarker = true;
                    continue;
                }

                Debug.logWarning("---> " + line);
                // Once "@global" has appeared, this branch is never taken again, so all local
                // transitions must come before the "@global" marker.
                if (isLocalStateMarker && !isGlobalStateMarker) { //Parse Local to Local Transitions using StateTransition
                    // Local line format is "from;to" or "from;to;conditions", for example
                    // "Idle;Walk;canWalk,!isHurt"; either state part may be a comma-separated
                    // list.
                    String[] keyValue = line.split(";");

                    String fromState = keyValue[0].trim(); //fromState here is currently active state
                    String toState = keyValue[1].trim(); //ToState here is next state to be transitioned into
                    String condition = "";
                    if (keyValue.length > 2) {
                        condition = keyValue[2].trim();

                    }
                    boolean AllowReEntry = false;
                    // A leading "@" enables re-entry and strips the first and last characters, so
                    // "@A,B@" is read as the conditions "A,B".
                    if (condition.startsWith("@")) { //allow re-entry was allowed
                        condition = condition.substring(1, condition.length() - 1);
                        AllowReEntry = true;
                    }

                    // Conditions are ANDed into one list; an empty condition part yields no
                    // conditions because empty arguments are skipped below.
                    String[] conditionArray = condition.split(","); //For maybe one transaction condition
                    String[] fromStateMultiple = fromState.split(",");
                    String[] toStateMultiple = toState.split(",");

                    ArrayList<TransitionCondition> conditions = new ArrayList<>();

                    boolean fromStateHasMultiple = false;
                    // Every name in a list of from-states is registered here so that the per-state
                    // loop below can find it in statesDirectory.
                    if (fromStateMultiple.length > 1) {
                        fromStateHasMultiple = true;
                        for (String state : fromStateMultiple) {
                            state = state.trim();
                            if (!statesDirectory.containsKey(state))
                                statesDirectory.put(state, getState(state));
                        }
                    }

                    boolean toStateHasMultiple = false;
                    ArrayList<State> toStates = null;
                    if (toStateMultiple.length > 1) {
                        toStateHasMultiple = true;
                        toStates = new ArrayList<>();
                        for (String state : toStateMultiple) {
                            state = state.trim();
                            if (!statesDirectory.containsKey(state))
                                statesDirectory.put(state, getState(state));

                            toStates.add(statesDirectory.get(state));
                        }
                    }

                    //Logic for single <<StateName>> State
                    if (!statesDirectory.containsKey(fromState) && !fromStateHasMultiple)
                        statesDirectory.put(fromState, getState(fromState));

                    if (!statesDirectory.containsKey(toState) && !toStateHasMultiple)
                        statesDirectory.put(toState, getState(toState));

                    for (String conditionArgument : conditionArray) {
                        conditionArgument = conditionArgument.trim();
                        if (!conditionDirectory.containsKey(conditionArgument) && conditionArgument.length() > 0)
                            conditionDirectory.put(conditionArgument, createCondition(conditionArgument));

                        if (conditionArgument.length() > 0)
                            conditions.add(conditionDirectory.get(conditionArgument));
                    }

                    // A list of from-states gives one transition per state, all to the same
                    // toState, sharing one conditions list.
                    if (fromStateHasMultiple) {
                        for (String state : fromStateMultiple) {
                            state = state.trim();
                            StateTransition transition = new StateTransition(statesDirectory.get(state), statesDirectory.get(toState), conditions);
                            transition.allowReentry = AllowReEntry;
                            stateManager.stateTransitions.transitions.add(transition);
                        }
                    } else {
                        StateTransition stateTransition;
                        // A list of to-states with a single from-state gives one transition
                        // holding all target states.
                        if (toStateHasMultiple)
                            stateTransition = new StateTransition(statesDirectory.get(fromState), toStates, conditions);
                        else
                            stateTransition = new StateTransition(statesDirectory.get(fromState), statesDirectory.get(toState), conditions);

                        stateTransition.allowReentry = AllowReEntry;
                        stateManager.stateTransitions.transitions.add(stateTransition);
                    }
                } else if (isGlobalStateMarker) { // parse global to local transition using GlobalStateTransition
                    // Global line format is "to;conditions"; the target state can be entered from
                    // any current state when the conditions hold, and a line with no ";" throws
                    // and is skipped.
                    String[] keyValue = line.split(";");
                    String toGlobal = keyValue[0].trim();
                    String conditionString = keyValue[1].trim();
                    boolean AllowReEntry = false;
                    if (conditionString.startsWith("@")) { //allow re-entry was allowed
                        conditionString = conditionString.substring(1, conditionString.length() - 1);
                        AllowReEntry = true;
                    }

                    String[] conditionArray = conditionString.split(","); //For maybe one transaction condition

                    if (!statesDirectory.containsKey(toGlobal))
                        statesDirectory.put(toGlobal, getState(toGlobal));

                    ArrayList<TransitionCondition> conditions = new ArrayList<>();
                    for (String condition : conditionArray) {
                        condition = condition.trim();
                        if (!conditionDirectory.containsKey(condition))
                            conditionDirectory.put(condition, createCondition(condition));

                        conditions.add(conditionDirectory.get(condition));
                    }

                    GlobalStateTransition globalStateTransition = new GlobalStateTransition(statesDirectory.get(toGlobal), conditions);
                    globalStateTransition.allowReentry = AllowReEntry;
                    stateManager.globalTransitions.transitions.add(globalStateTransition);

                } else if (isDefaultStartState) { //Parse Default State
                    // Semicolons are removed, so "Idle;" sets the default state to "Idle"; a later
                    // default line replaces an earlier one.
                    defaultState = line.replace(";", "");

                    if (statesDirectory.get(defaultState) == null)
                        statesDirectory.put(defaultState, getState(defaultState));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses text such as "!inRange(100|left)" into a subclass condition: "!" sets negation, the
     * text between the first "(" and the first ")" is split on "|" into parameters, and the name
     * before "(" is passed to getConditionEnemy. With no parentheses, the parameters stay null. An
     * unknown name shows an error and returns null.
     */
    public final TransitionCondition createCondition(String conditionName) {
        boolean isNegated = false;
        if (conditionName.startsWith("!")) {
            isNegated = true;
            conditionName = conditionName.substring(1);
        }

        TransitionCondition condition;

        String[] parameterArray = null;
        if (conditionName.contains("(")) {
            String parameters = conditionName.substring(conditionName.indexOf("(") + 1, conditionName.indexOf(")"));
            parameterArray = Utility.splitString(parameters, "|");
            conditionName = conditionName.substring(0, conditionName.indexOf("("));
        }

        if ((condition = getConditionEnemy(conditionName)) != null) {
            condition.setNegated(isNegated);
            condition.setParameters(parameterArray);
        } else {
            GameError.showError("Condition Missing " + conditionName + " For Entity = " + this.getClass().getSimpleName());
        }

        return condition;
    }

    /**
     * Reads the "bulletSpawnerToActivate" attribute as "key-EntityName" pairs separated by commas;
     * "---", the default, means none. Each entity is looked up in PolygonMap.namedEntities, so
     * this has to run after all map objects exist.
     */
    public final void loadBulletSpawnerLinks() {
        if (entityMapInfo != null && entityMapInfo.attributes != null) {
            String entityName ;
            String[] splitEntityNames;
            entityName = entityMapInfo.attributes.getOrDefault("bulletSpawnerToActivate", "---");
            switch (entityName) {
                case "---":
                    break;
                default:
                    splitEntityNames = entityName.split(",");
                    for (String splitEntityName : splitEntityNames) {
                        String[] splitName = splitEntityName.split("-");
                        // A pair without "-" throws ArrayIndexOutOfBoundsException, and an entity
                        // name that is not found stores null, which activateBulletSpawner then
                        // ignores.
                        bulletSpawnerToActivateOnAnimEvent.put(splitName[0], (BulletSpawner) PolygonMap.namedEntities.get(splitName[1]));
                    }
                    break;
            }

        }
    }

    // Returns the state machine text of the csv file named after this entity, or the given text if there is none
    public final String loadStateMachineCSV(String stateMachineData) {
        if (csvList == null) {
            // The folder is the current level's map folder plus "/StateMachines/".
            String stateMachinesFolder = LevelInfo.getMapFolder(LevelInfo.getCurrentLevel()) + "/StateMachines/";
            // When the folder belongs to an asset bundle (except the gorillaBoss folder), this
            // returns the given text without caching, so the check repeats on the next call.
            if (AssetsBundleManager.getBundleNameForPath(stateMachinesFolder) == null || stateMachinesFolder.contains("maps/World1/gorillaBoss/StateMachines/")) {
                FileHandle stateMachineFolder = AssetsBundleManager.resolveAssetHandle(stateMachinesFolder);
                // A null handle or a false exists() caches an empty array, so later calls skip the
                // lookup and return the given text unchanged.
                csvList = stateMachineFolder != null && stateMachineFolder.exists() ? stateMachineFolder.list() : new FileHandle[0];
            } else {
                return stateMachineData;
            }
        }

        // An empty cached listing, from a missing folder, skips this loop and returns the given
        // text.
        for (FileHandle file : csvList) {
            // The first file whose nameWithoutExtension() equals this entity's name wins.
            if (file.nameWithoutExtension().equals(name)) {
                // Carriage returns are removed so text saved with Windows line endings splits
                // cleanly on "\n" in parseStateMachine.
                stateMachineData = file.readString();
                stateMachineData = stateMachineData.replace("\r", "");
                return stateMachineData;
            }
        }
        return stateMachineData;
    }

    /**
     * Same "key-EntityName,..." format as loadBulletSpawnerLinks, read from "switchToActivate"; a
     * missing attribute leaves the map empty. Named entities must already exist, hence the call
     * from onCreatedAllObjects.
     */
    public final void loadSwitchLinks() {
        String entityName;
        String[] splitEntityNames;
        entityName = entityMapInfo.attributes.get("switchToActivate");
        if (entityName != null) {
            splitEntityNames = entityName.split(",");
            for (String splitEntityName : splitEntityNames) {
                String[] splitName = splitEntityName.split("-");
                switchesToActivateOnAnimEvent.put(splitName[0], (Switch_v2) PolygonMap.namedEntities.get(splitName[1]));
            }
        }
    }

    public final void loadShakeCamera() {
        // Only the presence of the key counts; its value is ignored.
        shakeCamera = entityMapInfo.attributes.containsKey("shakeCamera");
    }

    public final void loadPlayerDanceOnDie() {
        this.playerDanceOnDie = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("playerDanceOnDie", "false"));
    }

    public final void loadParentWaveTimer() {
        if (entityMapInfo.attributes.containsKey("parentWave"))
            enemyOutSideScreenDieTimer.restart();
    }

    /**
     * Loads the shared fire frames before building this enemy's own FrameAnimation over them,
     * which setFire plays and paint draws while isBurning.
     */
    public final void createFireAnimation() {
        BitmapCacher.loadFireFrames();
        fireAnimation = new FrameAnimation(this);
        fireAnimation.setFrames(BitmapCacher.fireFrames, 600);
    }

    /**
     * Creates range objects for the Enemy
     *
     * @param configurationAttributes storing initial values for the Range
     */
    public final void createRanges(ConfigurationAttributes configurationAttributes) {
        if (isOneSidedRange) {
            rangeEndAngle = rangeStartAngle + rangeAngle;
            //Range only on one side
            coneRange = new Range(range, rangeStartAngle - rotation, (rangeEndAngle - rotation), this);
            losCone = new Range(LINE_OF_SIGHT, rangeStartAngle - ANGLE_OFFSET - rotation, (rangeEndAngle + ANGLE_OFFSET - rotation), this);
        } else {
            //Range on both sides
            coneRange = new Range(range, rangeAngle / 2f, (-rangeAngle / 2f), this);
            losCone = new Range(LINE_OF_SIGHT, rangeAngle / 2f, (-rangeAngle / 2f), this);
        }
        // A "meleeRange" map attribute overrides the configuration value; the melee cone is always
        // two-sided.
        float meleeAttackRange = Float.parseFloat(entityMapInfo.attributes.getOrDefault("meleeRange", "" + configurationAttributes.meleeRange));
        meleeConeRange = new Range(meleeAttackRange, (rangeAngle / 2f), (-rangeAngle / 2f), this);
    }

    /**
     * Called with the Spine track ID as spineEvent: an event on track 1 picks the collision switch
     * named after the comma, and an event on any other track clears it.
     */
    public final void setCollisionSwitch(String animationName, int spineEvent) {
        if (spineEvent == 1) {
            String[] split = animationName.split(",");
            switchToActivateOnPlayerCollision = switchesToActivateOnAnimEventCollision.get(split[1]);
        } else {
            switchToActivateOnPlayerCollision = null;
        }
    }

    /**
     * Handles the damage to the Enemy from the bullets
     *
     * @param bullet bullet that is colliding with the enemy
     * @param damage bullet damage which was used to deduct
     */
    public final void takeBulletDamage(Entity bullet, float damage) {
        // The multiplier is applied after getHurtType, and the frozen or shell check comes before
        // stunned, so a frozen enemy that is also stunned loses shell HP rather than HP.
        int hurtType = getHurtType(bullet.ID);
        damage *= PlayerProfile.damageMultiplier;//Player damage Multiplier

        if (isInShell || isFrozen) {//Check, if enemy is frozen or in shell
            takeShellDamage(hurtType, damage);
        } else if (isStunned) {
            takeStunnedDamage(hurtType, damage);//If enemy is stunned
        } else {
            dispatchBulletDamage(bullet, hurtType, damage);
        }
    }

    /**
     * If the bullet is of ice type, it will freeze the enemy and this method is called
     *
     * @param bullet bullet that is colliding with the enemy
     * @param damage bullet damage which was used to deduct
     */
    public final void takeIceDamage(Entity bullet, float damage) {
        if (stateExists("Freeze")) {
            isFrozen = true;
            bullet.onExternalEvent(602, this);
        } else {
            reduceHP(damage);
            setHurt(true);
        }
    }

    /**
     * deals with the normal damage to the enemy
     *
     * @param damage enemy take due to fall,smash,capture etc
     */
    public final void takeRawDamage(float damage) {
        reduceHP(damage);
    }

    /**
     * deals with the damage to the enemy from another enemy
     *
     * @param damage enemy take due to collision with another enemy
     */
    public final void takeEnemyDamage(float damage) {
        SoundManager.playSoundAtVolume(Constants.SOUND.jumpOverSound, volume, false);
        if (isInShell) {
            deductShellHP(damage);
        } else {
            reduceHP(damage);
        }
    }

    @Override
    public void _deallocateClass() {
        if (blockDeallocation)
            return;
        blockDeallocation = true;

        if (switchesToActivateOnAnimEvent != null) {
            Object[] keys = switchesToActivateOnAnimEvent.keys();
            for (Object key : keys) {
                if (switchesToActivateOnAnimEvent.get(key) != null)
                    switchesToActivateOnAnimEvent.get(key)._deallocateClass();
            }
            switchesToActivateOnAnimEvent.clear();
        }
        switchesToActivateOnAnimEvent = null;

        if (bulletSpawnerToActivateOnAnimEvent != null) {
            Object[] keys = bulletSpawnerToActivateOnAnimEvent.keys();
            for (Object key : keys) {
                if (bulletSpawnerToActivateOnAnimEvent.get(key) != null)
                    bulletSpawnerToActivateOnAnimEvent.get(key)._deallocateClass();
            }
            bulletSpawnerToActivateOnAnimEvent.clear();
        }
        bulletSpawnerToActivateOnAnimEvent = null;

        if (switchesToActivateOnAnimEventCollision != null) {
            Object[] keys = switchesToActivateOnAnimEventCollision.keys();
            for (Object key : keys) {
                if (switchesToActivateOnAnimEventCollision.get(key) != null)
                    switchesToActivateOnAnimEventCollision.get(key)._deallocateClass();
            }
            switchesToActivateOnAnimEventCollision.clear();
        }
        switchesToActivateOnAnimEventCollision = null;

        if (collPosEnemy != null) {
            for (int i = 0; i < collPosEnemy.size(); i++) {
                if (collPosEnemy.get(i) != null)
                    collPosEnemy.get(i).unlock();
            }
            collPosEnemy.clear();
        }
        collPosEnemy = null;

        if (stateManager != null)
            stateManager.dispose();
        stateManager = null;

        if (losCone != null)
            losCone.deallocate();
        losCone = null;

        if (coneRange != null)
            coneRange.deallocate();
        coneRange = null;

        if (meleeConeRange != null)
            meleeConeRange.deallocate();
        meleeConeRange = null;

        // The spawner enemy is deallocated along with this one; its own guard flag stops the two
        // from recursing into each other.
        if (spawner != null)
            spawner._deallocateClass();
        spawner = null;

        if (initialVel != null)
            initialVel.unlock();
        initialVel = null;

        rootBone = null;

        if (dieBlinkTimer != null)
            dieBlinkTimer.unlock();
        dieBlinkTimer = null;

        shootBone = null;
        aimRotateBone = null;

        if (statesDirectory != null) {
            Object[] keys = statesDirectory.keys();
            for (Object key : keys) {
                if (statesDirectory.get(key) != null)
                    statesDirectory.get(key).clearLock();
            }
            statesDirectory.clear();
        }
        statesDirectory = null;

        if (conditionDirectory != null) {
            Object[] keys = conditionDirectory.keys();
            for (Object key : keys) {
                if (conditionDirectory.get(key) != null)
                    conditionDirectory.get(key).dispose();
            }
            conditionDirectory.clear();
        }
        conditionDirectory = null;

        if (bulletData != null)
            bulletData.releaseBulletData();
        bulletData = null;

        if (reviveTimer != null)
            reviveTimer.unlock();
        reviveTimer = null;

        if (initialVelocity != null)
            initialVelocity.unlock();
        initialVelocity = null;

        // The shared BitmapCacher ice bitmap is not disposed here, since other enemies may be
        // drawing it.
        if (iceBitmap != null && iceBitmap != BitmapCacher.iceBitmap)
            iceBitmap.dispose();
        iceBitmap = null;

        if (fireAnimation != null)
            fireAnimation.deallocate();
        fireAnimation = null;

        imageBone = null;

        if (attackTimer != null)
            attackTimer.unlock();
        attackTimer = null;

        if (relativePosition != null)
            relativePosition.unlock();
        relativePosition = null;

        if (switchToActivateOnAnimEvent != null)
            switchToActivateOnAnimEvent._deallocateClass();
        switchToActivateOnAnimEvent = null;
    }

    public final void takeNormalDamage(float damage) {
        reduceHP(damage);
        setHurt(true);
    }

    @Override
    public void animationEvent(int spineTrackID, float spineEventID, String spineEventName) {
        if (spineEventName.contains("collisionSwitchEvent")) {
            setCollisionSwitch(spineEventName, spineTrackID);
        } else if (spineEventName.contains("bulletSpawnerEvent")) {
            activateBulletSpawner(spineEventName);
        } else if (spineEventName.contains("switchEvent")) {
            switchAnimEvent(spineEventName, spineTrackID);
        }
        enemyAnimationEvent(spineTrackID, spineEventID, spineEventName);
        if (stateManager != null) {
            stateManager.currentState.onEvent(spineTrackID, spineEventID, spineEventName);
        }
    }

    @Override
    public void animationStateComplete(int animationStateID) {
        enemyAnimationComplete(animationStateID);
        if (animationStateID == FIRE_ANIM) {
            isBurning = false;
        } else if (stateManager != null) {
            stateManager.currentState.setStateType(animationStateID);
        }
    }

    /**
     * Eases rotation 15% of the way toward the heading given by velocity on each call, so the turn
     * is spread over several frames instead of snapping.
     */
    public void applyRotationOnPath() {
        float targetRotation = -Utility.atan2Deg(velocity.posX, velocity.posY);
        rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, targetRotation, 0.15f));
    }

    /**
     * While the player is in its smash-on-ground state, the damage is multiplied by
     * Player.smashDamageMultiplier; otherwise it is returned unchanged.
     */
    public float applySmashMultiplier(float damage) {
        return ViewGamePlay.player.isInSmashOnGroundState() ? damage * Player.smashDamageMultiplier : damage;
    }

    /**
     * Hurt type 0, from a bullet ID not mapped in getHurtType, only sets the hurt flag and takes
     * no HP.
     */
    public final void dispatchBulletDamage(Entity bullet, int hurtType, float damage) {
        switch (hurtType) {
            case 811:
                takeIceDamage(bullet, damage);
                break;
            case 812:
                takeDamageFromBulletTypeFire(bullet, damage);
                break;
            case 813:
                takeDamageFromBulletTypeBola(bullet, damage);
                break;
            case 814:
                takeDamageFromBulletTypeStone(bullet, damage);
                break;
            default:
                setHurt(true);
                break;
        }
    }

    /**
     * If Enemy is in the shell, this method is called
     *
     * @param hurtType of the bullet that hits to enemy
     * @param damage of bullet,
     */
    public final void takeShellDamage(int hurtType, float damage) {
        deductShellHP(damage);

        if (hurtType == 811) {
            isFrozen = true; //Freeze Enemy
        } else if (hurtType == 812) {
            setFire();//Set enemy Fire
        }
    }

    @Override
    public float calculateDistFromCenterToBottomCollider() {
        // Bottom is taken as the larger Y, so Y grows downward here, and the result is measured
        // from position.
        return collision.getMaxY() - position.posY;
    }

    @Override
    public float calculateDistFromCenterToTopCollider() {
        return this.position.posY - collision.getMinY();
    }

    /**
     * If Enemy is in the Stunned, this method is called
     *
     * @param hurtType of the bullet that hits to enemy
     * @param damage of bullet,
     */
    public final void takeStunnedDamage(int hurtType, float damage) {
        reduceHP(damage);
        if (hurtType == 811) {
            isFrozen = true;
        } else {
            if (hurtType == 812)
                setFire();
            setHurt(true);
        }
    }

    @Override
    public void deallocateGameObject() {
        // Also clears the shared state-machine file cache, so the next enemy to parse lists the
        // folder again.
        super.deallocateGameObject();
        deallocateCSV();
    }

    public void deductShellHP(float damage) {
        currentShellHP -= damage;
    }

    /**
     * In levels with a custom map, the enemy keeps turning toward a player who is dying; elsewhere
     * it stops once the player is in its die state. A player at exactly the same X makes the enemy
     * face -1.
     */
    public void facePlayer() {
        if (LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().levelId)) {
            if (!canFacePlayer || ViewGamePlay.player == null) {
                return;
            }
        } else {
            if (!canFacePlayer || ViewGamePlay.player == null || ViewGamePlay.player.isInDieState())
                return;
        }
        if (ViewGamePlay.player.position.posX > position.posX) {
            movingDirection = 1;
            facingDirection = 1;
        } else {
            movingDirection = -1;
            facingDirection = -1;
        }
    }

    public final void followPath() {
        // The path returns a velocity that is then scaled again by movementSpeed, so velocity
        // (0.5, 0) at speed 4 moves the enemy 2 units right.
        velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);

        position.posX += velocity.posX * movementSpeed;
        position.posY += velocity.posY * movementSpeed;

        if (applyRotation) {
            applyRotationOnPath();
        }
    }

    /**
     * With more than one Spine bounding box, box 1 is the body and box 0 the jump target; an enemy
     * with a single box uses box 0 for both.
     */
    public Collision getEnemyBodyCollider() {

        if (collision.spineAABB.boundingBoxes.size() > 1) {
            return collision.spineAABB.getBox(1);
        } else {
            return collision.spineAABB.getBox(0);
        }
    }

    public Collision getEnemyJumpCollider() {
        return collision.spineAABB.getBox(0);
    }

    /**
     * Must run once animation, range, rangeAngle and rotation are set: ranges are built first, map
     * attributes override configuration defaults for revive time, attack time and melee range, and
     * the current position, velocity and rotation are copied as the respawn pose. Shell HP is
     * fixed at 2.
     */
    public void initialiseCommonVariablesAfterCreationOFEnemy(ConfigurationAttributes configurationAttributes) {
        createRanges(configurationAttributes);
        float reviveTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("reviveTime", "" + configurationAttributes.reviveTime));
        float attackTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("attackTime", "" + configurationAttributes.attackTime));
        boolean oneHitKill = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("oneHitKill", "false"));
        // reviveTimer already exists because initialize creates it in the constructor; only its
        // duration changes here.
        reviveTimer.resetWithDuration(reviveTime);
        attackTimer = new Timer(attackTime);

        initialPosition = new Point(position);
        initialVelocity = new Point(velocity);
        initialRotation = rotation;
        currentShellHP = 2;
        this.maxShellHP = 2;
        setBones();
        if (configurationAttributes.stateMachine != null) {
            parseStateMachine(configurationAttributes.stateMachine);
        }
        iceBitmap = BitmapCacher.iceBitmap;
        setOnGroundAndRotate = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("rotateOnGround", "false"));
        dontCheckForwardGround = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepMoving", "false"));
        followPathInHurt = entityMapInfo.attributes.containsKey("followPathInHurt");
        // Contact damage is 1 minus the remote modifier, at least 1: modifier 0 gives 1, modifier
        // -2 gives 3, and modifier 1 gives 0, raised to 1. A "oneHitKill" attribute replaces it
        // with 9999999.
        damage = 1 - enemyDamageModifier;
        if (damage < 1)
            damage = 1;
        if (oneHitKill)
            damage = 9999999;
        keepRunning = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepRunning", "false"));
        this.setAnimationMixing((String) configurationAttributes.configValues.getOrDefault("animationMixingString", ""));
        readLightScale(configurationAttributes);
        loadPlayerDanceOnDie();
    }

    /**
     * Runs from the constructor and sets flags that resetGameObject sets again later; it creates
     * the dictionaries, BulletData, the fire animation and reviveTimer, which later setup code
     * uses without null checks.
     */
    public final void initialize() {
        collPosEnemy = new DebugArrayList<>();
        enemy = this;
        targetable = true;
        isEnemy = true;
        isAcidBody = true;
        canBePicked = true;
        loadMapFlags();
        statesDirectory = new DictionaryKeyValue<>();
        conditionDirectory = new DictionaryKeyValue<>();
        bulletData = new BulletData();
        createFireAnimation();
        rotationMultiplier = -1;
        reducedCamScaleX = 0.9f;
        reducedCamScaleY = 1;
        itemDrop = new ItemDrop();
        itemDrop.addToPool(PowerUps.class, 1);
        reviveTimer = new Timer(0f);
    }

    /**
     * Equal X counts as the player being on the left, matching facePlayer's choice of -1 for that
     * case.
     */
    public boolean isFacingPlayer() {
        if ((ViewGamePlay.player.position.posX <= position.posX && facingDirection == -1) || (ViewGamePlay.player.position.posX > position.posX && facingDirection == 1)) {
            return true;
        }
        return false;
    }

    /**
     * State type 16 is treated as the die state; with no state manager the enemy is never in its
     * die state.
     */
    @Override
    public boolean isInDieState() {
        return stateManager != null && stateManager.currentState.stateType == 16;
    }

    /**
     * Uses the player's bone position, flips the cone when the enemy does not face right, and also
     * rejects a player whose state is busy.
     */
    public boolean isPlayerInRange(Enemy.Range r) {
        Point playerPos = ViewGamePlay.player.bonePosition;
        return r.isInRange(playerPos.posX, playerPos.posY, facingDirection != 1) && !ViewGamePlay.player.isStateBusy();
    }

    /**
     * Sends event 602 to every entity with ID 3013 and event 611 to every bullet; the list is
     * cleared between the two so that bullets do not also get 602-handled entities again.
     */
    public void killGameObjectsOnDeath() {
        ArrayList entities = new ArrayList<>();
        PolygonMap.getInstance().collectByID(entities, 3013);
        for (int i = 0; i < entities.size(); i++) {
            ((Entity) entities.get(i)).onExternalEvent(602, this);
        }
        entities.clear();

        PolygonMap.getInstance().collectBullets(entities);
        for (int i = 0; i < entities.size(); i++) {
            ((Entity) entities.get(i)).onExternalEvent(611, this);
        }
    }

    @Override
    public void onAwake() {
        onAwakeEnemy();
        if (currentHP <= 0 && respawn) {
            PolygonMap.getInstance().resetAndAdd(this);
        }
    }

    @Override
    public boolean onCollision(GameObject other) {
        if (other.ID == 503) {
            onWaterCollision(other);
        }
        onCollisionEnemy(other);
        if (stateManager != null) {
            stateManager.currentState.updateForObject(other);
        }
        return false;
    }

    public void onConversion() {
        // Zeroing HP marks the enemy dead; the party VFX is attached to this enemy as owner.
        currentHP = 0;
        VFX.createVFX(VFX.PARTY_SHOOT_1, position, false, 1, this);
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // This keeps a reference to the velocity object itself, not a copy.
        initialVel = velocity;
        loadSwitchLinks();
        loadBulletSpawnerLinks();
    }

    @Override
    public void onDestroy() {
        if (parentWave != null)
            onExternalEvent(607, this);
        PolygonMap.getInstance().enemies.remove(this);
        if (spawner != null)
            spawner.spawnedEnemies--;
        this.hide = true;
        currentHP = 0;
        Lights.removeRunTimeLight(this);
        LevelChallengeManager.notifyEnemyDestroyed(this);
    }

    @Override
    public void onExternalEvent(int eventType, Entity sender) {
        super.onExternalEvent(eventType, sender);

        switch (eventType) {
            // Records the current pose as the one setRemove returns a respawning enemy to.
            case 604:
                initialPosition.set(position);
                initialVelocity.set(velocity);
                initialRotation = rotation;
                break;
            case 606:
                parentWave.onExternalEvent(606, parentWave);
                break;
            case 607:
                parentWave.onExternalEvent(607, parentWave);
                break;
            // Turns the enemy into a fruit at its position, one draw layer above it, unless the
            // player is carrying it; HP is zeroed only if a fruit was actually made.
            case 615:
                if (!playerIsCarrying) {
                    bulletData.setValues(position.posX, position.posY, drawOrder + 1);
                    if (Fruit.generateFruit(bulletData, false) != null) {
                        onConversion();
                        SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
                    }
                }
                break;
            // Drops a "1up" power-up on the "layerPowerUp" layer with maxVelocityY set to 0, then
            // converts the enemy, unless the player is carrying it.
            case 617:
                if (!playerIsCarrying) {
                    GameObject obj = itemDrop.setItemSpawnPosition(position.posX, position.posY, drawOrder + 1, PowerUps.class, "1up");
                    if (obj != null) {
                        obj.collision.setLayerName("layerPowerUp");
                        obj.maxVelocityY = 0;
                        onConversion();
                    }
                }
                break;
        }
    }

    @Override
    public void onVFXComplete(VFX vfx, int type) {
        // LAVA_SPLASH VFX are created by onWaterCollision with this enemy as owner, so their
        // completion reaches the current state here.
        if (type == VFX.LAVA_SPLASH) {
            stateManager.currentState.setStateType(type);
        }
    }

    @Override
    public void onVFXEvent(VFX vfx, int spineEventID, float spineEventID2, String spineEventName) {
        if (spineEventID == DIE_EVENT)
            stateManager.currentState.onEvent(spineEventID, spineEventID2, spineEventName);
    }

    /**
     * Splashes only on entry: the enemy's bottom must be no lower than the water top plus
     * maxVelocityY, it must be moving down or still, and it must not be in water or frozen. Water
     * type 0 is plain water; any other type is lava, which also deals 999 damage with no source,
     * going through takeRawDamage.
     */
    public void onWaterCollision(GameObject currentWater) {
        this.currentWater = currentWater;

        if (collision.getMaxY() <= (currentWater.collision.getMinY() + maxVelocityY) && velocity.posY >= 0 && !isInWater && !isFrozen) {
            if (currentWater.type == 0) {
                SoundManager.playSoundAtVolume(Constants.SOUND.splashSound, volume, false);
                VFX.createVFX(VFX.WATER_SPLASH, position.posX, position.posY + collision.getShapeHeight() / 3f, 1, this);
            } else {
                SoundManager.playSoundAtVolume(Constants.SOUND.splashLavaSound, volume, false);
                FireVFX.createFireVFX(FireVFX.FIRE_BIG_END, position.posX, position.posY, 1, this);
                VFX.createVFX(VFX.LAVA_SPLASH, position.posX, collision.getMaxY(), 1, this).drawOrder = currentWater.drawOrder + 1;
                takeDamage(null, 999.0f);
            }

        }
        // Set on every contact so the splash plays once; update clears it when the enemy's bottom
        // rises to the water's top.
        isInWater = true;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point position) {
        // Hidden enemies draw nothing at all, including debug shapes and bounds.
        if (hide) {
            return;
        }
        if (pathWay != null)
            pathWay.drawDebug(polygonSpriteBatch, position);

        paintEnemy(polygonSpriteBatch, position);
        if (Debug.enabled) {
            collision.updateAndPaint(polygonSpriteBatch, position);
        }
        if (isFrozen) {
            // The ice overlay is scaled to 125% of the collider size: a 100 by 80 collider over a
            // 50 by 40 bitmap gives scales of 2.5 and 2.5, centred on the image bone.
            float scaleX = collision.getShapeWidth() * 1.25f / iceBitmap.getWidth();
            float scaleY = collision.getShapeHeight() * 1.25f / iceBitmap.getHeight();
            float offX = iceBitmap.getWidth() / 2;
            float offY = iceBitmap.getHeight() / 2;

            Bitmap.drawBitmapScaled(polygonSpriteBatch, iceBitmap, imageBone.getWorldX() - offX - position.posX, imageBone.getWorldY() - offY - position.posY, offX, offY, rotation, scaleX, scaleY);
        }

        if (isBurning) {
            SpriteFrame runAnim = fireAnimation.frames[fireAnimation.currentIndex][fireAnimation.loopCount];

            // No fire is drawn when the skeleton has no "boundingbox" bone.
            if (imageBone != null) {
                float drawX = imageBone.getWorldX() - fireAnimation.getTotalFrames() / 2;
                float drawY = imageBone.getWorldY() - fireAnimation.getLoopCount() + 40;
                float scale = this.animation.getLoopCount() * this.getScaleY() / 50;

                Bitmap.drawFrameScaled(polygonSpriteBatch, runAnim, drawX, drawY, fireAnimation.getTotalFrames() / 2, fireAnimation.getLoopCount() / 2, 0, scale, scale, position);
            }
        }
        if (Debug.topLevelDebug) {
            paintDebug(polygonSpriteBatch, position);
        }
        drawBounds(polygonSpriteBatch, position);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Draws the three cones, shell HP, state names and the current animation name when debug
        // is on, and HP over max HP when DDA is enabled.
        if (hide) {
            return;
        }
        if (Debug.enabled) {
            if (coneRange != null) {
                coneRange.drawRange(polygonSpriteBatch, point, ColorRGBA.coneColor);
            }
            if (meleeConeRange != null) {
                meleeConeRange.drawRange(polygonSpriteBatch, point, ColorRGBA.coneColor);
            }
            if (losCone != null) {
                losCone.drawRange(polygonSpriteBatch, point, ColorRGBA.lineOfSightColor);
            }
            Bitmap.drawTextAt(polygonSpriteBatch, "ShellHP : " + currentShellHP, position.posX, position.posY - 90, point);
            if (stateManager != null) {
                Bitmap.drawTextAt(polygonSpriteBatch, "Previous State = " + stateManager.previousState, position.posX, position.posY + 90, point);
                Bitmap.drawTextAt(polygonSpriteBatch, "Current State = " + stateManager.currentState, position.posX, position.posY + 115, point);
            }
            if (animation != null) {
                Bitmap.drawTextBetween(polygonSpriteBatch, PlatformService.getStringForHash(animation.currentIndex), position, point);
            }
        }
        if (DDA.isEnabled()) {
            Bitmap.drawTextAt(polygonSpriteBatch, "HP      : " + currentHP + " / " + maxHP, position.posX, position.posY - 115, point);
        }
    }

    @Override
    public void readLightScale(ConfigurationAttributes configurationAttributes) {
        // A "lightScale" configuration value overrides the current lightScale, which is kept as
        // the default.
        lightScale = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("lightScale", "" + lightScale));
    }

    @Override
    public void readShadowSlotAndAttachment() {
        // The assignment inside the condition stores the "shadow" slot even when the attachment
        // lookup that follows finds nothing.
        if (animation != null && animation.skeleton != null && (shadowSlot = animation.skeleton.skeleton.findSlot("shadow")) != null) {
            shadowAttachement = animation.skeleton.skeleton.getAttachment("shadow", "shadow");
        }
    }

    public void resetEnemyPath() {
        if (pathWay != null) {
            pathWay.initialize(this);
        }
    }

    @Override
    public final void resetGameObject() {
        collPosEnemy.clear();
        enemy = this;
        targetable = true;
        isEnemy = true;
        isAcidBody = true;
        canBePicked = true;
        isRolling = false;
        canPlayerPickUp = false;
        reviveTimer.stop();

        currentHP = maxHP;
        currentShellHP = maxShellHP;
        isStunned = false;
        isInShell = false;
        isFrozen = false;
        isHurt = false;
        hide = false;
        if (collision != null)
            collision.setLayerName("enemyLayer");

        if (bulletData != null)
            bulletData.resetValues();

        loadMapFlags();
        readAttributes();
        applyHpModifier();
        targetMovementSpeed = movementSpeed;

        if (stateManager != null) {
            stateManager.enterDefaultState();
        }
        resetEnemyPath();
        resetEnemy();
    }

    public void resetRotation() {
        rotation = Utility.lerpAngle(rotation, initialRotation, 0.1f);
    }

    public void setAimRotateBone() {
        aimRotateBone = rootBone;
    }

    /**
     * Each line reads "from;to;seconds", for example "idle;walk;0.2", and names are hashed with
     * PlatformService.computeStringHash. Lines starting with "//" or with fewer than three parts
     * are skipped, and a seconds value that is not a number throws NumberFormatException.
     */
    public void setAnimationMixing(String mixingString) {
        String[] animArray = Utility.splitString(mixingString, "\n");
        for (String singleMixAnim : animArray) {
            if (!singleMixAnim.startsWith("//")) {
                String[] splitted = singleMixAnim.split(";");
                if (splitted.length >= 3) {
                    Debug.logWarning("Animation Mixing : " + splitted[0] + " To " + splitted[1] + "   Time : " + splitted[2]);
                    animation.skeleton.setMixByIndex(PlatformService.computeStringHash(splitted[0].trim()), PlatformService.computeStringHash(splitted[1].trim()), Float.parseFloat(splitted[2].trim()));
                }
            }
        }
    }

    /**
     * A timer that is already running is left alone, so repeated calls do not extend the blink.
     */
    public void setBlinkTimer() {
        if (dieBlinkTimer != null)
            if (!dieBlinkTimer.isRunning())
                dieBlinkTimer.restart();
    }

    public void setFire() {
        // Fire never starts in water; fire bullets still deal their damage there.
        if (!isInWater) {
            isBurning = true;
            fireAnimation.play(FIRE_ANIM, true, 1);
        }
    }

    public void setHurt(boolean b) {
        isHurt = b;
    }

    public void setImageBone() {
        imageBone = animation.skeleton.skeleton.findBone("boundingbox");
    }

    @Override
    public void setKeepAlive() {
        // Defaults to true; a kept-alive enemy is taken out of the named-entity registry.
        keepAlive = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
        if (keepAlive) {
            PolygonMap.getInstance().removeNamed(this);
        }
    }

    @Override
    public void setRemove(boolean remove) {
        if (remove && respawn) {
            onDestroy();
            this.position.set(initialPosition);
        } else
            super.setRemove(remove);
    }

    /**
     * Turns the shell into a moving hazard: the roll animation, the "layerShell" layer, no revive
     * countdown and no pick-up. stopRolling undoes each of these.
     */
    public void setRolling() {
        animation.play(shell_roll_anim, false, -1);
        collision.setLayerName("layerShell");
        reviveTimer.stop();
        canPlayerPickUp = false;
        isRolling = true;
        isAcidBody = true;
    }

    //This method is for setting the root bone of the enemy
    public void setRootBone() {
        rootBone = animation.skeleton.skeleton.getRootBone();
    }

    //This method is for setting the derived scale of the bone
    public void setRootBoneScale() {
        // Copies the entity's current scale onto the root bone on every update, before updateEnemy
        // runs.
        rootBone.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void setShadowAttachment() {
        // Ground enemies show their shadow only while on the ground and out of water; other
        // enemies keep whatever the slot holds.
        if (isGroundEnemy && shadowSlot != null && shadowAttachement != null) {
            if (isOnGround && !isInWater)
                shadowSlot.setAttachment(shadowAttachement);
            else
                shadowSlot.setAttachment(null);
        }
    }

    public void shakeCamera() {
        if (shakeCamera)
            CameraController.setZoomWithSound(3000, 10, 50, true, 3000);
    }

    public void shoot() {
    }

    public boolean shouldKeepRunning() {
        return keepRunning;
    }

    public boolean stateExists(String stateName) {
        return statesDirectory != null && statesDirectory.containsKey(stateName);
    }

    /**
     * Returns the enemy to a still shell on "enemyLayer" and restarts the revive countdown; the
     * player can pick it up again.
     */
    public void stopRolling() {
        SoundManager.stopSound(Constants.SOUND.rollSound);
        animation.play(shell_anim, false, -1);
        collision.setLayerName("enemyLayer");
        reviveTimer.restart();
        canPlayerPickUp = true;
        isAcidBody = false;
        isRolling = false;
        velocity.posX = 0;
    }

    @Override
    public boolean stopUpdateDuringWaveAnimation() {
        if (this.currentHP <= 0) {
            return false;
        }

        return super.stopUpdateDuringWaveAnimation();
    }

    /**
     * Expects "switchEvent,key"; an unknown key is ignored and a name with no comma throws
     * ArrayIndexOutOfBoundsException.
     */
    public void switchAnimEvent(String animationName, int spineEvent) {
        String[] split = animationName.split(",");

        Switch_v2 switch_v2;
        switch_v2 = switchesToActivateOnAnimEvent.get(split[1]);
        if (switch_v2 != null)
            switch_v2.activate();
    }

    @Override
    public void takeDamage(Entity bullet, float damage) {
        if (currentHP <= 0 || currentShellHP <= 0 || playerIsCarrying)
            return;

        damage += Player.boosterExtraDamage;
        if (bullet == null) {
            takeRawDamage(damage);
            return;
        }
        if (bullet.isBullet || bullet.ID == 1111)
            takeBulletDamage(bullet, damage * DDA.getBulletSpawnerDmgMultiplier());
        else if (bullet.ID == 11)
            takeDamageFromPlayer(ViewGamePlay.player.getEffectiveDamage());
        else if (bullet.isEnemy)
            takeEnemyDamage(damage);
        else
            takeNormalDamage(damage);
    }

    /**
     * A "Stunned" state in the parsed machine makes a bola stun the enemy with no HP lost and
     * sends the bullet event 602; otherwise it is plain damage.
     */
    public void takeDamageFromBulletTypeBola(Entity bullet, float damage) {
        if (stateExists("Stunned")) {
            isStunned = true;
            bullet.onExternalEvent(602, this);
        } else {
            reduceHP(damage);
            setHurt(true);
        }
    }

    public void takeDamageFromBulletTypeFire(Entity bullet, float damage) {
        reduceHP(damage);
        setFire();
        setHurt(true);
    }

    public void takeDamageFromBulletTypeStone(Entity bullet, float damage) {
        reduceHP(damage);
        setHurt(true);
    }

    /**
     * The smash multiplier applies only while isInSmashOnGroundState() is true, then the profile multiplier.
     * Example: effective damage 2, smash multiplier 3 and profile 1.5 give 9. On an enemy with a
     * Shell state, a hit that finds it not stunned only puts it in its shell and costs no HP.
     */
    public void takeDamageFromPlayer(float damage) {
        damage = applySmashMultiplier(damage);
        damage *= PlayerProfile.damageMultiplier;
        if (!isStunned && stateExists("Shell")) {
            isInShell = true;
            SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
        } else {
            reduceHP(damage);
            if (currentHP > 0)
                SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
            isJumpOverHurt = true;
            setHurt(true);
        }
    }

    @Override
    public final void update() {
        // Order matters: water exit is checked first, then off-screen and hazard deaths, then bone
        // scale, before the subclass update. Wind pushes only enemies with no path.
        if (currentWater != null) {
            if (collision.getMaxY() <= currentWater.collision.getMinY()) {
                currentWater = null;
                isInWater = false;
            }
        }
        collPosEnemy.clear();
        checkOutsideScreenDeath();
        checkGroundHazard();
        setRootBoneScale();
        updateEnemy();
        if (isBurning) {
            fireAnimation.update();
        }
        if (enemy.pathWay == null) {
            position.posX += LevelWind.getCurrentWind();
        }
        setShadowAttachment();

    }

    public void shoot(Point position) {
    }

    public void shoot(Point position, int index) {
    }

    @Override
    public void delayedUpdate() {
    }

    public void enemyAnimationComplete(int animationID) {
    }

    public void enemyAnimationEvent(int animationID, float time, String eventName) {
    }

    public void generateCoins(int value, String pref, boolean upDown) {
    }

    public abstract TransitionCondition getConditionEnemy(String conditionName);

    public abstract State getState(String stateName);

    public void onAwakeEnemy() {
    }

    public abstract void onCollisionEnemy(GameObject collidedObject);

    public void onStateEnter(State state) {
    }

    public void onStateExit(State state) {
    }

    public abstract void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point position);

    public abstract void readAttributes();

    public abstract void resetEnemy();

    public void rotateAimBone(int rotatedAngle) {
    }

    public abstract void updateEnemy();

    /**
     * Cone-shaped detection area of a given radius between two angles in degrees, with a mirror
     * image across the vertical axis used when the enemy faces the other way. Points are tested
     * relative to the enemy's position, shifted by offset.
     */
    public class Range {
        public float radius;
        public float startAngle;
        public float endAngle;
        public Point startPoint;
        public Point endPoint;
        public Point reflectedStartPoint;
        public Point reflectedEndPoint;
        public Enemy enemy;
        public float offset;
        public float innerStartAngle;
        public float innerEndAngle;
        public Point innerStartPoint;
        public Point innerEndPoint;
        public Point innerReflectedStartPoint;
        public Point innerReflectedEndPoint;

        /**
         * Stores the boundary rays as points on the circle; radius 100 with angles 45 and -45
         * gives (70.7, 70.7) and (70.7, -70.7), and the reflected angles 135 and 225 give (-70.7,
         * 70.7) and (-70.7, -70.7).
         */
        public Range(float radius, float startAngle, float endAngle, Enemy en) {
            this.radius = radius;
            this.startAngle = startAngle;
            this.endAngle = endAngle;

            // Calculate the start and end points of the first cone
            this.startPoint = new Point(radius * Utility.cosDeg(startAngle), radius * Utility.sinDeg(startAngle));
            this.endPoint = new Point(radius * Utility.cosDeg(endAngle), radius * Utility.sinDeg(endAngle));

            // Calculate the start and end points of the second cone (on the right side)
            float reflectedStartAngle = 180.0f - startAngle;
            float reflectedEndAngle = 180.0f - endAngle;
            reflectedStartPoint = new Point(radius * Utility.cosDeg(reflectedStartAngle), radius * Utility.sinDeg(reflectedStartAngle));
            reflectedEndPoint = new Point(radius * Utility.cosDeg(reflectedEndAngle), radius * Utility.sinDeg(reflectedEndAngle));

            enemy = en;
        }

        /**
         * Adds inner boundary rays at the same radius and an offset that shifts the cone's apex
         * along X; the shorter constructor leaves offset at 0.
         */
        public Range(float radius, float startAngle, float endAngle, Enemy en, float offset, float innerStartAngle, float innerEndAngle) {
            this(radius, startAngle, endAngle, en);
            this.offset = offset;
            this.innerStartAngle = innerStartAngle;
            this.innerEndAngle = innerEndAngle;

            innerStartPoint = new Point(Utility.cosDeg(innerStartAngle) * radius, Utility.sinDeg(innerStartAngle) * radius);
            innerEndPoint = new Point(Utility.cosDeg(innerEndAngle) * radius, Utility.sinDeg(innerEndAngle) * radius);

            float reflectedInnerStartAngle = 180 - innerStartAngle;
            float reflectedInnerEndAngle = 180 - innerEndAngle;
            innerReflectedStartPoint = new Point(Utility.cosDeg(reflectedInnerStartAngle) * radius, Utility.sinDeg(reflectedInnerStartAngle) * radius);
            innerReflectedEndPoint = new Point(Utility.cosDeg(reflectedInnerEndAngle) * radius, Utility.sinDeg(reflectedInnerEndAngle) * radius);
        }

        /**
         * A point passes when it lies within the radius and between the two rays. With the 45 to
         * -45 cone of radius 100, a point 50 units straight ahead gives 70.7*50 = 3535 against the
         * start ray, which is on its side, and -3535 against the end ray, which is not on its
         * side, so it is in range. When flipX is set, the offset and the reflected rays are used
         * and the two tests swap polarity.
         */
        public boolean isInRange(float px, float py, boolean flipX) {
            if (!isEnemyActive(Enemy.this))
                return false;

            float dx;
            float dy = py - enemy.position.posY;
            if (!flipX) {
                // Check if the player is within the radius of the range
                dx = px - (enemy.position.posX - offset);
                if (!isWithinRadius(dx, dy))
                    return false;

                // Check if the player is outside the outer left side range
                if (!isOnSideOfLine(startPoint.posX, startPoint.posY, dx, dy))
                    return false;

                // Check if the player is outside the outer right side range
                if (isOnSideOfLine(endPoint.posX, endPoint.posY, dx, dy))
                    return false;
            } else {
                // Check if the player is within the radius of the range
                dx = px - (enemy.position.posX + offset);
                if (!isWithinRadius(dx, dy))
                    return false;

                // Check if the player is outside the outer left side range
                if (isOnSideOfLine(reflectedStartPoint.posX, reflectedStartPoint.posY, dx, dy))
                    return false;

                // Check if the player is outside the outer right side range
                if (!isOnSideOfLine(reflectedEndPoint.posX, reflectedEndPoint.posY, dx, dy))
                    return false;
            }

            // The player is within the radius and between both boundary lines
            return true;
        }

        public boolean isPointInRange(Point playerPoint, boolean flipX) {
            return this.isInRange(playerPoint.posX, playerPoint.posY, flipX);
        }

        public void drawRange(PolygonSpriteBatch polygonSpriteBatch, Point point, ColorRGBA color) {
            drawCone(polygonSpriteBatch, point, color, offset, startPoint, endPoint, reflectedStartPoint, reflectedEndPoint, startAngle, endAngle, radius);
            if (reflectedStartPoint != null)
                drawCone(polygonSpriteBatch, point, color, 0, startPoint, endPoint, reflectedStartPoint, reflectedEndPoint, innerStartAngle, innerEndAngle, radius);
        }

        public void onSharkRange(float angle, float stepAngle, float range, EnemyShark enemyShark, boolean canAttack, boolean isInWater) {
        }

        public void onAnglerFishRange(float angle, float stepAngle, float range, EnemyAnglerFish enemyAnglerFish, boolean canAttack, boolean isInWater) {
        }

        // Sign of the cross product between the ray and the point
        public final boolean isOnSideOfLine(float rayX, float rayY, float x, float y) {
            // True when rayY*x - rayX*y is zero or positive, so points exactly on a boundary ray
            // count as inside the cone.
            return -rayX * y + rayY * x >= 0;
        }

        public final boolean isWithinRadius(float x, float y) {
            // Compares squared lengths to avoid a square root; a point exactly on the circle
            // counts as inside.
            return x * x + y * y <= radius * radius;
        }

        /**
         * Draws both cone edges on each side as lines and the arc as 200 dots stepped from the
         * start angle toward the end angle, mirroring the arc for the right side; the offset moves
         * the apexes apart by off on each side.
         */
        public final void drawCone(PolygonSpriteBatch polygonSpriteBatch, Point point, ColorRGBA color, float off, Point sPoint1, Point ePoint2, Point rsPoint3, Point rePoint4, float sAngle5, float eAngle6, float rad7) {
            // Draw the cone for the left side

            Bitmap.drawLine(polygonSpriteBatch, enemy.position.posX - off + sPoint1.posX - point.posX, enemy.position.posY - sPoint1.posY - point.posY, enemy.position.posX - off - point.posX, enemy.position.posY - point.posY, 3, color.red, color.green, color.blue, color.alpha);
            Bitmap.drawLine(polygonSpriteBatch, enemy.position.posX - off + ePoint2.posX - point.posX, enemy.position.posY - ePoint2.posY - point.posY, enemy.position.posX - off - point.posX, enemy.position.posY - point.posY, 3, color.red, color.green, color.blue, color.alpha);
            int numPoints = 200;
            float stepAngle = Math.abs(sAngle5 - eAngle6) / numPoints;

            float coneAngle = sAngle5;
            for (int i = 0; i < numPoints; i++) {
                float coneX = rad7 * Utility.cosDeg(coneAngle);
                float coneY = rad7 * Utility.sinDeg(coneAngle);
                Bitmap.drawColoredDotAt(polygonSpriteBatch, enemy.position.posX - off + coneX, enemy.position.posY + coneY, point, color);
                coneAngle -= stepAngle;
            }

            // Draw the cone for the right side
            Bitmap.drawLine(polygonSpriteBatch, enemy.position.posX + off + rsPoint3.posX - point.posX, enemy.position.posY - rsPoint3.posY - point.posY, enemy.position.posX + off - point.posX, enemy.position.posY - point.posY, 3, color.red, color.green, color.blue, color.alpha);
            Bitmap.drawLine(polygonSpriteBatch, enemy.position.posX + off + rePoint4.posX - point.posX, enemy.position.posY - rePoint4.posY - point.posY, enemy.position.posX + off - point.posX, enemy.position.posY - point.posY, 3, color.red, color.green, color.blue, color.alpha);

            stepAngle = Math.abs(sAngle5 - eAngle6) / numPoints;
            coneAngle = 180 - sAngle5;
            for (int i = 0; i < numPoints; i++) {
                float coneX = rad7 * Utility.cosDeg(coneAngle);
                float coneY = rad7 * Utility.sinDeg(coneAngle);
                Bitmap.drawColoredDotAt(polygonSpriteBatch, enemy.position.posX + off + coneX, enemy.position.posY + coneY, point, color);
                coneAngle += stepAngle;
            }
        }

        public void deallocate() {
        }
    }


}
