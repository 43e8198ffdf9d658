/*
 * An automatically running enemy whose choice at ledges comes from switch events rather than
 * input. onSwitchEvent sets one of three static request flags, the ForceJump, ForceWalk and
 * TurnBack conditions read those flags while stateManager.update runs, and updateEnemy clears them
 * right after that update. Construction runs initializeEnemy, which loads a config shared by all
 * instances, reads per-entity overrides, builds animation and collision, and then enters the state
 * stored under defaultState. getState and getConditionEnemy turn names into fresh state and
 * condition objects. _initStatic and _deallocateStatic reset and release the shared config.
 */
package com.taltavik.newgameproject.autoruncharacter;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.autoruncharacter.conditions.CanMoveForward;
import com.taltavik.newgameproject.autoruncharacter.conditions.ForceJump;
import com.taltavik.newgameproject.autoruncharacter.conditions.ForceWalk;
import com.taltavik.newgameproject.autoruncharacter.conditions.TurnBack;
import com.taltavik.newgameproject.autoruncharacter.states.Jump;
import com.taltavik.newgameproject.autoruncharacter.states.Run;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsOnGround;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Flip;

public class AutoRunCharacter extends Enemy {
    /**
     * These flags are static, so every instance shares them, and the condition classes read them
     * without needing an instance.
     */
    public static boolean forceJumpRequested = false;
    public static boolean forceWalkRequested = false;
    public static boolean turnBackRequested = false;

    /**
     * The first instance to be built loads this config, and later instances reuse it until
     * _deallocateStatic disposes it and sets it back to null.
     */
    public static ConfigurationAttributes configAttributes = null;

    /**
     * Blocks re-entry into _deallocateClass while a deallocation is already in progress.
     */
    public boolean isDeallocating = false;


    public final String configPath = "Configs\\GameObjects\\autoruncharacter\\autorun.csv";

    public AutoRunCharacter(EntityMapInfo entityMapInfo) {
        super(368, entityMapInfo);

        initializeEnemy();
    }

    /**
     * Disposes the shared config and nulls it, so the next instance built through
     * loadConstantsFromConfig loads it again.
     */
    public static void _deallocateStatic() {
        if (configAttributes != null) {
            configAttributes.dispose();
            configAttributes = null;
        }
    }

    /**
     * Drops the config reference without calling dispose, and clears any pending switch requests.
     */
    public static void _initStatic() {
        configAttributes = null;
        forceJumpRequested = false;
        forceWalkRequested = false;
        turnBackRequested = false;
    }

    /**
     * Only the first call creates the config; any later call returns at once while the static
     * field is still set.
     */
    private void loadConstantsFromConfig() {
        if (configAttributes != null) {
            return;
        }
        configAttributes = new ConfigurationAttributes(configPath);
    }

    private void setAnimationAndCollision() {
        this.animation = new SkeletonAnimation(this, BitmapCacher.autoRunCharacterResources);
        this.collision = new CollisionAABB(this);
        collision.setLayerName("enemyLayer");

        // Maps the generic animation slots used by the shared enemy states onto this character's
        // animations; stand and idle both use normalStand.
        stand_anim = Constants.MONKEY.normalStand;
        idle_anim = Constants.MONKEY.normalStand;
        patrol_anim = Constants.MONKEY.normalWalk;
        jump_start = Constants.MONKEY.jumpStart;
        jump_middle = Constants.MONKEY.jumpInAir;
        jump_end = Constants.MONKEY.jumpLand;
        flip_anim = Constants.MONKEY.flip;
        taunt_anim = Constants.MONKEY.idle;
        die_anim = Constants.MONKEY.die;
    }


    @Override
    public void _deallocateClass() {
        // If super._deallocateClass calls back into this method, the nested call returns at once;
        // the flag is cleared afterwards so a later deallocation can still run.
        if (isDeallocating) return;
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }

    public final void resetConditionFlags() {
        forceJumpRequested = false;
        forceWalkRequested = false;
        turnBackRequested = false;
    }

    @Override
    public TransitionCondition getConditionEnemy(String string) {
        // Any name not listed returns null.
        switch (string) {
            case "ForceJump":
                return new ForceJump();
            case "ForceWalk":
                return new ForceWalk();
            case "TurnBack":
                return new TurnBack();
            case "IsOnGround":
                return new IsOnGround();
            case "CanMoveForward":
                return new CanMoveForward();
            case "IsDead":
                return new IsDead();
        }
        return null;
    }

    @Override
    public State getState(String string) {
        // Any name not listed returns null.
        switch (string) {
            case "Idle":
                return new Idle(this);
            case "Stand":
                return new Stand(this);
            case "Run":
                return new Run(this);
            case "Jump":
                return new Jump(this);
            case "FollowPath":
                return new FollowPath(this);
            case "Flip":
                return new Flip(this);
            case "Die":
                return new Die(this);
        }
        return null;
    }


    /**
     * The order matters. The config must exist before readAttributes uses its fallback values, and
     * the assets must be loaded before SkeletonAnimation takes BitmapCacher's resources. Calling
     * changeState(null) runs the default state's entry logic with no previous state.
     */
    public void initializeEnemy() {
        loadConstantsFromConfig();
        readAttributes();
        BitmapCacher.loadAutoRunCharacterAssets();
        setAnimationAndCollision();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        stateManager.currentState = (State) statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
    }

    @Override
    public void resetEnemy() {

    }

    @Override
    public void updateEnemy() {
        // Movement, animation and collision are updated before the state machine, so conditions
        // see this frame's positions and flags. The flip is applied after states may have changed
        // facingDirection, and the flags are cleared last.
        EnemyUtils.updateForwardMovement(enemy, true);
        animation.update();
        collision.update();
        stateManager.update();
        // The skeleton is flipped when facingDirection is 1 and drawn unflipped in all other
        // cases.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
        // Switch requests only last for one frame
        resetConditionFlags();
    }


    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this, polygonSpriteBatch, point);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        super.paintDebug(polygonSpriteBatch, point);
    }

    @Override
    public void readAttributes() {
        // Each value comes from the entity's map attribute when one is present. Otherwise the
        // config value is turned into text and parsed, so a malformed map value throws
        // NumberFormatException.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", configAttributes.hp + ""));
        // Speed also becomes the starting horizontal velocity.
        velocity.posX = movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", configAttributes.speed + ""));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", configAttributes.gravity + ""));
        jumpHeight = Integer.parseInt(entityMapInfo.attributes.getOrDefault("jumpHeight", configAttributes.jumpHeight + ""));
        enemy.maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", configAttributes.maxDownwardVelocity + ""));
    }

    @Override
    public void onSwitchEvent(Switch_v2 switch_v2, String s, String s2) {
        // Only "ledgeDecision" events are handled. The value is checked by substring in the order
        // jump, turnBack, keepMoving, and the first match wins, so "jump_turnBack" sets only the
        // jump flag.
        if (s.equals("ledgeDecision")) {
            if (s2.contains("jump")) {
                forceJumpRequested = true;
            } else if (s2.contains("turnBack")) {
                turnBackRequested = true;
            } else if (s2.contains("keepMoving")) {
                forceWalkRequested = true;
            }
        }
    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }
}
