/*
 * Builds and runs a spider enemy that can hang from a chain and swing, or walk and jump on the
 * ground. Construction loads the shared CSV config once and reads per-instance overrides from the
 * map attributes. It then picks lava or standard skeleton assets by worldType and enters the
 * default state. updateEnemy advances animation, collision and the state machine, and paintEnemy
 * draws the chain from its anchor to the body bone before the body. States and conditions are
 * built by name, and the rope hurt animations are swapped for ground ones on certain state
 * changes.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.spider;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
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
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsOnGround;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonAir.Fall;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.InOut;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.platform.Bitmap;

public class EnemySpider extends Enemy {

    /**
     * Shared by every spider; created by the first constructor call in loadConstantsFromConfig and
     * disposed only by _deallocateStatic, so it outlives individual spiders.
     */
    public static ConfigurationAttributes spiderConfig;
    /**
     * Y of the chain's anchor; with initialPosition.posX it is the point the chain hangs from and
     * the pivot Swing uses.
     */
    public float yChainLimit;
    /**
     * "lava" loads the lava skeleton set; any other value, including the "---" default, loads the
     * standard set.
     */
    public String worldType;
    /**
     * Skeleton bone named "body"; paintChain reads its world position as the chain's lower end.
     */
    public Bone bodyBone;

    public EnemySpider(EntityMapInfo entityMapInfo) {
        super(105, entityMapInfo);
        // All setup runs here, so spiderConfig is loaded before readAttributes dereferences it.
        initializeEnemy();
    }

    /**
     * After disposal the next spider reloads the config, because loadConstantsFromConfig checks
     * for null.
     */
    public static void _deallocateStatic() {
        if (spiderConfig != null) {
            spiderConfig.dispose();
        }
        spiderConfig = null;
    }

    /**
     * Only resets the reference; unlike _deallocateStatic it calls no dispose.
     */
    public static void _initStatic() {
        spiderConfig = null;
    }

    @Override
    public void readAttributes() {
        // Each value comes from the map attributes when present, otherwise from spiderConfig
        // turned into a string and parsed back. A malformed string throws NumberFormatException.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + spiderConfig.hp));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + spiderConfig.damage));
        // Speed sets movementSpeed and velocity.posX together; vertical velocity starts at half of
        // it, e.g. speed 4 gives velocity.posY 2.
        velocity.posX = movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + spiderConfig.speed));
        velocity.posY = movementSpeed / 2f;
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + spiderConfig.gravity));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + spiderConfig.maxDownwardVelocity));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + spiderConfig.range));
        rangeY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeY", "" + spiderConfig.rangeY));
        angularVelocity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("angularVelocity", "" + spiderConfig.angularVelocity));
        // The map value is negated on read and the default string is pre-negated, so with no
        // attribute yChainLimit equals position.posY - 300. For example, posY 1000 gives the
        // string "-700.0", parsed to -700 and negated to 700.
        yChainLimit = -Float.parseFloat(entityMapInfo.attributes.getOrDefault("yChainLimit", "" + (-(position.posY - 300))));
        // Parsed with Integer.parseInt, so map values for jumpHeight and jumpRange must be
        // whole-number strings; "5.0" throws NumberFormatException.
        jumpHeight = Integer.parseInt(entityMapInfo.attributes.getOrDefault("jumpHeight", "" + spiderConfig.jumpHeight));
        jumpRange = Integer.parseInt(entityMapInfo.attributes.getOrDefault("jumpRange", "" + spiderConfig.jumpRange));
        rangeStartAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeStartAngle", "" + spiderConfig.rangeStartAngle));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", "" + spiderConfig.rangeAngle));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + spiderConfig.checkBothSide));
        isOneSidedRange = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isOneSidedRange", "" + spiderConfig.isOneSidedRange));

        worldType = entityMapInfo.attributes.getOrDefault("worldType", "---");
    }

    @Override
    public void updateEnemy() {
        // Collision is updated after the skeleton pose it is built from, and the state machine
        // runs last on both.
        animation.update();
        collision.update();
        stateManager.update();
        // Flip is set after the states run, so a direction change made this frame shows at once;
        // facingDirection 1 draws the skeleton mirrored.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch ex, Point cameraOffset) {
        // The chain is drawn first so the body paints over its lower end.
        paintChain(ex, cameraOffset);
        EnemyUtils.paint(this, ex, cameraOffset);
    }

    private void paintChain(PolygonSpriteBatch ex, Point cameraOffset) {
        float x = bodyBone.getWorldX();
        float y = bodyBone.getWorldY();

        // The chain is hidden in state types 2, 6 (SpiderJumpPatrol), 16, 20 and 27, while frozen
        // and while on the ground.
        int state = stateManager.currentState.stateType;
        if (state != 2 && state != 6 && state != 16 && state != 20 && state != 27 && !isFrozen && !isOnGround) {

            // Chain length is the straight distance from the anchor to the body bone: an anchor at
            // (500, 700) and a body at (500, 1000) give 300.
            int chainH = (int) Utility.distance(initialPosition.posX, yChainLimit, x, y);
            // The texture is anchored at the chain's top point, vertically centred there,
            // stretched to chainH long and 25 thick, and turned with the spider's rotation.
            Bitmap.drawBitmapAtOffset(ex, BitmapCacher.spiderChain, initialPosition.posX, yChainLimit - BitmapCacher.spiderChain.getHeight() / 2, //x, y
                    -1, -1, chainH, 25, //w, h
                    0, BitmapCacher.spiderChain.getHeight() / 2, //px, py
                    -enemy.rotation - 90, 1f, 1f, cameraOffset); //angle, sx, sy
        }
    }

    @Override
    public TransitionCondition getConditionEnemy(String className) {
        // Unknown names return null without an error, unlike getState.
        TransitionCondition transitionCondition = null;
        switch (className) {
            case "IsDead":
                transitionCondition = new IsDead();
                break;

            case "IsHurt":
                transitionCondition = new IsHurt();
                break;

            case "IsOnGround":
                transitionCondition = new IsOnGround();
                break;

            case "IsFreeze":
                transitionCondition = new IsFreeze();
                break;

            case "IsPlayerInRange":
                transitionCondition = new IsPlayerInRange();
                break;
        }
        return transitionCondition;
    }

    @Override
    public void onStateEnter(State enteringState) {
        // Entering type 2 or SpiderJumpPatrol (6) replaces the rope hurt animations set in
        // setCommonStates with the ground variants.
        if (enteringState.stateType == 2 || enteringState.stateType == 6) {
            jumpOverHurt_anim = Constants.SPIDER.jumpOver;
            hurt_anim = Constants.SPIDER.hurt;
        }
    }

    @Override
    public void onStateExit(State exitingState) {
        // Leaving type 20 also swaps in the ground hurt animations, clears rotation and turns the
        // spider toward the player.
        if (exitingState.stateType == 20) {
            jumpOverHurt_anim = Constants.SPIDER.jumpOver;
            hurt_anim = Constants.SPIDER.hurt;
            rotation = 0;
            enemy.facePlayer();
        }
    }

    @Override
    public void onCollisionEnemy(GameObject obj) {

    }

    @Override
    public void resetEnemy() {

    }

    @Override
    public State getState(String className) {
        State state = null;
        switch (className) {
            case "Fall":
                state = new Fall(this);
                break;

            case "Freeze":
                state = new Freeze(this);
                break;

            case "Hurt":
                state = new Hurt(this, false);
                break;

            case "Idle":
                state = new Idle(this);
                break;

            case "JumpPatrol":
                state = new SpiderJumpPatrol(this);
                break;

            case "Swing":
                state = new Swing(this);
                break;

            case "Patrol":
                state = new Patrol(this);
                break;

            case "InOut":
                state = new InOut(this);
                break;

            case "Die":
                state = new Die(this);
                break;
            // Unknown names report an error and return null.
            default:
                GameError.showError("State Missing " + className + " For Entity = " + this.getClass().getSimpleName());
        }
        return state;
    }

    public void initializeEnemy() {
        // Order matters. Config comes before readAttributes, which reads spiderConfig, and
        // readAttributes before setAnimationAndCollision, which switches on worldType. The
        // animation must exist before setMixing and setBones use its skeleton.
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        setCommonStates();
        setMixing();
        setBones();
        initialiseCommonVariablesAfterCreationOFEnemy(spiderConfig);
        isGroundEnemy = true;
        // The default state is assigned directly rather than through a transition, so onStateEnter
        // and changeState(null) are called by hand to run its entry logic.
        stateManager.currentState = statesDirectory.get(defaultState);
        onStateEnter(stateManager.currentState);
        stateManager.currentState.changeState(null);

        // Sets the wrap mode on the chain bitmap shared by all spiders; repeated for each new
        // spider.
        BitmapCacher.spiderChain.setWrap(1, 0);
    }

    private void loadConstantsFromConfig() {
        // Loaded once and reused by later spiders until _deallocateStatic clears it.
        if (spiderConfig == null) {
            spiderConfig = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemySpider.csv");
        }
    }

    private void setAnimationAndCollision() {
        switch (worldType) {
            case "lava":
                BitmapCacher.loadLavaSpiderAssets();
                animation = new SkeletonAnimation(this, BitmapCacher.lavaSpiderSkeletonResources);
                break;
            default:
                BitmapCacher.loadSpiderAssets();
                animation = new SkeletonAnimation(this, BitmapCacher.spiderSkeletonResources);
        }
        // The collision box is built from the chosen skeleton, so it must follow animation
        // creation.
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    private void setCommonStates() { //Commonstate = state which are present in every state machine like, hurt, death, freeze..etc

        idle_anim = Constants.SPIDER.stand;

        patrol_anim = Constants.SPIDER.walk;

        patrol_anim_2 = Constants.SPIDER.ropeStand;

        in_out_anim = Constants.SPIDER.ropeStand;

        jump_start = Constants.SPIDER.jumpStart;
        jump_middle = Constants.SPIDER.jumpMix;
        jump_inAir = Constants.SPIDER.jumpInAir;
        jump_end = Constants.SPIDER.jumpLand;

        // Hurt animations start as the rope variant; onStateEnter and onStateExit later switch
        // them to the ground ones.
        hurt_anim = jumpOverHurt_anim = Constants.SPIDER.ropeJumpOver;

        freeze_anim = Constants.SPIDER.hurt;

        die_anim = Constants.SPIDER.die;
    }

    private void setMixing() {
        // Short crossfades between jump phases: 0.01 from start to mix and from mix to in-air, 0.1
        // from in-air to land.
        animation.skeleton.setMixByIndex(Constants.SPIDER.jumpStart, Constants.SPIDER.jumpMix, 0.01f);
        animation.skeleton.setMixByIndex(Constants.SPIDER.jumpMix, Constants.SPIDER.jumpInAir, 0.01f);
        animation.skeleton.setMixByIndex(Constants.SPIDER.jumpInAir, Constants.SPIDER.jumpLand, 0.1f);

    }

    private void setBones() {
        bodyBone = animation.skeleton.skeleton.findBone("body");
    }

    public boolean deallocating = false;
    @Override
    public void _deallocateClass() {
        // Re-entry guard: if super._deallocateClass calls back here, the nested call returns at
        // once. The flag is cleared afterwards so a later call works again.
        if (deallocating) {
            return;
        }
        deallocating = true;

        bodyBone = null;

        super._deallocateClass();
        deallocating = false;
    }
}
