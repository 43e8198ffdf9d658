package com.taltavik.newgameproject.enemies.groundEnemies.EnemyPeaShooter;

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
import com.taltavik.newgameproject.VFX;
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
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Ground enemy created with ID 104. Unlike the monkey, each peashooter holds its own config and
 * disposes it in _deallocateClass.
 */
public class EnemyPeaShooter extends Enemy {
    public ConfigurationAttributes configAttributes;
    public THEME theme;
    public boolean isDeallocating = false;

    public EnemyPeaShooter(EntityMapInfo entityMapInfo) {
        super(104, entityMapInfo);
        initializeEnemy();

        // The spiky bullet pool is prepared after setup, before shoot(Point) can use
        // SpikyBullet.generateBullet.
        Bullet.initSpikyBulletPool();
    }

    /**
     * Returns the angle at which the enemy is shooting
     *
     * @return The angle derived from the negated rotation value of the shoot bone,
     *         passed through `Utility.normalizeAngle()`.
     */
    private float getShootAngle() {
        // The shoot bone value is negated before normalizing. shoot negates the sine to match.
        return Utility.normalizeAngle(-shootBone.getWorldRotationX());
    }

    /**
     * Parse type of enemy peashooter from the attributes.
     *
     * @param attributes DictionaryKeyValue containing the enemy's attributes.
     * @return 0 or 1, where 0 means the enemy is in awake state and 1 means the enemy is in sleep state.
     */
    private int parseType(DictionaryKeyValue attributes) {
        // Only the exact string "sleep" gives 1. Any other value, including a different case or a
        // missing key, gives 0.
        String temp = (String) attributes.getOrDefault("type", "awake");
        return switch (temp) {
            case "sleep" -> 1;
            default -> 0;
        };
    }

    /**
     * Set the shoot bone
     * Finds the bone "bone3" in the animation skeleton and assigns it to the
     * `shootBone` variable.
     */
    private void setShootBone() {
        shootBone =  animation.skeleton.skeleton.findBone("bone3");
    }

    /**
     * Load constants from config file
     */
    private void loadConstantsFromConfig() {
        if (configAttributes != null) return;
        configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemyPeashooter.csv");
    }

    /**
     * Set up animation and collision for the peashooter enemy
     *
     * <p>Based on the theme, set up the animation and collision for the peashooter enemy.
     * Sets the collision type to "enemyLayer" and assigns the animation to the
     * `animation` variable.
     */
    private void setAnimationAndCollision() {
        // There is no default branch. theme must already be set by readAttributes, because
        // switching on a null enum throws NullPointerException.
        switch (theme) {
            case NORMAL -> {
                BitmapCacher.loadPeaShooter();
                this.animation = new SkeletonAnimation(this, BitmapCacher.peaShooterSkeleton);
            }
            case LAVA -> {
                BitmapCacher.loadLavaPeaShooter();
                this.animation = new SkeletonAnimation(this, BitmapCacher.lavaPeaShooterSkeleton);
            }
        }
        // Collision is built from whichever skeleton the theme selected, so it must follow the
        // switch.
        this.collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        this.collision.setLayerName("enemyLayer");
    }

    /**
     * Sets the common animations used by the peashooter enemy
     *
     * <p>The animations set include the idle animation, attack start, middle and end animations, hurt animation,
     * freeze animation, and die animation.</p>
     */
    private void setCommonStates() {
        // This depends on type, which readAttributes sets, so it must run after it.
        idle_anim = (type == 1) ? Constants.PEASHOOTER.standSleep : Constants.PEASHOOTER.stand;

        attack_start = Constants.PEASHOOTER.shoot1;
        attack_middle = Constants.PEASHOOTER.shoot2;
        attack_end = Constants.PEASHOOTER.shoot3;

        // The hurt and jump-over hurt states share one animation.
        jumpOverHurt_anim = hurt_anim = Constants.PEASHOOTER.hurt;
        freeze_anim = Constants.PEASHOOTER.hurtAlias;

        die_anim = Constants.PEASHOOTER.die;
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;
        // Only this instance's config is disposed, because the field is not static.
        if (configAttributes != null) {
            configAttributes.dispose();
        }
        configAttributes = null;

        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public TransitionCondition getConditionEnemy(String condition) {
        return switch (condition) {
            case "IsHurt" -> new IsHurt();
            case "IsDead" -> new IsDead();
            case "IsPlayerInRange" -> new IsPlayerInRange();
            case "IsIdleLoopComplete" -> new IsIdleLoopComplete();
            case "IsAttackLoopComplete" -> new IsAttackLoopComplete();
            case "IsFreeze" -> new IsFreeze();
            default -> null;
        };
    }

    /**
     * Returns the state object associated with the given state name.
     * The state objects are Die, Hurt, Idle, Shoot, and Freeze.
     * If the state name is not recognized, an error is reported and null is returned.
     *
     * @param state The state name to retrieve.
     * @return The state object associated with the given state name, or null if the state name is not recognized.
     */
    @Override
    public State getState(String state) {
        return switch (state) {
            case "Shoot" -> new Attack(this);
            case "Hurt" -> new Hurt(this,true);
            case "Idle" -> new Idle(this);
            case "Die" -> new Die(this);
            case "Freeze" -> new Freeze(this);
            default -> {
                GameError.showError("State Missing " + state + " For Entity = " + this.getClass().getSimpleName());
                yield null;
            }
        };
    }

    /**
     * Order matters. The config is needed before readAttributes; readAttributes sets theme and
     * type before the animation is chosen; shootBone needs the animation. No state is entered
     * here, because onAwakeEnemy enters it.
     */
    public void initializeEnemy() {

        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        setShootBone();
        this.initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        setCommonStates();

        this.stateManager.currentState = this.statesDirectory.get(defaultState);
        this.isGroundEnemy = true;
    }

    /**
     * Called when the enemy is awakened; enters the current state.
     */
    @Override
    public void onAwakeEnemy() {
        // The default state is entered only on awake, not at creation as in EnemyMonkey.
        this.stateManager.currentState.changeState(null);
    }

    /**
     * Empty override: no rotation is applied when moving on a path.
     */
    @Override
    public void applyRotationOnPath() {

    }

    /**
     * Called when the enemy state changes
     * This method is called when the enemy state changes and is used to update the enemy's direction to match the player's direction.
     * It will call the {@link Enemy#facePlayer()} method
     *
     * @param state the state that the enemy is entering
     *
     * @see Enemy#facePlayer()
     */
    @Override
    public void onStateEnter(State state) {
        // Faces the player on every state entry.
        this.facePlayer();
    }

    /**
     * Paints the enemy at the given position
     *
     * <p>This method paints the enemy at the given position using the given
     * {@link PolygonSpriteBatch}. It uses the
     * {@link EnemyUtils#paint(Enemy, PolygonSpriteBatch, Point)} method to
     * paint the enemy.</p>
     *
     * @param polygonSpriteBatch the graphics context to paint the enemy with
     * @param position the position to paint the enemy at
     */
    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point position) {
        EnemyUtils.paint(this, polygonSpriteBatch, position);
    }

