/*
 * Sets up and runs one configurable enemy: the constructor turns the map entity's string
 * attributes into ranges, speeds, flags and three cyclic behaviour lists, loads two static tables
 * shared by every instance, builds a Spine-based collider and animation pools, and then creates an
 * EnemyStateManager that drives behaviour. On each update, updateEnemy moves the body, refreshes
 * the skeleton and collider, applies patrol and gravity, advances the state manager and then
 * clears per-update flags. The state manager takes tokens from the behaviour lists through
 * nextAttackState, nextChargeState and nextShootState, and behaviourType records which list was
 * used last so that cancelStateIfCurrent can skip an entry. Damage flows from takeDamage (shield
 * check) to applyHitDamage or applyDamage, which clamp HP at zero and pick hurt, knock-back,
 * stuck-in or die states. Collision callbacks branch on the other object's numeric ID.
 */
package com.taltavik.newgameproject.beatemup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.MeleeWeapons;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyState;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateStuckIn;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Most behaviour lives in the state objects reached through stateManager. This class keeps the
 * shared data they read, answers their range queries, and routes collisions and damage to them.
 */
public class EnemyJA4 extends EnemyCustomAnim {
    //============================= PATROL OFFSETS ===========================
    public static Float[] patrolOffsetsX = {-500.0f, -300.0f, 0f, 300.0f, 500.0f};
    /**
     * chaseOffsetsX feeds chaseOffsetPool, whose values updateEnemy subtracts from
     * targetOffset.posY, not from X.
     */
    public static Float[] chaseOffsetsX = {0f, 300.0f, 400.0f, 500.0f, 600.0f};
    /**
     * Static, so every instance draws from the same pool and one enemy's acquire affects the
     * values the next one gets. updateEnemy adds each value to targetOffset.posX.
     */
    public static NumberPool patrolOffsetPool = new NumberPool(patrolOffsetsX);

    public static NumberPool chaseOffsetPool = new NumberPool(chaseOffsetsX);
    /**
     * Loaded once, on first construction, by loadMixingConfig and reused by every later instance.
     */
    public static DictionaryKeyValue enemyMixingConfig;
    /**
     * Filled once by initDamageTable. Keys are the last path segment of a skeleton resource.
     * Values are "damage" or "damage-dashDamage", which parseConfig splits on "-".
     */
    public static DictionaryKeyValue skeletonDamageTable;

    // === Attack system arrays ===
    public boolean animReady = true;
    /**
     * Cursor into attackBehaviours. It moves only through advanceAttackIndex, which wraps to 0
     * after the last entry.
     */
    public int attackIndex = 0;
    /**
     * Expanded tokens from attackRangeBehaviour, one entry per repeat, so "attack*2,strafe" is
     * stored as attack, attack, strafe.
     */
    public ArrayList attackBehaviours;
    public ArrayList chargeBehaviours;
    public ArrayList shootBehaviours;
    public int chargeIndex = 0;
    public int shootIndex = 0;

    /**
     * When true, takeDamage can turn a player hit into playBlockedState instead of damage,
     * depending on facing and state.
     */
    public boolean hasShield;

    /**
     * Selects the Range cone zones over box checks in canAttackPlayer and paintDebug. The cone
     * spans plus and minus coneRangeAngle.
     */
    public boolean useConeRange;
    public float coneRangeAngle;
    /**
     * A nonzero value forces gravity to 0 in parseConfig, which in turn skips patrolStep and
     * gravity in updateEnemy.
     */
    public float chaseRange;
    public boolean useJumpCharge;
    public float chargeRange;
    public float chargeSpeed;
    public boolean isJumpShooter;
    public boolean isSniper;
    public boolean groundAhead;
    public boolean hasLanded;
    public boolean isFlying = false;
    public Rect attackRect;
    public String shootAnimName;
    public String entryAnimName;
    public String meleeAnimName;
    public boolean dropExplosiveMine;
    public boolean isRollingEnemy = false;
    /**
     * When true, the shoot check in canAttackPlayer and the debug shoot circle use a distance
     * around the body instead of the box or cone.
     */
    public boolean isInShootRange;
    public float shootRange;
    public float attackRange;
    public float patrolRange;
    public float explodeRange;
    public float dashSpeed;
    public float strafeSpeed;
    public float knockBackSpeed;
    public float knockBackSpeedY;
    /**
     * Set to 0.15 s in the constructor. When it fires, updateEnemy either refreshes targetOffset
     * from the player or draws pooled offsets, then stops it until resetOffsetTimer restarts it.
     */
    public Timer offsetTimer;
    public Rect spareRect;
    /**
     * Base point for pooled offsets. Set to the player's position when the offset timer fires with
     * offsetCounter at 0.
     */
    public Point targetOffset = new Point();
    public Rect patrolRect;
    public Rect shootRect;
    public Timer hitTimer;
    public Timer acidHitTimer;
    /**
     * Acid bodies that have already damaged this enemy. onCollision skips any object in the list,
     * and updateEnemy empties it when acidHitTimer reports completion.
     */
    public ArrayList acidHitObjects;
    public boolean isPlayerChasing;
    public boolean isPlayerRetreating;
    /**
     * Pixel length of the drawn aim line. paint recomputes it from wall and player hits after
     * drawing, so each draw uses the previous paint's value.
     */
    public int aimLength;
    public boolean isShooting;
    public boolean isAutoMoving;
    public boolean isBlocked;
    /**
     * Each pool holds string hashes of animation names found by initAnimPools, not animation
     * indices.
     */
    public NumberPool hurtAnimPool;
    public NumberPool idleAnimPool;
    public NumberPool dieAnimPool;
    /**
     * Damage of the latest applyHitDamage call, recorded before any HP check.
     */
    public float lastDamage = 0f;
    /**
     * Written by paint from the aim raycasts; it is false whenever the aim line is not drawn.
     */
    public boolean aimBlocked;
    public boolean shouldFacePlayer;
    public boolean hasKnockBackAnim;
    public boolean useFallState;
    public boolean allowStandInPatrol;
    public float chasingSpeed;
    public float chasingTimer;
    public float angularVelocity;
    /**
     * Set in onCreatedAllObjects when a child with ID 522 has bulletData.rotateWithBone. It makes
     * shoot-range checks use the distance around the body.
     */
    public boolean hasBulletSpawnerChild = false;
    public boolean useCollisionSpine;
    public boolean isBreakableEntry;
    public boolean useSecondBomb;
    public float shootSpeed;
    public boolean isDisabled = false;
    public float breakRadius;
    public boolean isBombDropper;
    public boolean isWeaponDropper;
    public boolean isBoomerang;
    public String entryBulletSpawnerName;
    /**
     * 0, 1 or 2 name the attack, charge or shoot list used last by the next*State methods.
     * cancelStateIfCurrent returns false at once for 3.
     */
    public int behaviourType = 0;
    /**
     * Copied from patrolSpeed only when autoMove is true. steerTowardPlayer adds a rotation term
     * to it.
     */
    public float defaultMovementSpeed;
    public ArrayList spawnedObjects;
    public boolean isBreakableHidden;
    public boolean isAirborneEntry;
    /**
     * Shifted by the parent's motion in updateFromParent when it is set.
     */
    public Point parentOffset;
    public boolean isRecovering;
    public boolean wasSpawnedByParent;
    /**
     * Set by paint and not cleared anywhere in this class, so it stays true from the first paint
     * on.
     */
    public boolean isPainted;
    public Point aimPoint;
    /**
     * Created at the end of the constructor, after config, collider and animation pools exist,
     * because the states read those fields.
     */
    public EnemyStateManager stateManager;
    public Bone laughBone;
    /**
     * Zero means not captured yet. The first update that sees a laughBone stores the absolute X
     * scale here.
     */
    public float laughBoneBaseAngle;
    /**
     * Read and reset to 0 in updateEnemy; a positive value switches the offset step to drawing
     * pooled offsets.
     */
    public int offsetCounter = 0;
    public Timer rollTimer;
    /**
     * Built only for snipers or cone-range enemies. For other enemies the zones stay null, and the
     * code paths that read them are guarded by the same flags.
     */
    public Enemy.Range shootRangeZone;
    public Enemy.Range attackRangeZone;
    /**
     * Reused for the shared-target step so that step creates no vectors per update.
     */
    public Vector2 tmpPosition = new Vector2();
    public Vector2 tmpVelocity = new Vector2();

    /**
     * Fraction of collider width kept when updateEnemy trims the jump-over box. A value of 1 trims
     * nothing; 0.6 trims a fifth of the width from each side.
     */
    public float jumpOverScaleX;
    /**
     * Null unless removeTimer is in the config. updateEnemy stops it once its tick reports
     * completion.
     */
    public Timer removeTimer;
    /**
     * Set by a body contact with ID 11 and cleared right after the state manager has advanced.
     * While it is set, a grounded enemy cannot move forward.
     */
    public boolean touchedByPlayer;

    public MeleeWeapons meleeWeapon;
    public boolean hasVelocityOverride;
    /**
     * Saved when the player picks this enemy up and restored when it is thrown.
     */
    public float originalDrawOrder;

