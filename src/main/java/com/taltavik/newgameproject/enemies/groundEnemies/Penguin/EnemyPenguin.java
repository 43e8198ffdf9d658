/*
 * Builds a penguin ground enemy. The constructor runs initializeEnemy, which loads a CSV config
 * shared by the class and reads per-instance attributes from the map entry, falling back to config
 * values. It then picks skeleton assets by type, binds penguin animation indices and enters the
 * default state. Each frame, updateEnemy advances animation, collision and the state machine, then
 * flips the skeleton to match facing. The state machine resolves condition and state names through
 * getConditionEnemy and getState, which return shared ground states plus PatrolInAir, PenguinHurt
 * and SlidePatrol.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Penguin;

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
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.HasCrossedPlayer;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsOnGround;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsShellForm;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonGround.Dash;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;

public class EnemyPenguin extends Enemy {

    /**
     * Shared by every penguin instance: the first penguin loads it, and the two static helpers
     * below clear it.
     */
    public static ConfigurationAttributes configAttributes;
    /**
     * PatrolInAir copies this value in its constructor, so later changes here do not reach an
     * existing PatrolInAir instance.
     */
    public float flutterLimit;
    public final String configPath = "Configs/GameObjects/enemies/groundEnemies/EnemyPenguin.csv";

    public EnemyPenguin(EntityMapInfo entityMapInfo) {
        super(110, entityMapInfo);
        initializeEnemy();
    }

    /**
     * Disposes and clears the shared config, so the next penguin created parses the CSV again.
     */
    public static void _deallocateStatic() {
        if (configAttributes != null) configAttributes.dispose();
        configAttributes = null;
    }

    /**
     * Drops the reference without disposing it.
     */
    public static void _initStatic() {
        configAttributes = null;
    }

    private void loadAnimations() {
        // Idle and stand use the same animation index.
        stand_anim = idle_anim = Constants.PENGUIN.stand;
        patrol_anim = Constants.PENGUIN.walk;
        fly_patrol_anim = Constants.PENGUIN.flutter;
        hurt_anim = Constants.PENGUIN.hurt;
        jumpOverHurt_anim = Constants.PENGUIN.jumpOver;
        dash_anim_start = Constants.PENGUIN.slideStart;
        dash_anim_middle = Constants.PENGUIN.slide;
        dash_anim_end = Constants.PENGUIN.slideEnd;
        die_anim = Constants.PENGUIN.die;
    }

    private void loadConstantsFromConfig() {
        // Stops the CSV from being parsed again for every penguin after the first.
        if (configAttributes != null) return;
        configAttributes = new ConfigurationAttributes(configPath);

    }

    private void setAnimationAndCollision() {
        // type is set in readAttributes, so this must run after it; type 1 selects the alternate
        // asset set, and any other value selects the default one.
        if (type == 1) {
            BitmapCacher.loadPenguinTypeOneAssets();
            animation = new SkeletonAnimation(this, BitmapCacher.penguinTypeOneResources);
        } else {
            BitmapCacher.loadPenguinAssets();
            animation = new SkeletonAnimation(this, BitmapCacher.penguinResources);

        }
        // The collision box is built from the skeleton just created, so it must follow the
        // animation assignment.
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    private void setBones() {
        // Looked up by bone name; Spine's findBone returns null when the skeleton has no such
        // bone.
        shootBone = animation.skeleton.skeleton.findBone("bone3");
    }

    @Override
    public void updateEnemy() {
        // Animation is updated first so collision reads the current bone poses before the states
        // decide what to do.
        animation.update();
        collision.update();
        stateManager.update();
        // Only facingDirection -1 renders flipped; any other value draws unflipped.
        animation.skeleton.skeleton.setFlipX(facingDirection == -1);
    }

    @Override
    public void enemyAnimationEvent(int type, float time, String keyFrameDescription) {
        // Animation event 5 launches the penguin upwards
        if (type == 5) {
            // Negative Y is upward here, matching the launch, and clearing isOnGround marks the
            // penguin as airborne.
            velocity.posY = -3;
            isOnGround = false;
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        EnemyUtils.paint(this, polygonSpriteBatch, cameraPos);
    }

    @Override
    public void resetEnemy() {

    }

    public void initializeEnemy() {
        // Order matters: attributes need the config, assets need type from the attributes, and the
        // animation indices and bones need the skeleton.
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        loadAnimations();
        setBones();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        // defaultState must name a key in statesDirectory; otherwise currentState is null and the
        // next line throws.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        isGroundEnemy = true;
    }

    @Override
    public void readAttributes() {
        // Each attribute prefers the map entry's string and falls back to the config value turned
        // into a string. For example, a map entry "HP"="50" gives currentHP = maxHP = 50. A
        // malformed number throws NumberFormatException.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp));
        // Speed also seeds the starting horizontal velocity.
        velocity.posX = movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + configAttributes.speed));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", "" + configAttributes.attackLoop));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", "" + configAttributes.idleLoop));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + configAttributes.range));
        // Boolean.parseBoolean yields false for any text other than "true", ignoring case.
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + configAttributes.checkBothSide));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity));
        // Read from the raw configValues map. If that key is absent and the map entry lacks it
        // too, the fallback becomes the string "null" and parseFloat throws.
        flutterLimit = Float.parseFloat(entityMapInfo.attributes.getOrDefault("flutterLimit", "" + (String) configAttributes.configValues.get("flutterLimit")));
        dashSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("dashSpeed", "" + configAttributes.dashSpeed));
        type = Integer.parseInt(entityMapInfo.attributes.getOrDefault("type", "" + configAttributes.type));
    }

    @Override
    public TransitionCondition getConditionEnemy(String condition) {
        // Any name not listed below leaves this null, and null is returned.
        TransitionCondition transitionCondition = null;
        switch (condition) {
            case "IsFreeze":
                transitionCondition = new IsFreeze();
                break;
            case "IsDead":
                transitionCondition = new IsDead();
                break;
            case "IsHurt":
                transitionCondition = new IsHurt();
                break;
            case "IsAttackLoopComplete":
                transitionCondition = new IsAttackLoopComplete();
                break;
            case "IsIdleLoopComplete":
                transitionCondition = new IsIdleLoopComplete();
                break;
            case "IsPlayerInRange":
                transitionCondition = new IsPlayerInRange();
                break;
            case "IsOnGround":
                transitionCondition = new IsOnGround();
                break;
            case "IsStunned":
                transitionCondition = new IsStunned();
                break;
            // The name "IsShell" maps to IsShellForm.
            case "IsShell":
                transitionCondition = new IsShellForm();
                break;
            case "HasCrossedPlayer":
                transitionCondition = new HasCrossedPlayer();
                break;
        }
        return transitionCondition;
    }

    @Override
    public State getState(String state) {
        switch (state) {
            case "Idle":
                return new Idle(this);
            case "Stand":
                return new Stand(this);
            case "Patrol":
                return new Patrol(this);
            case "Die":
                return new Die(this);
            case "Hurt":
                return new PenguinHurt(this);
            case "Freeze":
                return new Freeze(this);
            case "Dash":
                return new Dash(this);
            case "PatrolInAir":
                return new PatrolInAir(this);
            case "SlidePatrol":
                return new SlidePatrol(this);
        }
        // Any unmatched name reports an error with the class name and returns null.
        GameError.showError("State Missing " + state + " For Entity = " + this.getClass().getSimpleName());
        return null;
    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }

    /**
     * Set while _deallocateClass runs, so nested calls return early.
     */
    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        // Stops a re-entrant call from super._deallocateClass from running the teardown twice.
        if (isDeallocating) return;
        isDeallocating = true;

        super._deallocateClass();
        isDeallocating = false;
    }

}
