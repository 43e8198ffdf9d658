/*
 * Builds and drives a flying dragonfly enemy whose behaviour is a string-keyed state machine.
 * getState and getConditionEnemy turn names into State and TransitionCondition objects, and
 * initializeEnemy wires config values, animation, collision and the default state in a fixed
 * order. One CSV-backed ConfigurationAttributes is shared by all instances through a static field;
 * the first instance loads it and _deallocateStatic releases it. Movement pauses at path edges:
 * onEdgeComplete zeroes movementSpeed and restarts haltTimer, and updateEnemy restores
 * savedMovementSpeed once the timer fires.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonAir.BackToPosition;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleInAir;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemyDragonFly extends Enemy {
    /**
     * Shared by every dragonfly; null means not loaded, so the next instance constructed reads the
     * CSV again.
     */
    public static ConfigurationAttributes configAttributes = null;
    /**
     * Copy of the configured speed, written by readAttributes and put back into movementSpeed when
     * a halt ends.
     */
    public float savedMovementSpeed;
    /**
     * Created in initializeEnemy from haltTime, so it is null before that and again after
     * _deallocateClass.
     */
    public Timer haltTimer;

    public EnemyDragonFly(EntityMapInfo eme) {
        super(200, eme);
        initializeEnemy();
    }

    /**
     * Disposes the shared config and clears it; _initStatic only clears the reference without
     * disposing.
     */
    public static void _deallocateStatic() {
        if (configAttributes != null) {
            configAttributes.dispose();
        }
        configAttributes = null;
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    /**
     * Loads at most once until the static config is cleared; later instances reuse the already
     * parsed attributes.
     */
    private void loadConstantsFromConfig() {
        if (configAttributes != null) {
            return;
        }
        configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/aerialEnemies/EnemyDragonfly.csv");
    }

    private void setAnimationAndCollision() {
        BitmapCacher.loadDragonFlyAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.dragonFlyResources);
        collision = new CollisionAABB(this);
        collision.setLayerName("enemyLayer");
    }

    private void setCommonStates() {
        patrol_anim = Constants.DRAGONFLY.flyAlt2;
        hurt_anim = Constants.DRAGONFLY.hurt;
        die_anim = Constants.DRAGONFLY.die;
        idle_anim = Constants.DRAGONFLY.fly;
        freeze_anim = Constants.DRAGONFLY.flyAlt;
        jumpOverHurt_anim = Constants.DRAGONFLY.jumpOver;
    }

    /**
     * Re-entry guard: a nested _deallocateClass call made while one is running returns at once
     * instead of unlocking and releasing a second time.
     */
    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;
        if (haltTimer != null) {
            haltTimer.unlock();
        }
        haltTimer = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public TransitionCondition getConditionEnemy(final String condition) {
        // Unknown condition names yield null with no error report, unlike getState.
        switch (condition) {
            case "IsDead":
                return new IsDead();

            case "IsHurt":
                return new IsHurt();

            case "IsFreeze":
                return new IsFreeze();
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

            case "BackToPosition":
                return new BackToPosition(this);

            case "Die":
                return new Die(this);
        }

        // Unknown state names are reported through GameError before null is returned.
        GameError.showError("State Missing " + name + " For Entity = " + this.getClass().getSimpleName());
        return null;
    }

    public void initializeEnemy() {
        // The config must exist before readAttributes, which falls back to its values. haltTimer
        // is built last because only readAttributes sets haltTime.
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        setCommonStates();
        stateManager.currentState = statesDirectory.get(defaultState);
        // Enters the default state with no previous state.
        stateManager.currentState.changeState(null);
        haltTimer = new Timer(haltTime);
        isAerialEnemy = true;
    }

    @Override
    public void onEdgeComplete(float ofy, float ofx) {
        // stop at the edge until the halt timer runs out
        movementSpeed = 0;
        haltTimer.restart();
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point position) {
        EnemyUtils.paint(this, polygonSpriteBatch, position);
    }

    @Override
    public void readAttributes() {

        // Each attribute takes the per-placement map value if present, otherwise the config value
        // turned into text, so both go through the same parse. Malformed text makes
        // Float.parseFloat throw NumberFormatException.
        maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", configAttributes.hp + ""));
        currentHP = maxHP;
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", configAttributes.damage + ""));

        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", configAttributes.speed + ""));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", configAttributes.gravity + ""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", configAttributes.maxDownwardVelocity + ""));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", configAttributes.range + ""));
        // Both velocity components start at the movement speed.
        velocity.posX = movementSpeed;
        savedMovementSpeed = movementSpeed;
        velocity.posY = movementSpeed;
        savedMovementSpeed = movementSpeed;
        haltTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("haltTime", configAttributes.haltTime + ""));
    }

    @Override
    public void updateEnemy() {
        // When the halt timer fires it is stopped, so it fires once per edge. Speed is restored,
        // and the skeleton is flipped to face right when facingDirection is 1.
        if (haltTimer.tick()) {
            haltTimer.stop();
            movementSpeed = savedMovementSpeed;
            animation.skeleton.skeleton.setFlipX(facingDirection == 1);
        }
        animation.update();
        collision.update();
        stateManager.update();
    }

    @Override
    public void applyRotationOnPath() {

    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }

    @Override
    public void resetEnemy() {

    }
}
