/*
 * Defines the giant scorpion semi-boss. It reads its numbers from a shared CSV config, and
 * per-entity map attributes take precedence over those defaults. It builds a Spine skeleton with
 * AABB collision and maps state and condition names to objects for the inherited state machine.
 * Its attacks come through shoot(), which either spawns a Formation entity at the shoot bone or
 * fires a wave bullet along the wave bone, chosen by the current state type. Contact damage
 * against ID 3013 objects is tracked by UID in hitUids. configAttributes must be loaded before
 * readAttributes and initializeEnemy read it.
 */
package com.taltavik.newgameproject.enemies.semiBosses.giantScorpion;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Formation;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.autoruncharacter.conditions.CanMoveForward;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.enemyBullets.GiantScorpionWave;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsGamePlayScreen;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInLos;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInMeleeRange;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.EnemyBoss;
import com.taltavik.newgameproject.enemies.semiBosses.IsHPCheck;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Melee;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;

public class EnemyGiantScorpion extends EnemyBoss {

    /**
     * Loaded once and shared by every scorpion; it stays set until _deallocateStatic disposes it,
     * after which the next instance reloads the CSV.
     */
    public static ConfigurationAttributes configAttributes;
    /**
     * Pools built from the comma-separated formationName and objectAnim values; spawnFormation
     * takes one entry from each for every formation it spawns.
     */
    public NumberPool formationNames, objectAnims;
    public float animationSpeed, formationSpeed, waveAnimationSpeed, removeTime, formationDamage;
    public Formation currentFormation;
    public Bone waveBone;
    /**
     * UIDs of objects already damaged by contact; emptied when a state of type 90 is entered.
     */
    public ArrayList hitUids;
    /**
     * Whole-number delay handed to ScorpionFormationAttacks; readAttributes truncates a fractional
     * value, so "2.7" becomes 2.
     */
    public int delayTime;
    public float formationScale;
    public float spawnZ;
    /**
     * Re-entry guard for _deallocateClass.
     */
    public boolean blockDeallocation = false;

    /**
     * Constructor
     *
     * @param entityMapInfo Entity attributes
     */
    public EnemyGiantScorpion(EntityMapInfo entityMapInfo) {
        super(701, entityMapInfo);
    }

    /**
     * Free memory of static variables
     */
    public static void _deallocateStatic() {
        if (EnemyGiantScorpion.configAttributes != null) EnemyGiantScorpion.configAttributes.dispose();
        EnemyGiantScorpion.configAttributes = null;
    }

    /**
     * Initialize static variable of the class.
     */
    public static void _initStatic() {
        EnemyGiantScorpion.configAttributes = null;
    }

    /**
     * Negates the wave bone's world rotation and normalizes it, giving the angle that fireWave
     * turns into a direction.
     */
    private float getWaveAngle() {
        return Utility.normalizeAngle(-waveBone.getWorldRotationX());
    }

    private void lookupBones() {
        shootBone = animation.skeleton.skeleton.findBone("shootBone");
        waveBone = animation.skeleton.skeleton.findBone("wave");
    }

    private void setSpawnPositionFromBone(EntityMapInfo info, Bone b) {
        info.position[0] = b.getWorldX();
        info.position[1] = b.getWorldY();
        info.position[2] = spawnZ;
    }

    private void fireWave() {
        angle = getWaveAngle();
        // Direction is (cos a, -sin a) with a the negated bone rotation, which points along the
        // bone's own rotation; a bone at 90 degrees gives dirX 0 and dirY 1 whatever range
        // normalizeAngle uses.
        float dirX = Utility.cosDeg(angle);
        float dirY = -Utility.sinDeg(angle);

        // The wave's speed is set on the reused bulletData before the bullet is generated from it.
        bulletData.maxVelocity = waveAnimationSpeed;

        float originX = waveBone.getWorldX();
        float originY = waveBone.getWorldY();
        // Z value one above the scorpion's drawOrder.
        float zOffset = drawOrder + 1;

        bulletData.setBulletValues(originX, originY, dirX, dirY, 0f, 2f, 2f, 0f, 1f, zOffset);
        GiantScorpionWave.generateBullet(bulletData);
    }

