/*
 * Configures and drives a mine-cart enemy built on a Spine skeleton with collision taken from that
 * skeleton. The constructor loads a CSV configuration shared by all carts, applies per-map
 * overrides in readAttributes, loads bitmaps, builds the animation and collision along with the
 * animation names, and enters the default state. Only then does it initialise the spear bullet
 * pool. On each tick updateEnemy advances animation, collision and the state machine, then flips
 * the skeleton when movingDirection is -1.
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
import com.taltavik.newgameproject.enemies.states.commonGround.MineCartPatrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemyMineCart extends Enemy {


    /**
     * Static, so every cart shares it and only the first cart loads it; _initStatic drops the
     * reference without disposing, while _deallocateStatic disposes it first.
     */
    public static ConfigurationAttributes configAttributes;

    public EnemyMineCart(EntityMapInfo entityMapInfo) {
        super(113, entityMapInfo);
        initializeEnemy();
        Bullet.initSpearPool();
    }

    public static void _deallocateStatic() {
        if (configAttributes != null) {
            configAttributes.dispose();
        }
        configAttributes = null;
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    private void loadConstantsFromConfig() {
        // Returns early when the shared configuration is already loaded.
        if (configAttributes != null) return;
        configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemyMineCart.csv");
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.mineCartBitmaps);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
        // The animation names are set together with the skeleton, so they are in place before
        // initialiseCommonVariablesAfterCreationOFEnemy and the default state entry.
        patrol_anim = Constants.MINECART.cartRunning;
        stand_anim = Constants.MINECART.cartIdle;
        // The hurt and jump-over-hurt animations both use cartCollisionHurt.
        jumpOverHurt_anim = hurt_anim = Constants.MINECART.cartCollisionHurt;
        die_anim = Constants.MINECART.enemyCartCollisionDie;

    }

    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        // Stops re-entry while deallocation is in progress; the shared static configuration is not
        // disposed here but in _deallocateStatic.
        if (isDeallocating) return;
        isDeallocating = true;

        super._deallocateClass();

        isDeallocating = false;
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        switch (conditionName) {
            case "IsDead":
                return new IsDead();
            case "IsHurt":
                return new IsHurt();
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsFlipTriggered":
                return new IsFlipTriggered();
            // The key "IsShell" builds an IsShellForm condition, so lookups must use the key, not
            // the class name.
            case "IsShell":
                return new IsShellForm();
            case "IsFreeze":
                return new IsFreeze();
            case "IsStunned":
                return new IsStunned();
            case "HasCrossedPlayer":
                return new HasCrossedPlayer();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
        }
        // Unknown condition names return null without reporting anything.
        return null;
    }

    @Override
    public State getState(String stateName) {

        switch (stateName) {
            case "Stand":
                return new Stand(this);
            case "Patrol":
                // The "Patrol" name builds the cart-specific MineCartPatrol rather than a generic
                // patrol state.
                return new MineCartPatrol(this);
            case "Die":
                return new Die(this);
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
        // readAttributes needs configAttributes, and the bitmaps are loaded before
        // setAnimationAndCollision reads BitmapCacher.mineCartBitmaps.
        loadConstantsFromConfig();
        readAttributes();
        BitmapCacher.loadMineCartBitmaps();

        setAnimationAndCollision();
        isGroundEnemy = true;
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        // The default state is entered last, after animation names, collision and common variables
        // are set.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);

    }

    @Override
    public void updateEnemy() {
        animation.update();
        collision.update();
        stateManager.update();
        // The flip is driven by movingDirection, not facingDirection, and is set after the state
        // machine runs, so a direction change shows on the same frame.
        animation.skeleton.skeleton.setFlipX(movingDirection == -1);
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

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // Only passes through to the superclass debug drawing.
        super.paintDebug(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void readAttributes() {
        // Reads only HP, speed, damage, gravity and maxDownwardVelocity, each as the config value
        // in text form, replaced by a map attribute with that key when present. For example,
        // config speed 4 and map speed "7" set movementSpeed to 7.
        String strValue = "" + configAttributes.hp;
        strValue = entityMapInfo.attributes.getOrDefault("HP", strValue);
        maxHP = currentHP = Float.parseFloat(strValue);

        strValue = "" + configAttributes.speed;
        strValue = entityMapInfo.attributes.getOrDefault("speed", strValue);
        movementSpeed = Float.parseFloat(strValue);
        // The starting horizontal velocity equals movementSpeed.
        velocity.posX = movementSpeed;

        strValue = "" + configAttributes.damage;
        strValue = entityMapInfo.attributes.getOrDefault("damage", strValue);
        damage = Float.parseFloat(strValue);

        strValue = "" + configAttributes.gravity;
        strValue = entityMapInfo.attributes.getOrDefault("gravity", strValue);
        gravity = Float.parseFloat(strValue);

        strValue = "" + configAttributes.maxDownwardVelocity;
        strValue = entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", strValue);
        maxVelocityY = Float.parseFloat(strValue);


    }



}
