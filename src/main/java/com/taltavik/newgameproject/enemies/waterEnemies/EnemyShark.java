/*
 * Builds a shark enemy from its map entry and a shared CSV config, and drives it through a state
 * machine each frame. initializeEnemy loads the shark assets and config, creates the skeleton and
 * collision, and names the animations. It then reads per-instance attributes over the config
 * defaults, sets up both detection cones and enters the default state. The static config is loaded
 * by the first shark and shared by later ones; _initStatic and _deallocateStatic clear it so the
 * next shark reloads it.
 */
package com.taltavik.newgameproject.enemies.waterEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInMeleeRange;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInWater;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleInAir;
import com.taltavik.newgameproject.enemies.states.commonWater.FollowPlayer;
import com.taltavik.newgameproject.enemies.states.commonWater.JumpWater;
import com.taltavik.newgameproject.enemies.states.commonWater.PatrolWater;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;

public class EnemyShark extends Enemy {
    /**
     * Loaded once by the first shark and reused by every later instance until it is cleared.
     */
    public static ConfigurationAttributes config;
    /**
     * Reach of meleeConeRange; it is read in readAttributes and applied in setupRanges.
     */
    public float meleeRange;
    /**
     * Guards _deallocateClass against re-entry while super._deallocateClass runs.
     */
    public boolean isDeallocating = false;

    public EnemyShark(EntityMapInfo entityMapInfo) {
        super(304, entityMapInfo);
        initializeEnemy();
    }

    /**
     * Disposes the shared config and nulls it, so the next constructor reads the CSV again.
     */
    public static void _deallocateStatic() {

        if (config != null)
            config.dispose();
        config = null;

    }

    public static void _initStatic() {
        config = null;
    }

    /**
     * Reads the CSV only when no config is loaded.
     */
    private void loadConstantsFromConfig() {
        if (config == null) {
            config = new ConfigurationAttributes("Configs/GameObjects/enemies/waterEnemies/EnemyShark.csv");
        }
    }

    /**
     * Reads BitmapCacher.sharkSkeleton, so loadSharkAssets must run first, as it does in
     * initializeEnemy.
     */
    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.sharkSkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    /**
     * Several roles share one clip. Idle and slow patrol both use swimSlow, fast patrol and jump
     * start use swimFast, and hurt also serves as the freeze animation.
     */
    private void setCommonStates() {
        patrol_anim = Constants.SHARK.swimSlow;
        patrol_anim_2 = Constants.SHARK.swimFast;
        idle_anim = Constants.SHARK.swimSlow;
        throw_attack_anim = Constants.SHARK.swimFastToBit;
        jump_start = Constants.SHARK.swimFast;
        hurt_anim = Constants.SHARK.hurt;
        freeze_anim = Constants.SHARK.hurt;
        die_anim = Constants.SHARK.die;
    }

    @Override
    public void _deallocateClass() {
        // A nested call made during the superclass teardown returns at once; the flag is cleared
        // so a later call proceeds.
        if(isDeallocating){
            return;
        }
        isDeallocating = true;

        super._deallocateClass();

        isDeallocating = false;
    }

