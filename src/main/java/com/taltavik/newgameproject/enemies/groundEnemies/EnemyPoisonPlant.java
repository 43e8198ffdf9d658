/*
 * Builds a ground enemy that fires poison gas from a skeleton bone and otherwise idles, reacts to
 * hits, freezes or dies. The constructor runs initializeEnemy, which loads the class-wide config
 * once, reads the map attributes that override config values, builds the skeleton animation and
 * collision, and enters the default state. After that it prepares the poison gas pool. Each frame,
 * updateEnemy advances the animation, the collision and the state machine, whose states and
 * conditions are created by name through getState and getConditionEnemy. shoot spawns gas at
 * shootBone's world position, scaled by bulletsScale.
 */
package com.taltavik.newgameproject.enemies.groundEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemyBullets.PoisonGas;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsShellForm;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class EnemyPoisonPlant extends Enemy {

    /**
     * Static, so every poison plant shares one loaded config. It stays loaded until
     * _deallocateStatic disposes it.
     */
    public static ConfigurationAttributes config;
    /**
     * Guards _deallocateClass against being entered again while a teardown of this instance is
     * already running.
     */
    public boolean isDeallocating = false;
    /**
     * Applied as both the x and the y scale of each gas bullet. It comes from the "bulletsScale"
     * attribute or the config default.
     */
    public float bulletsScale;

    public EnemyPoisonPlant(EntityMapInfo entityMapInfo) {
        super(104, entityMapInfo);
        initializeEnemy();
        Bullet.initPoisonGasPool();
    }

    /**
     * Safe to call more than once, because the null check skips dispose when nothing is loaded.
     * Clearing the field makes the next constructed plant reload the CSV.
     */
    public static void _deallocateStatic() {
        if (config != null) {
            config.dispose();
        }
        config = null;
    }

    /**
     * Drops the reference without disposing it, so the next loadConstantsFromConfig call reads the
     * CSV again.
     */
    public static void _initStatic() {
        config = null;
    }

    /**
     * Must run after setAnimationAndCollision, because it looks up shootBone in the skeleton that
     * step creates. hurt_anim starts as the left-side clip, and onStateEnter swaps it per hit.
     */
    private void setAnimationsAndBones() {
        idle_anim = Constants.POISON_PLANT.poisonStand;
        throw_attack_anim = Constants.POISON_PLANT.poisonShoot;
        hurt_anim = Constants.POISON_PLANT.hurtLeft;
        die_anim = Constants.POISON_PLANT.die;
        shootBone = animation.skeleton.skeleton.findBone("shootBone");
    }

    /**
     * Lazy load: only the first plant after a static reset reads the CSV, and later plants reuse
     * the same object.
     */
    private void loadConstantsFromConfig() {
        if (config == null) {
            config = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemyPoisonPlant.csv");
        }
    }

    /**
     * The collision is built from the same skeleton, so the hit shapes follow the animation. The
     * layer stays "enemyLayer" until onConversion moves it to "ignoreCollisions".
     */
    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.poisonPlantSkeleton);
        collision = new CollisionSpine(animation.skeleton.skeleton);
        collision.setLayerName("enemyLayer");
    }

    @Override
    public void _deallocateClass() {
        if (this.isDeallocating) {
            return;
        }
        this.isDeallocating = true;
        // If the super call re-enters this method, the flag set just above makes the inner call
        // return at once.
        super._deallocateClass();
        this.isDeallocating = false;
    }


    /**
     * Each call returns a new condition object. An unknown name yields null without an error,
     * unlike getState.
     */
    @Override
    public TransitionCondition getConditionEnemy(String str) {
        TransitionCondition conditionEnemy;

        switch (str) {
            case "IsFreeze":
                conditionEnemy = new IsFreeze();
                break;
            case "IsDead":
                conditionEnemy = new IsDead();
                break;
            case "IsHurt":
                conditionEnemy = new IsHurt();
                break;
            case "IsIdleLoopComplete":
                conditionEnemy = new IsIdleLoopComplete();
                break;
            case "IsAttackLoopComplete":
                conditionEnemy = new IsAttackLoopComplete();
                break;
            case "IsShell":
                conditionEnemy = new IsShellForm();
                break;
            case "IsStunned":
                conditionEnemy = new IsStunned();
                break;
            case "IsPlayerInRange":
                conditionEnemy = new IsPlayerInRange();
                break;
            default:
                conditionEnemy = null;
                break;
        }
        return conditionEnemy;
    }

    /**
     * An unknown state name reports an error naming the state and this class, then returns null.
     */
    @Override
    public State getState(String stateName) {

        switch (stateName) {
            case "Freeze":
                return new Freeze(this);
            case "Idle":
                return new Idle(this);
            case "Die":
                return new Die(this);
            case "Hurt":
                return new Hurt(this, true);
            case "Shoot":
                return new Shoot(this, true);
            default:
                GameError.showError("State Missing " + stateName + " For Entity = " + getClass().getSimpleName());
                break;
        }
        return null;
    }

    @Override
    public void facePlayer() {

    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }

    @Override
    public void resetEnemy() {

    }

    /**
     * The order matters. The config must exist before readAttributes uses its defaults. Resources
     * load before SkeletonAnimation takes BitmapCacher.poisonPlantSkeleton, and the skeleton
     * exists before shootBone is looked up. The default state is read from statesDirectory only
     * after the common variables are set up with the config.
     */
    public void initializeEnemy() {
        loadConstantsFromConfig();
        readAttributes();
        BitmapCacher.loadPoisonPlantResources();
        setAnimationAndCollision();
        setAnimationsAndBones();
        initialiseCommonVariablesAfterCreationOFEnemy(config);
        // changeState(null) enters the default state with no previous state passed in.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        isGroundEnemy = true;
        canBePicked = false;
        ignoreJumpOver = true;
    }

    @Override
    public void onConversion() {

        // After the base conversion, the plant spawns a water or ground death effect at its
        // position, depending on enemy.isInWater.
        super.onConversion();
        if (enemy.isInWater) {
            VFX.createVFX(VFX.DIE_VFX_WATER, position.posX, position.posY, 1, 2, this);
        } else
            VFX.createVFX(VFX.DIE_VFX, position.posX, position.posY, 1, 2, this);
        // Moving to the "ignoreCollisions" layer and flagging for removal ends this plant's part
        // in play.
        this.collision.setLayerName("ignoreCollisions");
        setRemove(true);
    }

    @Override
    public void onStateEnter(State state) {
        super.onStateEnter(state);
        // 15: hurt, 16: die
        switch (state.stateType) {
            case 15: {
                // The hurt clip faces the player's side. For example, with the player at x 100 and
                // the plant at x 200, hurtLeft is used. When the two x values are equal, hurtRight
                // is chosen.
                if (ViewGamePlay.player.position.posX < position.posX) {
                    hurt_anim = Constants.POISON_PLANT.hurtLeft;
                } else {
                    hurt_anim = Constants.POISON_PLANT.hurtRight;
                }
            }
            break;
            case 16: {
                // Entering the die state marks this plant's bullets to be killed and clears any
                // frozen flag.
                killBulletsOnDie = true;
                if (isFrozen) {
                    isFrozen = false;
                }
            }
            break;
        }
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        super.paintDebug(polygonSpriteBatch, offset);

        // The debug overlay shows the current animation name, resolved from its hash, and 50 units
        // above that the current state's name.
        Bitmap.drawTextBetween(polygonSpriteBatch, PlatformService.getStringForHash(animation.currentIndex), position, offset);
        Bitmap.drawTextAt(polygonSpriteBatch, stateManager.currentState.toString(), position.posX, position.posY + 50, offset);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this, polygonSpriteBatch, point);
    }

    @Override
    public void readAttributes() {

        // Each value uses the map attribute string if one is present. Otherwise it uses the config
        // value turned into a string, and then parses it. For example, if "HP" is absent and
        // config.hp is 30, "30" parses to 30.0, which becomes both currentHP and maxHP. A
        // non-numeric string throws NumberFormatException.
        String maxHP = (entityMapInfo.attributes.getOrDefault("HP", "" + config.hp));
        currentHP = Float.parseFloat(maxHP);
        this.maxHP = currentHP;
        movementSpeed = Float.parseFloat((entityMapInfo.attributes.getOrDefault("speed", "" + config.speed)));
        damage = Float.parseFloat((entityMapInfo.attributes.getOrDefault("damage", "" + config.damage)));
        gravity = Float.parseFloat((entityMapInfo.attributes.getOrDefault("gravity", "" + config.gravity)));
        attackLoop = Integer.parseInt((entityMapInfo.attributes.getOrDefault("attackLoop", "" + config.attackLoop)));
        idleLoop = Integer.parseInt((entityMapInfo.attributes.getOrDefault("idleLoop", "" + config.idleLoop)));
        maxVelocityY = Float.parseFloat((entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + config.maxDownwardVelocity)));
        bulletsScale = Float.parseFloat((entityMapInfo.attributes.getOrDefault("bulletsScale", "" + config.bulletsScale)));
        range = Float.parseFloat((entityMapInfo.attributes.getOrDefault("range", ""  + config.range)));
        rangeAngle = Float.parseFloat((entityMapInfo.attributes.getOrDefault("rangeAngle", ""  + config.rangeAngle)));
        // parseBoolean yields true only for "true" in any letter case. Anything else gives false.
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + config.checkBothSide));
    }

    @Override
    public void shoot() {
        // The shared bulletData is refilled on every shot. Its position is shootBone's current
        // world point, and its draw order is one above the plant's. The owner is set again before
        // the gas is generated from it.
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), 0f, 0f, 0f, bulletsScale, bulletsScale, rotation, 1, drawOrder + 1);
        bulletData.owner = this;
        PoisonGas.generateBullet(bulletData);
    }

    @Override
    public void updateEnemy() {
        // The animation advances first, so the collision and the state logic see this frame's
        // pose.
        animation.update();
        collision.update();
        stateManager.update();
    }
}
