package com.taltavik.newgameproject.enemies.groundEnemies.EnemyMonkey;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.enemyBullets.Spear;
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
import com.taltavik.newgameproject.enemies.conditions.IsShellForm;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey.EnemyWhiteMonkey;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.Shoot_v2;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.JumpPatrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Melee;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;
import com.taltavik.newgameproject.enemies.states.commonGround.StunnedOnGround;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

/**
 * Ground enemy created with ID 107. All monkeys share one static configAttributes, and a monkey
 * can be linked to an EnemyWhiteMonkey named by its "belongsTo" attribute.
 */
public class EnemyMonkey extends Enemy {
    /**
     * This config is shared by every monkey. The first constructed monkey loads it, and it stays
     * until _deallocateStatic disposes it.
     */
    public static ConfigurationAttributes configAttributes;
    public EnemyWhiteMonkey whiteMonkey;
    public Bone coconutBombBone;
    public float bombDamage;
    public final String configPath = "Configs/GameObjects/enemies/groundEnemies/EnemyMonkey.csv";
    public boolean isDeallocating = false;

    public EnemyMonkey(EntityMapInfo entityMapInfo) {
        super(107, entityMapInfo);
        initializeEnemy();

        // The spear pool is prepared only after the enemy is fully set up. shoot(Point) relies on
        // it through Spear.generateBullet.
        Bullet.initSpearPool();
    }

    public static void _deallocateStatic() {
        if (configAttributes != null) configAttributes.dispose();
        configAttributes = null;
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    /**
     * Set animation names to values from Constants.MONKEY
     */
    private void setAnimationNames() {
        idle_anim = Constants.MONKEY.normalStand;
        stand_anim = idle_anim;
        patrol_anim = Constants.MONKEY.normalWalk;
        throw_attack_anim = Constants.MONKEY.arrowShoot;
        melee_attack_anim = Constants.MONKEY.melee;
        jump_start = Constants.MONKEY.jumpStart;
        jump_middle = Constants.MONKEY.jumpInAir;
        jump_end = Constants.MONKEY.jumpLand;
        hurt_anim = Constants.MONKEY.hurt;
        jumpOverHurt_anim = Constants.MONKEY.jumpOverHurt;
        stunned_hurt_anim = Constants.MONKEY.bolasTrapHurt;
        stunned_jumpOver_anim = Constants.MONKEY.bolasTrapJumpOver;
        stun_anim = Constants.MONKEY.bolasTrap;
        stun_release_anim = Constants.MONKEY.bolasTrapRelease;
        flip_anim = Constants.MONKEY.flip;
        taunt_anim = Constants.MONKEY.idle;
        die_anim = Constants.MONKEY.die;
    }

    /**
     * Load constants from config file
     */
    private void loadConstantsFromConfig() {
        // Only the first monkey reads the CSV; later instances reuse the static copy. Because of
        // this, the per-file defaults cannot differ between monkeys.
        if(configAttributes == null)
            configAttributes = new ConfigurationAttributes(configPath);
    }

    /**
     * Set up animation and collision for the monkey enemy
     */
    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.monkeySkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);