    /**
     * Reads the entity map info and sets the following attributes of the enemy:
     * currentHP, maxHP, damage, gravity, maxVelocityY, range, rangeAngle, attackLoop,
     * idleLoop, bulletSpeed, checkBothSide, canFacePlayer, type and theme.
     *
     * <p>The attributes are read from the entity map info. If an attribute is not present in the
     * info, the corresponding attribute from the configuration attributes is used.</p>
     */
    @Override
    public void readAttributes() {
        this.currentHP = this.maxHP = Float.parseFloat((entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp)));
        this.damage = Float.parseFloat((entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage)));
        this.gravity = Float.parseFloat((entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity)));
        this.maxVelocityY = Float.parseFloat((entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity)));
        this.range = Float.parseFloat((entityMapInfo.attributes.getOrDefault("range", "" + configAttributes.range)));
        this.rangeAngle = Float.parseFloat((entityMapInfo.attributes.getOrDefault("rangeAngle", "" + configAttributes.rangeAngle)));
        this.attackLoop = Integer.parseInt((entityMapInfo.attributes.getOrDefault("attackLoop", "" + configAttributes.attackLoop)));
        this.idleLoop = Integer.parseInt((entityMapInfo.attributes.getOrDefault("idleLoop", "" + configAttributes.idleLoop)));
        // bulletSpeed is stored on bulletData, and shoot scales the direction by it.
        this.bulletData.speed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("bulletSpeed", "" + configAttributes.bulletSpeed));
        this.checkBothSide = Boolean.parseBoolean((entityMapInfo.attributes.getOrDefault("checkBothSide", "" + configAttributes.checkBothSide)));

        this.canFacePlayer = Boolean.parseBoolean((entityMapInfo.attributes.getOrDefault("facePlayer", "" + configAttributes.facePlayer)));
        // Faces the player once during setup, right after canFacePlayer is read.
        facePlayer();

        type = parseType(entityMapInfo.attributes);
        // worldType is upper-cased before valueOf, so "lava" or "Normal" are accepted. Any other
        // name throws IllegalArgumentException.
        theme = THEME.valueOf(entityMapInfo.attributes.getOrDefault("worldType", "normal").toUpperCase());
    }

    @Override
    public void resetEnemy() {

    }

    /**
     * Shoots a bullet at the given point
     *
     * <p>This method shoots a spiky bullet. The bullet's direction is calculated from the
     * angle at which the enemy is shooting. The bullet's speed is
     * taken from the speed stored in the enemy's bullet data.</p>
     *
     * @param point The point to shoot at.
     */
    @Override
    public void shoot(Point point) {
        angle = getShootAngle();
        float angleCos = Utility.cosDeg(angle);
        // The y component is negated. For example, an angle of 90 gives a velocity of (0, -speed),
        // and 0 gives (speed, 0).
        float angleSin = -Utility.sinDeg(angle);
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), angleCos * bulletData.speed, angleSin * bulletData.speed, 0, 2, 2, 0, 1, drawOrder + 1);

        SpikyBullet.generateBullet(bulletData);
        // The smoke effect plays at the shoot bone. The flag is true when the bullet travels left
        // (cosine below 0).
        VFX.createVFX(VFX.SMOKEY, this.shootBone, false, 1, (angleCos < 0), this);
    }


    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }

    /**
     * Updates the enemy
     *
     * <p>This method updates the enemy's animation, collision, state and facing direction. It is called
     * every frame to update the enemy's state and appearance.</p>
     */
    @Override
    public void updateEnemy() {
        this.animation.update();
        this.collision.update();
        this.stateManager.update();
        // This passes true when facingDirection is -1, the opposite test from EnemyMonkey.
        this.animation.skeleton.skeleton.setFlipX(this.facingDirection == -1);
    }

    /**
     * Constant names must match the upper-cased worldType attribute.
     */
    public enum THEME {
        LAVA, NORMAL;

        /**
         * Returns a new array on every call.
         */
        public static THEME[] all() {
            return new THEME[]{LAVA, NORMAL};
        }
    }
}
