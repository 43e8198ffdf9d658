/*
 * Builds a beetle enemy whose settings come from a CSV config shared by all beetles, with map
 * attributes able to override them for each instance. initializeEnemy loads art and config, reads
 * attributes, builds the skeleton animation and a collision box taken from the skeleton, and
 * assigns animation names. It then runs the common setup and enters the default state right away.
 * getState and getConditionEnemy build the named states and conditions, including a
 * beetle-specific path state. onStateExit switches the hurt animation after certain states end,
 * and switch events can set HP directly.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies.beetle;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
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
import com.taltavik.newgameproject.enemies.conditions.IsOnGround;
import com.taltavik.newgameproject.enemies.conditions.IsShellForm;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonAir.Fall;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Shell;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemyBeetle extends Enemy {

    /**
     * Shared by every beetle. The first instance loads it lazily, and _deallocateStatic releases
     * it.
     */
    public static ConfigurationAttributes beetleConfig;

    public EnemyBeetle(EntityMapInfo entityMapInfo) {
        super(202, entityMapInfo);
        initializeEnemy();
    }

    public static void _initStatic() {
        beetleConfig = null;
    }

    public static void _deallocateStatic() {
        // Disposing the config and nulling the reference means the next beetle reloads the CSV.
        if (beetleConfig != null) beetleConfig.dispose();
        beetleConfig = null;
    }

    private void loadConstantsFromConfig() {
        if (beetleConfig == null) {
            beetleConfig = new ConfigurationAttributes("Configs/GameObjects/enemies/aerialEnemies/EnemyBeetle.csv");
        }

    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.beetleResources);
        // The collision box is built from the skeleton, so the animation must exist first.
        collision = new CollisionSpineAABB(this.animation.skeleton.skeleton,this);
        collision.setLayerName("enemyLayer");
    }

    /**
     * Hurt and jump-over-hurt both start on the wing-break animation; onStateExit can later swap
     * hurt_anim.
     */
    public final void assignAnimations() {
        stand_anim = Constants.BEETLE.stand;
        patrol_anim = Constants.BEETLE.walk;
        fly_patrol_anim = Constants.BEETLE.fly;
        hurt_anim = Constants.BEETLE.flyJumpOverWingBreak;
        jumpOverHurt_anim = Constants.BEETLE.flyJumpOverWingBreak;
        stand_to_shell_anim = Constants.BEETLE.jumpOverToShell;
        shell_anim = Constants.BEETLE.shellStand;
        shell_roll_anim = Constants.BEETLE.shell;
        shell_to_stand_anim = Constants.BEETLE.shellToStand;
        shell_playerCaring_anim = Constants.BEETLE.shellStand2;
        die_anim = Constants.BEETLE.die;
    }

    public void initializeEnemy(){
        // Unlike the seagull, assets load before the config, and the default state is entered here
        // at construction rather than in onCreatedAllObjects. readAttributes still needs
        // beetleConfig loaded before it runs.
        BitmapCacher.loadBeetleAssets();
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        assignAnimations();
        initialiseCommonVariablesAfterCreationOFEnemy(beetleConfig);
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        isGroundEnemy = true;
    }

    @Override
    public void resetEnemy() {

    }

    @Override
    public void readAttributes() {
        // Each value falls back to the config value turned into text and parsed back. For example,
        // with no speed attribute and a config speed of 1.5, velocity.posX and movementSpeed both
        // become 1.5.
        String hp = entityMapInfo.attributes.getOrDefault("HP", beetleConfig.hp + "");
        currentHP = maxHP = Float.parseFloat(hp);
        String speed = entityMapInfo.attributes.getOrDefault("speed", beetleConfig.speed + "");
        velocity.posX = movementSpeed = Float.parseFloat(speed);
        String damageAttr = entityMapInfo.attributes.getOrDefault("damage", beetleConfig.damage + "");
        damage = Float.parseFloat(damageAttr);
        String gravityAttr = entityMapInfo.attributes.getOrDefault("gravity", beetleConfig.gravity + "");
        gravity = Float.parseFloat(gravityAttr);
        String maxDownwardVelocityAttr = entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", beetleConfig.maxDownwardVelocity + "");
        maxVelocityY = Float.parseFloat(maxDownwardVelocityAttr);
        String facePlayer = entityMapInfo.attributes.getOrDefault("facePlayer", beetleConfig.facePlayer + "");
        // Any text other than "true" in any letter case leaves canFacePlayer false.
        // BeetleFollowPath uses this flag to choose between facing the player and facing along its
        // velocity.
        canFacePlayer = Boolean.parseBoolean(facePlayer);
    }

    @Override
    public State getState(String stateName) {
        // Each call builds a new state; FollowPath uses the beetle's own version.
        switch (stateName) {
            case "Patrol":
                return new Patrol(this);
            case "FollowPath":
                return new BeetleFollowPath(this);
            case "Freeze":
                return new Freeze(this);
            case "Die":
                return new Die(this);
            case "Hurt":
                return new Hurt(this, true);
            case "Fall":
                return new Fall(this);
            case "Shell":
                return new Shell(this);
            case "Stand":
                return new Stand(this);
        }
        GameError.showError("State Missing " + stateName + " For Entity = " + getClass().getSimpleName());
        return null;
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {

        switch (conditionName) {
            case "IsDead":
                return new IsDead();
            case "IsHurt":
                return new IsHurt();
            // The freeze condition is registered under "IsFreezed" here, not the seagull's
            // "IsFreeze", so transition data for beetles must use this name.
            case "IsFreezed":
                return new IsFreeze();
            case "IsShell":
                return new IsShellForm();
            case "IsOnGround":
                return new IsOnGround();
        }
        // An unknown condition name gives null without an error report.
        return null;
    }

    @Override
    public void onStateExit(State exitState){
        // After a state of type 1 or 2 ends, hurt switches to the plain hurt animation; only
        // assignAnimations sets the wing-break one back.
        if(exitState.stateType == 1 || exitState.stateType == 2){
            hurt_anim = Constants.BEETLE.hurt;
        }
    }

    @Override
    public void onCollisionEnemy(GameObject b) {
    }

    @Override
    public void onSwitchEvent(Switch_v2 source, String propertyName, float value) {
        // Only currentHP is handled. The value is assigned as given, and other property names are
        // ignored.
        switch (propertyName) {
            case "currentHP":
                currentHP = value;
                break;
        }
    }


    @Override
    public void updateEnemy() {
        animation.update();
        collision.update();
        stateManager.update();
        // The skeleton is mirrored when facingDirection is -1, the opposite of the seagull.
        animation.skeleton.skeleton.setFlipX(facingDirection == -1);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this,polygonSpriteBatch, point);
    }

    /**
     * Guards _deallocateClass against re-entry; a nested call during the superclass teardown
     * returns at once.
     */
    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }
}