    /**
     * Call order matters. initDamageTable must run before parseConfig, which reads
     * skeletonDamageTable. parseConfig must run before the collider choice and initBones, which
     * depend on useCollisionSpine and canBePicked. The pools and collider must exist before the
     * EnemyStateManager is built.
     */
    public EnemyJA4(SkeletonResources r, EntityMapInfo e) {
        super(r, e);
        // onCollisionBodyToBody casts any other object with this ID to EnemyJA4.
        ID = 435;
        // Provisional value. parseConfig then overwrites gravity from the "gravity" attribute, or
        // sets it to 0 when chaseRange is nonzero.
        gravity = 1.0f;
        maxVelocityY = 30.0f;
        initDamageTable();
        parseConfig(e.attributes);
        loadMixingConfig();
        // Patrol centre drawn by paintDebug. updateFromParent shifts it and external event 604
        // moves it to the current position.
        anchorPoint = new Point(this.position);
        attackRect = new Rect();
        spareRect = new Rect();
        patrolRect = new Rect();
        shootRect = new Rect();
        // choose & init the collider
        if (useCollisionSpine) {
            collision = new CollisionSpine(animation.skeleton.skeleton);
        } else {
            collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        }
        collision.setLayerName("enemyLayer");
        initBones();
        hitTimer = new Timer(0.4f);
        PolygonMap.getInstance().removeNamed(this);
        acidHitTimer = new Timer(1.5f);
        acidHitObjects = new ArrayList();
        initAnimPools();
        // Takes the sign of the map's X scale, so an enemy placed with scale -2 starts facing and
        // moving in direction -1.
        syncDirection();

        stateManager = new EnemyStateManager(this);
        offsetTimer = new Timer(0.15f);
        if (isWeaponDropper)
            onAcidHit();
        if (isRollingEnemy) {
            // Only rolling enemies get this timer, and updateEnemy reads it only when
            // isRollingEnemy is true.
            rollTimer = new Timer(5f);
        }
    }

    public void clearPending() {
    }

    public final void syncDirection() {
        // Facing and moving direction both become the sign of the map X scale.
        facingDirection = movingDirection = Utility.signOf(entityMapInfo.scale[0]);
    }

    /**
     * Randomly pick one die animation from the pool.
     */
    public int pickDieAnim() {
        // The returned int is a string hash of a "die" animation name, as built in initAnimPools.
        return (Integer) dieAnimPool.acquire();
    }

    public int pickHurtAnim() {
        // Pool entries are hashes of names containing "hurt" with at most five characters.
        return (Integer) hurtAnimPool.acquire();
    }

    /**
     * Randomly pick one idle animation from the pool.
     */
    public int pickIdleAnim() {
        // Values up to 10 of the draw from randomIntRange(1, 101) pick a pooled idle animation;
        // with an exclusive upper bound that is one draw in ten. An empty idle pool always yields
        // the stand animation.
        int rand = PlatformService.randomIntRange(1, 100 + 1);
        if (rand <= 10 && idleAnimPool.size() > 0) {
            return (Integer) idleAnimPool.acquire();
        }
        return Constants.EnemyAnimations.stand;
    }

    public final EnemyState stateForName(String token) {
        // Tokens must match exactly, so "Attack" or "stand " returns null. The numbers are the
        // manager's state ids; "shoot" goes through getShootState instead of an id.
        switch (token) {
            case "charge":
                return stateManager.getStateById(3);

            case "shoot":
                return stateManager.getShootState();
            case "attack":
                return stateManager.getStateById(4);

            case "taunt":
                return stateManager.getStateById(5);

            case "strafe":
                return stateManager.getStateById(7);

            case "stand":
                return stateManager.getStateById(20);

            case "dash":
                return stateManager.getStateById(18);

            default:
                return null;          // unknown token
        }
    }

    /* -------------------------------------------------------------
     *  next*() – returns the next EnemyState, or null for an unknown token
     * ------------------------------------------------------------ */

    public EnemyState nextAttackState() {
        // The index advances only for a recognised token. After an unknown token the index stays
        // put, so later calls read the same entry again. behaviourType is set even when null is
        // returned.
        EnemyState s = stateForName((String) attackBehaviours.get(attackIndex));
        if (s != null) advanceAttackIndex();
        behaviourType = 0;
        return s;
    }

    public EnemyState nextChargeState() {
        // Read before the chain check, but not used when that check succeeds.
        String cmd = (String) chargeBehaviours.get(chargeIndex);

        // The chain test reads attackBehaviours, not this list. When the previous and current
        // attack entries are both "attack", the charge state is returned without moving
        // chargeIndex or changing behaviourType.
        if (isInAttackChain()) return stateForName("charge");

        EnemyState s = stateForName(cmd);
        if (s != null) advanceChargeIndex();
        behaviourType = 1;
        return s;
    }

    public EnemyState nextShootState() {
        EnemyState s = stateForName((String) shootBehaviours.get(shootIndex));
        if (s != null) advanceShootIndex();
        behaviourType = 2;
        return s;
    }

    public final boolean isInAttackChain() {
        // Needs attackIndex above 0, so the wrap from the last entry back to index 0 never counts.
        // For attack, attack, strafe at attackIndex 1 it returns true; at index 2 it returns
        // false.
        return attackIndex > 0
                && ((String) attackBehaviours.get(attackIndex - 1)).equalsIgnoreCase("attack")
                && ((String) attackBehaviours.get(attackIndex)).equalsIgnoreCase("attack");
    }

    /**
     * Because next*State has already advanced past the entry it returned, this compares
     * executedState with the following entry of the list behaviourType names and skips that entry
     * when they match. For attack, attack, stand after returning index 0, an executed attack state
     * moves the index to 2 and returns true.
     */
    public boolean cancelStateIfCurrent(EnemyState executedState) {
        if (behaviourType == 3) return false;
        ArrayList list;
        int index;
        if (behaviourType == 0) {
            list = attackBehaviours;
            index = attackIndex;
        } else if (behaviourType == 1) {
            list = chargeBehaviours;
            index = chargeIndex;
        } else {
            list = shootBehaviours;
            index = shootIndex;
        }
        EnemyState s = stateForName((String) list.get(index));
        // State equality uses the objects the manager returns for each token, so two tokens that
        // map to the same state id match each other.
        if (s != null && s.equals(executedState)) {
            if (behaviourType == 0) {
                advanceAttackIndex();
            } else if (behaviourType == 1) {
                advanceChargeIndex();
            } else {
                advanceShootIndex();
            }
            return true;
        }
        return false;
    }

    public final void advanceAttackIndex() {
        // Wraps around, so for three entries the index cycles 0, 1, 2, 0.
        attackIndex++;
        if (attackIndex > attackBehaviours.size() - 1) attackIndex = 0;
    }

    public final void advanceChargeIndex() {
        chargeIndex++;
        if (chargeIndex > chargeBehaviours.size() - 1) chargeIndex = 0;
    }

    public final void advanceShootIndex() {
        shootIndex++;
        if (shootIndex > shootBehaviours.size() - 1) shootIndex = 0;
    }

    public void applyDamage(float d) {
        // HP drops by the scaled damage and is clamped at 0. For d 20 and multiplier 0.5, HP falls
        // by 10, but the boss popup still shows -20 because it prints the raw d.
        currentHP -= (d * damageTakenMultiplier);
        if (currentHP < 0) currentHP = 0;
        // damage popup for bosses
        if (d != 999.0f && isBoss) {
            PolygonMap.getInstance().addEffect(("-" + (int) d), 1500, new Point(position.posX, position.posY - collision.getHeight() / 2)
                    , new Point(PlatformService.randomIntRange(-1, 1), -4), 255, 19, 19);
        }
        // Thresholds are checked after every HP change made through this method.
        checkHpValueSwitches();
    }

    public final void applyHitDamage(Entity other, float damage) {
        // 1. Deduct health
        if (other != null)
            currentHP -= (damage * damageTakenMultiplier);
        // A null source leaves currentHP untouched. It still sets lastDamage, shows the boss
        // popup and runs the hit response below. Acid hits from onCollision deduct like any other.
        lastDamage = damage;
        // Clamping keeps currentHP from going below 0, so the death branch below sees exactly 0
        // for any overkill.
        if (currentHP < 0) currentHP = 0;

        // 2. Spawn floating damage text (boss only)
        if (isBoss) {
            // Unlike applyDamage, no damage value is excluded from this popup.
            PolygonMap.getInstance().addEffect(
                    ("-" + (int) damage),
                    1500,
                    new Point(position.posX, position.posY - collision.getHeight() / 2),
                    new Point(PlatformService.randomIntRange(-1, 1), -4),
                    255, 19, 19
            );
        }

        // 3. Still alive → react to hit
        if (currentHP > 0) {
            // The early return limits the death handling below to hits that brought HP to 0.
            applyHitResponse(damage);
            return;
        }

        // 4. Dead ⇒ choose the death handling
        if (hasKnockBackAnim) {
            // A knock-back animation takes priority over every other death path. Otherwise a
            // pickable enemy killed by anything except the 9999 value is handed straight to the
            // player when the player's hands are empty and the player is not in state 43. All
            // other cases play the die state.
            stateManager.startKnockBack();
        } else if (canBePicked && damage != 9999.0f) {
            Player player1 = ViewGamePlay.getPlayer();
            if (player1.carryingGameObject == null) {
                if (!player1.isInState43()) {
                    stateManager.startStuckIn();
                    player1.pickUpObject(this);
                } else {
                    stateManager.startDie();
                }
            } else {
                stateManager.startDie();
            }
        } else {
            stateManager.startDie();
        }
    }