    /**
     * The entity map attribute wins; otherwise the CSV config value for the same key is used.
     */
    private String readConfigString(String name) {
        return entityMapInfo.attributes.getOrDefault(name, (String) configAttributes.configValues.get(name));
    }

    /**
     * Same lookup as readConfigString, parsed as a float; a missing or non-numeric value makes
     * parseFloat throw.
     */
    private float readConfigValue(String name) {
        float v = Float.parseFloat(entityMapInfo.attributes.getOrDefault(name, (String) configAttributes.configValues.get(name)));
        return v;
    }


    @Override
    public void _deallocateClass() {
        // Stops a second pass if super._deallocateClass calls back into this override; the flag is
        // reset at the end so later calls run again.
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;
        formationNames = null;
        objectAnims = null;

        if (currentFormation != null) currentFormation._deallocateClass();
        currentFormation = null;

        waveBone = null;

        if (hitUids != null) {
            hitUids.clear();
        }
        hitUids = null;

        super._deallocateClass();
        blockDeallocation = false;
    }

    /**
     * Returns the transition condition with the given name, or null if there is none.
     *
     * @param conditionName
     */
    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        // Each call returns a new condition object; an unknown name falls through to null.
        switch (conditionName) {
            case "IsGamePlayScreen":
                return new IsGamePlayScreen();
            case "IsDead":
                return new IsDead();
            case "IsHurt":
                return new IsHurt();
            case "IsPlayerInLos":
                return new IsPlayerInLos();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "IsPlayerInMeleeRange":
                return new IsPlayerInMeleeRange();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsStunned":
                return new IsStunned();
            case "CanMoveForward":
                return new CanMoveForward();
            case "IsPlayerCollision":
                return new IsPlayerCollision();
            case "IsHPCheck":
                return new IsHPCheck();
            case "isPreviousStateFormationAttack":
                return new IsPreviousStateFormationAttack();

        }
        return null;
    }

    /**
     * Entity ko enemy ki particular state return karne ke liye hamare aage lekar aata hu, concrete class isko implement karti hai
     *
     * @param stateName
     */
    @Override
    public State getState(String stateName) {
        // Each call builds a new state bound to this scorpion, and an unknown name shows a
        // GameError and returns null. FormationAttack receives delayTime, so readAttributes must
        // have run first.
        switch (stateName) {
            case "Idle":
                return new Idle(this);
            case "Die":
                return new Die(this);
            case "Hurt":
                return new Hurt(this, true);
            case "Patrol":
                return new Patrol(this);
            case "ReverseWalk":
                return new ReverseWalk(this);
            case "Melee":
                return new Melee(this);
            case "Smash":
                return new ScorpionSingleSmash(this);
            case "FormationAttack":
                return new ScorpionFormationAttacks(this,delayTime);
            case "RockShower":
                return new RockShower(this);
            case "Crashed":
                return new ScorpionCrashed(this);
            case "Dash":
                return new ScorpionRush(this);
            default:
                GameError.showError("State Missing " + stateName + " For Entity = " + this.getClass().getSimpleName());
                break;
        }
        return null;
    }

    /**
     * Builds an EntityMapInfo for a Formation from the scorpion's config and adds it to the
     * polygon map. Every value is stored as a string: formationSpeed 4 with facingDirection -1
     * stores speedX "-4.0", so the formation travels the way the scorpion faces. The spawn point
     * is the shoot bone's world position, with z taken from spawnZ.
     */
    public final void spawnFormation() {
        EntityMapInfo info = new EntityMapInfo();
        info.initDefaults();
        info.attributes.put("formationName", formationNames.acquire() + "");
        info.attributes.put("objectAnim", "" + objectAnims.acquire());
        info.attributes.put("speedX", "" + (formationSpeed * facingDirection));
        info.attributes.put("isSpawnedByEnemy", "true");
        info.attributes.put("animationSpeed", animationSpeed + "");
        info.attributes.put("removeTime", removeTime + "");
        info.attributes.put("parentWave", null);
        info.scale[0] = info.scale[1] = formationScale;
        setSpawnPositionFromBone(info, shootBone);
        info.attributes.put("damage", formationDamage + "");

        Formation formation = new Formation(info);
        EntityCreatorJA3.addElementEntityList(PolygonMap.getInstance(), formation, null);
    }

    /**
     * Sets all initial values required for enemy.
     */
    @Override
    public void initializeEnemy() {
        super.initializeEnemy();
        // Bones are looked up here because the lookup reads animation's skeleton, which must exist
        // by this point.
        lookupBones();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        // The default state is taken from statesDirectory and entered with a null previous state,
        // so its changeState must accept null.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);

        isGroundEnemy = true;
        // Prepares the GiantScorpionWave pool that fireWave generates from.
        Bullet.initGiantScorpionWavePool();

        hitUids = new ArrayList();
        ignoreJumpOver = true;
    }

    @Override
    public void loadConfigurationAttributes() {
        // The config is loaded once for all scorpions; later instances reuse it.
        if (configAttributes != null) return;
        configAttributes = new ConfigurationAttributes("Configs\\GameObjects\\enemies\\semiBoss\\giantScorpion.csv");
    }

    @Override
    public void onCollisionEnemy(GameObject other) {
        // Only ID 3013 is handled; contact with any other object is ignored.
        switch (other.ID) {
            case 3013:
                // each object is damaged only once until the list is cleared
                if (hitUids.contains(other.getUID()))
                    return;
                hitUids.add(other.getUID());
                other.takeDamage(this, damage);
                break;
        }
    }

    @Override
    public void onStateEnter(State nextState) {
        switch (nextState.stateType) {
            // Entering state type 15 stops every sound.
            case 15:
                SoundManager.stopAllSounds();
                break;
            case 90:
                // rock shower
                hitUids.clear();
                break;
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        EnemyUtils.paint(this, polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void readAttributes() {
        // Each value takes the entity map attribute when it is present and otherwise the config
        // default turned into a string. For example, with no "HP" attribute and a config hp of
        // 500, both currentHP and maxHP become 500.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", configAttributes.hp + ""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", configAttributes.damage + ""));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", configAttributes.speed + ""));
        // Horizontal velocity starts at movementSpeed, and ReverseWalk moves the enemy by
        // velocity.posX.
        velocity.posX = movementSpeed;
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", configAttributes.gravity + ""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", configAttributes.maxDownwardVelocity + ""));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", configAttributes.range + ""));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", configAttributes.attackLoop + ""));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", configAttributes.idleLoop + ""));
        dashSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("dashSpeed", configAttributes.dashSpeed + ""));


        // A config value such as "a,b,c" is split into a three-entry pool.
        formationNames = new NumberPool<String>(readConfigString("formationName").split(","));
        objectAnims = new NumberPool<String>(readConfigString("objectAnim").split(","));
        animationSpeed = readConfigValue("animationSpeed");
        removeTime = readConfigValue("removeTimer");
        formationSpeed = readConfigValue("formationMovementSpeed");
        formationScale = readConfigValue("formationScale");
        waveAnimationSpeed = readConfigValue("waveAnimationSpeed");
        formationDamage = readConfigValue("formationDamage");
        delayTime = (int) Float.parseFloat(entityMapInfo.attributes.getOrDefault("delayTime", configAttributes.delayTime + ""));

    }

    /**
     * Setup animation and collision of the enemy
     */
    @Override
    public void setAnimationAndCollision() {
        // Bitmaps must be loaded before SkeletonAnimation reads giantScorpionBitmaps, and the
        // collision box is then built from the resulting skeleton.
        BitmapCacher.loadGiantScorpionBitmaps();

        animation = new SkeletonAnimation(this, BitmapCacher.giantScorpionBitmaps);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    @Override
    public void setCommonStates() {
        // Maps the generic animation slots used by the shared states to scorpion clips.
        stand_anim = Constants.GIANT_SCORPION.stand1;
        idle_anim = Constants.GIANT_SCORPION.stand1Alt;

        attack_start = Constants.GIANT_SCORPION.shootStart;
        attack_middle = Constants.GIANT_SCORPION.shootLoop;
        attack_end = Constants.GIANT_SCORPION.shootEnd;

        melee_attack_anim = Constants.GIANT_SCORPION.tailAttack;

        dash_anim_start = Constants.GIANT_SCORPION.runStart;
        dash_anim_middle = Constants.GIANT_SCORPION.runLoop;
        dash_anim_end = Constants.GIANT_SCORPION.runEnd;

        die_anim = Constants.GIANT_SCORPION.die;
        hurt_anim = Constants.GIANT_SCORPION.hurt;

        // Slots without a clip of their own reuse another: jumpOverHurt uses the hurt clip and
        // freeze uses the stand clip.
        jumpOverHurt_anim = hurt_anim;
        freeze_anim = stand_anim;

        patrol_anim = Constants.GIANT_SCORPION.walk;
        patrol_anim_2 = Constants.GIANT_SCORPION.walkBackWord;

        stun_anim = Constants.GIANT_SCORPION.stunned;
        stun_release_anim = Constants.GIANT_SCORPION.stunnedToStand;
        stunned_jumpOver_anim = Constants.GIANT_SCORPION.jumpOverToStand;
    }

    @Override
    public void setMixing() {
        // Each call sets a 0.25 blend from the first clip to the second; pairs not listed here get
        // no blend from this method.
        enemy.animation.skeleton.setMixByIndex(Constants.GIANT_SCORPION.runStart, Constants.GIANT_SCORPION.stand1, 0.25f);
        enemy.animation.skeleton.setMixByIndex(Constants.GIANT_SCORPION.stand1, Constants.GIANT_SCORPION.runStart, 0.25f);
        enemy.animation.skeleton.setMixByIndex(Constants.GIANT_SCORPION.runEnd, Constants.GIANT_SCORPION.stand1, 0.25f);
        enemy.animation.skeleton.setMixByIndex(Constants.GIANT_SCORPION.runEnd, Constants.GIANT_SCORPION.runStart, 0.25f);
        enemy.animation.skeleton.setMixByIndex(Constants.GIANT_SCORPION.runStart, Constants.GIANT_SCORPION.runStart, 0.25f);
        enemy.animation.skeleton.setMixByIndex(Constants.GIANT_SCORPION.runStart, Constants.GIANT_SCORPION.shootStart, 0.25f);
        enemy.animation.skeleton.setMixByIndex(Constants.GIANT_SCORPION.shootEnd, Constants.GIANT_SCORPION.stand1, 0.25f);
    }

    /**
     * Shoot bullet
     */
    @Override
    public void shoot() {
        // Dispatches on the current state type: 23 spawns a formation, 91 fires a wave, and any
        // other type does nothing.
        switch (stateManager.currentState.stateType) {
            case 23:
                // formation attack
                spawnFormation();
                break;
            case 91:
                fireWave();
                break;
        }
    }

    @Override
    public void takeDamage(Entity entity, float damage) {
        // Damage is ignored once HP has reached zero.
        if (currentHP <= 0) {
            return;
        }
        // Damage is scaled by both multipliers; damage 10 with damageTakenMultiplier 1.5 and
        // PlayerProfile.damageMultiplier 2 removes 30 HP.
        currentHP -= damage * damageTakenMultiplier * PlayerProfile.damageMultiplier;
        // Non-bullet sources and ID 815 bullets react further; a null source or any other bullet
        // only ends the tint blink.
        if (entity != null && (!entity.isBullet || entity.ID == 815)) {
            // ID 11 never sets hurt. In state type 12 it calls takeDamageFromPlayer, which here
            // plays the jump-over sound and sets isJumpOverHurt without using the damage value.
            if (entity.ID == 11) {
                if (stateManager.currentState.stateType == 12) {
                    takeDamageFromPlayer(ViewGamePlay.player.getAttackDamage());
                }
            } else {
                setHurt(true);
            }
        } else {
            tint.endBlink();
        }
    }

    @Override
    public void takeDamageFromPlayer(float hp) {
        // The hp argument is not used; isJumpOverHurt is read and cleared by
        // ScorpionCrashed.onExit while the scorpion is stunned.
        SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
        isJumpOverHurt = true;
    }

    @Override
    public void resetEnemy() {

    }
}
