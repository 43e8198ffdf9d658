/*
 * Builds a water enemy that floats, chases and wanders from a config file plus per-entity map
 * attributes. Construction loads the config, reads attributes, builds skeleton animation and spine
 * collision, and assigns animation names before entering the default state. States and conditions
 * are created by name, and Chase and Wander share the DiveBack held here. Each update slows the
 * enemy while it has a path and applies hazard-polygon damage, then updates animation, collision
 * and the state machine.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.EnemyJellyFish;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.CanAttack;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonWater.IdleWater;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemyJellyFish extends Enemy {

    public ConfigurationAttributes configAttributes;

    /**
     * Speed read at setup, which enemyAnimationEvent uses to undo the slow-down applied on a path.
     */
    public float savedMovementSpeed;

    public boolean deallocated = false;
    public DiveBack diveBack = new DiveBack();



    public EnemyJellyFish(EntityMapInfo entityMapInfo) {
        super(300, entityMapInfo);
        initializeEnemy();
    }


    private void loadConstantsFromConfig() {

        // The config loads only once; a second call keeps the existing attributes.
        if (configAttributes != null) return;

        configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/waterEnemies/EnemyJellyfish.csv");
    }

    private void setAnimationAndCollision() {

        BitmapCacher.loadJellyfishResources();
        animation = new SkeletonAnimation(this, BitmapCacher.jellyfishResources);

        collision = new CollisionSpine(animation.skeleton.skeleton);
        collision.setLayerName("enemyLayer");
    }

    private void setCommonStates() {
        idle_anim = Constants.JELLYFISH.idle;
        hurt_anim = jumpOverHurt_anim = Constants.JELLYFISH.hurt;
        die_anim = Constants.JELLYFISH.die;
        patrol_anim = Constants.JELLYFISH.floating;
    }

    @Override
    public void _deallocateClass() {
        // The guard stops repeated teardown. The config is disposed and the DiveBack released
        // before the base class clears the rest.
        if (deallocated) return;
        deallocated = true;
        if (configAttributes != null) configAttributes.dispose();
        configAttributes = null;
        diveBack = null;
        super._deallocateClass();
    }




    @Override
    public void applyRotationOnPath() {
        // The value is a heading in degrees from the velocity; the -90 offset and 0.15 blend turn
        // the body toward its travel direction.
        float angleInRadian = -Utility.atan2Deg(velocity.posX, velocity.posY);
        rotation = Utility.lerpAngle(rotation, angleInRadian - 90, 0.15f);
        rotation = Utility.normalizeAngle(rotation);
    }


    public final void checkPolygonDamage(Enemy enemy, float verticalOffset) {
        float xVal = enemy.position.posX;
        float yVal = enemy.position.posY + verticalOffset;
        CollisionPoly poly = PolygonMap.getInstance().getCollisionPolyAtMask(xVal, yVal, CollisionPoly.FLAG_IGNORE_ENEMY);
        // A death collider, hurt collider or hurt-without-collision polygon deals its damage
        // value, with a null damage source. A null polygon or any other polygon deals nothing.
        if ((poly != null && poly.deathCollider || (poly != null && (poly.hurtCollider || poly.hurtNoCollision)))) {
            enemy.takeDamage(null, poly.damage);
        }
    }


    @Override
    public void enemyAnimationEvent(int trackIndex, float frameNumber, String eventName) {
        // Any animation event restores the speed saved at setup, undoing the ease toward -1 that
        // updateEnemy applies on a path.
        movementSpeed = savedMovementSpeed;
    }


    @Override
    public TransitionCondition getConditionEnemy(String name) {


        TransitionCondition transitionCondition = null;

        // Unknown names fall through and return null without reporting an error.
        switch (name) {
            case "IsDead":
                transitionCondition = new IsDead();
                break;
            case "IsHurt":
                transitionCondition = new IsHurt();
                break;
            case "IsFreeze":
                transitionCondition = new IsFreeze();
                break;
            case "IsPlayerInRange":
                transitionCondition = new IsPlayerInRange();
                break;
            case "CanAttack":
                transitionCondition = new CanAttack();
                break;
        }


        return transitionCondition;
    }

    @Override
    public State getState(String name) {
        State state = null;
        switch (name) {
            case "Idle":
                state = new IdleWater(this);
                break;
            case "Hurt":
                state = new Hurt(this, false);
                break;
            case "Die":
                state = new Die(this);
                break;
            case "FollowPath":
                state = new FollowPath(this);
                break;
            case "Freeze":
                state = new Freeze(this);
                break;
            case "Chase":
                state = new Chase(this, diveBack);
                break;
            case "Wander":
                state = new Wander(this, diveBack);
                break;
        }
        // An unknown state name is reported through GameError, but null is still returned.
        if (state == null) GameError.showError("State Missing " + name + " For Entity = " + this.getClass().getSimpleName());

        return state;
    }

    public void initializeEnemy() {
        // The order matters. Attributes fall back to config values, so the config loads first.
        // Animation names are set before the default state is entered with a null previous state.
        // savedMovementSpeed is taken only after readAttributes.
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        setCommonStates();

        stateManager.currentState = statesDirectory.get(defaultState);

        stateManager.currentState.changeState(null);

        isWaterEnemy = true;

        savedMovementSpeed = movementSpeed;

    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        EnemyUtils.paint(this, polyBatch, cameraPoint);
    }

    @Override
    public void readAttributes() {
        // Each value comes from the entity's map attributes when present, otherwise from the
        // config; for example, a map entry speed=3 gives movementSpeed 3.0. A malformed number
        // throws NumberFormatException. For checkBothSide, any text other than true, in any case,
        // reads as false.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + configAttributes.speed));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + configAttributes.range));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + configAttributes.checkBothSide));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", "" + configAttributes.rangeAngle));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity));
    }

    @Override
    public void updateEnemy() {

        if(enemy.pathWay != null) {
            movementSpeed = Utility.lerp(movementSpeed, -1, 0.05f);
        }
        // The offset is the absolute distance from the position to the collision's max Y. A
        // position at Y 100 with a max Y of 140, or of 60, probes Y 140 either way.
        checkPolygonDamage(enemy, Math.abs(enemy.collision.getMaxY() - enemy.position.posY));
        animation.update();
        collision.update();
        stateManager.update();

    }


    @Override
    public void lerpMovementSpeed() {

    }


    @Override
    public void onCollisionEnemy(GameObject other) {

    }

    @Override
    public void resetEnemy() {
    }


}
