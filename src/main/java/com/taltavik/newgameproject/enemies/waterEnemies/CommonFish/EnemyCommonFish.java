/*
 * Builds a fish enemy from its map entry and a shared CSV config, then drives it through a state
 * machine each frame. The constructor calls initializeEnemy. It loads the class-wide config once,
 * reads per-instance attributes over the config defaults, picks a state machine for this fish,
 * sets up the skeleton by colour and enters the default state. Fish placed under a parent fish can
 * use the GroupPatrol and GroupFollow states, which rely on the offset stored in
 * onCreatedAllObjects. The config, the two group key-value files and defaultStateMachine are
 * static and shared by all instances; _initStatic and _deallocateStatic clear them.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.CommonFish;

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
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.CanMoveAway;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInLos;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInWater;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonWater.FollowPlayer;
import com.taltavik.newgameproject.enemies.states.commonWater.PatrolWater;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

public class EnemyCommonFish extends Enemy {
    /**
     * Shared by every fish and loaded only by the first constructor. Each later constructor still
     * overwrites its stateMachine field in applyStateMachineConfig.
     */
    public static ConfigurationAttributes config;

    public final String configPath = "Configs/GameObjects/enemies/waterEnemies/EnemyCommonFish.csv";
    public final String groupPatrolConfigPath = "Configs/GameObjects/enemies/waterEnemies/GroupPatrol.csv";
    public final String groupFollowConfigPath = "Configs/GameObjects/enemies/waterEnemies/GroupFollow.csv";
    public static DictionaryKeyValue groupPatrolConfig;
    public static DictionaryKeyValue groupFollowConfig;
    /**
     * The state machine read from the fish CSV at first load. It is kept so
     * applyStateMachineConfig can restore it after another fish has swapped in a group state
     * machine.
     */
    public static String defaultStateMachine;

    /**
     * Checked case-insensitively for blue, then white, then black in setAnimationAndCollision, so
     * a value such as BlueWhite takes the first match, blue.
     */
    public String color;
    public float delayTime;
    /**
     * Scale applied on both axes to the light bitmap in paintLights; it is computed once in
     * initializeEnemy.
     */
    public float lightScale;

    /**
     * Guards _deallocateClass against re-entry while super._deallocateClass runs.
     */
    public boolean isDeallocating = false;

    /**
     * Everything, including config loading, animation and the first state, is set up by
     * initializeEnemy before the constructor returns.
     */
    public EnemyCommonFish(EntityMapInfo entityMapInfo) {
        super(305, entityMapInfo);
        initializeEnemy();
    }

    /**
     * Disposes the shared config and nulls it and the group files, so the next fish constructed
     * reloads all of them.
     */
    public static void _deallocateStatic() {

        if (config != null)
            config.dispose();
        config = null;
        groupPatrolConfig = null;
        groupFollowConfig = null;
    }

    /**
     * Nulling config makes loadConstantsFromConfig read the files again on the next construction.
     */
    public static void _initStatic() {
        config = null;
        groupPatrolConfig = null;
        groupFollowConfig = null;
        defaultStateMachine = null;
    }

    /**
     * patrol_anim and patrol_anim_2 both get the swim clip, so either patrol variant plays the
     * same animation.
     */
    private void setAnimationsFromConstants() {
        patrol_anim = Constants.COMMONFISH.swim;
        patrol_anim_2 = Constants.COMMONFISH.swim;
        hurt_anim = Constants.COMMONFISH.hurt;
        die_anim = Constants.COMMONFISH.die;
    }

    /**
     * Only the first call after _initStatic or _deallocateStatic reads the files, and later fish
     * reuse them. defaultStateMachine is captured right after the load, before any
     * applyStateMachineConfig call can overwrite config.stateMachine.
     */
    private void loadConstantsFromConfig() {
        if (config == null) {
            config = new ConfigurationAttributes(configPath);
            defaultStateMachine = config.stateMachine;
            groupPatrolConfig = LoadResources.loadKeyValueFile(groupPatrolConfigPath);
            groupFollowConfig = LoadResources.loadKeyValueFile(groupFollowConfigPath);
        }
    }

    /**
     * Loads the chosen colour's assets before building the skeleton from them, then builds the
     * collision box from that skeleton. color must already be set by readAttributes.
     */
    private void setAnimationAndCollision() {

        if (color.toLowerCase().contains("blue")) {
            BitmapCacher.loadBlueFishAssets();
            animation = new SkeletonAnimation(this, BitmapCacher.blueFishSkeleton);
        } else if (color.toLowerCase().contains("white")) {
            BitmapCacher.loadWhiteFishAssets();
            animation = new SkeletonAnimation(this, BitmapCacher.whiteFishSkeleton);
        } else if (color.toLowerCase().contains("black")) {
            BitmapCacher.loadBlackFishAssets();
            animation = new SkeletonAnimation(this, BitmapCacher.blackFishSkeleton);
        }

        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    @Override
    public void _deallocateClass() {
        // A nested call made while the superclass is tearing down returns at once. The flag is
        // cleared afterwards so a later, separate call still proceeds.
        if(isDeallocating){
            return;
        }
        isDeallocating = true;

        super._deallocateClass();

        isDeallocating = false;
    }

    // Fish placed under a parent fish use the group's state machine, others the default one.
    public final void applyStateMachineConfig() {
        // behaviourType 1 selects group patrol and 2 selects group follow. Any other value uses
        // the default state machine.
        if (entityMapInfo.attributes.containsKey("parent") && entityMapInfo.attributes.get("parent").toLowerCase().contains("parentfish")) {
            // Example: a parent value of ParentFish_2 lowercases to contain parentfish, so
            // behaviourType 2 takes GroupFollow.csv's stateMachine, while behaviourType 0 falls to
            // the default.
            if (behaviourType == 1) {
                config.stateMachine = (String) groupPatrolConfig.get("stateMachine");
            } else if (behaviourType == 2) {
                config.stateMachine = (String) groupFollowConfig.get("stateMachine");
            } else {
                config.stateMachine = defaultStateMachine;
            }
        } else {
            // Writing the default back matters because config is shared. Without it, this fish
            // would inherit whatever group machine the previous fish left in config.stateMachine.
            config.stateMachine = defaultStateMachine;
        }
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {

        switch (conditionName) {

            case "IsDead":
                return new IsDead();

            case "IsHurt":
                return new IsHurt();

            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();

            case "IsPlayerInRange":
                return new IsPlayerInRange();

            case "IsPlayerInWater":
                return new IsPlayerInWater();

            case "IsFreeze":
                return new IsFreeze();

            case "HasParent":
                return new HasParent();

            case "IsPlayerInLos":
                return new IsPlayerInLos();

            case "CanMoveAway":
                return new CanMoveAway();

            case "IsBackToInitialPositionY" :
                return new IsBackToInitialPositionY_CommonFish();
        }
        return null;
    }

    @Override
    public State getState(String stateName) {
        State state = null;
        switch (stateName) {

            case "Patrol":
                state = new PatrolWater(this);
                break;

            case "FollowPlayer":
                // Passes false as the second argument, where EnemyShark passes true.
                state = new FollowPlayer(this, false);
                break;

            case "Hurt":
                state = new Hurt(this, false);
                break;

            case "Freeze":
                state = new Freeze(this);
                break;

            case "Die":
                state = new Die(this);
                break;

            case "GroupFollow":
                state = new GroupFollow(this);
                break;

            case "GroupPatrol":
                state = new GroupPatrol(this);
                break;

            case "MoveBackToInitialPositionY" :
                return new MoveBackToInitialPositionY(this);
            case  "MakeWay":
                return new MakeWay(this);
            default:
                GameError.showError("State Missing " + stateName + " For Entity = " + this.getClass().getSimpleName());

        }
        return state;
    }

    public void initializeEnemy() {

        // Config must exist before readAttributes, which falls back to its values. readAttributes
        // must come before applyStateMachineConfig and setAnimationAndCollision, which read
        // behaviourType and color.
        loadConstantsFromConfig();
        readAttributes();
        applyStateMachineConfig();

        // setAnimationAndCollision creates the animation that the lightScale line reads at the
        // end.
        setAnimationAndCollision();
        setAnimationsFromConstants();

        // config is handed over only after applyStateMachineConfig has set its stateMachine for
        // this fish.
        initialiseCommonVariablesAfterCreationOFEnemy(config);

        // Enters the default state directly with no previous state, so changeState receives null.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        isWaterEnemy = true;
        relativePosition = new Point();
        Lights.addRunTimeLight(this);
        // Float division of twice the animation's total frame count by the light bitmap width; for
        // example, 64 frames and a 128-pixel-wide bitmap give 1.0.
        lightScale = (float) animation.getTotalFrames() * 2 / Lights.bitmap.getWidth();

    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // 308: parent fish group
        if (parent != null && parent.ID == 308) {
            // Stores parent position minus own position. A parent at (500, 200) and a fish at
            // (460, 230) give (40, -30), which GroupFollow later subtracts from the parent's
            // position.
            relativePosition.setXY(parent.position.posX - position.posX, parent.position.posY - position.posY);
            // movementSpeed and horizontal velocity both take the parent's speed, so this fish's
            // horizontal speed matches the parent's.
            velocity.posX = movementSpeed = parent.movementSpeed;
        }
    }

    @Override
    public void onStateEnter(State state) {
        // Entering a state whose stateType is 61 detaches this fish from its parent group. Every
        // other state type does nothing here.
        if (state.stateType == 61) {
            if (parent != null && parent.ID == 308) {
                parent.removeChild(this);
            }
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this,polygonSpriteBatch,point);
    }

    @Override
    public void paintLights(PolygonSpriteBatch pbs, Point cameraPoint) {
        // Draws the light bitmap centred on the fish in screen space. The position is the fish
        // position minus half the bitmap size minus the camera offset, pivoting at the bitmap
        // centre with zero rotation and lightScale on both axes.
        Bitmap.drawBitmapRotated(pbs, Lights.bitmap, position.posX - Lights.bitmap.getWidth() / 2 - cameraPoint.posX, position.posY - Lights.bitmap.getHeight() / 2 - cameraPoint.posY,
                Lights.bitmap.getWidth() / 2, Lights.bitmap.getHeight() / 2, 0, lightScale, lightScale, 255);
    }

    @Override
    public void updateEnemy() {
        animation.update();
        collision.update();
        stateManager.update();
        // The flip is applied after the state manager runs, so a facing change made by a state
        // this frame shows at once; facingDirection 1 flips the skeleton on X.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    @Override
    public void resetEnemy() {
        // Passes the fish to Lights.addRunTimeLight again, as initializeEnemy does at creation.
        Lights.addRunTimeLight(this);
    }

    @Override
    public void onCollisionEnemy(GameObject collidedGameObj) {

    }

    @Override
    public void readAttributes() {
        // Each value comes from the map entry when present, otherwise from the shared config
        // turned into text and parsed back. A non-numeric value makes Float.parseFloat or
        // Integer.parseInt throw NumberFormatException.
        maxHP = currentHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", config.hp + ""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", config.damage + ""));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", config.speed + ""));
        // Both velocity axes start at movementSpeed.
        velocity.posY = velocity.posX = movementSpeed;
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", config.gravity + ""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", config.maxDownwardVelocity + ""));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", config.range + ""));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", config.attackLoop + ""));
        // Boolean.parseBoolean yields true only for the text true in any letter case; anything
        // else reads as false.
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", config.checkBothSide + ""));
        canDetectTerrain = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("canDetectTerrain", config.canDetectTerrain + ""));
        color = entityMapInfo.attributes.getOrDefault("color", (String) config.configValues.get("color") + "");
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", config.rangeAngle + ""));
        delayTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("delayTime", config.delayTime + ""));
        // behaviourType has no config fallback. A missing entry gives 0, which
        // applyStateMachineConfig maps to the default state machine.
        behaviourType = Integer.parseInt(entityMapInfo.attributes.getOrDefault("behaviourType", "0"));
    }

    @Override
    public void updateFromParent(float xChange, float yChange, float scaleChangeX, float scaleChangeY, float rotationChange) {
        // Parent transform changes are forwarded to Enemy only when the parent's type is 1;
        // otherwise this fish ignores them.
        if (parent.type == 1) {
            super.updateFromParent(xChange, yChange, scaleChangeX, scaleChangeY, rotationChange);
        }
    }
}