    public final void parseConfig(DictionaryKeyValue config) {
        // Every attribute value is a string with a string default. A malformed number throws
        // NumberFormatException out of the constructor.
        useCollisionSpine = Boolean.parseBoolean((String) config.getOrDefault("useCollisionSpine", "false"));
        canJumpOver = Boolean.parseBoolean((String) config.getOrDefault("canJumpOver", "true"));
        jumpOverBounceMultiplier = Float.parseFloat((String) config.getOrDefault("jumpOverBounceMultiplier", "1"));
        // This reads isBoss as it stands at this point of construction, so bosses can never be
        // jumped over whatever the config says.
        if (isBoss) {
            canJumpOver = false;
        }

        useFallState = Boolean.parseBoolean((String) config.getOrDefault("useFallState", "false"));
        isWeaponDropper = Boolean.parseBoolean((String) config.getOrDefault("isWeaponDroppingEnemy", "false"));
        allowStandInPatrol = Boolean.parseBoolean((String) config.getOrDefault("allowStandInPatrol", "true"));
        // -999 is the "absent" marker: with no removeTimer attribute no timer is created, and
        // removeTimer stays null.
        float rTimer = Float.parseFloat((String) config.getOrDefault("removeTimer", "-999"));
        if (rTimer != -999) {
            removeTimer = new Timer(rTimer);
        }
        chaseRange = Float.parseFloat((String) config.getOrDefault("chaseRange", "0"));
        explodeRange = Float.parseFloat((String) config.getOrDefault("explodeRange", "0"));

//========================== RANGES ====================================

        attackRange = Float.parseFloat((String) config.getOrDefault("attackRange", "0"));
        chargeRange = Float.parseFloat((String) config.getOrDefault("chargeRange", "0"));
        patrolRange = Float.parseFloat((String) config.getOrDefault("patrolRange", "0"));
        shootRange = Float.parseFloat((String) config.getOrDefault("shootRange", "0"));
        gravity = Float.parseFloat((String) config.getOrDefault("gravity", "1"));
        // Enemies with a chase range float: with gravity 0, updateEnemy skips patrolStep and
        // gravity and treats ground ahead as present.
        if (chaseRange != 0) {
            gravity = 0;
        }

        // The patrol speed is stored in the inherited movementSpeed; autoMove enemies also copy it
        // into defaultMovementSpeed below.
        movementSpeed = Float.parseFloat((String) config.getOrDefault("patrolSpeed", "3"));
        chasingSpeed = Float.parseFloat((String) config.getOrDefault("chasingSpeed", "3"));
        strafeSpeed = Float.parseFloat((String) config.getOrDefault("strafeSpeed", "3"));
        chargeSpeed = Float.parseFloat((String) config.getOrDefault("chargeSpeed", "6"));
        dashSpeed = Float.parseFloat((String) config.getOrDefault("dashSpeed", "10"));

        knockBackSpeed = Float.parseFloat((String) config.getOrDefault("knockBackSpeed", "10"));
        knockBackSpeedY = Float.parseFloat((String) config.getOrDefault("knockBackSpeedY", "8"));
        //==========================================> ENTRY ANIM <=======================
        entryAnimName = (String) config.getOrDefault("entryAnim", null);
        // Float.parseFloat accepts the "f" suffix in the default "1f", so the default parses as 1.
        jumpOverScaleX = Float.parseFloat((String) config.getOrDefault("jumpOverCollisionScaleX", "1f"));
// If more than one entry anim, pick one at random
        if (entryAnimName != null) {
            // A comma list such as "a,b,c" is replaced by one name chosen by randomIntBelow(3); a
            // single name is kept as is.
            String[] animNames = entryAnimName.split(",");
            if (animNames.length > 1)
                entryAnimName = animNames[PlatformService.randomIntBelow(animNames.length)];
        }

        //==========================================> SHOOT ANIM <=======================
        shootSpeed = (Float.parseFloat(entityMapInfo.attributes.getOrDefault("shootSpeed", "5")));
        // Null when the attribute is absent; meleeAnimName likewise.
        shootAnimName = (String) config.getOrDefault("shootAnim", null);
        meleeAnimName = (String) config.getOrDefault("meleeAnim", null);

//Attack params
        damage = Float.parseFloat((String) config.getOrDefault("damage", "1"));
        // Both damage values can be overridden at the end of this method by the per-skeleton
        // table.
        dashDamage = Float.parseFloat((String) config.getOrDefault("dashDamage", "5"));
//========================== ATTACK BEHAVIOUR ====================================
        // e.g.  attackRangeBehaviour=attack*2,strafe
        attackBehaviours = new ArrayList();
        // Each list is filled from its attribute below; the default strings yield attack, stand
        // for attacks, shoot, stand for shooting, and taunt, charge for charging.
        chargeBehaviours = new ArrayList();
        shootBehaviours = new ArrayList();
        useConeRange = Boolean.parseBoolean((String) config.getOrDefault("useConeRange", "false"));
        coneRangeAngle = Float.parseFloat((String) config.getOrDefault("coneRangeAngle", "45"));
        chasingTimer = Float.parseFloat((String) config.getOrDefault("chasingTimer", "0"));
        angularVelocity = Float.parseFloat((String) config.getOrDefault("angularVelocity", "0.2"));
        shouldFacePlayer = Boolean.parseBoolean((String) config.getOrDefault("shouldFacePlayer", "true"));
        useJumpCharge = Boolean.parseBoolean((String) config.getOrDefault("useJumpCharge", "false"));
        // The "canPickup" spelling wins when present, then "canPickUp", then false.
        canBePicked = Boolean.parseBoolean((String) config.getOrDefault("canPickup", (String) config.getOrDefault("canPickUp", "false")));
        rollHits = Integer.parseInt((String) config.getOrDefault("rollHits", "99"));
        hasShield = Boolean.parseBoolean((String) config.getOrDefault("hasShield", "false"));
        isFlying = Boolean.parseBoolean((String) config.getOrDefault("isFlying", "false"));
        isSniper = Boolean.parseBoolean((String) config.getOrDefault("isSniper", "false"));
        dropExplosiveMine = Boolean.parseBoolean((String) config.getOrDefault("dropExplosiveMine", "false"));
        isRollingEnemy = Boolean.parseBoolean((String) config.getOrDefault("isRollingEnemy", "false"));
        isBreakableEntry = Boolean.parseBoolean((String) config.getOrDefault("breakableObjectEntry", "false"));
        breakRadius = Float.parseFloat((String) config.getOrDefault("breakRadius", "300"));
        isJumpShooter = Boolean.parseBoolean((String) config.getOrDefault("isJumpShooter", "false"));
        isBombDropper = Boolean.parseBoolean((String) config.getOrDefault("isBombDroppingEntry", "false"));
        isBoomerang = Boolean.parseBoolean((String) config.getOrDefault("isBoomerangEnemy", "false"));
        entryBulletSpawnerName = (String) config.getOrDefault("entryBulletSpawnerName", "");
        isAutoMoving = Boolean.parseBoolean((String) config.getOrDefault("autoMove", "false"));
        if (isAutoMoving)
            defaultMovementSpeed = movementSpeed;
//================================Ranges===========================================================
        if (isSniper) {
            // Snipers aim: the shoot zone spans plus and minus 45 degrees. If useConeRange is also
            // set, the next block replaces that zone with the cone angle.
            spawnerTargettingPlayer = true;
            hasAimBones = true;
            initAimBones();
            shootRangeZone = new Enemy.Range(shootRange, 45, -45, this);
        }
        if (useConeRange) {
            shootRangeZone = new Enemy.Range(shootRange, coneRangeAngle, -coneRangeAngle, this);
            attackRangeZone = new Enemy.Range(attackRange, coneRangeAngle, -coneRangeAngle, this);
        }
        // Each comma token is "name*count" or a bare name. The "*" is escaped because String.split
        // takes a regex. A count of 0 adds nothing, and a non-numeric count throws.
        String attackConfig = (String) config.getOrDefault("attackRangeBehaviour", "attack*1,stand*1");
        String[] tokens = attackConfig.split(",");
        for (int i = 0; i < tokens.length; i++) {
            String[] p = tokens[i].split("\\*");   // e.g. ["attack","2"] or ["strafe"]
            if (p.length > 1) {
                for (int j = 0; j < Integer.parseInt(p[1]); j++)
                    attackBehaviours.add(p[0]);
            } else {
                attackBehaviours.add(p[0]);
            }
        }
        // The key is spelled "shootRangeBehavior", while the other two lists use "Behaviour".
        String sBehav = (String) config.getOrDefault("shootRangeBehavior", "shoot*1,stand*1");
        String[] sTok = sBehav.split(",");
        for (int i = 0; i < sTok.length; i++) {
            String[] p = sTok[i].split("\\*");
            if (p.length > 1) {
                for (int j = 0; j < Integer.parseInt(p[1]); j++)
                    shootBehaviours.add(p[0]);
            } else {
                shootBehaviours.add(p[0]);
            }
        }
        String cBehav = (String) config.getOrDefault("chargeRangeBehaviour", "taunt*1,charge");
        String[] cTok = cBehav.split(",");
        for (int i = 0; i < cTok.length; i++) {
            String[] p = cTok[i].split("\\*");
            if (p.length > 1) {
                for (int j = 0; j < Integer.parseInt(p[1]); j++)
                    chargeBehaviours.add(p[0]);
            } else {
                chargeBehaviours.add(p[0]);
            }
        }
        spawnedObjects = new ArrayList();

        // per-skeleton damage override ("damage" or "damage-dashDamage")
        String[] pattern = skeletonResources.path.split("/");
        // The last path segment selects a table entry; for a path ending in
        // basicShieldEnemy_skeleton the value "10-10" sets both damage and dashDamage to 10. A
        // single number such as "5" leaves dashDamage from the config.
        String skeletonName = pattern[pattern.length - 1];
        String attackDamages = (String) skeletonDamageTable.get(skeletonName);
        if (attackDamages != null) {
            String[] damageParts = attackDamages.split("-");
            damage = Float.parseFloat(damageParts[0]);
            if (damageParts.length > 1) {
                dashDamage = Float.parseFloat(damageParts[1]);
            }
        }
        Debug.logWarning("done");
    }

