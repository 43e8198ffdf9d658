/*
 * Builds a ground boss whose behaviour comes from a data-driven state machine. getState and
 * getConditionEnemy turn names into state and transition objects, and readAttributes fills its
 * tuning from per-entity map attributes, falling back to a shared CSV configuration. onStateEnter
 * swaps animation ids and speeds as states are entered. Its attacks fill bulletData and spawn
 * either bananas aimed along a solved trajectory or coconut bombs, fired from the shoot bone or
 * dropped near the top of the screen. The configuration is static: loadConfigurationAttributes
 * loads it once and _deallocateStatic releases it.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.autoruncharacter.conditions.CanMoveForward;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.bullets.enemyBullets.GorillaBanana;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFacingPlayer;
import com.taltavik.newgameproject.enemies.conditions.IsGamePlayScreen;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInMeleeRange;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMonkey.Coconut;
import com.taltavik.newgameproject.enemies.semiBosses.EnemyBoss;
import com.taltavik.newgameproject.enemies.semiBosses.IsHPCheck;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.JumpPatrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.platform.PlatformService;

public class EnemyGorilla extends EnemyBoss {
    /**
     * Shared by every gorilla and null until loadConfigurationAttributes first runs.
     * readAttributes dereferences it, so it must be loaded before attributes are read.
     */
    public static ConfigurationAttributes configAttributes;
    public float baseDamage;
    public float dashDamage;
    public float bulletDamage;
    public float bombDamage;
    public float squashDamage;
    public float bulletSpeed;
    public float bulletGravity;
    public float bulletDownwardVelocity;
    /**
     * Walking speed captured in readAttributes so onStateEnter can restore it after a dash has
     * raised movementSpeed.
     */
    public float baseSpeed;
    public int walkBackwardLimit;
    public int spareCounter;
    public float bombActiveTime;
    public float bombDamageByPlayer;
    public boolean deallocating = false;

    public EnemyGorilla(EntityMapInfo mapInfo) {
        super(801, mapInfo);
    }

    public static void _deallocateStatic() {
        // Disposes and nulls the shared configuration so the next gorilla loads it afresh.
        if (configAttributes != null) configAttributes.dispose();
        configAttributes = null;
    }

    public static void _initStatic() {
        // Only clears the reference; unlike _deallocateStatic, it does not dispose the
        // configuration.
        configAttributes = null;
    }

    /**
     * Random spawn position between shootBone.getWorldX() offset by the total frame count and the camera's
     * left edge when facing -1, or its right edge otherwise. As a side effect, vertical velocity
     * is set to zero.
     */
    private float getEdgeSpawnX() {
        float spawnX = facingDirection == -1
                ? PlatformService.randomFloatRange(shootBone.getWorldX() - animation.getTotalFrames(), CameraController.getLeft())
                : PlatformService.randomFloatRange(shootBone.getWorldX() + animation.getTotalFrames(), CameraController.getRight());
        velocity.posY = 0;
        return spawnX;
    }

    private String getAttribute(String key, String defaultValue) {
        // This entity's map attributes win; defaultValue, which callers build from the
        // configuration's typed fields, is returned when the key is absent.
        return entityMapInfo.attributes.getOrDefault(key, defaultValue);
    }

    private void setBones() {
        // Looks up the bones by name in the skeleton, so the animation must already exist. The
        // shooting methods read shootBone's world position and rotation.
        shootBone = animation.skeleton.skeleton.findBone("shootBone");
        aimRotateBone = animation.skeleton.skeleton.findBone("rotator");
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entrant calls through the parent chain
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    public final String getAttributeOrDefault(String key) {
        // Falls back to the configuration's generic configValues table under the same key, for
        // settings read without a typed field; the value is cast to String.
        return entityMapInfo.attributes.getOrDefault(key, (String) configAttributes.configValues.get(key));
    }

    @Override
    public TransitionCondition getConditionEnemy(String value) {
        // Each call builds a new condition. Keys match case-sensitively as written, including the
        // lowercase "canFace", and an unknown key yields null without any report.
        TransitionCondition condition;
        switch (value) {
            case "IsDead":
                condition = new IsDead();
                break;
            case "IsHurt":
                condition = new IsHurt();
                break;
            case "IsGamePlayScreen":
                condition = new IsGamePlayScreen();
                break;
            case "IsIdleLoopComplete":
                condition = new IsIdleLoopComplete();
                break;
            case "IsInCamRect":
                condition = new IsInCamRect();
                break;
            case "IsPlayerInMeleeRange":
                condition = new IsPlayerInMeleeRange();
                break;
            case "IsAttackLoopComplete":
                condition = new IsAttackLoopComplete();
                break;
            case "IsInAttackZone":
                condition = new IsInAttackZone();
                break;
            case "IsFacingPlayer":
                condition = new IsFacingPlayer();
                break;
            case "CanMoveForward":
                condition = new CanMoveForward();
                break;
            case "CanMoveBackward":
                condition = new CanMoveBackward();
                break;
            case "canFace":
                condition = new CanFace();
                break;
            case "IsPlayerInRange":
                condition = new IsPlayerInRange();
                break;
            case "IsHPCheck":
                condition = new IsHPCheck();
                break;
            case "IsInFirstHalf":
                condition = new IsInFirstHalf();
                break;
            default:
                condition = null;
                break;
        }
        return condition;
    }

    @Override
    public State getState(String value) {
        // Each call builds a new state bound to this enemy. An unknown name is reported through
        // GameError.showError, and null is returned.
        State state;
        switch (value) {
            case "Patrol":
                state = new Patrol(this);
                break;
            case "WalkBackward":
                state = new GorillaWalkBackwards(this);
                break;
            case "FacePlayer":
                state = new FacePlayer(this);
                break;
            case "TargetShoot":
                state = new GorillaTargetShoot(this);
                break;
            case "SingleShoot":
                state = new TargetOnceShoot(this);
                break;
            case "Die":
                state = new Die(this);
                break;
            case "Run":
                state = new GorillaRun(this);
                break;
            case "Dash":
                state = new GorillaDash(this);
                break;
            case "Hurt":
                state = new Hurt(this, true);
                break;
            case "Idle":
                state = new Idle(this);
                break;
            case "Jump":
                state = new GorillaJump(this);
                break;
            case "Walk":
                state = new GorillaWalk(this);
                break;
            case "Melee":
                state = new GorillaMelee(this);
                break;
            case "Stand":
                state = new Stand(this);
                break;
            case "Taunt":
                state = new GorillaTaunt(this);
                break;
            case "InAirShoot":
                state = new gorillaInAirShoot(this);
                break;
            case "JumpPatrol":
                state = new JumpPatrol(this);
                break;
            default:
                state = null;
                GameError.showError("State Missing " + value + " For Entity = " + this.getClass().getSimpleName());
                break;
        }
        return state;
    }

    public final void shootBananaAt(Point target) {
        // The local named bulletSpeed holds bulletGravity. It is passed as the solver's last
        // argument, to setBulletValues and into value12, while the field this.bulletSpeed is
        // passed to the solver just before it.
        float bulletSpeed = this.bulletGravity;
        // Solves from the shoot bone's world position toward the target; the returned point's
        // components are used as the x and y velocity.
        Point trajectory = BulletUtils.solveTrajectoryPoint(target.posX, target.posY, shootBone.getWorldX(), shootBone.getWorldY(), this.bulletSpeed, bulletSpeed);
        float vx = trajectory.posX;
        float vy = trajectory.posY;
        // Only fills bulletData and spawns nothing, so callers must spawn afterwards, as
        // shootAtTarget does.
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), vx, vy, bulletSpeed, 1, 1, rotation, 1, this.drawOrder);
        bulletData.owner = this;
        bulletData.value12 = bulletSpeed;
    }

    public final void shootCoconut() {
        // Adds the bomb's lifetime, damage and other fields to the bulletData the caller has
        // already filled, then spawns the coconut from it.
        bulletData.lifeSpan = bombActiveTime;
        bulletData.damage = bombDamage;
        bulletData.rotationSpeed = bombDamageByPlayer;
        bulletData.value6 = 1.5f;
        bulletData.value7 = 1.5f;
        Entity bullet = Coconut.generateBullet(bulletData);
        // Offset the draw order by the UID so overlapping bullets sort consistently
        if (bullet != null) bullet.drawOrder += Float.parseFloat("1." + bullet.getUID());
    }

    @Override
    public void initializeEnemy() {
        super.initializeEnemy();
        isGroundEnemy = true;
        canMoveForward = true;
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        setBones();
        Bullet.initGorillaBananaPool();
        Bullet.initMonkeyCoconutPool();
        // Enters the default state directly rather than through a transition, so changeState
        // receives null as the previous state; any state used as the default must accept that.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
    }

    public void dropBullet(boolean drop) {
        // The angle is the shoot bone's rotation plus 90 degrees. dx is its cosine and, unlike dy,
        // is not scaled by bulletDownwardVelocity.
        float bulletAngle = enemy.shootBone.getRotation() + 90f;
        float dx = Utility.cosDeg(bulletAngle);
        float dy = -Utility.sinDeg(bulletAngle);
        float x = getEdgeSpawnX();
        // The spawn height is 50 less than the camera's top edge.
        float y = CameraController.getTopEdge() - 50;
        // After both sign flips, dy equals sinDeg(shootBone.getRotation() + 90) × bulletDownwardVelocity.
        dy *= -bulletDownwardVelocity;
        // Fills enemy.bulletData with speed 0, bulletDamage and the computed direction; the banana
        // branch spawns from it directly.
        enemy.bulletData.setBulletValues(x, y, dx, dy, 0, 1, 1, rotation, bulletDamage, enemy.drawOrder);
        enemy.bulletData.owner = this;
        if (!drop) GorillaBanana.generateBullet(enemy.bulletData);
        else {
            // The coconut branch sets value12 to 0.2, where shootBananaAt would store
            // bulletGravity; shootCoconut then adds the bomb settings and spawns the coconut.
            bulletData.value12 = 0.2f;
            shootCoconut();
        }
    }

    public void shootAtTarget(Point target, boolean drop) {
        // Always fills bulletData from the trajectory first. The banana then gets bulletDamage,
        // while the coconut path takes bombDamage inside shootCoconut.
        shootBananaAt(target);
        if (!drop) {
            bulletData.damage = bulletDamage;
            GorillaBanana.generateBullet(bulletData);
        } else shootCoconut();
    }

    @Override
    public void loadConfigurationAttributes() {
        // Loaded only once for all gorillas; later calls keep the existing instance until
        // _deallocateStatic clears it.
        if (configAttributes == null) configAttributes = new ConfigurationAttributes("Configs\\GameObjects\\enemies\\semiBoss\\gorilla.csv");
    }

    @Override
    public void onStateEnter(State state) {
        // Type 89 is the type GorillaDash sets. It and 64 raise movementSpeed to dashSpeed, and 65
        // restores baseSpeed. Types 88, 62 and 63 fill attack_start, attack_middle and attack_end,
        // the slots that attack sequencers read. Any other type leaves everything unchanged.
        switch (state.stateType) {
            case 88:
                // Types 88 and 62 share the 45-degree start and end clips and differ only in the
                // loop clip.
                attack_start = Constants.GORILLA.shoot45Start;
                attack_middle = Constants.GORILLA.shoot45Loop2;
                attack_end = Constants.GORILLA.shoot45End;
                break;
            case 89:
                movementSpeed = dashSpeed;
                break;
            default:
                switch (state.stateType) {
                    case 64:
                        movementSpeed = dashSpeed;
                        break;
                    case 65:
                        movementSpeed = baseSpeed;
                        break;
                    case 62:
                        attack_start = Constants.GORILLA.shoot45Start;
                        attack_middle = Constants.GORILLA.shoot45Loop;
                        attack_end = Constants.GORILLA.shoot45End;
                        break;
                    case 63:
                        attack_start = Constants.GORILLA.shoot90Start;
                        attack_middle = Constants.GORILLA.shoot90Loop;
                        attack_end = Constants.GORILLA.shoot90End;
                        break;
                }
                break;
        }
    }

    @Override
    public void paintDebug(PolygonSpriteBatch ex, Point cameraPos) {
        super.paintDebug(ex, cameraPos);
    }

    @Override
    public void readAttributes() {
        // Each value comes from the map attributes if set, otherwise from the configuration, and
        // is parsed from text, so a malformed value throws NumberFormatException.
        currentHP = maxHP = Float.parseFloat(getAttribute("HP", "" + configAttributes.hp));
        dashSpeed = Float.parseFloat(getAttribute("dashSpeed", "" + configAttributes.dashSpeed));
        // The speed also seeds the current horizontal velocity, and baseSpeed keeps a copy for
        // onStateEnter.
        movementSpeed = velocity.posX = Float.parseFloat(getAttribute("speed", "" + configAttributes.speed));
        baseSpeed = movementSpeed;
        // damage starts at baseDamage; GorillaDash later replaces it with dashDamage.
        damage = baseDamage = Float.parseFloat(getAttribute("damage", "" + configAttributes.damage));
        dashDamage = Float.parseFloat(getAttributeOrDefault("dashDamage"));
        squashDamage = Float.parseFloat(getAttributeOrDefault("squashDamage"));
        gravity = Float.parseFloat(getAttribute("gravity", "" + configAttributes.gravity));
        bulletGravity = Float.parseFloat(getAttributeOrDefault("bulletGravity"));
        bulletSpeed = Float.parseFloat(getAttribute("bulletSpeed", "" + configAttributes.bulletSpeed));
        bulletDamage = Float.parseFloat(getAttribute("bulletDamage", "" + configAttributes.bulletDamage));
        bombDamage = Float.parseFloat(getAttributeOrDefault("bombDamage"));
        bulletDownwardVelocity = Float.parseFloat(getAttributeOrDefault("bulletDownwardVelocity"));
        bombActiveTime = Float.parseFloat(getAttributeOrDefault("bombActiveTime"));
        range = Float.parseFloat(getAttribute("range", "" + configAttributes.range));
        meleeRange = Float.parseFloat(getAttribute("meleeRange", "" + configAttributes.meleeRange));
        jumpHeight = Integer.parseInt(getAttribute("jumpHeight", "" + configAttributes.jumpHeight));
        enemy.maxVelocityY = Float.parseFloat(getAttribute("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity));
        // The default comes from configValues and is turned into text before parsing.
        walkBackwardLimit = Integer.parseInt(getAttribute("walkBackwardLimit", "" + configAttributes.configValues.get("walkBackwardLimit")));
        idleLoop = Integer.parseInt(getAttribute("idleLoop", "" + configAttributes.idleLoop));
        attackLoop = Integer.parseInt(getAttribute("attackLoop", "" + configAttributes.attackLoop));
        attackTime = Float.parseFloat(getAttribute("attackTime", "" + configAttributes.attackTime));
        bombDamageByPlayer = Float.parseFloat(getAttributeOrDefault("bombDamageByPlayer"));
    }

    @Override
    public void setAnimationAndCollision() {
        // Assets are loaded before the skeleton is built from gorillaSkeletonData, and the
        // collision shape is built from that skeleton after one update, on the enemy layer.
        BitmapCacher.loadGorillaAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.gorillaSkeletonData);
        animation.update();
        collision = new CollisionSpine(animation.skeleton.skeleton);
        collision.setLayerName("enemyLayer");
    }

    @Override
    public void setCommonStates() {
        // Maps the generic animation slots to gorilla clips. Idle and stand share one clip, and
        // patrol_anim_2 is the run clip that GorillaDash loops.
        idle_anim = stand_anim = Constants.GORILLA.stand;
        patrol_anim = Constants.GORILLA.walk;
        patrol_anim_2 = Constants.GORILLA.run;
        melee_attack_anim = Constants.GORILLA.punch;
        jump_start = Constants.GORILLA.jumpStart;
        jump_middle = Constants.GORILLA.jumpInAir;
        jump_end = Constants.GORILLA.jumpEnd;
        hurt_anim = Constants.GORILLA.hurt;
        jumpOverHurt_anim = Constants.GORILLA.jumpOver;
        taunt_anim = Constants.GORILLA.angryOld;
        die_anim = Constants.GORILLA.die;
    }

    @Override
    public void setMixing() {
    }

    @Override
    public void setShadowAttachment() { }
}
