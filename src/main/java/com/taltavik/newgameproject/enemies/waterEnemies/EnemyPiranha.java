/*
 * Builds a swimming piranha enemy from a map entry and a CSV config that all piranhas share
 * through a static field. initializeEnemy loads assets, config, skeleton and collision, then reads
 * the per-map overrides before the starting state is entered. States and transition conditions are
 * created by name for the state machine, which updateEnemy advances each frame. onWaterCollision
 * records the water it touches and picks a splash or a jump sound from the piranha's vertical
 * position and velocity relative to the water's top edge. _deallocateStatic disposes the shared
 * config, while _initStatic drops the reference without disposing it.
 */
package com.taltavik.newgameproject.enemies.waterEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.CanAttack;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsBackToInitialPositionY;
import com.taltavik.newgameproject.enemies.conditions.IsCrashed;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInLos;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInWater;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonWater.BackToInitialPositionY;
import com.taltavik.newgameproject.enemies.states.commonWater.FollowAttack;
import com.taltavik.newgameproject.enemies.states.commonWater.FollowPlayer;
import com.taltavik.newgameproject.enemies.states.commonWater.IdleWater;
import com.taltavik.newgameproject.enemies.states.commonWater.Jump;
import com.taltavik.newgameproject.enemies.states.commonWater.PatrolWater;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemyPiranha extends Enemy {

    /**
     * Static, so the first piranha loads the config and every later one reuses it until
     * _deallocateStatic runs.
     */
    public static ConfigurationAttributes attributes;
    public final String configPath = "Configs/GameObjects/enemies/waterEnemies/EnemyPiranha.csv";
    public boolean deallocating = false;


    public EnemyPiranha(EntityMapInfo entityMapInfo) {
        super(306, entityMapInfo);
        initializeEnemy();
    }

    /**
     * Disposes the shared config; after this, the next piranha created loads it again.
     */
    public static void _deallocateStatic() {
        if (attributes != null) {
            attributes.dispose();
        }
        attributes = null;
    }


    public static void _initStatic() {
        // Resets the reference without disposing, so any config still held is no longer reachable
        // here.
        attributes = null;
    }

    private void setStateAnimations() {
        patrol_anim = Constants.PIRANHA.swim;
        patrol_anim_2 = Constants.PIRANHA.swimFast;
        melee_attack_anim = Constants.PIRANHA.swimBite;
        hurt_anim = Constants.PIRANHA.hurt;
        // The jump start, idle and patrol states all play the swim animation.
        jump_start = Constants.PIRANHA.swim;
        idle_anim = Constants.PIRANHA.swim;
        die_anim = Constants.PIRANHA.die;
    }

    private void loadConstantsFromConfig() {
        // Skips loading when another piranha has already filled the static config.
        if (attributes != null) return;
        attributes = new ConfigurationAttributes(configPath);
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.piranhaAssets);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    @Override
    public void _deallocateClass() {
        // Returning early on a nested call stops the base cleanup from running twice.
        if (deallocating)
            return;

        deallocating = true;


        super._deallocateClass();

        deallocating = false;
    }


    @Override
    public void applyRotationOnPath() {
        // Does not follow the path direction; it blends the rotation back toward the initial
        // rotation with factor 0.1 on each call.
        enemy.rotation = Utility.lerpAngle(enemy.rotation, enemy.initialRotation, (float) 0.1);
    }

    @Override
    public TransitionCondition getConditionEnemy(String name) {
        TransitionCondition condition = null;
        switch (name) {
            case "IsDead": {
                condition = new IsDead();
                break;
            }
            case "IsHurt": {
                condition = new IsHurt();
                break;
            }
            case "IsCrashed": {
                condition = new IsCrashed();
                break;
            }
            case "IsAttackLoopComplete": {
                condition = new IsAttackLoopComplete();
                break;
            }
            case "IsBackToInitialPositionY": {
                condition = new IsBackToInitialPositionY();
                break;
            }
            case "IsFreeze": {
                condition = new IsFreeze();
                break;
            }
            case "IsStunned": {
                condition = new IsStunned();
                break;
            }
            case "IsPlayerInLos": {
                condition = new IsPlayerInLos();
                break;
            }
            case "IsPlayerInRange": {
                condition = new IsPlayerInRange();
                break;
            }
            case "IsPlayerInWater": {
                condition = new IsPlayerInWater();
                break;
            }
            case "CanAttack": {
                condition = new CanAttack();
                break;
            }
        }
        return condition;
    }

    @Override
    public State getState(String stateName) {
        switch (stateName) {
            case "Patrol": {
                return new PatrolWater(this);
            }
            case "BackToInitialPositionY": {
                return new BackToInitialPositionY(this);
            }

            case "FollowPath": {
                return new FollowPath(this);
            }

            case "Die": {
                return new Die(this);
            }
            case "Hurt": {
                // The boolean passed to Hurt is whether this piranha also defines a "Jump" state.
                return new Hurt(this, stateExists("Jump"));
            }
            case "Idle": {
                return new IdleWater(this);
            }
            case "Jump": {
                return new Jump(this);
            }
            // The state named "Attack" is implemented by FollowAttack.
            case "Attack": {
                return new FollowAttack(this);
            }
            case "FollowPlayer": {
                return new FollowPlayer(this, true);
            }
            case "Freeze": {
                return new Freeze(this);
            }
            default: {
                GameError.showError("State Missing " + stateName + " For Entity = " + this.getClass().getSimpleName());
                return null;
            }
        }
    }


    public void initializeEnemy() {
        // The assets must be loaded before setAnimationAndCollision reads
        // BitmapCacher.piranhaAssets, and the config before readAttributes reads attributes.*.
        BitmapCacher.loadPiranhaAssets();

        loadConstantsFromConfig();
        setAnimationAndCollision();

        setStateAnimations();
        readAttributes();

        initialiseCommonVariablesAfterCreationOFEnemy(attributes);
        // The default state is looked up only after
        // initialiseCommonVariablesAfterCreationOFEnemy(attributes) has run, and is entered with
        // null.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);

        isWaterEnemy = true;

        // The jump sound is loaded here because onWaterCollision plays it.
        SoundManager.loadSound(Constants.SOUND.piranhaJumpSound);
    }

    @Override
    public void onStateEnter(State state) {
        int stateType = state.stateType;
    }

    @Override
    public void onWaterCollision(GameObject water) {
        // The water touched is kept in currentWater, and isInWater is set on every call whichever
        // sound branch runs.
        currentWater = water;
        // Moving with posY >= 0: for example, a maxY of 95, water minY of 100, maxVelocityY of 10
        // and posY of 5 give 95 < 115, which is true.
        boolean fromAbove = collision.getMaxY() < water.collision.getMinY() + maxVelocityY + velocity.posY && velocity.posY >= 0;
        // Moving with posY < 0: the margin is minus twice posY. For example, posY -4 and minY 100
        // give a limit of 108.
        boolean fromAbove2 = collision.getMaxY() < water.collision.getMinY() - velocity.posY - velocity.posY && velocity.posY < 0;
        // A frozen piranha makes no splash; the jump sound is checked only when the first test
        // fails.
        if (fromAbove && !isFrozen) {
            SoundManager.playSoundAtVolume(Constants.SOUND.splashSound, volume, false);
            // The splash sits a third of getShapeHeight() below position, for example 30 for a height
            // of 90.
            VFX.createVFX(VFX.WATER_SPLASH, position.posX, position.posY + collision.getShapeHeight() / 3, 1, this);
        } else if (fromAbove2) {
            SoundManager.playSoundAtVolume(Constants.SOUND.piranhaJumpSound, volume, false);
        }
        isInWater = true;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this, polygonSpriteBatch, point);
    }

    @Override
    public void readAttributes() {
        // The HP from the map entry or the CSV sets both the current and the maximum HP.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + attributes.hp));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + attributes.damage));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + attributes.speed));
        velocity.posX = movementSpeed;

        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + attributes.maxDownwardVelocity));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + attributes.gravity));

        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", "" + attributes.attackLoop));

        canDetectTerrain = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("canDetectTerrain", "" + attributes.canDetectTerrain));
        // jumpHeight is parsed with Integer.parseInt, so a decimal value throws
        // NumberFormatException.
        jumpHeight = Integer.parseInt(entityMapInfo.attributes.getOrDefault("jumpHeight", "" + attributes.jumpHeight));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + attributes.checkBothSide));

        isOneSidedRange = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isOneSidedRange", "" + attributes.isOneSidedRange));

        // Range, angle span and start and end angles are read in the same map-or-CSV way; booleans
        // are true only for "true".
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + attributes.range));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", "" + attributes.rangeAngle));
        rangeStartAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeStartAngle", "" + attributes.rangeStartAngle));
        rangeEndAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeEndAngle", "" + attributes.rangeEndAngle));

    }

    @Override
    public void resetEnemy() {

    }

    @Override
    public void updateEnemy() {
        // Animation and collision advance before the state machine; the flip is applied last so a
        // facing change shows this frame.
        animation.update();
        collision.update();

        stateManager.update();

        animation.skeleton.skeleton.setFlipX(facingDirection == 1);


    }

    @Override
    public void onCollisionEnemy(GameObject obj) {

    }
}