    public final void initBones() {
        // Spine's findBone returns null when a bone is missing; updateEnemy checks laughBone for
        // null before using it.
        laughBone = animation.skeleton.skeleton.findBone("laughBone");
        shootBone = animation.skeleton.skeleton.findBone("shoot");
        if (canBePicked) {
            // Only pickable enemies look up the shadow slot; updateEnemy touches it under the same
            // canBePicked condition.
            shadowSlot = animation.skeleton.skeleton.findSlot("shadow");
            shadowAttachment = animation.skeleton.skeleton.getAttachment("shadow", "shadow");
        }
    }

    public boolean isActive2() {
        return true;
    }

    //Helper methods
    public boolean isMovingTowardPlayer() {
        // Math.signum of the X gap is compared with movingDirection, so the result is false when
        // the player is at exactly the same X and movingDirection is plus or minus 1.
        return Math.signum(ViewGamePlay.getPlayer().position.posX - position.posX) == movingDirection;
    }

    public final boolean isCarriedByPlayer() {
        // True only when the player's carried object is this very instance.
        return !(ViewGamePlay.getPlayer().carryingGameObject == null || !(ViewGamePlay.getPlayer().carryingGameObject == this));
    }

    public boolean canAttackPlayer(float range, int deviation) {
        // Deviation selects the check: 0 is attack range, 2 is shoot range, 4 is facing distance,
        // and other values fall to the final facing-and-band test. A value of 1 returns false
        // before any other test.
        if (deviation == 1)
            return false;

        // An enemy outside the map's paint rectangle, or a player with no HP left, never counts as
        // in range.
        if (!Utility.entityOverlapsRect(this, PolygonMap.paintRect)) {
            return false;
        }
        if (ViewGamePlay.getPlayer().currentHP <= 0) {
            return false;
        }
        if (deviation == 0) { // for attack range
            // Flying enemies measure attack range as a distance around them, not a box.
            if (isFlying) {
                return isPlayerInFacingRange(range);
            }
            if (useConeRange) {
                // Passing both flag values makes the attack cone independent of facing, unlike the
                // shoot zone below, which passes facingDirection == -1.
                return (attackRangeZone.isPointInRange(ViewGamePlay.getPlayer().position, false) || attackRangeZone.isPointInRange(ViewGamePlay.getPlayer().position, true));
            }
            return isPlayerInBoxRange(range);
        } else if (deviation == 2) {
            if (isInShootRange || hasBulletSpawnerChild) {
                return isPlayerInFacingRange(range);
            } else {
                if (isSniper || useConeRange) {
                    // Shooting is allowed only while the player is not also inside attack range,
                    // so a player close enough for melee is not shot at.
                    return shootRangeZone.isPointInRange(ViewGamePlay.getPlayer().position, facingDirection == -1)
                            && !canAttackPlayer(chargeRange, 1) && !canAttackPlayer(attackRange, 0);
                }
                return isPlayerInBoxRange(range) && !canAttackPlayer(chargeRange, 1) && !canAttackPlayer(attackRange, 0);
            }
        } else if (deviation == 1 && (stateManager.getStateById(14) != null || isFlying)) {
            return isPlayerInFacingRange(range);

        } else if (deviation == 4) {
            return isPlayerInFacingRange(range);

        }

        // Reached with deviation 3 or any other code not handled above. It needs the enemy
        // grounded or flying and facing the player, a horizontal gap within range, and a vertical
        // gap under half the collider height.
        return (enemy.isOnGround || isFlying) && isFacingPlayer()
                && Math.abs(enemy.position.posX - ViewGamePlay.getPlayer().position.posX) <= range
                && Math.abs(enemy.position.posY - ViewGamePlay.getPlayer().position.posY) < collision.getHeight() / 2;

    }

    public boolean isPlayerInBoxRange(float range) {
        // An enemy on screen that has not been painted yet reports the player out of range.
        if (!isPainted && Utility.entityOverlapsRect(this, PolygonMap.paintRect))
            return false;
        // With range 300 and a collider 200 tall, the player counts when up to 300 away
        // horizontally and less than 100 away vertically.
        return Math.abs(enemy.position.posX - ViewGamePlay.getPlayer().position.posX) <= range
                && Math.abs(enemy.position.posY - ViewGamePlay.getPlayer().position.posY) < collision.getHeight() / 2;
    }

    public boolean isPlayerInFacingRange(float range) {
        // Uses straight-line distance with a strict bound, and also requires the enemy to be
        // grounded or flying and facing the player.
        return (enemy.isOnGround || isFlying)
                && isFacingPlayer()
                && Utility.pointDistance(position, ViewGamePlay.getPlayer().position) < range;
    }

    public boolean isRemoveTimerActive() {
        // True only after a timer has been created and is no longer running; updateEnemy stops it
        // once its tick reports completion.
        return removeTimer != null && !removeTimer.isRunning();
    }

    public boolean isInKnockState() {
        // Knock-back check used by isBodyTouched and onCollisionBodyToBody to ignore body contact.
        return stateManager.currentState.id == 12;
    }

    public void beginAttack() {
        isRecovering = true;
        stateManager.currentState.onRecovered();
    }

    @Override
    public void animationEvent(int idx, float t, String e) {
        // The base handler runs first, then the current state sees the event. Event 10 sets
        // animReady, which updateEnemy cleared before animation.update.
        super.animationEvent(idx, t, e);
        stateManager.currentState.onCustomEvent(idx, t, e);
        if (idx == 10) {
            animReady = true;
        }
    }

    @Override
    public void animationStateComplete(int idx) {
        // The state manager gets every completion first. Finishing the chosen die animation then
        // marks the enemy for removal.
        stateManager.onAnimationEvent(idx);
        if (dieAnimSet != -1 && idx == dieAnimSet) {
            setRemove(true);
        }
    }

    public void finishCurrentAction() {
        stateManager.currentState.onLateUpdate();
    }

    public final void initAnimPools() {
        // Sorts the skeleton's animation names into pools. Names containing "idle" or "hurt" count
        // only up to five characters, so "idle2" joins but "idleLong" does not. Any name
        // containing "die" joins the die pool, and "idle" is tested first.
        ArrayList idleTmp = new ArrayList(), hurtTmp = new ArrayList(), dieTmp = new ArrayList();
        Array animList = animation.skeleton.skeleton.getData().getAnimations();
        for (int i = 0; i < animList.size; i++) {
            String animName = ((Animation) animList.get(i)).getName();
            if (animName.contains("idle") && animName.length() <= 5) {
                idleTmp.add(PlatformService.computeStringHash(animName));
            } else if (animName.contains("hurt") && animName.length() <= 5) {
                hurtTmp.add(PlatformService.computeStringHash(animName));
            } else if (animName.contains("die")) {
                dieTmp.add(PlatformService.computeStringHash(animName));
            }
            // Checked for every name independently of the pool chain, so any animation containing
            // "knockBack" enables the knock-back paths.
            if (animName.contains("knockBack")) {
                hasKnockBackAnim = true;
            }
        }
        // The temporary lists are copied into Integer arrays because NumberPool is built from
        // arrays; an empty list gives an empty pool.
        Integer[] hurtArr = new Integer[hurtTmp.size()];
        for (int i = 0; i < hurtArr.length; i++) hurtArr[i] = (Integer) hurtTmp.get(i);

        Integer[] idleArr = new Integer[idleTmp.size()];
        for (int i = 0; i < idleArr.length; i++) idleArr[i] = (Integer) idleTmp.get(i);

        Integer[] dieArr = new Integer[dieTmp.size()];
        for (int i = 0; i < dieArr.length; i++) dieArr[i] = (Integer) dieTmp.get(i);

        hurtAnimPool = new NumberPool(hurtArr);
        idleAnimPool = new NumberPool(idleArr);
        dieAnimPool = new NumberPool(dieArr);
    }

    @Override
    public float calculateDistFromCenterToBottomCollider() {
        float bottomOfCollider;
        // With bounding-box collision, box 0's bottom is used; otherwise the Spine collider's
        // maximum Y. The result is that Y minus posY.
        if (collision.spineAABB != null) {
            bottomOfCollider = collision.spineAABB.getBox(0).getMaxY();
        } else {
            bottomOfCollider = collision.spine.getMaxY();
        }
        return bottomOfCollider - position.posY;
    }

    @Override
    public boolean canPlayerPickUp() {
        int t = stateManager.currentState.id;
        // Pickup is allowed in state 26, or in state 27 once horizontal velocity is exactly 0.
        return t == 26 || (t == 27 && velocity.posX == 0f);
    }

    @Override
    public void changeDrawOrderOnZChange() {
        // Enemies that move only along Z keep their draw order.
        if (hasOnlyZMovement) {
            return;
        }
        super.changeDrawOrderOnZChange();
    }

