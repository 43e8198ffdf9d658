/*
 * Builds a ground enemy whose stats come from one CSV configuration shared by every instance, with
 * each value overridable by the entity's map attributes. The enemy is drawn from a Spine skeleton
 * that carries an AABB collider on "enemyLayer", and it is driven by a state machine whose states
 * and transition conditions are created from their names by getState and getConditionEnemy. The
 * constructor runs initializeEnemy, which needs its steps in a fixed order: config, attributes,
 * skeleton and collision, shoot bone, common setup, animation names, and finally entry into the
 * default state. Bullets spawn at a skeleton bone, either flying horizontally in the facing
 * direction or along a given direction vector.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.spiky;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.enemyBullets.SpikyBullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonGround.Attack;
import com.taltavik.newgameproject.enemies.states.commonGround.Dash;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemySpiky extends Enemy {

    /**
     * Shared by all instances. The first constructor loads it, and _deallocateStatic disposes it.
     */
    public static ConfigurationAttributes configAttributes;

    // Guards against re-entrant deallocation
    public boolean deallocating = false;

    /**
     * Loads the spiky bullet pool and the shoot sound after setup, so both are ready before any
     * state can fire.
     */
    public EnemySpiky(EntityMapInfo enemyInfo) {
        super(307, enemyInfo);
        initializeEnemy();

        Bullet.initSpikyBulletPool();

        SoundManager.loadSound(Constants.SOUND.turretShootSound);
    }

    /**
     * Disposes the config and then nulls it, so the next instance reloads it from the CSV. The
     * null check makes repeated calls harmless.
     */
    public static void _deallocateStatic() {
        if (configAttributes != null)
            configAttributes.dispose();
        configAttributes = null;
    }

    /**
     * Clears the shared reference so the next constructor reloads the config. Unlike
     * _deallocateStatic, it does not dispose the old one.
     */
    public static void _initStatic() {
        configAttributes = null;
    }

    /**
     * The world position of "bone27" is the spawn point for every bullet. This needs the skeleton,
     * so it must run after setAnimationAndCollision.
     */
    private void loadShootBone() {
        shootBone = animation.skeleton.skeleton.findBone("bone27");
    }

    /**
     * Loads the CSV only once. Later instances reuse the same attributes.
     */
    private void loadConstantsFromConfig() {
        if (configAttributes == null) {
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemySpiky.csv");
        }
    }

    private void setAnimationAndCollision() {
        // The enemy's assets must be cached before the skeleton is built from them.
        BitmapCacher.loadEnemySpikyAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.enemySpikyResources);

        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    /**
     * Maps the generic animation slots used by the shared states onto this enemy's animations.
     * Both hurt variants reuse the hurt animation, freeze uses the hurt alias, and the dash slots
     * also drive the three phases of JumpSpinShoot.
     */
    public final void loadAnimationNames() {

        idle_anim = Constants.SPIKY.stand;
        patrol_anim = Constants.SPIKY.walk;

        attack_start = Constants.SPIKY.attackStart;
        attack_middle = Constants.SPIKY.attackLoop;
        attack_end = Constants.SPIKY.attackEnd;


        hurt_anim = Constants.SPIKY.hurt;
        freeze_anim = Constants.SPIKY.hurtAlias;
        die_anim = Constants.SPIKY.die;
        jumpOverHurt_anim = hurt_anim;
        
        // Rolling Atack Variables
        dash_anim_start = Constants.SPIKY.rollStart;
        dash_anim_middle = Constants.SPIKY.roll;
        dash_anim_end = Constants.SPIKY.rollEnd;
    
    }

    @Override
    public TransitionCondition getConditionEnemy(String condition) {

        // Unknown names fall through and return null without reporting an error.
        switch (condition) {
            case "IsDead":
                return new IsDead();
            case "IsHurt":
                return new IsHurt();
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "IsFreeze":
                return new IsFreeze();
        }
        return null;
    }

    @Override
    public State getState(String stateName) {

        switch (stateName) {
            case "Idle":
                return new Idle(this);
            case "Patrol":
                return new Patrol(this);
            case "Hurt":
                return new Hurt(this, true);
            case "Die":
                return new Die(this);
            // "Shoot" and "RollAttack" map onto the shared Attack and Dash states.
            case "Shoot":
                return new Attack(this);
            case "RollAttack":
                return new Dash(this);
            case "JumpSpinShoot":
                return new JumpSpinShoot(this);
            case "Freeze":
                return new Freeze(this);
        }

        // Reports the missing state name together with this class's name, then returns null.
        GameError.showError("State Missing " + stateName + " For Entity = " + getClass().getSimpleName());
        return null;
    }

    /**
     * readAttributes needs configAttributes for its defaults, and loadShootBone needs the
     * skeleton, so these steps cannot be reordered.
     */
    public void initializeEnemy() {
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        loadShootBone();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        loadAnimationNames();

        stateManager.currentState = statesDirectory.get(defaultState);
        // Enters the default state with no previous state.
        stateManager.currentState.changeState(null);

        isGroundEnemy = true;
        ignoreJumpOver = true;
    }

    @Override
    public void onStateEnter(State state) {
        // States of type 23 turn the enemy toward the player when they start.
        if (state.stateType == 23) {
            enemy.facePlayer();
        }
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        super.paintDebug(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        EnemyUtils.paint( this, polygonSpriteBatch ,cameraPoint);
    }

    /**
     * Each value comes from the map attribute if one is present; otherwise the config default is
     * turned into a string and parsed. For example, "HP"="50" gives maxHP 50, while a missing key
     * gives configAttributes.hp. A non-numeric string makes the parse throw NumberFormatException.
     */
    @Override
    public void readAttributes() {
        maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp));
        // Every setup starts at full health.
        this.currentHP = maxHP;

        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + configAttributes.speed));
        velocity.posX = movementSpeed;

        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage));

        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity));

        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + configAttributes.range));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", "" + configAttributes.attackLoop));

        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", "" + configAttributes.idleLoop));

        dashSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("dashSpeed", "" + configAttributes.dashSpeed));
        jumpHeight = Integer.parseInt(entityMapInfo.attributes.getOrDefault("jumpHeight", "" + configAttributes.jumpHeight));

        bulletData.speed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("bulletSpeed", "" + configAttributes.bulletSpeed));

        // parseBoolean yields true only for "true" in any letter case; any other text gives false.
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + configAttributes.checkBothSide));
        type = Integer.parseInt(entityMapInfo.attributes.getOrDefault("type", "" + configAttributes.type));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", "" + configAttributes.rangeAngle));
    }

    @Override
    public void shoot(Point angle) {
        // Ignores the angle and fires straight ahead: x speed is bulletSpeed times facingDirection
        // and y speed is 0. The bullet is drawn one layer behind the enemy.
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), bulletData.speed * facingDirection, 0, 0, 1, 1, 0, 1, drawOrder - 1);
        bulletData.state = Constants.BULLET_ANIM.spiky;
        SpikyBullet.generateBullet(bulletData);
    }

    @Override
    public void shoot(Point angle, int type) {
        // Type 0 behaves like shoot(angle). Any other type uses angle as the flight direction and
        // picks the other bullet animation.
        if (type == 0) {
            bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), bulletData.speed * facingDirection, 0, 0, 1, 1, 0, 1, drawOrder - 1);
            bulletData.state = Constants.BULLET_ANIM.spiky;
            SpikyBullet.generateBullet(bulletData);
        } else {
            // The atan2 result is in radians, and 57.295776 (180/π) converts it to degrees.
            // Because x is negated, a direction of (1,0) gives 180° and (-1,0) gives 0°.
            float rotationDeg = MathUtils.atan2(angle.posY, -angle.posX) * 57.295776F;
            // Each velocity component is bulletSpeed times the matching direction component. A
            // unit vector such as cos/sin therefore keeps the speed at bulletSpeed.
            bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), bulletData.speed * angle.posX, bulletData.speed * angle.posY, 0, 1, 1, rotationDeg, 1, drawOrder - 1);
            bulletData.state = Constants.BULLET_ANIM.spike;
            SpikyBullet.generateBullet(bulletData);
        }
    }

    @Override
    public void updateEnemy() {
        // Shows the shadow attachment only while the enemy is grounded; null hides it.
        animation.skeleton.skeleton.setAttachment("shadow", isOnGround ? "shadow" : null);
        animation.update();
        collision.update();
        // Runs the state machine after the animation and collision updates, so states see this
        // frame's values.
        stateManager.update();


        // The flip is applied after the state update, so a turn made this frame shows immediately.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    /**
     * Has no collision reaction specific to this enemy.
     */
    @Override
    public void onCollisionEnemy(GameObject obj) {

    }

    @Override
    public void resetEnemy() {

    }


}