        // Only the presence of "skippable" matters, not its value. Even "skippable=false" puts the
        // monkey on the "ignoreCollisions" layer.
        if(entityMapInfo.attributes.containsKey("skippable")) {
            collision.setLayerName("ignoreCollisions");
        } else {
            collision.setLayerName("enemyLayer");
        }
    }

    /**
     * Set up shoot and coconut bomb bones
     */
    private void setBones() {
        shootBone = animation.skeleton.skeleton.findBone("shootBone");
        coconutBombBone = animation.skeleton.skeleton.findBone("coconutBomb2");
    }

    @Override
    public void _deallocateClass() {
        // This guard stops re-entry while deallocation is running, since the linked whiteMonkey is
        // deallocated from here too. The flag is reset at the end so a later call works again.
        if (isDeallocating) return;
        isDeallocating = true;
        if (whiteMonkey != null) {
            whiteMonkey._deallocateClass();
        }
        whiteMonkey = null;
        coconutBombBone = null;

        super._deallocateClass();
        isDeallocating = false;
    }

    /**
     * Retrieves the transition condition associated with the given condition name for the enemy.
     * <p>
     * This method uses a switch statement to map the string identifier to an instance of the appropriate `TransitionCondition` subclass.
     * Each condition corresponds to a specific behavior or state of the enemy.
     *
     * @param condition The name of the condition to retrieve, represented as a string.
     * @return The `TransitionCondition` instance corresponding to the provided name, or null if no match is found.
     */
    @Override
    public TransitionCondition getConditionEnemy(String condition) {
        // Unknown names return null silently, unlike getState, which reports an error.
        return switch (condition) {
            case "IsStunned" -> new IsStunned();
            case "IsHurt" -> new IsHurt();
            case "IsDead" -> new IsDead();

            case "IsPlayerInRange" -> new IsPlayerInRange();
            case "IsPlayerInMeleeRange" -> new IsPlayerInMeleeRange();
            case "IsIdleLoopComplete" -> new IsIdleLoopComplete();
            case "IsAttackLoopComplete" -> new IsAttackLoopComplete();
            case "IsSummoned" -> new IsSummoned();
            case "IsFreeze" -> new IsFreeze();
            // The key "IsShell" differs from the class name IsShellForm, so data must use
            // "IsShell".
            case "IsShell" -> new IsShellForm();
            default -> null;
        };
    }

    /**
     * Retrieves the state associated with the given state name for the enemy.
     * This method uses a switch statement to map the string to the corresponding state class instance.
     * If the state is not found, it reports a game error and returns null.
     *
     * @param state The name of the state to retrieve, represented as a string.
     * @return The corresponding `State` instance or null if the state is not recognized.
     */
    @Override
    public State getState(String state) {
        // Unknown names report a GameError naming this class, then yield null.
        return switch (state) {
            case "Freeze" -> new Freeze(this);
            case "Stunned" -> new StunnedOnGround(this);
            case "Die" -> new Die(this);
            case "Patrol" -> new Patrol(this);
            case "Melee" ->new Melee(this);
            case "Shoot" -> new Shoot_v2(this,true);
            case "Idle" -> new Idle(this);
            case "Stand" -> new Stand(this);
            case "JumpPatrol" -> new JumpPatrol(this);
            case "Hurt" -> new Hurt(this,true);
            case "Summon" -> new BomberMonkeyCalled(this);
            case "Hidden" -> new BomberMonkeyHidden(this);
            default -> {
                GameError.showError("State Missing " + state + " For Entity = " + this.getClass().getSimpleName());
                yield null;
            }
        };
    }

    /**
     * Order matters. The config must exist before readAttributes reads its defaults. The monkey
     * bitmaps load before the skeleton is built, and the bones are looked up only after the
     * animation exists. The default state is entered at creation here, not on awake.
     */
    public void initializeEnemy() {
        loadConstantsFromConfig();
        readAttributes();
        BitmapCacher.loadMonkey();
        setAnimationAndCollision();
        setAnimationNames();
        setBones();
        this.isGroundEnemy = true;
        this.canMoveForward = true;

        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        stateManager.currentState = statesDirectory.get(defaultState);
        // This enters the default state immediately with no previous state.
        stateManager.currentState.changeState(null);
    }

    /**
     * Called when the enemy is awakened; updates the skeleton based on the
     * enemy's facing direction.
     */
    @Override
    public void onAwakeEnemy() {
        // This passes true only when facingDirection is 1. updateEnemy repeats the same call every
        // frame.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // This runs once all objects exist, so the entity named by "belongsTo" can be found. Only
        // an entity with ID 806 is linked; any other ID is ignored.
        if (entityMapInfo.attributes.containsKey("belongsTo")) {
            Entity e = PolygonMap.namedEntities.get(entityMapInfo.attributes.get("belongsTo"));
            if (e.ID == 806) {
                whiteMonkey = (EnemyWhiteMonkey) e;
                // Sends external event 616 to the white monkey with this monkey as the argument.
                whiteMonkey.onExternalEvent(616, this);
            }
        }
    }

    /**
     * Paints the enemy using the shared enemy painting utility.
     *
     * @param polygonSpriteBatch The graphics context used for rendering.
     * @param point The position offset for rendering the enemy.
     */
    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this, polygonSpriteBatch, point);
    }

    /**
     * Reads the entity map information and initializes the enemy's properties based on the provided attributes.
     * This method sets various properties such as HP, speed, damage, gravity, idle loop, range, and other behavior-related settings.
     * It utilizes default values from the configuration attributes if specific values are not provided.
     */
    @Override
    public void readAttributes() {

        // Each map attribute overrides the config value. The config default is turned into a
        // string and parsed back. A map value that does not parse throws NumberFormatException. HP
        // sets both current and max.
        this.currentHP = this.maxHP = Float.parseFloat((entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp)));
        this.movementSpeed = Float.parseFloat((entityMapInfo.attributes.getOrDefault("speed", "" + configAttributes.speed)));
        // The initial horizontal velocity equals movementSpeed.
        this.velocity.posX = movementSpeed;

        this.damage = Float.parseFloat((entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage)));
        this.gravity = Float.parseFloat((entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity)));
        this.attackLoop = Integer.parseInt((entityMapInfo.attributes.getOrDefault("attackLoop", "" + configAttributes.attackLoop)));
        this.idleLoop = Integer.parseInt((entityMapInfo.attributes.getOrDefault("idleLoop", "" + configAttributes.idleLoop)));
        this.range = Float.parseFloat((entityMapInfo.attributes.getOrDefault("range", "" + configAttributes.range)));
        // parseBoolean gives false for anything other than "true" in any case.
        this.checkBothSide = Boolean.parseBoolean((entityMapInfo.attributes.getOrDefault("checkBothSide", "" + configAttributes.checkBothSide)));
        // jumpHeight and jumpRange go through Integer.parseInt, so a value such as "2.5" throws.
        this.jumpHeight = Integer.parseInt((entityMapInfo.attributes.getOrDefault("jumpHeight", "" + configAttributes.jumpHeight)));
        this.jumpRange = Integer.parseInt((entityMapInfo.attributes.getOrDefault("jumpRange", "" + configAttributes.jumpRange)));
        this.enemy.maxVelocityY = Float.parseFloat((entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity)));
        this.rangeAngle = Float.parseFloat((entityMapInfo.attributes.getOrDefault("rangeAngle", "" + configAttributes.rangeAngle)));

        // bombDamage has no config entry and falls back to 3 when the map omits it.
        this.bombDamage = Float.parseFloat((entityMapInfo.attributes.getOrDefault("bombDamage", "3")));
    }

    /**
     * Set the bone used for aiming
     * Finds the bone "main" in the animation skeleton and assigns it to the
     * `aimRotateBone` variable.
     */
    @Override
    public void setAimRotateBone() {
        aimRotateBone =  animation.skeleton.skeleton.findBone("main");
    }

    /**
     * The no-argument shoot does nothing. Spears are fired only through shoot(Point).
     */
    @Override
    public void shoot() {
    }

    /**
     * Updates the enemy's animation, collision, and state
     * This method is responsible for updating the enemy's animation, collision, and state.
     * It also updates the skeleton based on the enemy's facing direction.
     */
    @Override
    public void updateEnemy() {
        animation.update();
        collision.update();
        stateManager.update();
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    @Override
    public void updateObjectBounds() {

        // in state type 8 the bounds are taken directly from the collision box
        if (stateManager.currentState.stateType == 8) {
            left = collision.getMinX();
            right = collision.getMaxX();
            top = collision.getMinY();
            bottom = collision.getMaxY();
        } else {
            super.updateObjectBounds();
        }
    }

    @Override
    public void resetEnemy() {

    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }

    /**
     * Shoots a spear at the given target
     *
     * @param target the target point to shoot at
     */
    @Override
    public void shoot(Point target) {
        // The angle is 0 when facingDirection is 1 and 180 otherwise. The spear starts at the
        // shoot bone and is given the target's coordinates.
        float _angle = this.facingDirection == 1 ? 0 : 180;
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), target.posX, target.posY, 0.2f, 1f, 1f, _angle, 1, drawOrder);
        bulletData.state = AdditiveVFX.MONKEY_ARROW;
        bulletData.lastFrame = AdditiveVFX.IMPACT_9;
        bulletData.isImpactPlayed = true;
        Spear.generateBullet(bulletData);
    }
}
