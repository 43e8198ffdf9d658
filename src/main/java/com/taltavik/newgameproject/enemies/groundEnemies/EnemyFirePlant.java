/*
 * Configures and drives a fire-plant enemy that fires PlantBullet projectiles from a named
 * skeleton bone. The constructor calls initializeEnemy, which loads the CSV configuration, applies
 * per-map attribute overrides in readAttributes, builds the Spine animation and collision, finds
 * the shoot bone and enters the default state. After that, updateEnemy advances animation,
 * collision and the state machine on every tick. The state machine gets its states and conditions
 * by name through getState and getConditionEnemy. Each call to shoot takes one value from each
 * weapon pool and turns them, with gravity, into the bullet's launch velocity.
 */
package com.taltavik.newgameproject.enemies.groundEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.enemyBullets.PlantBullet;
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
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class EnemyFirePlant extends Enemy {
    /**
     * Loaded once per instance by loadConstantsFromConfig and disposed in _deallocateClass;
     * readAttributes takes every default value from it.
     */
    public ConfigurationAttributes configAttributes;
    /**
     * Built by loadFloatPool from comma-separated lists; shoot takes one value from each pool per
     * shot, using the height value as the speed argument and the range value as the horizontal
     * one.
     */
    public NumberPool weaponHeightPool;
    public NumberPool weaponRangePool;

    public EnemyFirePlant(EntityMapInfo currentMapInfo) {
        super(110, currentMapInfo);
        initializeEnemy();
        Bullet.initPlantBulletPool();
    }

    @Override
    public void onStateEnter(State playerState) {
        switch (playerState.stateType) {
            case 15:
                // Hurt: pick the hurt animation by the side the player is on
                if (ViewGamePlay.player.position.posX > this.position.posX) {
                    hurt_anim = Constants.FIREPLANT.hurtRight;
                } else {
                    hurt_anim = Constants.FIREPLANT.hurtLeft;
                }
                break;
            case 16:
                if (isFrozen) {
                    isFrozen = false;
                }
                break;
        }
    }

    @Override
    public void updateEnemy() {
        // Animation and collision are updated before the state machine, so state logic runs
        // against this tick's updated animation and collision.
        animation.update();
        collision.update();
        stateManager.update();
    }

    @Override
    public void onCollisionEnemy(GameObject b) {
    }

    @Override
    public void resetEnemy() {
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        EnemyUtils.paint(this, polygonSpriteBatch, cameraPoint);
    }

    private void setBones() {
        // Spine's findBone returns null when the skeleton has no bone of that name; shoot reads
        // this bone's world position on every shot.
        shootBone = animation.skeleton.skeleton.findBone("bone18");
    }

    @Override
    public void readAttributes() {
        // Every attribute follows one pattern: the config value is turned into text, a map
        // attribute with the given key replaces it if present, and the result is parsed. For
        // example, config hp 50 with map HP "80" gives maxHP = currentHP = 80, and without the key
        // both are 50. Non-numeric text makes parseFloat or parseInt throw NumberFormatException.
        String strValue = "" + configAttributes.hp;
        strValue = entityMapInfo.attributes.getOrDefault("HP", strValue);
        maxHP = currentHP = Float.parseFloat(strValue);

        strValue = "" + configAttributes.damage;
        strValue = entityMapInfo.attributes.getOrDefault("damage", strValue);
        damage = Float.parseFloat(strValue);

        strValue = "" + configAttributes.gravity;
        strValue = entityMapInfo.attributes.getOrDefault("gravity", strValue);
        gravity = Float.parseFloat(strValue);

        strValue = "" + configAttributes.maxDownwardVelocity;
        strValue = entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", strValue);
        maxVelocityY = Float.parseFloat(strValue);

        strValue = "" + configAttributes.range;
        strValue = entityMapInfo.attributes.getOrDefault("range", strValue);
        range = Float.parseFloat(strValue);

        strValue = "" + configAttributes.attackLoop;
        strValue = entityMapInfo.attributes.getOrDefault("attackLoop", strValue);
        attackLoop = Integer.parseInt(strValue);

        strValue = "" + configAttributes.idleLoop;
        strValue = entityMapInfo.attributes.getOrDefault("idleLoop", strValue);
        idleLoop = Integer.parseInt(strValue);

        strValue = "" + configAttributes.checkBothSide;
        strValue = entityMapInfo.attributes.getOrDefault("checkBothSide", strValue);
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
        // including a misspelling, gives false.
        checkBothSide = Boolean.parseBoolean(strValue);

        // Both pools are built last and accept a map override such as "300,450" in place of the
        // config list.
        weaponRangePool = loadFloatPool("weaponRange", configAttributes.weaponRange);
        weaponHeightPool = loadFloatPool("weaponHeight", configAttributes.weaponHeight);
    }

    // Parses a comma separated list of floats from the map attributes into a pool
    public final NumberPool loadFloatPool(String key, String defaultVal) {
        // String concatenation turns a null default into "null", which fails to parse unless the
        // map supplies the key. For example, "300,450" splits into two entries and gives a pool
        // holding 300f and 450f, while an empty string splits into one empty entry that parseFloat
        // rejects.
        String stringInit = "" + defaultVal;
        stringInit = entityMapInfo.attributes.getOrDefault(key, stringInit);
        String[] str = stringInit.split(",");
        Float[] values = new Float[str.length];
        for (int i = 0; i < str.length; i++)
            values[i] = Float.parseFloat(str[i]);
        return new NumberPool(values);
    }

    private void loadConstantsFromConfig() {
        // Returns early when the configuration is already loaded, so a repeated initialisation of
        // the same instance reuses the parsed CSV.
        if (configAttributes != null) return;
        configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemyFireplant.csv");
    }

    private void setAnimationAndCollision() {
        // Loading is called before firePlantBitmaps is read, and the collision needs the skeleton
        // that the animation creates, so these three steps must stay in this order.
        BitmapCacher.loadFirePlantBitmaps();
        animation = new SkeletonAnimation(this, BitmapCacher.firePlantBitmaps);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    private void setCommonStates() {
        idle_anim = Constants.FIREPLANT.fireStand;
        throw_attack_anim = Constants.FIREPLANT.fireShoot;
        // hurtLeft is only the starting value; onStateEnter replaces hurt_anim on each hurt entry
        // depending on which side the player is on.
        hurt_anim = Constants.FIREPLANT.hurtLeft;
        freeze_anim = Constants.FIREPLANT.standAlias;
        die_anim = Constants.FIREPLANT.die;
        // Takes the value hurt_anim holds now; later reassignments of hurt_anim in onStateEnter do
        // not change it.
        jumpOverHurt_anim = hurt_anim;
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        // Unknown condition names return null without reporting anything, unlike getState.
        switch (conditionName) {
            case "IsDead":
                return new IsDead();
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsHurt":
                return new IsHurt();
            case "IsFreeze":
                return new IsFreeze();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
        }
        return null;
    }

    @Override
    public State getState(String stateName) {
        switch (stateName) {
            case "Idle":
                return new Idle(this);
            case "Die":
                return new Die(this);
            case "Shoot":
                return new Shoot(this, true);
            case "Freeze":
                return new Freeze(this);
            case "Hurt":
                return new Hurt(this, true);
            default:
                // An unknown state name is reported through GameError.showError, and the caller
                // still receives null.
                GameError.showError("State Missing " + stateName + " For Entity = " + this.getClass().getSimpleName());
                return null;
        }
    }

    public void initializeEnemy() {
        // Order matters: readAttributes dereferences configAttributes, setBones needs the skeleton
        // from setAnimationAndCollision, and the default state is entered only after all animation
        // names are set.
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        setBones();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        setCommonStates();

        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);

        isGroundEnemy = true;
        canBePicked = false;
        ignoreJumpOver = true;
    }

    @Override
    public void shoot() {
        // The pooled values are cast to Float; the range value goes in as speedX and the height
        // value as speed, and Utility.launchVelocity derives both velocity components from them
        // and gravity.
        float speedX = (Float) weaponRangePool.acquire();
        float speed = (Float) weaponHeightPool.acquire();
        Point velocity = Utility.launchVelocity(speed, speedX, gravity);
        // Mirrors only the horizontal component by facing: a computed posX of 6 becomes -6 when
        // facingDirection is -1, and posY keeps its sign.
        velocity.posX *= facingDirection;
        // The bullet starts at the shoot bone's current world position, with a draw order one
        // above the plant's own.
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), velocity.posX, velocity.posY,
                0.2F, 1.0F, 1.0F,
                0.0F, 1.0F, drawOrder + 1.0F);
        PlantBullet.generateBullet(bulletData);
    }

    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        // Stops re-entry while deallocation is in progress, for example if the superclass teardown
        // calls back here; the flag is cleared at the end so a later call runs again.
        if (isDeallocating) return;
        isDeallocating = true;

        if (configAttributes != null) {
            configAttributes.dispose();
        }
        // Nulling after dispose means a second deallocation skips dispose through the null check
        // above.
        configAttributes = null;
        weaponHeightPool = null;
        weaponRangePool = null;
        super._deallocateClass();

        isDeallocating = false;
    }
}
