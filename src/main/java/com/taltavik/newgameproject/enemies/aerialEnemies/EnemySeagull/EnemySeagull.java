/*
 * Builds a flying seagull enemy that patrols, dives and throws fish bullets. Its settings come
 * from a CSV config shared by all seagulls, and map attributes can override them for each
 * instance. Construction runs initializeEnemy in this order: load the shared config, read
 * attributes, load art, build the skeleton animation and collision box, assign animation names,
 * then find the shoot bone. getState and getConditionEnemy build the state machine's named states
 * and transition conditions on request, and the starting state is entered only when
 * onCreatedAllObjects runs. Each frame updateEnemy advances animation, collision and states, and
 * shoot spawns a fish along the shoot bone.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies.EnemySeagull;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.enemyBullets.SeagullFish;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsBackOnPath;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsShellForm;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonAir.DiveFromPath;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleAfterDive;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemySeagull extends Enemy {

    /**
     * Shared by every seagull. The first instance built loads it, and it stays until
     * _deallocateStatic disposes it, after which the next seagull loads it again.
     */
    public static ConfigurationAttributes seagullConfig;

    /**
     * Scale for the fish velocity in shoot, taken from the shootSpeed map attribute or the config
     * default.
     */
    public float shootSpeed;
    /**
     * SeagullShoot.setStateType sets this true; entering SeagullShoot or calling resetEnemy sets
     * it false. The HasFired transition condition reads it.
     */
    public boolean hasFired;

    /**
     * initializeEnemy does all setup first, and the seagull fish bullet pool is initialised after
     * it on every construction.
     */
    public EnemySeagull(EntityMapInfo entityMapInfo) {
        super(204, entityMapInfo);
        initializeEnemy();
        Bullet.initSeagullFishPool();
    }

    /**
     * Clears the shared config reference without disposing it, so the next seagull loads the
     * config again.
     */
    public static void _initStatic() {
        seagullConfig = null;
    }

    /**
     * Disposes the shared config if it is loaded. A second call does nothing more, because the
     * reference is already null.
     */
    public static void _deallocateStatic() {
        if (seagullConfig != null) seagullConfig.dispose();
        seagullConfig = null;
    }

    /**
     * Lazy load: only the first seagull reads the CSV, and later ones reuse the static instance.
     */
    private void loadConstantsFromConfig() {
        if (seagullConfig == null) {
            seagullConfig = new ConfigurationAttributes("Configs\\GameObjects\\enemies\\aerialEnemies\\EnemySeagull.csv");

        }
    }

    /**
     * Must run before setBones, which reads the skeleton created here.
     */
    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.seagullResources);
        collision = new CollisionAABB(this);
        collision.setLayerName("enemyLayer");
    }

    /**
     * Patrol flight and idle share the same fly animation.
     */
    private void assignAnimations() {
        fly_patrol_anim = idle_anim = Constants.SEAGULL.fly;
        throw_attack_anim = Constants.SEAGULL.fishThrow;
        dive_anim_start = Constants.SEAGULL.diveStart;
        dive_anim_middle = Constants.SEAGULL.diveLoop;
        dive_anim_end = Constants.SEAGULL.diveEnd;
        hurt_anim = Constants.SEAGULL.hurt;
        jumpOverHurt_anim = Constants.SEAGULL.jumpOver;
        die_anim = Constants.SEAGULL.die;
    }

    /**
     * The world position and rotation of this bone aim each thrown fish in shoot.
     */
    private void setBones() {
        shootBone = animation.skeleton.skeleton.findBone("shootBone");
    }

    /**
     * Order matters here. readAttributes reads seagullConfig fields for its defaults, so the
     * config must load first, and setBones needs the animation that setAnimationAndCollision
     * builds.
     */
    public void initializeEnemy(){
        loadConstantsFromConfig();
        readAttributes();
        BitmapCacher.loadSeagullAssets();
        setAnimationAndCollision();
        assignAnimations();
        setBones();
        initialiseCommonVariablesAfterCreationOFEnemy(seagullConfig);
        isAerialEnemy = true;
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // The starting state is looked up by defaultState only after super.onCreatedAllObjects has
        // run, and is then entered with no previous state.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
    }

    @Override
    public void resetEnemy() {
        // Only the fired flag is cleared; all other fields keep their values.
        hasFired = false;
    }

    @Override
    public void readAttributes() {
        // Each value comes from the map attributes when present; otherwise the config value is
        // turned into text and parsed back. For example, with no HP attribute and a config hp of
        // 3.0, the text "3.0" gives currentHP and maxHP of 3.0. A malformed number throws
        // NumberFormatException.
        String hp = entityMapInfo.attributes.getOrDefault("HP", seagullConfig.hp + "");
        currentHP = maxHP = Float.parseFloat(hp);
        String speed = entityMapInfo.attributes.getOrDefault("speed", seagullConfig.speed + "");
        // Speed sets both the starting horizontal velocity and movementSpeed.
        velocity.posX = movementSpeed = Float.parseFloat(speed);
        String damageAttr = entityMapInfo.attributes.getOrDefault("damage", seagullConfig.damage + "");
        damage = Float.parseFloat(damageAttr);
        String gravityAttr = entityMapInfo.attributes.getOrDefault("gravity", seagullConfig.gravity + "");
        gravity = Float.parseFloat(gravityAttr);
        String seenRange = entityMapInfo.attributes.getOrDefault("range", seagullConfig.range + "");
        range = Float.parseFloat(seenRange);
        String maxDownwardVelocityAttr = entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", seagullConfig.maxDownwardVelocity + "");
        enemy.maxVelocityY = Float.parseFloat(maxDownwardVelocityAttr);
        String shootSpeedAttr = entityMapInfo.attributes.getOrDefault("shootSpeed", seagullConfig.shootSpeed + "");
        shootSpeed = Float.parseFloat(shootSpeedAttr);
        String attackLoopAttr = entityMapInfo.attributes.getOrDefault("attackLoop", seagullConfig.attackLoop + "");
        attackLoop = Integer.parseInt(attackLoopAttr);
        String idleLoopAttr = entityMapInfo.attributes.getOrDefault("idleLoop", seagullConfig.idleLoop + "");
        idleLoop = Integer.parseInt(idleLoopAttr);
        String oneSideRangeAttr = entityMapInfo.attributes.getOrDefault("isOneSidedRange", seagullConfig.isOneSidedRange + "");
        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other text
        // turns the one-sided range off.
        isOneSidedRange = Boolean.parseBoolean(oneSideRangeAttr);
        String rangeStartAngleAttr = entityMapInfo.attributes.getOrDefault("rangeStartAngle", seagullConfig.rangeStartAngle + "");
        rangeStartAngle = Float.parseFloat(rangeStartAngleAttr);
        String rangeEndAngleAttr = entityMapInfo.attributes.getOrDefault("rangeEndAngle", seagullConfig.rangeEndAngle + "");
        rangeEndAngle = Float.parseFloat(rangeEndAngleAttr);
        String rangeStartAttr = entityMapInfo.attributes.getOrDefault("rangeAngle", seagullConfig.rangeAngle + "");
        rangeAngle = Float.parseFloat(rangeStartAttr);
    }

    /**
     * For an unknown name, GameError.showError reports it and then null is returned.
     */
    @Override
    public State getState(String stateName) {
        // Each call returns a new state object bound to this seagull. Patrol and Shoot use the
        // seagull's own states, and the rest use shared ones.
        switch (stateName) {
            case "Patrol":
                return new SeagullPatrol(this);
            case "Dive":
                return new DiveFromPath(this);
            case "Freeze":
                return new Freeze(this);
            case "Die":
                return new Die(this);
            case "FollowPath":
                return new FollowPath(this);
            case "Idle":
                return new IdleAfterDive(this);
            case "Shoot":
                return new SeagullShoot(this);
            case "Hurt":
                return new Hurt(this, false);
        }
        GameError.showError("State Missing " + stateName + " For Entity = " + getClass().getSimpleName());
        return null;
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {

        // Each condition name maps to a new condition object; HasFired is the only
        // seagull-specific one.
        switch (conditionName) {
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsDead":
                return new IsDead();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsHurt":
                return new IsHurt();
            case "IsFreeze":
                return new IsFreeze();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "IsBackOnPath":
                return new IsBackOnPath();
            case "HasFired":
                return new HasFired();
            case "IsShell":
                return new IsShellForm();
            case "IsStunned":
                return new IsStunned();
        }
        // An unknown condition name yields null with no error report, unlike getState.
        return null;
    }


    /**
     * Left empty, so this class applies no rotation while the seagull follows a path.
     */
    @Override
    public void applyRotationOnPath() {

    }

    @Override
    public void onPathEndReached() {
        super.onPathEndReached();
    }

    @Override
    public void shoot() {
        // The fish flies opposite the shoot bone's world x axis. At rotation 0 the direction is
        // (-1, 0), so with shootSpeed 5 the velocity is (-5, 0); at 90 degrees it is (0, -5).
        float dirX = (-1f * Utility.cosDeg(shootBone.getWorldRotationX()));
        float dirY = (-1f * Utility.sinDeg(shootBone.getWorldRotationX()));
        // bulletData is filled afresh here before each bullet is generated from it.
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), dirX * shootSpeed, dirY * shootSpeed,
                0, facingDirection, 1, 180, 1, drawOrder);
        SeagullFish.generateBullet(bulletData);
    }

    @Override
    public void onCollisionEnemy(GameObject b) {
    }

    @Override
    public void updateEnemy() {
        // Animation and collision update before the state manager. The flip comes last so that a
        // facing change made by a state this frame shows at once; the skeleton is mirrored when
        // facingDirection is 1.
        animation.update();
        collision.update();
        stateManager.update();
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this, polygonSpriteBatch, point);
    }


    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        super.paintDebug(polygonSpriteBatch, point);
    }


    /**
     * Guards _deallocateClass against re-entry while the superclass teardown is running.
     */
    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        // A nested call during teardown returns at once. The flag is reset afterwards so that a
        // later call can run.
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }
}
