/*
 * Implements the armadillo ground enemy. Construction loads the shared config attributes once,
 * reads per-entity overrides, builds the Spine animation and collision, and starts in the default
 * state. getConditionEnemy and getState turn names into condition and state objects. Each frame,
 * updateEnemy advances the animation, collision and state manager, then flips the skeleton to
 * match facing. The spear slot attachment is hidden when no Shoot state exists and restored when a
 * state of type 21 exits.
 */
package com.taltavik.newgameproject.enemies.groundEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.bullets.enemyBullets.Spear;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.HasCrossedPlayer;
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
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Shell;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;
import com.taltavik.newgameproject.enemies.states.commonGround.StunnedOnGround;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Flip;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;
import com.taltavik.newgameproject.enemies.states.globalStates.Taunt;

public class EnemyArmadillo extends Enemy {
    public boolean disposing = false;
    /**
     * Shared by all instances. The first armadillo constructed while it is null loads it from the
     * CSV, and _deallocateStatic disposes it and clears it.
     */
    public static ConfigurationAttributes attributes;

    public EnemyArmadillo(EntityMapInfo mapInfo) {
        super(101, mapInfo);
        initializeEnemy();
        Bullet.initSpearPool();
    }

    public static void _deallocateStatic() {
        if (attributes != null) {
            attributes.dispose();
        }
        attributes = null;
    }

    /**
     * Only nulls the reference without disposing it, so the next constructor reloads the CSV.
     */
    public static void _initStatic() {
        attributes = null;
    }

    /**
     * If stateExists reports Shoot, the spear stays visible. Otherwise the sphear slot attachment
     * is cleared. This needs the skeleton, so it must run after setAnimationAndCollision.
     */
    private void hideSpearAttachment() {

        if (stateExists("Shoot")) {
            return;
        }

        animation.skeleton.skeleton.setAttachment("sphear", null);
    }

    /**
     * Fills the generic animation slots that the shared states play. Several slots share one clip:
     * stand, idle and freeze all use ARMADILLO.stand, and the dash end and shell-to-stand slots
     * both use rollingToStand.
     */
    private void loadAnimationIds() {

        //------------------------------------// Animations //------------------------------------//

        flip_anim = Constants.ARMADILLO.flip;
        stand_anim = Constants.ARMADILLO.stand;
        idle_anim = Constants.ARMADILLO.stand;
        patrol_anim = Constants.ARMADILLO.walk;
        throw_attack_anim = Constants.ARMADILLO.spearThrow;
        dash_anim_start = Constants.ARMADILLO.anticipation;
        dash_anim_middle = Constants.ARMADILLO.rollingAttack;
        dash_anim_end = Constants.ARMADILLO.rollingToStand;
        stand_to_shell_anim = Constants.ARMADILLO.jumpOverToShell;
        shell_roll_anim = Constants.ARMADILLO.rolling;
        shell_to_stand_anim = Constants.ARMADILLO.rollingToStand;
        shell_anim = Constants.ARMADILLO.shellCap;
        shell_playerCaring_anim = Constants.ARMADILLO.shell2;
        hurt_anim = Constants.ARMADILLO.hurt;
        stunned_hurt_anim = Constants.ARMADILLO.bolasTrapHurt;
        stunned_jumpOver_anim = Constants.ARMADILLO.bolasTrapJumpOver;
        stun_anim = Constants.ARMADILLO.bolasTrap;
        stun_release_anim = Constants.ARMADILLO.bolasRelease;
        freeze_anim = Constants.ARMADILLO.stand;

        taunt_anim = Constants.ARMADILLO.idle;
        die_anim = Constants.ARMADILLO.die;
    }

    /**
     * Loads only when attributes is null, so all instances share one parsed file.
     */
    private void loadConstantsFromConfig() {
        if (attributes == null) {
            attributes = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemyArmadillo.csv");
        }
    }

    private void setAnimationAndCollision() {

        animation = new SkeletonAnimation(this, BitmapCacher.armadilloSkeletonResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);

        collision.setLayerName("enemyLayer");
    }

    /**
     * shootBone is where shoot spawns spears, so it can only be looked up once the skeleton
     * exists.
     */
    private void setBones() {
        shootBone = animation.skeleton.skeleton.findBone("bone26");// Shoot Point Bone - Bullet / Spear spawn bone
    }

    /**
     * The disposing guard makes any nested call back into this method, during the superclass
     * teardown, return at once.
     */
    @Override
    public void _deallocateClass() {
        if (disposing) return;
        disposing = true;
        super._deallocateClass();
        disposing = false;
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        TransitionCondition c;
        switch (conditionName) {
            case "IsDead":
                c = new IsDead();
                break;
            case "IsHurt":
                c = new IsHurt();
                break;
            case "IsIdleLoopComplete":
                c = new IsIdleLoopComplete();
                break;
            case "IsAttackLoopComplete":
                c = new IsAttackLoopComplete();
                break;
            case "IsFlipTriggered":
                c = new IsFlipTriggered();
                break;
            case "IsShell":
                c = new IsShellForm();
                break;
            case "IsFreeze":
                c = new IsFreeze();
                break;
            case "IsStunned":
                c = new IsStunned();
                break;
            case "HasCrossedPlayer":
                c = new HasCrossedPlayer();
                break;
            case "IsPlayerInRange":
                c = new IsPlayerInRange();
                break;
            default:
                c = null;
        }
        return c;
    }

