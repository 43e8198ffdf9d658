/*
 * Builds a ground enemy that walks, stands and idles, and that hides in a shell, which fire, bola
 * and stone hits force instead of costing HP. The constructor runs initializeEnemy. It loads this
 * instance's own config, reads the map attribute overrides, loads the resources, builds the
 * skeleton with AABB collision, sets up the common variables and animation names, and enters the
 * default state. _deallocateClass disposes that per-instance config before the base teardown. Each
 * frame, updateEnemy advances the animation, the collision and the state machine, then flips the
 * skeleton from facingDirection.
 */
package com.taltavik.newgameproject.enemies.groundEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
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
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsShellForm;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Shell;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemySnail extends Enemy {

    /**
     * An instance field, so each snail loads its own copy of the CSV and disposes it in
     * _deallocateClass.
     */
    public ConfigurationAttributes config;
    public boolean isDeallocating = false;

    public EnemySnail(EntityMapInfo entityMapInfo) {
        super(112, entityMapInfo);
        initializeEnemy();
    }

    /**
     * The null check skips reloading only when it is called again on the same snail.
     */
    private void loadConstantsFromConfig() {
        if (config != null) {
            return;
        }
        config = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemySnail.csv");
    }

    private void setAnimationAndCollision() {
        // Resources load right before the skeleton is built from BitmapCacher.snailSkeleton.
        BitmapCacher.loadSnailResources();
        animation = new SkeletonAnimation(this, BitmapCacher.snailSkeleton);
        collision = new CollisionSpineAABB(this.animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    private void setCommonStates() {
        patrol_anim = Constants.SNAIL.walk;
        // Some clips serve more than one role: stuckIn is used for both shell and stand-to-shell,
        // and roll for both die and shell roll.
        shell_anim = stand_to_shell_anim = Constants.SNAIL.stuckIn;
        die_anim = shell_roll_anim = Constants.SNAIL.roll;
        shell_to_stand_anim = Constants.SNAIL.stuckOut;
        shell_playerCaring_anim = Constants.SNAIL.shell;
        idle_anim = stand_anim = Constants.SNAIL.stand;
    }

    @Override
    public void _deallocateClass() {
        // The flag stops a re-entrant call from disposing the config or running the base teardown
        // twice.
        if (this.isDeallocating) {
            return;
        }
        this.isDeallocating = true;
        // The config is disposed and cleared before super._deallocateClass runs.
        if (config != null) {
            config.dispose();
        }
        config = null;
        super._deallocateClass();
        this.isDeallocating = false;
    }


    /**
     * Only four names are recognised, and each call makes a new condition object. Any other name
     * returns null.
     */
    @Override
    public TransitionCondition getConditionEnemy(String str) {
        TransitionCondition conditionEnemy;

        switch (str) {
            case "IsDead":
                conditionEnemy = new IsDead();
                break;
            case "IsFreeze":
                conditionEnemy = new IsFreeze();
                break;
            case "IsHurt":
                conditionEnemy = new IsHurt();
                break;
            case "IsShell":
                conditionEnemy = new IsShellForm();
                break;
            default:
                conditionEnemy = null;
                break;
        }
        return conditionEnemy;
    }

    /**
     * An unknown state name reports an error naming the state and this class, then returns null.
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
            case "Shell":
                return new Shell(this);
            default:
                GameError.showError("State Missing " + stateName + " For Entity = " + getClass().getSimpleName());
                break;
        }
        return null;
    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }

    @Override
    public void resetEnemy() {

    }

    /**
     * The config must load first, because readAttributes takes its defaults from it. The default
     * state is taken from statesDirectory only after the common variables are set up.
     */
    public void initializeEnemy() {
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        initialiseCommonVariablesAfterCreationOFEnemy(config);
        setCommonStates();
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        isGroundEnemy = true;
    }

    @Override
    public void deductShellHP(float damage){
        // The full damage is subtracted with no lower bound. For example, 10 HP and 15 damage
        // leave -5.
        this.currentHP = this.currentHP - damage;
    }

    @Override
    public void takeDamageFromBulletTypeFire(Entity sender, float damage) {
        // A fire hit forces shell form and sets the snail on fire without lowering currentHP. It
        // then sends event 602 back to the sender.
        isInShell = true;
        setFire();
        sender.onExternalEvent(602, this);
    }

    @Override
    public void takeDamageFromBulletTypeBola(Entity sender, float damage) {
        // A bola hit forces shell form without lowering currentHP, and it also notifies the sender
        // with event 602.
        isInShell = true;
        sender.onExternalEvent(602, this);
    }

    @Override
    public void takeDamageFromBulletTypeStone(Entity sender, float damage) {
        // A stone hit is handled like a bola: shell form, no HP change, and event 602 sent to the
        // sender.
        isInShell = true;
        sender.onExternalEvent(602, this);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this, polygonSpriteBatch, point);
    }

    @Override
    public void readAttributes() {

        // Map attributes override the config defaults, which are turned into strings and parsed. A
        // non-numeric value throws NumberFormatException.
        String maxHP = (entityMapInfo.attributes.getOrDefault("HP", "" + config.hp));
        currentHP = Float.parseFloat(maxHP);
        this.maxHP = currentHP;
        damage = Float.parseFloat((entityMapInfo.attributes.getOrDefault("damage", "" + config.damage)));
        movementSpeed = Float.parseFloat((entityMapInfo.attributes.getOrDefault("speed", "" + config.speed)));
        gravity = Float.parseFloat((entityMapInfo.attributes.getOrDefault("gravity", "" + config.gravity)));
        maxVelocityY = Float.parseFloat((entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + config.maxDownwardVelocity)));
        // Horizontal velocity starts at movementSpeed, in the positive x direction.
        velocity.posX = this.movementSpeed;
        // The shell start has no config default. Only an attribute equal to "true", in any letter
        // case, starts the snail in its shell.
        isInShell = Boolean.parseBoolean((entityMapInfo.attributes.getOrDefault("isInShell", "false")));
    }

    @Override
    public void updateEnemy() {
        animation.update();
        collision.update();
        stateManager.update();
        // The skeleton is flipped only when facingDirection is -1, the opposite test from the
        // scorpion's.
        animation.skeleton.skeleton.setFlipX(facingDirection == -1);
    }

}