    /**
     * Configures two cones through onSharkRange. coneRange always uses range with a symmetric
     * span, and meleeConeRange uses meleeRange with either the one-sided angles or the same
     * symmetric span. Both read values set by readAttributes, so this must run after it.
     */
    public final void setupRanges() {

        // The outer cone splits rangeAngle evenly, so 60 gives 30 and -30. It always passes false
        // and true for the last two flags, while the melee cone passes isOneSidedRange and
        // checkBothSide.
        coneRange.onSharkRange(range, rangeAngle / 2, -rangeAngle / 2, this, false, true);

        float st = 0;
        float end = 0;

        if (isOneSidedRange) {
            // One-sided angles are taken relative to the current rotation: a start of 10 and an
            // end of 80 at rotation 20 give -10 and 60.
            st = rangeStartAngle - rotation;
            end = rangeEndAngle - rotation;
        } else {
            st = rangeAngle / 2;
            end = -rangeAngle / 2;
        }

        meleeConeRange.onSharkRange(meleeRange, st, end, this, isOneSidedRange, checkBothSide);
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {

        switch (conditionName) {

            case "IsDead":
                return new IsDead();

            case "IsHurt":
                return new IsHurt();

            case "IsStunned":
                return new IsStunned();

            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();

            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();

            case "IsPlayerInMeleeRange":
                return new IsPlayerInMeleeRange();

            case "IsPlayerInRange":
                return new IsPlayerInRange();

            case "IsPlayerInWater" :
                return new IsPlayerInWater();

            case "IsFreeze":
                return new IsFreeze();
        }
        return null;
    }

    @Override
    public State getState(String stateName) {
        State state = null;
        switch (stateName) {

            case "Idle":
                // The Idle name is served by the IdleInAir state.
                state = new IdleInAir(this);
                break;

            case "FollowPlayer":
                // Passes true as the second argument, where the common fish passes false.
                state = new FollowPlayer(this, true);
                break;

            case "Patrol":
                state = new PatrolWater(this);
                break;

            case "Hurt":
                state = new Hurt(this, false);
                break;

            case "Shoot":
                state = new Shoot(this, false);
                break;

            case "Freeze":
                state=new Freeze(this);
                break;

            case "Die":
                state = new Die(this);
                break;

            case "FollowPath" :
                state = new FollowPath(this);
                break;

            case "JumpWater" :
                state = new JumpWater(this);
                break;

            default:
                GameError.showError("State Missing " + stateName + " For Entity = " + this.getClass().getSimpleName());

        }
        return state;
    }

    public void initializeEnemy() {
        // Assets are loaded before setAnimationAndCollision reads the shark skeleton from
        // BitmapCacher.
        BitmapCacher.loadSharkAssets();
        loadConstantsFromConfig();

        setAnimationAndCollision();
        setCommonStates();

        // readAttributes runs after the config load, since every fallback value is read from
        // config.
        readAttributes();
        initialiseCommonVariablesAfterCreationOFEnemy(config);
        // setupRanges comes after readAttributes has set range, rangeAngle, meleeRange and the
        // one-sided angle fields.
        setupRanges();

        // Enters the default state with no previous state, so changeState receives null.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        isWaterEnemy = true;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this,polygonSpriteBatch,point);
    }

    @Override
    public void updateEnemy() {
        animation.update();
        collision.update();
        stateManager.update();
        // The flip is applied after the state update, so a facing change made by a state this
        // frame shows at once; facingDirection 1 flips the skeleton on X.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    @Override
    public void resetEnemy() {

    }

    @Override
    public void onCollisionEnemy(GameObject collidedGameObj) {

    }

    @Override
    public void readAttributes() {
        // Each value comes from the map entry when present, otherwise from config turned into text
        // and parsed back. A non-numeric value throws NumberFormatException.
        maxHP = currentHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", config.hp + ""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", config.damage + ""));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", config.speed + ""));
        // Only horizontal velocity starts at movementSpeed; velocity.posY is not set here.
        velocity.posX = movementSpeed;
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", config.gravity + ""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", config.maxDownwardVelocity + ""));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", config.range + ""));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", config.attackLoop + ""));
        // idleLoop, attackLoop and jumpHeight go through Integer.parseInt, so a map value such as
        // 2.5 throws.
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", config.idleLoop + ""));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", config.checkBothSide + ""));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", config.rangeAngle + ""));
        jumpHeight = Integer.parseInt(entityMapInfo.attributes.getOrDefault("jumpHeight", config.jumpHeight + ""));
        // isOneSidedRange decides in setupRanges whether rangeStartAngle and rangeEndAngle are
        // used for the melee cone.
        isOneSidedRange = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isOneSidedRange", config.isOneSidedRange + ""));
        rangeStartAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeStartAngle", config.rangeStartAngle + ""));
        rangeEndAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeEndAngle", config.rangeEndAngle + ""));
        meleeRange = Float.parseFloat(entityMapInfo.attributes.getOrDefault("meleeRange", config.meleeRange + ""));
        // rotationAngle is fixed at 5 and cannot be set from the map or the config.
        rotationAngle = 5;
        // Boolean.parseBoolean yields true only for the text true in any letter case; anything
        // else disables terrain detection.
        canDetectTerrain = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("canDetectTerrain" ,( config.canDetectTerrain+"")));
    }
}
