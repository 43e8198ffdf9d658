/*
 * Builds and runs a snake enemy in one of three variants chosen by the integer type: type 0 uses
 * the patrol config's state machine, type 2 the hang config's, and type 1 the main config's.
 * Construction loads the shared static configs once and reads per-placement attributes over the
 * config defaults. It then picks the animation ids and shoot bone by type and enters the default
 * state. Each frame, updateEnemy advances the animation, the collision and the state manager,
 * which builds states and transitions by name through getState and getConditionEnemy. shoot spawns
 * a poison bullet from the SnakePoison pool at the shoot bone.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Snake;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.enemyBullets.SnakePoison;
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
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.commonGround.FreezeOnGround;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

public class EnemySnake extends Enemy {

    /**
     * Shared by every snake and loaded only while null; _initStatic and _deallocateStatic set it
     * back to null, so the next construction reloads it.
     */
    public static ConfigurationAttributes configAttributes;
    /**
     * Holds the main config's own stateMachine value, because assignStateMachineName overwrites
     * configAttributes.stateMachine for types 0 and 2, and type 1 needs the original restored.
     */
    public static String stateMachineName;
    public float shootSpeed; // Read from config
    public static DictionaryKeyValue patrolConfig;
    public static DictionaryKeyValue hangConfig;
    public final String enemyConfigPath = "Configs/GameObjects/enemies/groundEnemies/snake/EnemySnake.csv";
    public final String hangConfigPath = "Configs/GameObjects/enemies/groundEnemies/snake/SnakeHang.csv";
    public final String patrolConfigPath = "Configs/GameObjects/enemies/groundEnemies/snake/SnakePatrol.csv";
    /**
     * Re-entry guard for _deallocateClass.
     */
    public boolean isDeallocating = false;
    public EnemySnake(EntityMapInfo entityMapInfo) {
        super(108, entityMapInfo);
        initializeEnemy();
        // Runs after initializeEnemy on every construction; shoot draws its bullets from this
        // pool.
        Bullet.initSnakePoisonPool();
    }

    /**
     * Order matters: type must be read before the state-machine name, animation ids and bones are
     * chosen, and the skeleton must exist before setBones looks up the shoot bone.
     */
    public void initializeEnemy() {
        loadConstantsFromConfig();
        readAttributes();
        assignStateMachineName();
        BitmapCacher.loadSnakeResources();
        setAnimationAndCollision();
        assignAnimationIds();
        setBones();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        isGroundEnemy = true;
        // The default state is entered with a null previous state.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        if(type==2) {
            canBePicked = false;    //type 2 is the hanging snake
            ignoreJumpOver=true;   //can't be jumped over
        }
    }

    private void loadConstantsFromConfig() {
        // Because of this null check, the three config files load only for the first snake after a
        // static reset, and later snakes share the same objects.
        if (configAttributes == null) {

            //load the attributes from config
            configAttributes = new ConfigurationAttributes(enemyConfigPath);
            stateMachineName = configAttributes.stateMachine;
            patrolConfig = LoadResources.loadKeyValueFile(patrolConfigPath);
            hangConfig = LoadResources.loadKeyValueFile(hangConfigPath);
        }
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.snakeSkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    @Override
    public void readAttributes() {
        // Each value comes from the placement's attributes, or else from the config default turned
        // into a string and parsed back. For example, with no HP key and a config hp of 5.0, the
        // string is "5.0", so currentHP and maxHP are both 5.0. A non-numeric string makes the
        // number parses throw NumberFormatException.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp));
        // The starting horizontal velocity equals movementSpeed.
        velocity.posX = movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + configAttributes.speed));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", "" + configAttributes.attackLoop));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", "" + configAttributes.idleLoop));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + configAttributes.range));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + configAttributes.checkBothSide));
        enemy.maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity));
        shootSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("shootSpeed", "" + configAttributes.shootSpeed));
        isOneSidedRange = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isOneSidedRange", "" + configAttributes.isOneSidedRange));
        rangeStartAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeStartAngle", "" + configAttributes.rangeStartAngle));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", "" + configAttributes.rangeAngle));
        // type is read last, and assignStateMachineName, assignAnimationIds, setBones and getState
        // all branch on it.
        type = Integer.parseInt(entityMapInfo.attributes.getOrDefault("type", "" + configAttributes.type));
    }

    /**
     * Writes into the shared static configAttributes, so the value follows the type of the most
     * recently built snake. A type other than 0, 1 or 2 leaves the previous value in place.
     */
    private void assignStateMachineName() {
        switch (type) {
            case 0:
                configAttributes.stateMachine = (String) patrolConfig.get("stateMachine");
                break;
            case 2:
                configAttributes.stateMachine = (String) hangConfig.get("stateMachine");
                break;
            case 1:
                configAttributes.stateMachine = stateMachineName;
                break;
        }
    }

    /**
     * The shared defaults are set first and the switch then overrides them per type. For example,
     * type 2 replaces stand, idle and die, while type 0 keeps the stand animation for freezing but
     * idles with the walk. A type outside 0 to 2 gets no attack or hurt ids here.
     */
    private void assignAnimationIds() {
        stand_anim = Constants.SNAKE.stand;
        idle_anim = stand_anim;
        patrol_anim = Constants.SNAKE.walk;
        die_anim = Constants.SNAKE.die;
        freeze_anim = stand_anim;
        switch (type) {
            case 0:
                idle_anim = patrol_anim;
                throw_attack_anim = Constants.SNAKE.walkShoot;
                hurt_anim = Constants.SNAKE.walkHurt;
                jumpOverHurt_anim =Constants.SNAKE.walkJumpOver;
                break;
            case 2:
                melee_attack_anim = throw_attack_anim = Constants.SNAKE.hangedAttack;
                hurt_anim = Constants.SNAKE.hangedHurt;
                die_anim = Constants.SNAKE.dieAlt;
                idle_anim = stand_anim = Constants.SNAKE.hangedStand;
                jumpOverHurt_anim = hurt_anim;
                break;
            case 1:
                melee_attack_anim = throw_attack_anim = Constants.SNAKE.attack;
                jumpOverHurt_anim = hurt_anim = Constants.SNAKE.hurt;
                break;
        }
    }

    /**
     * Type 1 uses shootBone1, type 2 uses shootBone, and every other type uses shootBone3. The
     * bone's world position is where shoot spawns the bullet.
     */
    private void setBones() {
        if(type == 1)shootBone = animation.skeleton.skeleton.findBone("shootBone1");
        else if(type == 2)shootBone = animation.skeleton.skeleton.findBone("shootBone");
        else shootBone = animation.skeleton.skeleton.findBone("shootBone3");
    }

    @Override
    public void onAwakeEnemy() {
        facePlayer();
    }

    @Override
    public void onCollisionEnemy(GameObject otherObj) {
    }

    @Override
    public void updateEnemy() {
        // The animation updates before the collision, which is built on the same skeleton, and
        // before the state manager. The flip comes last, so it uses whatever facingDirection a
        // state set this frame.
        animation.update();
        collision.update();
        stateManager.update();
        animation.skeleton.skeleton.setFlipX((facingDirection == 1));
    }

    @Override
    public void shoot() {
        float vX, vY;
        // Type 2 fires along shootBone.getWorldRotationX() taken as degrees: 0 gives vX = -shootSpeed, vY = 0; 90
        // gives vX about 0, vY = shootSpeed.
        if(type == 2){
            vX=-Utility.cosDeg(shootBone.getWorldRotationX())*shootSpeed;
            vY=Utility.sinDeg(shootBone.getWorldRotationX())*shootSpeed;
        } else {
            // Other types fire straight along their facing: for example, facingDirection -1 and
            // shootSpeed 8 give vX -8 and vY 0.
            vX = facingDirection * shootSpeed;
            vY = 0;
        }

        // The spawn point is the shoot bone's world position, read after this frame's animation
        // update has posed it.
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), vX, vY, 0, 1, 1, 0, 1, drawOrder);
        bulletData.owner = this;
        SnakePoison.generateBullet(bulletData);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch spriteBatch, Point cameraOffset) {
        EnemyUtils.paint(this, spriteBatch, cameraOffset);
    }

    @Override
    public TransitionCondition getConditionEnemy(String condition) {
        // Returns a new condition object on each call. An unrecognised name yields null without an
        // error, unlike getState.
        return switch (condition) {
            case "IsPlayerInRange" -> new IsPlayerInRange();
            case "IsPlayerInMeleeRange" -> new IsPlayerInMeleeRange();
            case "IsAttackLoopComplete" -> new IsAttackLoopComplete();
            case "IsHurt" -> new IsHurt();
            case "IsDead" -> new IsDead();
            case "IsFreeze" -> new IsFreeze();
            case "IsIdleLoopComplete" -> new IsIdleLoopComplete();
            default -> null;
        };
    }

    @Override
    public State getState(String stateName) {
        // Builds a new state for each name and picks the class by type. Idle and Shoot have
        // separate classes for types 0, 1 and 2; other types get the patrol idle and the hang
        // shoot. Hurt passes false only for type 2, and Freeze uses SnakeFreeze only for type 2.
        return switch (stateName) {
            case "Patrol" -> new Patrol(this);
            case "Melee" -> new SnakeMelee(this, type == 1);
            case "Idle" -> type == 1
                    ? new Idle(this) : (type==2?new SnakeHangIdle(this):new SnakePatrolIdle(this));
            case "Shoot" -> type==0?new SnakePatrolShoot(this):
                    (type == 1 ? new Shoot(this, true) : new SnakeHangShoot(this));
            case "Hurt" -> new Hurt(this, type != 2);
            case "Freeze" -> type == 2 ? new SnakeFreeze(this) : new FreezeOnGround(this);
            case "Die" -> new Die(this);
            // Stand and Hang share SnakeStand, but only Stand realigns vertically and may turn to
            // face the player on exit.
            case "Stand" -> new SnakeStand(this, true);
            case "Hang" -> new SnakeStand(this, false);
            // An unknown state name shows an error and returns null.
            default -> {
                GameError.showError("State Missing " + stateName + " For Entity = " + getClass().getSimpleName());
                yield null;
            }
        };
    }

    /**
     * Clears every static field, so the next snake reloads all three config files.
     */
    public static void _initStatic() {
        configAttributes = null;
        patrolConfig =null;
        hangConfig =null;
        stateMachineName=null;
    }

    /**
     * Disposes the shared config before dropping it. stateMachineName is kept, but the next load
     * reassigns it.
     */
    public static void _deallocateStatic() {
        if (configAttributes != null) {
            configAttributes.dispose();
        }
        configAttributes = null;
        patrolConfig =null;
        hangConfig =null;
    }

    @Override
    public void _deallocateClass() {
        // A nested call made while super._deallocateClass runs returns at once, so teardown runs
        // once per outer call.
        if(isDeallocating)return;
        isDeallocating=true;
        super._deallocateClass();
        isDeallocating=false;
    }

    @Override
    public void resetEnemy() {

    }
}