    public final void initDamageTable() {
        // Built once and shared through the static field; later constructions reuse it.
        if (skeletonDamageTable == null) {
            skeletonDamageTable = new DictionaryKeyValue();
            skeletonDamageTable.put("airstrikeCallingEnemy_skeleton", "5");
            skeletonDamageTable.put("basicEnemy_skeleton", "5");
            skeletonDamageTable.put("basicEnemy2_skeleton", "5");
            skeletonDamageTable.put("basicEnemy3_skeleton", "5");
            skeletonDamageTable.put("basicEnemy4_skeleton", "5");
            skeletonDamageTable.put("basicJumpingEnemy_skeleton", "5");
            skeletonDamageTable.put("machineGunJumpingEnemy_skeleton", "5");
            skeletonDamageTable.put("basicJumpingEnemy2_skeleton", "5");
            skeletonDamageTable.put("basicShieldEnemy_skeleton", "10-10");
            skeletonDamageTable.put("basicShieldEnemy2_skeleton", "10-10");
            skeletonDamageTable.put("basicBigGuyEnemy_skeleton", "15-15");
            skeletonDamageTable.put("basicBigGuyEnemy2_skeleton", "15-15");
            skeletonDamageTable.put("basicBigGuyShieldEnemy_skeleton", "15-15");
            skeletonDamageTable.put("bigGuyMachineGunEnemy_skeleton", "15-15");
            skeletonDamageTable.put("bigGuyMachineGunEnemy2_skeleton", "15-15");
            skeletonDamageTable.put("bigGuyMachineGunEnemy2_skeleton", "15-15");
            skeletonDamageTable.put("bigGuyShotGunEnemy_skeleton", "15");
            skeletonDamageTable.put("bombDroppingEnemy_skeleton", "5");
            skeletonDamageTable.put("boomerrangEnemy_skeleton", "5");
            skeletonDamageTable.put("chaserBigGuyEnemy_skeleton", "15");
            skeletonDamageTable.put("chaserEnemy_skeleton", "5");
            skeletonDamageTable.put("dandaDroppingEnemy_skeleton", "5");
            skeletonDamageTable.put("fireEnemy_skeleton", "5");
            skeletonDamageTable.put("grenadeLauncherEnemy_skeleton", "5");
            skeletonDamageTable.put("jumpShootingNinjaEnemy_skeleton", "5");
            skeletonDamageTable.put("rollingEnemy_skeleton", "5");
            skeletonDamageTable.put("sniperTargettingBigGuyEnemy_skeleton", "15");
            skeletonDamageTable.put("sniperTargettingEnemy_skeleton", "15");
        }
    }

    public void endAttack() {
        isRecovering = false;
    }

    public void applyHitResponse(float damage) {
        // The knock-back threshold grows by 5 per extra player jump: with getMaxJumps(true) at 3
        // the threshold is 25, so a 30-damage hit knocks back and a 20-damage hit only hurts.
        // Without a knock-back animation every hit plays hurt.
        if (hasKnockBackAnim && damage >= 15f + ((ViewGamePlay.getPlayer().getMaxJumps(true) - 1) * 5)) {
            stateManager.startKnockBack();
        } else {
            stateManager.startHurt();
        }
    }

    @Override
    public void facePlayer() {
        // Facing stays unchanged for auto-moving enemies, enemies with hasVelocity, and enemies
        // configured with shouldFacePlayer false.
        if (!isAutoMoving && !hasVelocity) {
            if (shouldFacePlayer)
                facingDirection = Utility.signOf(ViewGamePlay.getPlayer().position.posX - position.posX);
        }
    }

    public void playHurtState() {
        stateManager.startHurt();
    }

