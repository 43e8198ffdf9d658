/*
 * Defines the bat enemy: it builds its skeleton animation and AABB collision, reads its
 * attributes, maps state and condition names to new objects, and fires wave bullets from a
 * skeleton bone. The constructor runs initializeEnemy, which loads the CSV config at most once for
 * all bats, lets per-instance map attributes override each value, picks hanging or flying clips,
 * and enters the default state. Each frame, updateEnemy advances the animation, collision and
 * state machine, then sets the skeleton flip. The static config is shared by every instance and is
 * released by _deallocateStatic.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies.Bat;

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
import com.taltavik.newgameproject.bullets.enemyBullets.BatWave;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.HasCrossedPlayer;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsBackOnPath;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInLos;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsShellForm;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonAir.Dive;
import com.taltavik.newgameproject.enemies.states.commonAir.Hover;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleInAir;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;

public class EnemyBat extends Enemy {

    /**
     * Shared by every bat instance: the first construction loads it, later ones reuse it, and it
     * lives until _deallocateStatic disposes it.
     */
    public static ConfigurationAttributes configAttributes;
    /**
     * Drops the reference without disposing it, so the next bat that is constructed reloads the
     * CSV.
     */
    public static void _initStatic() {
        configAttributes = null;
    }

    /**
     * Disposes the shared config if one is loaded and clears it, so a later construction loads a
     * fresh copy.
     */
    public static void _deallocateStatic() {
        if (configAttributes != null) configAttributes.dispose();
        configAttributes = null;
    }

    public final String configPath = "Configs/GameObjects/enemies/aerialEnemies/EnemyBat.csv";

    /**
     * Speed that shoot() multiplies onto the unit direction taken from the shoot bone's rotation.
     */
    public float shootSpeed;
    /**
     * Chooses between standing and flying clips for idle, attack and hurt, and reverses the
     * skeleton flip rule in updateEnemy.
     */
    public boolean isHanging;

    public EnemyBat(EntityMapInfo enemyInfo) {
        super(205, enemyInfo);
        initializeEnemy();
        Bullet.initBatWavePool();
    }

    private void loadConstantsFromConfig() {
        // Guard that keeps the CSV to one parse while configAttributes is set.
        if (configAttributes != null) return;
        configAttributes = new ConfigurationAttributes(configPath);
    }

    private void setAnimationAndCollision() {
        type = 1;
        // Bat bitmaps are initialized before the SkeletonAnimation is built from
        // batSkeletonResources.
        BitmapCacher.initBatBitmaps();
        animation = new SkeletonAnimation(this, BitmapCacher.batSkeletonResources);
        collision = new CollisionAABB(this);
        collision.setLayerName("enemyLayer");
    }

    /**
     * Depends on isHanging, so it must run after readAttributes. Only idle, attack and hurt depend
     * on the hanging flag, and the patrol, jump, taunt, jump-over and die clips are the same for
     * both forms.
     */
    public final void setAnimationConstants() {
        if (isHanging) {
            throw_attack_anim = Constants.BAT.standAttack;
            idle_anim = Constants.BAT.stand;
            hurt_anim = Constants.BAT.standHurt;
        } else {
            throw_attack_anim = Constants.BAT.flyAttack;
            idle_anim = Constants.BAT.fly;
            hurt_anim = Constants.BAT.hurt;
        }
        patrol_anim = Constants.BAT.fly;
        jump_start = Constants.BAT.standToInAir;
        jump_end = Constants.BAT.standToFly;
        taunt_anim = Constants.BAT.standAlert;
        jumpOverHurt_anim = Constants.BAT.jumpOver;
        die_anim = Constants.BAT.die;
    }

    private void setBones() {
        // The skeleton must contain a bone named "shootBone", because shoot() reads its world
        // position and rotation.
        shootBone = this.animation.skeleton.skeleton.findBone("shootBone");
    }

    /**
     * The order matters: the config must exist before readAttributes falls back to it, isHanging
     * must be read before the clips are chosen, and the animation must exist before the bone
     * lookup. The default state is then entered with a null previous state.
     */
    public void initializeEnemy() {
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        setAnimationConstants();
        setBones();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        // The default state's changeState receives null as its previous state, so that state must
        // not read prevState.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        isAerialEnemy = true;
    }

    @Override
    public void resetEnemy() {
        // Only the skeleton pose goes back to its setup pose; HP, velocity and state are left
        // unchanged.
        animation.skeleton.skeleton.setToSetupPose();
    }

    @Override
    public void readAttributes() {
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", configAttributes.hp + ""));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", configAttributes.speed + ""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", configAttributes.damage + ""));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", configAttributes.gravity + ""));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", configAttributes.attackLoop + ""));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", configAttributes.idleLoop + ""));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", configAttributes.range + ""));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", configAttributes.rangeAngle + ""));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", configAttributes.checkBothSide + ""));
        enemy.maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", configAttributes.maxDownwardVelocity + ""));
        shootSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("shootSpeed", configAttributes.shootSpeed + ""));
        isOneSidedRange = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isOneSidedRange", configAttributes.isOneSidedRange + ""));
        rangeStartAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeStartAngle", configAttributes.rangeStartAngle + ""));
        rangeEndAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeEndAngle", configAttributes.rangeEndAngle + ""));
        // isHanging is read from the raw config map. If that entry is absent, null + "" yields
        // "null", which Boolean.parseBoolean reads as false.
        isHanging = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isHanging", (String) configAttributes.configValues.get("isHanging") + ""));
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        switch (conditionName) {
            case "IsDead": return new IsDead();
            case "IsHurt": return new IsHurt();
            case "IsIdleLoopComplete": return new IsIdleLoopComplete();
            case "IsAttackLoopComplete": return new IsAttackLoopComplete();
            case "IsShell": return new IsShellForm();
            case "IsFreeze": return new IsFreeze();
            case "IsStunned": return new IsStunned();
            case "HasCrossedPlayer": return new HasCrossedPlayer();
            case "IsPlayerInLos": return new IsPlayerInLos();
            case "IsBackOnPath": return new IsBackOnPath();
            case "IsPlayerInRange": return new IsPlayerInRange();
        }
        return null;
    }

    @Override
    public State getState(String stateName) {
        switch (stateName) {
            case "Die": return new Die(this);
            case "Idle": return new IdleInAir(this);
            case "Hurt": return new BatHurt(this);
            case "Shoot": return new Shoot(this, false);
            case "PatrolOut": return new PatrolOut(this);
            case "Freeze": return new Freeze(this);
            case "FollowPlayer": return new FollowPlayer(this);
            case "Hover": return new Hover(this);
            case "Anticipate": return new Anticipation(this);
            case "Dive": return new Dive(this);
            case "FollowPath": return new FollowPath(this);
        }
        GameError.showError("State Missing " + stateName + " For Entity = " + getClass().getSimpleName());

        return null;
    }

    /**
     * Running the state machine after animation and collision lets the states read this frame's
     * clip index and collision results. The flip is then true when facingDirection equals
     * -facingSign while flying, or facingSign while hanging. For example, with facingSign 1 and
     * facingDirection -1, a flying bat flips and a hanging bat does not.
     */
    @Override
    public void updateEnemy() {
        animation.update();
        collision.update();
        stateManager.update();
        // Hanging bats use the opposite flip from flying ones
        this.animation.skeleton.skeleton.setFlipX(facingDirection == (this.isHanging ? facingSign : -facingSign));
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this, polygonSpriteBatch, point);
    }

    @Override
    public void onCollisionEnemy(GameObject b) {

    }

    @Override
    public void shoot() {
        // The direction is the unit vector (cos, -sin) of the bone's normalized world angle,
        // scaled by shootSpeed and launched from the bone's world position. For example, an angle
        // of 0 gives (shootSpeed, 0) and an angle of 90 gives (0, -shootSpeed).
        float angle = Utility.normalizeAngle(shootBone.getWorldRotationX());
        float vx = Utility.cosDeg(angle);
        float vy = -Utility.sinDeg(angle);
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), vx * shootSpeed,
                vy * shootSpeed, 0, facingDirection, 1, 0, 1, drawOrder);
        // Tags the bullet with this bat as its owner before BatWave generates it from bulletData.
        bulletData.owner = this;
        BatWave.generateBullet(bulletData);
    }

    @Override
    public void applyRotationOnPath() {

    }

    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a nested call made while super._deallocateClass runs returns at once
        // instead of recursing, and the flag is reset afterwards so that a later call can run
        // again.
        if (isDeallocating) return;
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }

    /**
     * Sign used in the flip test in updateEnemy. It starts at 1 and becomes -1 on awake when this
     * bat has no "Dive" state.
     */
    public int facingSign = 1;

    @Override
    public void onAwakeEnemy() {
        // Initializes the path only when one is assigned, then turns toward the player before
        // facingSign is settled.
        if (pathWay != null) {
            enemy.pathWay.initialize(enemy);
        }
        facePlayer();
        if (!stateExists("Dive")) {
            facingSign = -1;
        }
    }

    @Override
    public void onPathEndReached() {
        super.onPathEndReached();
    }
}
