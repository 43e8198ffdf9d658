/*
 * Builds a ground enemy from a shared CSV configuration plus per-instance map attributes, then
 * equips it with a skeleton animation, AABB collision and a set of named states and conditions.
 * initializeEnemy runs the setup in a fixed order: the configuration must exist before
 * readAttributes, and spawnBomb must be read before setCommonStates picks the bomb or boulder
 * attack animations. getState and getConditionEnemy turn string names into new state and condition
 * objects. shoot launches a FruitBomb or a BoarRockBullet from the shoot bone. The static
 * configuration is shared by all instances until _deallocateStatic disposes it.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Boar;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.bullets.enemyBullets.BoarRockBullet;
import com.taltavik.newgameproject.bullets.enemyBullets.FruitBomb;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFlipTriggered;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsShellForm;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonGround.Dash;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Melee;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;
import com.taltavik.newgameproject.enemies.states.commonGround.StunnedOnGround;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Flip;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.platform.PlatformService;

public class EnemyBoar extends Enemy {

    /**
     * Shared by every boar; loaded on the first construction and reused by later ones, and it must
     * be non-null before readAttributes because every default comes from it.
     */
    public static ConfigurationAttributes configuration;
    /**
     * Selects the bomb-throw animations and FruitBomb projectile when true, or the boulder
     * animations and BoarRockBullet when false.
     */
    public boolean spawnBomb;
    /**
     * Copied onto each rock bullet that shoot creates; not used for bombs.
     */
    public int maxCollisionCount;
    /**
     * Only read when spawnBomb is true: true aims the bomb at the point given to shoot, false
     * throws it at a fixed speed in the facing direction.
     */
    public  boolean playerTarget;

    /**
     * Disposes the shared configuration and clears it, so the next constructor reloads the CSV.
     */
    public static void _deallocateStatic(){
        if (configuration!=null) configuration.dispose();
        configuration = null;
    }

    /**
     * Clears the reference without disposing it.
     */
    public static void _initStatic(){
        configuration = null;
    }

    public EnemyBoar(EntityMapInfo entityMapInfo) {
        super(102, entityMapInfo);

        initializeEnemy();
        // Both projectile pools are prepared on every construction, whatever spawnBomb is.
        Bullet.initBoarBombPool();
        Bullet.initBoarRockPool();
    }

    private void loadConstantsFromConfig(){
        if(configuration==null){
            configuration = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemyBoar.csv");
        }
    }

    @Override
    public void readAttributes() {
        // Each value comes from the map attribute as a string when present; otherwise the config
        // value is turned into a string and parsed back. For example, a map "HP" of "50" gives
        // maxHP 50 whatever the CSV holds. A malformed string throws NumberFormatException.
        maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + configuration.hp));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configuration.damage));
        currentHP = maxHP ;
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + configuration.speed));
        // The boar starts moving horizontally at its movement speed.
        velocity.posX = movementSpeed;
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + configuration.gravity));

        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configuration.maxDownwardVelocity));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + configuration.range));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", "" + configuration.idleLoop));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", "" + configuration.attackLoop));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + configuration.checkBothSide));
        // spawnBomb and maxCollisionCount are read from the raw config map, with fallbacks "false"
        // and "1" when the CSV lacks the key. Boolean.parseBoolean yields false for any string
        // other than "true" (ignoring case).
        spawnBomb = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("spawnBomb", (String) configuration.configValues.getOrDefault("spawnBomb", "false")));
        // playerTarget has no config fallback and defaults to true.
        playerTarget = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("playerTarget", "true"));

        dashSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("dashSpeed", "" + configuration.dashSpeed));
        bulletData.speed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("bulletSpeed", "" + configuration.bulletSpeed));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", "" + configuration.rangeAngle));
        maxCollisionCount = Integer.parseInt(entityMapInfo.attributes.getOrDefault("maxCollisionCount", (String) configuration.configValues.getOrDefault("maxCollisionCount", "1")));


    }

    private void setAnimationAndCollision(){
        animation = new SkeletonAnimation(this, BitmapCacher.boarSkeletonResources);
        collision = new CollisionAABB(this);
        collision.setLayerName("enemyLayer");

    }

    private void setCommonStates(){
        stand_anim = Constants.BOAR.stand;
        idle_anim = Constants.BOAR.stand;
        patrol_anim = Constants.BOAR.walk;

        melee_attack_anim = Constants.BOAR.melee;

        // bomb-throwing boars have an extra middle phase in their attack
        if (spawnBomb){
            attack_start =Constants.BOAR.bombThrowStart;
            attack_middle=Constants.BOAR.bombThrowCharge;
            throw_attack_anim=Constants.BOAR.bombThrowAttack;
            attack_end = Constants.BOAR.bombThrowEnd;
        }else {
            attack_start = Constants.BOAR.boulderStart;
            throw_attack_anim = Constants.BOAR.boulderAttack;
            attack_end = Constants.BOAR.boulderEnd;
        }

        dash_anim_start = Constants.BOAR.dashStart;
        dash_anim_middle = Constants.BOAR.dashAttack;
        dash_anim_end = Constants.BOAR.dashEnd;
        taunt_anim_start = Constants.BOAR.idleStart;
        taunt_anim = Constants.BOAR.idleLoop;
        taunt_anim_end = Constants.BOAR.idleEnd;
        flip_anim =Constants.BOAR.flip;

        jumpOverHurt_anim =Constants.BOAR.jumpOverHurt;
        hurt_anim = Constants.BOAR.hurt;
        stunned_hurt_anim =Constants.BOAR.bolasTrapHurt;
        stunned_jumpOver_anim =Constants.BOAR.bolasTrapJumpOver;

        stun_anim = Constants.BOAR.bolasTrap;
        stun_release_anim =Constants.BOAR.bolasTrapRelease;

        // Freeze reuses the hurt animation.
        freeze_anim = hurt_anim;
        die_anim =Constants.BOAR.die;
    }
    private void setMixing(){
        animation.skeleton.setMixByIndex(Constants.BOAR.bombThrowAttack, Constants.BOAR.bombThrowStart ,0.01f);
    }
    private void setBones(){
        // shoot uses this bone's world position as the origin of every projectile; Spine's
        // findBone returns null when no bone has that name.
        shootBone = animation.skeleton.skeleton.findBone("bone2");
    }

    /**
     * Plays the animation indexed by the current type without looping, then updates once so the
     * pose applies right away.
     */
    public final void playCurrentAnimation(){
        animation.play(type,false,1);
        animation.update();
    }

    @Override
    public void delayedUpdate() {
        // Runs on the schedule set by callDelayedUpdateEvery(30). It picks one of two melee
        // animations at random, so consecutive melee attacks can vary.
        melee_attack_anim = PlatformService.randomBoolean() ?Constants.BOAR.melee:Constants.BOAR.melee2;

    }

    /**
     * The order matters: config before readAttributes, readAttributes before setCommonStates, and
     * the animation must exist before setMixing and setBones use its skeleton.
     */
    public void initializeEnemy() {
        BitmapCacher.loadBoarAssets();
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        setCommonStates();
        setMixing();
        setBones();
        callDelayedUpdateEvery(30);

        initialiseCommonVariablesAfterCreationOFEnemy(configuration);
        stateManager.currentState = statesDirectory.get(defaultState);

        playCurrentAnimation();
        isGroundEnemy = true;
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        // Any name not listed returns null.
        switch (conditionName) {
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsStunned":
                return new IsStunned();
            case "IsShell":
                return new IsShellForm();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsDead":
                return new IsDead();
            case "IsHurt":
                return new IsHurt();
            case "IsFreeze":
                return new IsFreeze();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "IsFlipTriggered":
                return new IsFlipTriggered();
            default:
                return null;
        }
    }

    @Override
    public State getState(String stateName) {
        // Building Dash, Melee or Throw also overwrites the shared type field. After several
        // states are built, type therefore holds the tag of whichever of these was built last.
        switch (stateName) {
            case "Dash":
                type = Constants.BOAR.dashTag;
                return new Dash(this);
            case "Die":
                return new Die(this);
            case "Freeze":
                return new Freeze(this);
            case "Hurt":
                return new Hurt(this,true);
            case "Idle":
                return new Idle(this);
            case "Melee":
                type = Constants.BOAR.meleeTag;
                return new Melee(this);
            case "Patrol":
                return new Patrol(this);
            case "Stand":
                return new Stand(this);
            case "Taunt":
                return   new BoarTaunt(this);
            case "Throw":
                type = Constants.BOAR.bomberTag;
                return new BoarThrow(this,spawnBomb);
            case "Flip":
                return new Flip(this);
            case "Stunned":
                return new StunnedOnGround(this);


            default:
                // An unknown state name reports an error and returns null.
                GameError.showError("State Missing " + stateName + " For Entity = " + getClass().getSimpleName());
                return null;
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraShift) {
        EnemyUtils.paint(this,polygonSpriteBatch,cameraShift);
    }

    @Override
    public void onAwakeEnemy() {
        // When no transition has happened yet, the current state is re-entered with a null
        // previous state, so its entry logic runs on awake.
        if (stateManager.previousState ==null) stateManager.currentState.changeState(null);
    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }

    @Override
    public void shoot(Point point) {
        // The owner is set before any of the three branches fills and launches the bullet data.
        bulletData.owner = this;
        if (spawnBomb){
            if (playerTarget) {
                // The target and bone origin go to solveTrajectoryPoint together with the boar's
                // gravity. Its result is passed as the bomb's x and y values at scale 1,1.
                Point p = BulletUtils.solveTrajectoryPoint(point.posX, point.posY, shootBone.getWorldX(), shootBone.getWorldY(), 3, gravity);
                bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), p.posX, p.posY, gravity, 1, 1, 0, damage, drawOrder+1);
                // configName is cleared on each bomb launch.
                bulletData.configName="";
                FruitBomb.createFromData(bulletData);
            }else {
                // Untargeted throw: x is facingDirection*speed and y is -speed. For example,
                // facing -1 with speed 6 gives (-6, -6). The boar's own scale is passed on.
                bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), facingDirection*bulletData.speed, -bulletData.speed ,
                        gravity,getScaleX(),getScaleY(),0,damage,drawOrder+1);
                bulletData.configName="";
                FruitBomb.createFromData(bulletData);
            }
        }else {
            bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), facingDirection*bulletData.speed, -bulletData.speed ,
                    gravity,getScaleX(),getScaleY(),0,damage,drawOrder+1);
            // The rock from the pool takes this boar's collision limit.
            BoarRockBullet.generateBullet(bulletData).maxCollisionCount = maxCollisionCount;
        }

    }

    @Override
    public void updateEnemy() {
        // Animation and collision update before the state machine; the skeleton is flipped only
        // when facingDirection is exactly 1.
        animation.update();
        collision.update();
        stateManager.update();
        animation.skeleton.skeleton.setFlipX(this.facingDirection==1);
    }

    @Override
    public void resetEnemy() {

    }

    public boolean isDeallocating = false;
    @Override
    public void _deallocateClass() {
        // guards against re-entrant deallocation
        if (isDeallocating) return;
        // While the superclass call runs, a nested call returns at once; the flag is cleared
        // afterwards so a later call runs in full.
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }


}