    public final void loadMixingConfig() {
        // Read from the file only when the static table is still null.
        if (enemyMixingConfig == null) {
            enemyMixingConfig = LoadResources.loadKeyValueFile("Configs/enemyMixing.csv");
        }
        Object[] details = enemyMixingConfig.keys();
        for (int i = 0; i < details.length; i++) {
            String animationName = (String) details[i]; // ANIM NAME
            String animDetails = (String) enemyMixingConfig.get(animationName);
            // Each value is "nextAnim-duration". For key "run" and value "idle-0.2", the mix from
            // run to idle lasts 0.2. A value without "-" throws ArrayIndexOutOfBoundsException,
            // which the try below does not cover.
            String m[] = animDetails.split("-");
            String nextAnim = m[0];
            float mixDuration = Float.parseFloat((m[1]));
            try {
                // Any "*" in the key is removed before use. A setMix failure is printed and
                // skipped, so one bad entry does not stop the remaining mixes.
                animation.skeleton.setMix(animationName.replace("*", ""), nextAnim, mixDuration);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public final void playBlockedState() {
        // Shield blocks start the boomerang-collect state through the manager.
        stateManager.startBoomerangCollect();
    }

    @Override
    public boolean isBodyTouched(GameObject g) {

        // An enemy in the knock-back state cannot be touched body to body.
        if (isInKnockState())
            return false;

        if (collision instanceof CollisionSpineAABB) {
            if (g.collision instanceof CollisionSpineAABB) {
                if (collision.spineAABB.boundingBoxes.size() > 0 && g.collision.spineAABB.boundingBoxes.size() > 0) {
                    // With bounding-box colliders on both sides, box 1 of each is compared; if
                    // either has no boxes, the base check decides.
                    return collision.spineAABB.getBox(1).collidesWith(g.collision.spineAABB.getBox(1));
                }
            } else if (g.collision instanceof CollisionBlender) {
                return collision.spineAABB.getBox(1).collidesWith(g.collision);
            }
        }
        return super.isBodyTouched(g);
    }

    @Override
    public boolean isFacingPlayer() {
        // Compares the sign of the X gap with facingDirection, so a player at the same X is never
        // faced.
        return Math.signum(ViewGamePlay.getPlayer().position.posX - position.posX) == facingDirection;
    }

    @Override
    public boolean isThrownByPlayer() {
        // State 9 is the thrown state; onCollisionBodyToBody also uses it when one enemy of this
        // class is thrown into another.
        return stateManager.currentState.id == 9;
    }

    public final void onAcidHit() {
    }

    public void resetOffsetTimer() {
        offsetTimer.restart();
    }

    public void stopHorizontalMotion() {
        // Auto-moving enemies and enemies with hasVelocity keep their horizontal speed.
        if (!isAutoMoving && !hasVelocity) {
            velocity.posX = 0;
        }
    }

    /**
     * Skipped while on a pathway. speedAnim is defaultMovementSpeed minus 8·sin(rotation): at rotation 30
     * it is 4 below the default speed. The velocity closes 10% of the gap per call, or 1% in the
     * second branch when the speed equals Player.defaultSpeed.
     */
    public final void steerTowardPlayer() {
        // Pathway movement sets velocity itself, in onCreatedAllObjects.
        if (pathWay != null)
            return;

        float previousSpeed = movementSpeed;
        float speedAnim = -Utility.sinDeg(rotation) * 8f + defaultMovementSpeed;
        float lerpSmoothness = 0.1f;

        // When the normalized rotation lies more than 10 from 360, speed is replaced only if it
        // rises, or if the previous speed had already left defaultMovementSpeed. Otherwise speed
        // always takes the rotation-based value.
        if (Utility.absDifference(Utility.normalizeAngle(rotation), 360f) > 10f) {
            if (speedAnim > movementSpeed || previousSpeed != defaultMovementSpeed)
                movementSpeed = speedAnim;
        } else {
            movementSpeed = speedAnim;
            if (previousSpeed == Player.defaultSpeed)
                lerpSmoothness = 0.01f;
        }

        // With lerp factor 0.1, a velocity of 0 and a speed of 6 give 0.6 after one call and 1.14
        // after two.
        velocity.posX = Utility.lerp(velocity.posX, movementSpeed, lerpSmoothness);
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Branches on the other object's ID. The early returns in the ID 11 branch skip the
        // state's onCollision and the base handler; every other path reaches both.
        switch (other.ID) {
            case 11 -> {
                if (isImmune)
                    return false;
                // Flying enemies whose Spine box has another name than "boundingbox" ignore player
                // contact.
                if (isFlying && collision != null && collision.spine != null
                        && collision.spine.boxName != null &&
                        !collision.spine.boxName.equalsIgnoreCase("boundingbox"))
                    return false;
                if (isRolling) return false;

                if (currentHP > 0f) {
                    if (isEnabled()) {
                        Player player = (Player) other;
                        // The hit X is the horizontal centre of the collider, falling back to the
                        // position without a collider.
                        float x = enemy.position.posX;
                        if (collision != null)
                            x = collision.getMinX() + ((collision.getMaxX() - collision.getMinX()) / 2);
                        // Player contact hurts only while the player is in state 43,
                        // canCollideWith allows it, and the bounding box is clear. The enemy is
                        // then attached to the player, damaged and reported back with the same
                        // effective damage.
                        if (player.isInState43() && player.canCollideWith(this)) {
                            if (this.isBoundingBoxClear()) {
                                player.addCarriedObject(this);

                                takeDamage(other, ViewGamePlay.getPlayer().getEffectiveDamage());

                                ViewGamePlay.getPlayer().onHitEnemy(this, ViewGamePlay.getPlayer().getEffectiveDamage(), x);
                            }
                        }
                    }
                }
            }
            case 523 -> {
                // Flying enemies and acid bodies with 0 enemy damage are ignored.
                if (other.isAcidBody && !isFlying && other.acidicBodyDamageToEnemy != 0) {
                    // already hit by this acid body
                    if (acidHitObjects.contains(other)) return false;

                    // The timer restarts on every new acid hit, so the list is cleared 1.5 s after
                    // the latest hit.
                    acidHitTimer.restart();
                    acidHitObjects.add(other);
                    takeDamage(other, other.acidicBodyDamageToEnemy);
                }
            }
            case 507 -> {
                // Objects with ID 507 deal 999, the same value that applyDamage leaves out of boss
                // popups.
                takeDamage(other, 999);
            }
            case 503 -> {
                // Only in states 26 to 29 do ID 503 objects deal 9999, which applyHitDamage
                // excludes from the pickup path, so such a kill cannot go back into the player's
                // hands.
                int state = stateManager.currentState.id;
                if (state == 27 || state == 26 || state == 28 || state == 29)
                    takeDamage(other, 9999);
            }

        }
        stateManager.currentState.onCollision(other);
        return super.onCollision(other);
    }

    @Override
    public boolean onCollisionBodyToBody(GameObject other) {
        // Always returns false; contact acts only through side effects such as touchedByPlayer and
        // damage.
        if (isInKnockState())
            return false;
        if (!isEnabled())
            return false;

        switch (other.ID) {
            case 11 -> touchedByPlayer = true;
            // A thrown enemy of this class deals 5 to this one unless this one is in state 10 or
            // 15.
            case 435 -> {
                if (((EnemyJA4) other).stateManager.currentState.id == 9) {
                    if (stateManager.currentState.id != 10 && stateManager.currentState.id != 15)
                        takeDamage(other, 5);
                }
            }
            case 503 -> {
                if (isImmune)
                    return false;
                // The upward push is applied before damage, and only to enemies that are not
                // immune.
                velocity.posY = -20f;
                // applyDamage(999) skips the boss popup. Reaching 0 HP here starts the die state
                // directly, bypassing knock-back and pickup.
                if (!(currentHP < 0 && stateManager.currentState.id == 11)) {
                    applyDamage(999);
                    if (currentHP <= 0) {
                        currentHP = 0;
                        stateManager.startDie();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onCollisionEnemy(GameObject g) {
        if (!isEnabled())
            return;
        super.onCollisionEnemy(g);
    }

    @Override
    public void onCreatedAllObjects() {
        // The state is first updated once every object exists, so states can find objects created
        // after this enemy.
        super.onCreatedAllObjects();
        stateManager.updateState();
        // Pathway indices are restored from their saved values, and velocity points from the
        // current position to the target node.
        if (pathWay != null) {
            pathWay.fromIndex = pathWay.savedFromIndex;
            pathWay.toIndex = pathWay.savedToIndex;
            float[] targetNode = pathWay.vertices[pathWay.toIndex];
            Point dir = Utility.directionFromTo(position, new Point(targetNode[0], targetNode[1]));
            velocity.copyFrom(dir);
        }
        if (childrenList == null)
            return;
        for (int i = 0; i < childrenList.size(); i++) {
            // Children with ID 522 are cast to BulletSpawner. The first one with rotateWithBone
            // sets the flag and ends the scan.
            if (childrenList.get(i).ID == 522) {
                if (((BulletSpawner) childrenList.get(i)).bulletData.rotateWithBone) {
                    hasBulletSpawnerChild = true;
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onExternalEvent(int eventID, Entity whichEntity) {
        super.onExternalEvent(eventID, whichEntity);
        // Event 604 re-reads facing from the map scale and moves the patrol anchor to the current
        // position.
        if (eventID == 604) {
            syncDirection();
            anchorPoint = new Point(position.posX, position.posY);
        }

    }

    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        // Pickup from state 26 stops that state's revive timer.
        if (stateManager.currentState.id == 26) {
            EnemyStateStuckIn s = (EnemyStateStuckIn) stateManager.getStateById(26);
            s.reviveTimer.stop();
        }
        // The drawOrder is saved for onThrownByPlayer and set 0.1 below the player's.
        originalDrawOrder = drawOrder;
        drawOrder = ViewGamePlay.getPlayer().drawOrder - 0.1f;
    }

    @Override
    public void onSwitchEvent(Switch_v2 switch_v2, String message, String eventName) {
        // The two dance messages go to the state manager, if it exists yet; every other message
        // goes to the base handler.
        if (message.equals("setPatrolDanceState")) {
            if (stateManager != null) {
                stateManager.onPatrolMessage(eventName);
            }
        } else if (message.equals("setDanceState")) {
            if (stateManager != null) {
                stateManager.startDance();
            }
        } else {
            super.onSwitchEvent(switch_v2, message, eventName);
        }
    }

    @Override
    public void onThrownByPlayer(float a, float b, int dir) {
        // Restores the pre-pickup draw order and takes the throw velocity. A horizontal speed of 0
        // means a drop into the stuck-in state, anything else a roll.
        drawOrder = originalDrawOrder;
        movingDirection = dir;
        velocity.posX = a;
        velocity.posY = b;
        isOnGround = false;
        if (a == 0) {
            stateManager.startStuckIn();
        } else {
            stateManager.startRoll();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Disabled or hidden enemies draw nothing and do not set isPainted.
        if (!isEnabled())
            return;
        if (hide)
            return;
        // isPlayerInBoxRange reads this flag.
        isPainted = true;
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);
        if (stateManager != null) {
            stateManager.render(polygonSpriteBatch, point);
        }
        // The aim line is drawn with the aimLength left by the previous paint, then recomputed
        // below.
        if (aimBones != null && aimBones[0] != null && isShooting) {
            Bitmap.drawBitmapAtOffset(polygonSpriteBatch, aimLineBitmap, shootBone.getWorldX(), shootBone.getWorldY() - aimLineBitmap.getHeight() / 2, -1,
                    -1, aimLength, aimLineBitmap.getHeight(), 0, aimLineBitmap.getHeight() / 2,
                    -aimBones[0].getWorldRotationX(), 1, 0.5f, point);
            // With y growing downward, angle 0 gives direction (1, 0) and angle 90 gives (0, -1).
            float angle = -aimBones[0].getWorldRotationX();
            float ax = Utility.cosDeg(angle);
            float ay = -Utility.sinDeg(angle);
            Point source = new Point(shootBone.getWorldX(), shootBone.getWorldY());

            Point target = new Point(source.posX + aimLength * ax, source.posY + aimLength * ay);
            // The probe always spans 2500 units; the first target built from aimLength is
            // overwritten.
            target.posX = source.posX + ax * 2500;
            target.posY = source.posY + ay * 2500;
            // nearest wall hit along the aim line
            ArrayList polyList = PolygonMap.getInstance().getCollisionPolysInRect(source.posX, source.posY, target.posX, target.posY);
            ArrayList intersectionPoints = new ArrayList();
            for (int i = 0; i < polyList.size(); i++) {
                intersectionPoints.add(((CollisionPoly) polyList.get(i)).findIntersections(source, target));
            }
            // aimLength becomes the distance to the nearest wall intersection, or 2500 with
            // aimBlocked set when no wall is hit.
            aimPoint = Utility.nearestPointInGroups(source, intersectionPoints);
            if (aimPoint != null) {
                aimBlocked = false;
                aimLength = (int) Utility.pointDistance(source, aimPoint);
            } else {
                aimBlocked = true;
                aimLength = 2500;
            }
            // The second probe is cut at the wall, so the player counts only when in front of it;
            // a player hit sets aimBlocked and shortens aimLength further.
            target.posX = source.posX + ax * aimLength;
            target.posY = source.posY + ay * aimLength;
            aimPoint = raycastToPlayer(source, target);
            if (aimPoint != null) {
                aimBlocked = true;
                aimLength = (int) Utility.pointDistance(source, aimPoint);
            }
        } else {
            aimBlocked = false;
        }
        // Breakable-entry enemies draw their break radius until hidden.
        if (isBreakableEntry && !isBreakableHidden
        )
            Bitmap.drawCircle(polygonSpriteBatch, new Vector2(position.posX - point.posX, position.posY - point.posY),
                    breakRadius, 10, 50, 255, 0, 0, 255);


        if (Debug.enabled && currentHP > 0) {
            collision.paint(polygonSpriteBatch, point);
        }
        drawBounds(polygonSpriteBatch, point);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (pathWay != null)
            pathWay.drawDebug(polygonSpriteBatch, point);
        // The patrol band is 80 tall and centred on anchorPoint, so patrolRange 200 at anchor X
        // 1000 spans X 800 to 1200.
        patrolRect.setRect(
                anchorPoint.posX - patrolRange,
                anchorPoint.posY - 40f,
                patrolRange * 2,
                80f);

        patrolRect.drawFilled(polygonSpriteBatch, point, 255, 255, 0);


        // Box shoot range in blue, half a collider tall and starting 40 above posY; cone enemies
        // draw their zones further down instead.
        if (shootRange > 0 && !useConeRange) {
            shootRect.setRect(
                    position.posX - shootRange,
                    position.posY - 40f,
                    shootRange * 2,
                    collision.getHeight() / 2);

            shootRect.drawFilled(polygonSpriteBatch, point, 0, 0, 255);
        }
        // Jump-charge and flying enemies draw circles for charge range and, when set, shoot,
        // attack and chase ranges; other enemies use boxes or cone zones.
        if (useJumpCharge || isFlying) {
            Bitmap.drawCircleAt(polygonSpriteBatch, position, chargeRange,
                    4, 25, 0, 255, 0, 255, point);

            if (isInShootRange) {
                Bitmap.drawCircleAt(polygonSpriteBatch, position, shootRange,
                        4, 25, 0, 255, 0, 255, point);
            }
            if (isFlying) {
                Bitmap.drawCircleAt(polygonSpriteBatch, position, attackRange,
                        4, 25, 0, 255, 0, 255, point);

            } else if (!(useConeRange)) {
                attackRect.setRect(
                        position.posX - attackRange,
                        position.posY - 40f,
                        attackRange * 2,
                        collision.getHeight() / 2);

                attackRect.drawFilled(polygonSpriteBatch, point, 255, 0, 0);
            }
            //Chasing range
            if (chaseRange != 0) {
                Bitmap.drawCircleAt(polygonSpriteBatch, position, chaseRange,
                        4, 25, 0, 110, 145, 255, point);
            }
        } else {
            if (isSniper) {
                shootRangeZone.drawRange(polygonSpriteBatch, point, ColorRGBA.rangeColorPrimary);
                attackRect.setRect(
                        position.posX - attackRange,
                        position.posY - 40f,
                        attackRange * 2,
                        collision.getHeight() / 2);
                attackRect.drawFilled(polygonSpriteBatch, point, 255, 0, 0);
            } else {
                if (useConeRange) {
                    shootRangeZone.drawRange(polygonSpriteBatch, point, ColorRGBA.rangeColorPrimary);
                    attackRangeZone.drawRange(polygonSpriteBatch, point, ColorRGBA.rangeColorSecondary);
                } else {
                    if (isInShootRange || hasBulletSpawnerChild) {
                        Bitmap.drawCircleAt(polygonSpriteBatch, position, shootRange,
                                4, 25, 0, 255, 0, 255, point);
                    }
                    attackRect.setRect(
                            position.posX - attackRange,
                            position.posY - 40f,
                            attackRange * 2,
                            collision.getHeight() / 2);
                    attackRect.drawFilled(polygonSpriteBatch, point, 255, 0, 0);
                }
            }
        }
        // Three debug lines stacked above the enemy: current animation name, state class name and
        // HP.
        Bitmap.drawTextOffset(polygonSpriteBatch,
                "" + PlatformService.getStringForHash(animation.currentIndex),
                position.posX,
                position.posY - 200f,
                point);

        Bitmap.drawTextOffset(polygonSpriteBatch,
                "" + stateManager.currentState.getClass().getSimpleName(),
                position.posX,
                position.posY - 160f,
                point);
        Bitmap.drawTextOffset(polygonSpriteBatch, "" + currentHP, position.posX, position.posY - 120f, point);

        // The dot marks the predicted bottom: posY plus the stored bottom distance, or half the
        // collider height when that is 0, plus vertical velocity.
        float y = gameObject.position.posY + (gameObject.distanceFromCenterToBottom != 0 ? gameObject.distanceFromCenterToBottom : (gameObject.collision.getHeight() / 2)) + gameObject.velocity.posY;
        Bitmap.drawDotAt(polygonSpriteBatch, position.posX, y, point);

        if (currentHP > 0) {
            collision.paint(polygonSpriteBatch, point);
        }
    }

    @Override
    public void reset() {
        // A reset that arrives before construction has finished does nothing.
        if (stateManager == null || position == null || entityMapInfo == null)
            return;
        stateManager.updateState();
        position.posX = entityMapInfo.position[0];
        position.posY = entityMapInfo.position[1];
        stopHorizontalMotion();
        // Moves the enemy back to its map position and marks it grounded; horizontal velocity is
        // kept only by auto-moving enemies and enemies with hasVelocity.
        velocity.posY = 1;
        isOnGround = true;
    }

    public void resetRemoveTimer() {
        if (removeTimer != null)
            removeTimer.restart();
    }

    @Override
    public void setRemove(boolean remove) {
        super.setRemove(remove);
    }

    public boolean isAnimReady() {
        return animReady;
    }

    @Override
    public void takeDamage(Entity other, float damage) {
        // Only player hits (ID 11) are checked against the shield; other sources always damage. A
        // player in state 44 always gets through.
        if (hasShield) {
            if (other.ID == 11) {
                if (ViewGamePlay.getPlayer().stateManager.isInState(44)) {
                    applyHitDamage(other, damage);
                } else {
                    // Equal facing counts as a hit, as when the player faces the same way from
                    // behind.
                    if (facingDirection == ((GameObject) other).facingDirection) {
                        applyHitDamage(other, damage);
                    } else {
                        int s = stateManager.currentState.id;
                        // In states 17 and 10 the position test applies; state 10 always takes
                        // damage. For example an enemy facing -1 with the player at a larger X is
                        // hit from behind, while the same player facing it from the left is
                        // blocked.
                        if (s == 17 || s == 10) {
                            // the shield only blocks hits from the front
                            if (facingDirection == -1 && other.position.posX > position.posX
                                    || facingDirection == 1 && other.position.posX < position.posX
                                    || s == 10) {
                                applyHitDamage(other, damage);
                            } else {
                                playBlockedState();
                            }
                        } else {
                            playBlockedState();
                        }
                    }
                }
            } else {
                applyHitDamage(other, damage);
            }
        } else {
            applyHitDamage(other, damage);
        }
        // applyHitDamage does not check switches itself, so this call covers blocked and damaging
        // hits alike.
        checkHpValueSwitches();
    }

    public boolean isEnabled() {
        return true;
    }

    @Override
    public void updateEnemy() {
        // step toward the shared target point
        if (hasSharedTarget) {
            // Moves 5 units straight toward the shared target on each update. A target 30 right
            // and 40 down gives a step of 3 and 4. libGDX nor leaves a zero vector unchanged, so
            // standing on the target gives no step; within 5 units it steps past.
            tmpPosition.set(position.posX, position.posY);
            tmpVelocity.set(sharedTargetX, sharedTargetY);
            tmpVelocity.sub(tmpPosition);
            tmpVelocity.nor();
            tmpVelocity.scl(5.0f);

            position.posX += tmpVelocity.x;
            position.posY += tmpVelocity.y;
        }
        checkForAppliedOffsetAndMoveToOriginalPosition();


        // Collider distances are refreshed before the enabled check, so they are current even for
        // disabled enemies.
        distanceFromCenterToTop = calculateDistFromCenterToTopCollider();
        distanceFromCenterToBottom = calculateDistFromCenterToBottomCollider();
        // The roll timer stops after it fires, so it fires at most once until it is restarted.
        if (isRollingEnemy && rollTimer.isRunning()) {
            if (rollTimer.tick()) {
                rollTimer.stop();
            }
        }
        if (!isEnabled())
            return;

        // Cleared before animation.update, so it is true after this method only if event 10 fired
        // during this update.
        animReady = false;


        // The skeleton is flipped to match facing only when no pathway is in use.
        if (enemy.pathWay == null)
            animation.skeleton.skeleton.setFlipX(facingDirection == 1);

        animation.update();
        collision.update();

        // ---------- Shrink the jump-over collider horizontally ------------
        if (collision.spine == null) {
            // Bounding-box enemies trim their jump-over box except in states 26 and 27. A box 100
            // wide with scale 0.6 loses 20 on each side, and the AABB is updated to match.
            Collision c = getEnemyJumpCollider();
            int t = stateManager.currentState.id;
            if (t != 26
                    && t != 27) {
                c.aabb.minX += (int) (c.getWidth()) * (1 - jumpOverScaleX) / 2;
                c.aabb.maxX -= (int) (c.getWidth()) * (1 - jumpOverScaleX) / 2;
                collision.spineAABB.update();
            }
        }

        // ---------- Do they have a laughBone? ------------------------------------
        if (laughBone != null) {
            // The base scale is captured once. After that scaleX is twice the base and scaleY
            // takes its sign from facing, so base 0.5 facing -1 gives scaleX 1 and scaleY -1.
            if (laughBoneBaseAngle == 0) {
                laughBoneBaseAngle = Math.abs(laughBone.getScaleX());
            }
            laughBone.setScaleY(2.0f * laughBoneBaseAngle * (facingDirection));
            laughBone.setScaleX(Math.abs(2.0f * laughBoneBaseAngle));
        }

        // Recomputed after the skeleton and collider changes made above.
        distanceFromCenterToBottom = calculateDistFromCenterToBottomCollider();
        if (!isCarriedByPlayer()) {
            int state = stateManager.currentState.id;
            // Carried enemies, states 11 and 27, and gravity 0 all skip patrol and gravity. Patrol
            // probing also runs for thrown enemies even with patrolRange 0.
            if (state != 11 && state != 27 && gravity != 0) {
                if (patrolRange != 0 || this.isThrownByPlayer())
                    patrolStep();
                GameObjectUtils.applyGravity(this);
            }
        }

        if (isOnGround) {
            // Grounded enemies get a fixed vertical velocity of 6 on every update.
            velocity.posY = 6;
        }

        // Flying and zero-gravity enemies never probe the ground and can always move forward; the
        // others ask EnemyUtils.
        if (isFlying || gravity == 0) {
            this.groundAhead = true;
            canMoveForward = true;
        } else {
            this.groundAhead = EnemyUtils.hasGroundAhead(this);
        }
        // Player contact stops forward movement on the ground except in state 18, the dash state;
        // the contact flag is cleared right after the state advances.
        if (isOnGround && stateManager.currentState.id != 18)
            canMoveForward = canMoveForward && !touchedByPlayer;

        // The state runs after the movement flags are set, so it sees this update's groundAhead
        // and canMoveForward.
        stateManager.advanceState();

        // Enemies without free velocity, or with only Z movement, ease toward targetVelocity along
        // Z and rescale for depth.
        if (hasVelocity && !hasOnlyZMovement) {
            enemy.moveWithVelocity();
        } else {
            this.velocity.posZ = Utility.lerp(this.velocity.posZ, this.targetVelocity.posZ, velocityLerp);

            this.position.posZ += this.velocity.posZ;
            enemy.applyZScaling();
        }
        ///// RESET FRAME STATES /////////////
        touchedByPlayer = false;


        // Outside the charge state, a chase ends once the player is more than 250 away, and the
        // player's matching rolling, flying or plain chase flag is cleared.
        if (isPlayerChasing && stateManager.currentState.id != 3) {
            Player player = ViewGamePlay.getPlayer();
            float distanceFromPlayer = Utility.pointDistance(this.position, ViewGamePlay.getPlayer().position);
            if (distanceFromPlayer > 250f) {
                this.isPlayerChasing = false;
                if (isRollingEnemy)
                    player.clearRollingEnemyChase();
                else
                if (isFlying)
                    player.clearFlyingEnemyChase();
                else
                    player.clearEnemyChase();
            }
        }

        // The same 250 rule ends a retreat and clears the player's matching retreat flag.
        if (isPlayerRetreating && stateManager.currentState.id != 3) {
            Player player = ViewGamePlay.getPlayer();
            float distanceFromPlayer = Utility.pointDistance(this.position, ViewGamePlay.getPlayer().position);
            if (distanceFromPlayer > 250f) {
                this.isPlayerRetreating = false;
                if (isRollingEnemy)
                    player.clearRollingEnemyRetreat();
                else
                if (isFlying)
                    player.clearFlyingEnemyRetreat();
                else
                    player.clearEnemyRetreat();
            }
        }

        // The hit timer stops after it fires once.
        if (hitTimer.tick()) {
            hitTimer.stop();
        }


        if (acidHitTimer.tick()) {
            acidHitObjects.clear();
        }

        // a flying enemy moves along with the platform the player stands on
        if (isFlying && ViewGamePlay.getPlayer().cachedGroundPoly != null) {
            CollisionPoly poly = ViewGamePlay.getPlayer().cachedGroundPoly;
            if (poly.ignoreTopAndSide) {
                // The enemy moves by the decoration's change since oldX and oldY, but only for
                // polys with ignoreTopAndSide.
                enemy.position.posX += (poly.movingDecoration.position.posX - poly.movingDecoration.oldX);
                enemy.position.posY += (poly.movingDecoration.position.posY - poly.movingDecoration.oldY);
            }
        }

        int currentId = stateManager.currentState.id;
        // Outside the listed states, and while not carried, the aim bone is reset to 180 when
        // facing left and 0 when facing right.
        if (currentId != 21 && currentId != 16 && currentId != 11 && currentId != 9
                && currentId != 15 && currentId != 13
                && !isCarriedByPlayer())
            enemy.rotateAimBone(facingDirection == -1 ? 180 : 0);

        float cameraRight = CameraController.getRight() - 0f;
        float cameraLeft = CameraController.getLeft() + 0f;
        float cameraBottom = CameraController.getBottom();
        float cameraTop = CameraController.getTop();

        // Runs once per restart, because the timer is stopped and the counter zeroed afterwards.
        // With a zero counter the player's position becomes the new offset base.
        if (offsetTimer.tick()) {
            if (offsetCounter > 0) {
                // Pooled values are added to X and subtracted from Y; these targets are not
                // stored.
                float targetX = targetOffset.posX + (Float) patrolOffsetPool.acquire();
                float targetY = targetOffset.posY - (Float) chaseOffsetPool.acquire();

                // overflow past the camera bounds (currently unused)
                if (targetX < cameraLeft) {
                    Math.abs(targetX - cameraLeft);
                } else if (targetX > cameraRight) {
                    Math.abs(targetX - cameraRight);
                }
                if (targetY < cameraTop) {
                    Math.abs(targetY - cameraTop);
                } else if (targetY > cameraBottom) {
                    Math.abs(targetY - cameraBottom);
                }
            } else {
                targetOffset.posX = ViewGamePlay.getPlayer().position.posX;
                targetOffset.posY = ViewGamePlay.getPlayer().position.posY;
            }
            offsetCounter = 0;
            offsetTimer.stop();
        }

        // The remove timer is stopped once it fires; isRemoveTimerActive reports that.
        if (removeTimer != null) {
            if (removeTimer.tick())
                removeTimer.stop();
        }
        // Auto-moving enemies recompute horizontal velocity every update.
        if (isAutoMoving) {
            steerTowardPlayer();
        }

        // The shadow shows only for a living enemy on the ground.
        if (enemy.canBePicked) {
            if (isOnGround && currentHP > 0)
                shadowSlot.setAttachment(shadowAttachment);
            else shadowSlot.setAttachment(null);
        }
    }

    @Override
    public void updateFromParent(float deltaX, float dY, float deltaZ, float deltaAngle, float rotation2) {
        super.updateFromParent(deltaX, dY, deltaZ, deltaAngle, rotation2);
        // The patrol anchor follows the parent unless the enemy uses jump charges; parentOffset
        // follows whenever it exists.
        if (!useJumpCharge) {
            anchorPoint.posX += deltaX;
            anchorPoint.posY += dY;
        }
        if (parentOffset != null) {
            parentOffset.posX += deltaX;
            parentOffset.posY += dY;
        }
    }


    public final Point raycastToPlayer(Point point, Point target) {
        // Returns null when the segment misses the player's box, otherwise the intersection
        // nearest to the start point.
        CollisionSpineAABB playerCollision = ViewGamePlay.getPlayer().collision.spineAABB;
        Point pt = null;
        if (playerCollision.intersectsLine(point.posX, point.posY, target.posX, target.posY)) {
            pt = Utility.nearestPoint(point, playerCollision.findIntersections(point, target));
        }
        return pt;
    }

    public boolean collisionOverlapsBody(Collision collision) {
        // With more than one bounding box, only box 1 is tested against the given collider; every
        // other setup reports an overlap.
        if (this.collision.spineAABB != null && this.collision.spineAABB.boundingBoxes.size() > 1) {
            return collision.collidesWith(this.collision.spineAABB.getBox(1));
        }
        if (this.collision.spine != null) {
            return true;
        }
        return true;
    }

    // activates hp switches whose threshold has been reached
    public final void checkHpValueSwitches() {
        // Thresholds are read in stored order and each reached one is activated and removed. The
        // loop stops at the first unreached one, so thresholds must be stored in descending order.
        // With 75, 50, 25 and HP falling to 40, the switches for 75 and 50 fire and 25 stays.
        if (this.hpValuesToActivateSwitch != null) {
            Iterator it = this.hpValuesToActivateSwitch.iterator();
            while (it.moveNext()) {
                Float hp = (Float) it.getCurrent();
                if (currentHP <= hp.floatValue()) {
                    this.hpSwitchesToActivate.get(hp).activate();
                    it.remove();
                } else {
                    return;
                }
            }
        }
    }

    public void patrolStep() {
        // The backward probe runs first. Its result is dropped, but it can still move posX inside
        // an edge before the forward probe decides canMoveForward.
        float directionAnim = -movingDirection;
        canStepInDirection(directionAnim);
        canMoveForward = canStepInDirection(movingDirection);
        if (!canMoveForward) stopHorizontalMotion();
    }


    public final boolean canStepInDirection(float direction) {
        Collision b = getEnemyBodyCollider();
        float w = b.getWidth();
        float h = (b.getMaxY() - b.getMinY()) / 2;

        // The probe sits at the leading edge plus this update's movement, halfway down the body.
        // At posX 500, width 60, direction 1 and velocity 4 it lands at X 534.
        float footX = position.posX + (w / 2) * direction + velocity.posX * direction;
        float footY = b.getMinY() + h + velocity.posY;

        // Polys with FLAG_IGNORE_ENEMY are excluded; the probe tries the feet point, then 0.8
        // half-heights higher, then 0.55 half-heights lower.
        int onFlags = CollisionPoly.FLAG_IGNORE_ENEMY;

        // 1. sample at the feet
        CollisionPoly pl = PolygonMap.getInstance().getCollisionPolyAtMask(footX, footY, onFlags);

        // 2. try a bit higher
        if (pl == null)
            pl = PolygonMap.getInstance().getCollisionPolyAtMask(footX, footY - (h * 0.8f), onFlags);

        // 3. still none? look a bit lower
        if (pl == null)
            pl = PolygonMap.getInstance().getCollisionPolyAtMask(footX, footY + (h * 0.55f), onFlags);

        // 4. a poly this can collide with
        if (pl != null
                && !pl.ignoreTopAndSide
                && !pl.ignorePlayer
                && !pl.skippable
                && !pl.deathCollider

                && !pl.hurtNoCollision
                && !pl.secretArea
                && !pl.switchActivator) {

            // The poly is used only when none of the listed flags is set. Its data at the current
            // Y is read as edge X at even indexes and slope angle at the following odd index.
            float[] ver = pl.getSlopeAnglesAtY(position.posY);

            int edgeIdx = Utility.closestEvenIndex(ver, position.posX);
            float edgeX = ver[edgeIdx];

            float angle = ver[edgeIdx + 1];
            // Slopes under 20 degrees either way are walkable, so the step is allowed.
            if (Math.abs(angle) < 20) {
                return true;
            }

            // keep the body just inside the edge
            float centreX = position.posX + direction * w / 2;
            // Multiplying by direction makes one comparison work both ways: facing -1, the leading
            // edge is past edgeX when its X is smaller.
            boolean farSide = centreX * direction > edgeX * direction;
            if (farSide) {
                // On a steep edge the body is moved back so its leading side sits on edgeX, and
                // forward movement is refused.
                position.posX = edgeX - direction * w / 2;
                return false;
            }
        }

        // With no poly at any of the three probes, or only a poly with an excluded flag, the step
        // is allowed.
        return true;
    }
}