    @Override
    public State getState(String stateName) {
        State state;
        switch (stateName) {
            //common states
            case "Hurt":
                state = new Hurt(this, true);
                break;
            case "Die":
                state = new Die(this);
                break;
            case "Freeze":
                state = new Freeze(this);
                break;
            case "Taunt":
                state = new Taunt(this);
                break;
            case "Idle":
                state = new Idle(this);
                break;
            case "RollAttack":
                state = new Dash(this);
                break;
            case "Patrol":
                state = new Patrol(this);
                break;
            case "Stand":
                state = new Stand(this);
                break;
            case "Shoot":
                state = new Shoot(this, true);
                break;
            case "Shell":
                state = new Shell(this);
                break;
            case "Flip":
                state = new Flip(this);
                break;
            case "Stunned":
                state = new StunnedOnGround(this);
                break;
            default:
                GameError.showError("State Missing " + stateName + " For Entity = " + getClass().getSimpleName());
                state = null;
                break;
        }
        return state;
    }

    /**
     * Order matters here. The config must load before readAttributes uses it for defaults, and the
     * assets before the SkeletonAnimation is built from them. The skeleton must exist before the
     * bones and the spear attachment are touched. The common initialisation runs before the
     * default state is looked up in statesDirectory. changeState(null) enters that state with no
     * previous state.
     */
    public void initializeEnemy() {

        loadConstantsFromConfig();

        readAttributes();
        BitmapCacher.loadArmadilloAssets();
        setAnimationAndCollision();
        loadAnimationIds();
        setBones();
        isGroundEnemy = true;
        initialiseCommonVariablesAfterCreationOFEnemy(attributes);

        hideSpearAttachment();

        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
    }


    @Override
    public void onStateExit(State _currentState) {
        // Only an exit from stateType 21 puts the sphear attachment back. All other exits leave it
        // unchanged.
        if (_currentState.stateType == 21) { //restore the spear attachment
            animation.skeleton.skeleton.setAttachment("sphear", "sphear");
        }
    }

    @Override
    public void paintDebug(PolygonSpriteBatch ex, Point cameraPos) {
        super.paintDebug(ex, cameraPos);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch ex, Point cameraPos) {
        EnemyUtils.paint(this, ex, cameraPos);
    }

    @Override
    public void readAttributes() {

        // Each stat takes the map entity's attribute when that key is present, otherwise the
        // config value as a string, and then parses it. For example, a map HP of "50" gives
        // currentHP = maxHP = 50, while a missing HP key falls back to attributes.hp. A
        // non-numeric string makes parseFloat or parseInt throw.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + attributes.hp));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + attributes.speed));
        // The starting horizontal velocity is the movement speed itself, positive whatever the
        // facing.
        velocity.posX = movementSpeed;
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + attributes.damage));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + attributes.gravity));

        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", "" + attributes.attackLoop));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", "" + attributes.idleLoop));

        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + attributes.range));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", "" + attributes.rangeAngle));
        // Boolean.parseBoolean returns true only for "true", ignoring case, and false for anything
        // else, so this line cannot throw.
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + attributes.checkBothSide));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + attributes.maxDownwardVelocity));
        dashSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("dashSpeed", "" + attributes.dashSpeed));


    }

    @Override
    public void onCollisionEnemy(GameObject other) {

    }

    @Override
    public void resetEnemy() {

    }

    @Override
    public void setAimRotateBone() {
        //Bone used to rotate the aim
        aimRotateBone = animation.skeleton.skeleton.findBone("bone26");
    }

    @Override
    public void shoot(Point _target) {

        // Solves a trajectory point from the shoot bone's world position toward the target.
        // bulletData is then filled with that start and aim point, a rotation of 180 when
        // facingDirection is -1 (otherwise 0), and the current drawOrder, before a Spear is
        // spawned.
        Point spearTrajectoryPoint = BulletUtils.solveTrajectoryPoint(_target.posX, _target.posY, shootBone.getWorldX(), shootBone.getWorldY(), 1.0f, 0.2f);
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), spearTrajectoryPoint.posX, spearTrajectoryPoint.posY, 0.2f, 1, 1, enemy.facingDirection == -1 ? 180 : 0, 1.0f, drawOrder);

        Spear.generateBullet(bulletData);
    }

    @Override
    public void updateEnemy() {
        // Collision updates after the animation whose skeleton it is built on. setFlipX runs after
        // the state manager, so a facing change made by this frame's states shows at once;
        // facingDirection 1 flips the skeleton.
        animation.update();
        collision.update();
        stateManager.update();
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }
}
