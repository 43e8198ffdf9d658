/*
 * Builds a ground enemy that patrols, stands, idles and attacks the player in melee, driven by a
 * state machine whose states and conditions are built by name. The constructor runs
 * initializeEnemy. It loads the class-wide config once, reads the map attribute overrides, loads
 * the resources, builds the skeleton with AABB collision, records a bounding-box slot index, sets
 * up the common variables and animation names, and enters the default state. Each frame,
 * updateEnemy advances the animation, the collision and the states. It then flips the skeleton
 * from facingDirection and refreshes the AABB boxes.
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
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInLos;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInMeleeRange;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Melee;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemyScorpion extends Enemy {

    /**
     * Static, so all scorpions share one loaded config until _deallocateStatic disposes it and
     * clears it.
     */
    public static ConfigurationAttributes config;
    public boolean isDeallocating = false;
    /**
     * Position of the "boundingbox1" slot in the skeleton's slot list. It is set once in
     * setAnimationAndCollision.
     */
    public int boundingBoxIndex;

    public EnemyScorpion(EntityMapInfo entityMapInfo) {
        super(100, entityMapInfo);
        initializeEnemy();
    }

    public static void _deallocateStatic() {
        if (config != null) {
            config.dispose();
        }
        config = null;
    }

    public static void _initStatic() {
        config = null;
    }

    /**
     * The early return means only the first scorpion after a reset reads the CSV.
     */
    private void loadConstantsFromConfig() {
        if (config != null) {
            return;
        }
        config = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemyScorpion.csv");
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.scorpionSkeleton);
        collision = new CollisionSpineAABB(this.animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
        // indexOf with identity true compares slot references, and it gives -1 if the slot is not
        // found.
        boundingBoxIndex = animation.skeleton.skeleton.getSlots().indexOf(animation.skeleton.skeleton.findSlot("boundingbox1"), true);

    }

    /**
     * Several animations share one clip: idle and stand both use the stand clip, and freeze and
     * hurt both use the hurt clip. This runs after the common variables are initialised.
     */
    private void setCommonStates() {
        patrol_anim = Constants.SCORPION.walk;
        melee_attack_anim = Constants.SCORPION.attack;
        idle_anim = stand_anim = Constants.SCORPION.stand;
        freeze_anim = hurt_anim = Constants.SCORPION.hurt;
        die_anim = Constants.SCORPION.die;
        jumpOverHurt_anim = Constants.SCORPION.jumpOver;
    }

    @Override
    public void _deallocateClass() {
        // A re-entrant call during super._deallocateClass returns here instead of tearing down
        // twice.
        if (this.isDeallocating) {
            return;
        }
        this.isDeallocating = true;
        super._deallocateClass();
        this.isDeallocating = false;
    }


    /**
     * Returns a new condition object per call, and null for any name not listed.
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
            case "IsPlayerInRange":
                conditionEnemy = new IsPlayerInRange();
                break;
            case "IsPLayerInMeleeRange":
                conditionEnemy = new IsPlayerInMeleeRange();
                break;
            case "IsPlayerInLos":
                conditionEnemy = new IsPlayerInLos();
                break;
            default:
                conditionEnemy = null;
                break;
        }
        return conditionEnemy;
    }

    /**
     * An unknown state name shows an error naming the state and this class, and then returns null.
     */
    @Override
    public State getState(String stateName) {

        switch (stateName) {
            case "Patrol":
                return new Patrol(this);
            case "Freeze":
                return new Freeze(this);
            case "Idle":
                return new Idle(this);
            case "Die":
                return new Die(this);
            case "Hurt":
                return new Hurt(this, true);
            case "Stand":
                return new Stand(this);
            case "Melee":
                return new Melee(this);
            default:
                GameError.showError("State Missing " + stateName + " For Entity = " + getClass().getSimpleName());
                break;
        }
        return null;
    }

    /**
     * This enemy has no ranged attack, so shoot does nothing.
     */
    @Override
    public void shoot() {

    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }

    @Override
    public void resetEnemy() {

    }

    /**
     * The config must load before readAttributes reads its defaults. Resources load before
     * setAnimationAndCollision uses BitmapCacher.scorpionSkeleton, and the common variables are
     * set up before the default state is taken from statesDirectory.
     */
    public void initializeEnemy() {
        loadConstantsFromConfig();
        readAttributes();
        BitmapCacher.loadScorpionResources();
        setAnimationAndCollision();
        initialiseCommonVariablesAfterCreationOFEnemy(config);
        setCommonStates();
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        isGroundEnemy = true;
    }


    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this, polygonSpriteBatch, point);
    }

    @Override
    public void readAttributes() {

        // Map attributes override the config defaults, which are turned into strings and parsed.
        // For example, with "speed" absent and config.speed 2, movementSpeed becomes 2.0. A
        // non-numeric value throws NumberFormatException.
        String maxHP = (entityMapInfo.attributes.getOrDefault("HP", "" + config.hp));
        currentHP = Float.parseFloat(maxHP);
        this.maxHP = currentHP;
        damage = Float.parseFloat((entityMapInfo.attributes.getOrDefault("damage", "" + config.damage)));
        movementSpeed = Float.parseFloat((entityMapInfo.attributes.getOrDefault("speed", "" + config.speed)));
        gravity = Float.parseFloat((entityMapInfo.attributes.getOrDefault("gravity", "" + config.gravity)));
        maxVelocityY = Float.parseFloat((entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + config.maxDownwardVelocity)));
        range = Float.parseFloat((entityMapInfo.attributes.getOrDefault("range", "" + config.range)));
        // Horizontal velocity starts at movementSpeed, in the positive x direction.
        velocity.posX = this.movementSpeed;
        attackLoop = Integer.parseInt((entityMapInfo.attributes.getOrDefault("attackLoop", "" + config.attackLoop)));
        idleLoop = Integer.parseInt((entityMapInfo.attributes.getOrDefault("idleLoop", "" + config.idleLoop)));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + config.checkBothSide));

    }

    @Override
    public void updateEnemy() {
        // The animation, the collision and the state machine update in that order.
        animation.update();
        collision.update();
        stateManager.update();
        // The skeleton is flipped only when facingDirection is 1. Any other value leaves it
        // unflipped.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
        // The bounding boxes are refreshed every frame after the flip.
        collision.spineAABB.update();
    }

}
