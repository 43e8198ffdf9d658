/*
 * Implements a mole ground enemy whose variant ("normal", "shoot" or "patrol") and tuning values
 * come from per-entity map attributes, falling back to a CSV configuration shared by every
 * instance. The constructor runs initializeEnemy, which loads assets and config, reads attributes,
 * picks animation names for the variant, finds skeleton bones and enters the default state. States
 * and transition conditions are built by name through getState and getConditionEnemy, which pass
 * spawnAtPlayer on to the mole-specific FirstOut and MoleIn states. Each frame updateEnemy
 * advances animation, collision and state, then mirrors the main bone to match facingDirection.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Mole;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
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
import com.taltavik.newgameproject.bullets.enemyBullets.Spear;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsOnGround;
import com.taltavik.newgameproject.enemies.conditions.IsOut;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonGround.Attack;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemyMole extends Enemy {
    public Bone mainBone;
    /**
     * The main bone's setup X scale, captured once in setBones and reused by updateEnemy as the
     * size of the mirrored scale.
     */
    public float mainBoneHeight;
    /**
     * Read in readAttributes before any state exists, because getState hands this value to
     * FirstOut and MoleIn when it builds them.
     */
    public boolean spawnAtPlayer;
    public String moleType;
    /**
     * Shared by every mole: the first constructor to run creates it, and only _deallocateStatic
     * disposes of it.
     */
    public static ConfigurationAttributes config;
    public boolean deallocating = false;
    /**
     * Launch height for shoot(); only its absolute value is used.
     */
    public float shootHeight;

    public EnemyMole(EntityMapInfo entityMapInfo) {
        super(106, entityMapInfo);
        initializeEnemy();
        // Runs on every construction, for every moleType, after initializeEnemy has finished.
        Bullet.initSpearPool();
    }

    public static void _deallocateStatic() {
        if (config != null) config.dispose();
        config = null;
    }

    public static void _initStatic() {
        // Drops the reference without disposing of it, so the next mole constructed reloads the
        // CSV.
        config = null;
    }

    @Override
    public void _deallocateClass() {
        // If super._deallocateClass calls back into this method, the flag makes the nested call
        // return at once instead of recursing.
        if (deallocating) return;
        deallocating = true;
        mainBone = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        // Each call builds a new condition object, and a name not listed falls through the switch
        // and returns null.
        TransitionCondition condition = null;
        switch (conditionName) {
            case "IsDead":
                condition = new IsDead();
                break;
            case "IsHurt":
                condition = new IsHurt();
                break;
            case "IsOnGround":
                condition = new IsOnGround();
                break;
            case "IsIdleLoopComplete":
                condition = new IsIdleLoopComplete();
                break;
            case "IsFreeze":
                condition = new IsFreeze();
                break;
            case "IsStunned":
                condition = new IsStunned();
                break;
            case "IsOut":
                condition = new IsOut();
                break;
            case "IsPlayerInRange":
                condition = new IsPlayerInRange();
                break;
        }

        return condition;
    }

    @Override
    public State getState(String stateName) {
        switch (stateName) {
            case "Idle":
                return new Idle(this);
            case "FirstOut":
                return new FirstOut(this, spawnAtPlayer);
            case "Out":
                return new MoleOut(this);
            case "In":
                return new MoleIn(this, spawnAtPlayer);
            case "Attack":
                return new Attack(this);
            case "Patrol":
                return new Patrol(this);
            case "Hurt":
                return new Hurt(this, true);
            case "Freeze":
                return new Freeze(this);
            case "Die":
                // Only the "patrol" variant uses the generic Die state; every other moleType gets
                // MoleDie, which removes the enemy as soon as its completion hook runs.
                switch (moleType) {
                    case "patrol":
                        return new Die(this);
                    default:
                        return new MoleDie(this);
                }
            case "Hide":
                return new Hide(this);
            default:
                // The error is reported, but null is still returned to the caller.
                GameError.showError("State Missing " + stateName + " For Entity = " + this.getClass().getSimpleName());
                return null;
        }
    }

    public void initializeEnemy() {
        BitmapCacher.loadMoleAssets();
        // Must precede readAttributes, which reads its defaults from config.
        loadConstantsFromConfig();
        readAttributes();
        // Must come before setBones, which looks bones up in the skeleton created here.
        setAnimationAndCollision();
        // Must follow readAttributes, because the animation choice switches on moleType and
        // spawnAtPlayer.
        setCommonStates();
        setBones();
        initialiseCommonVariablesAfterCreationOFEnemy(config);
        // Enters the default state by calling its changeState directly, with no previous state.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        isGroundEnemy = true;
    }

    @Override
    public void onStateEnter(State stateNode) {
        // For states whose stateType is 23, the mole turns toward the player as the state is
        // entered.
        if (stateNode.stateType == 23) {
            enemy.facePlayer();
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        EnemyUtils.paint(this, polygonSpriteBatch, cameraPosition);
    }

    @Override
    public void readAttributes() {
        // Each value is looked up in the map attributes first, with the config value turned into a
        // string as the default, and then parsed, so a malformed map entry makes the parse throw.
        // HP fills both maxHP and currentHP, and speed also becomes the starting X velocity.
        maxHP = currentHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", config.hp + ""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", config.damage + ""));
        movementSpeed = velocity.posX = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", config.speed + ""));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", config.gravity + ""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", config.maxDownwardVelocity + ""));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", config.range + ""));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", config.attackLoop + ""));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", config.idleLoop + ""));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", config.checkBothSide + ""));
        // Trimmed and lower-cased so that the switches below match; for example, " Shoot " becomes
        // "shoot".
        moleType = entityMapInfo.attributes.getOrDefault("moleType", (String) config.configValues.getOrDefault("moleType", "normal")).trim().toLowerCase();
        // The "shoot" variant never spawns at the player, whatever the attribute says.
        spawnAtPlayer = !moleType.equals("shoot") && Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("spawnAtPlayer", (String) config.configValues.getOrDefault("spawnAtPlayer", "false")));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", config.rangeAngle + ""));
        shootHeight = Float.parseFloat(entityMapInfo.attributes.getOrDefault("shootHeight", (String) config.configValues.getOrDefault("shootHeight", "0")));
    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {
    }

    @Override
    public void resetEnemy() {
    }

    @Override
    public void shoot(Point playerCentre) {
        // The distance is made positive, then signed by facingDirection. For example, with a
        // player x of 300, shootBone.getWorldX() of 100 and facingDirection -1, the result is -200.
        float xFlightDistance = Math.abs(playerCentre.posX - shootBone.getWorldX()) * facingDirection;

        // This local Point hides the inherited velocity field, so the mole's own velocity is left
        // unchanged.
        Point velocity = Utility.launchVelocity(Math.abs(shootHeight), xFlightDistance, gravity);

        // Both launch components are halved before they reach the bullet, and the bullet's draw
        // order is one above the mole's.
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(),
                velocity.posX / 2f, velocity.posY / 2f, 0.2f, 1f, 1f, 0, 1f, drawOrder + 1);
        bulletData.state = Constants.BULLET_ANIM.rock;
        Spear.generateBullet(bulletData);
    }

    @Override
    public void updateEnemy() {
        animation.update();
        collision.update();
        stateManager.update();
        // Runs after the state update so any facing change made this frame takes effect at once.
        // For a setup scale of 0.8, facingDirection 1 gives -0.8 and any other value gives 0.8.
        mainBone.setScaleX(facingDirection == 1 ? -mainBoneHeight : mainBoneHeight);
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.moleSkeletonResource);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    private void setBones() {
        shootBone = animation.skeleton.skeleton.findBone("shootBone");
        mainBone = animation.skeleton.skeleton.findBone("main");
        // Read once from the setup pose; updateEnemy overwrites the bone's X scale every frame
        // after this.
        mainBoneHeight = mainBone.getScaleX();
    }

    private void loadConstantsFromConfig() {
        // Only the first mole loads the CSV; later instances reuse the static config.
        if (config == null)
            config = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemyMole.csv");
    }

    private void setCommonStates() {
        in_anim = Constants.MOLE.outToIn;
        out_anim = Constants.MOLE.inToOut;
        idle_anim = Constants.MOLE.outStand;
        jumpOverHurt_anim = Constants.MOLE.outJumpOver;
        hurt_anim = Constants.MOLE.outHurt;
        stun_anim = Constants.MOLE.outHurt;
        freeze_anim = Constants.MOLE.outHurt;
        die_anim = Constants.MOLE.outDie;

        // Defaults are set first and then overridden per variant. A moleType not listed here
        // assigns no first_in_out_anim.
        switch (moleType) {
            case "shoot":
                first_in_out_anim = Constants.MOLE.inToOutCannonFirst;
                attack_start = Constants.MOLE.outAttackStart;
                attack_middle = Constants.MOLE.outAttackLoop;
                attack_end = Constants.MOLE.outAttackEnd;
                break;
            case "patrol":
                first_in_out_anim = Constants.MOLE.outJump;
                patrol_anim = Constants.MOLE.walk;
                hurt_anim = Constants.MOLE.walkHurt;
                jumpOverHurt_anim = Constants.MOLE.walkJumpOver;
                stun_anim = Constants.MOLE.walkHurt;
                freeze_anim = Constants.MOLE.walkHurt;
                die_anim = Constants.MOLE.walkDie;
                break;
            case "normal":
                first_in_out_anim = Constants.MOLE.inToOutFirst;
                // Only a "normal" mole that spawns at the player swaps its going-in animation for
                // the stone variant.
                if (spawnAtPlayer)
                    in_anim = Constants.MOLE.outToInStone;
        }
    }

}
