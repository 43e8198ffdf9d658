/*
 * Builds and drives a flying bug enemy. Its constructor runs initializeEnemy, which creates a
 * skeleton animation and collision box, assigns animation ids, loads a shared CSV config and reads
 * per-placement attributes before entering the default state. Behaviour comes from a string-keyed
 * state machine: getState supplies idle, hurt, freeze, path-following and death states, and
 * getConditionEnemy supplies the transition tests. Each frame, updateEnemy advances the animation,
 * then collision, then the state machine.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies;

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
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsShellForm;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleInAir;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemyFlyingBug extends Enemy {

    /**
     * Shared by all flying bugs and loaded by the first one; _initStatic resets it to null without
     * disposing it.
     */
    public static ConfigurationAttributes configAttributes = null;

    public EnemyFlyingBug(EntityMapInfo mapInfo) {
        super(206, mapInfo);
        initializeEnemy();
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    private void setAnimationsFromConstants() {
        // The idle and fly_patrol animations both use the same fly animation.
        idle_anim = Constants.FLYING_BUG.fly;
        fly_patrol_anim = Constants.FLYING_BUG.fly;
        hurt_anim = Constants.FLYING_BUG.hurt;
        jumpOverHurt_anim = Constants.FLYING_BUG.jumpOver;
        die_anim = Constants.FLYING_BUG.die;
    }

    private void loadConfigurationAttributes() {

        // Skips loading when a config is already present, so all bugs share the first parsed
        // instance.
        if (configAttributes != null) {
            return;
        }

        configAttributes = new ConfigurationAttributes("Configs\\GameObjects\\enemies\\aerialEnemies\\EnemyFlyingBug.csv");

    }

    private void setAnimationAndCollision() {
        BitmapCacher.loadFlyingBugAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.flyingBugResources);
        // The collision box is built from the skeleton, so it must come after the animation is
        // created.
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    @Override
    public TransitionCondition getConditionEnemy(final String condition) {
        // "IsShell" maps to IsShellForm; unknown condition names return null silently.
        switch (condition) {
            case "IsDead":
                return new IsDead();

            case "IsHurt":
                return new IsHurt();

            case "IsFreeze":
                return new IsFreeze();

            case "IsStunned":
                return new IsStunned();

            case "IsPlayerInLos":
                return new IsPlayerInLos();

            case "IsPlayerInRange":
                return new IsPlayerInRange();

            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();

            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();

            case "IsShell":
                return new IsShellForm();
        }
        return null;
    }

    @Override
    public State getState(final String name) {
        switch (name) {

            case "Idle":
                return new IdleInAir(this);

            case "Hurt":
                return new Hurt(this, false);

            case "Freeze":
                return new Freeze(this);

            case "FollowPath":
                return new FollowPath(this);

            case "Die":
                return new Die(this);
        }

        // Missing state names are reported through GameError, then null is returned.
        GameError.showError("State Missing " + name + " For Entity = " + this.getClass().getSimpleName());
        return null;
    }


    public void initializeEnemy() {
        // Animation and collision come before the config here. Only readAttributes and the later
        // steps use configAttributes, so loading must stay ahead of them.
        setAnimationAndCollision();
        setAnimationsFromConstants();
        loadConfigurationAttributes();
        readAttributes();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        isAerialEnemy = true;
        // The default state is entered with no previous state.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point position) {
        EnemyUtils.paint(this, polygonSpriteBatch, position);
    }

    @Override
    public void readAttributes() {
        // Chained assignments set currentHP equal to maxHP, and the x velocity equal to
        // movementSpeed, from one parsed value each. The placement map overrides the config, and
        // malformed text throws NumberFormatException.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", configAttributes.hp + ""));
        velocity.posX = movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", configAttributes.speed + ""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", configAttributes.damage + ""));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", configAttributes.gravity + ""));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", configAttributes.range + ""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", configAttributes.maxDownwardVelocity + ""));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", configAttributes.rangeAngle + ""));
    }


    @Override
    public void applyRotationOnPath() {
    }


    @Override
    public void updateEnemy() {
        // Animation advances before collision and the state machine, so both see this frame's
        // skeleton pose.
        animation.update();
        collision.update();
        stateManager.update();
    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }

    @Override
    public void resetEnemy() {

    }

}
