/*
 * Defines a swordfish water enemy that builds its animation, collision and state machine when it
 * is constructed. Tuning values come from a CSV config that all instances share and load once, and
 * a map entity's own attributes can override any of them. initializeEnemy must run its steps in
 * order, because the animation names depend on attributes read just before them. Each update
 * advances the animation, the collision shape and the state machine in that order. During state
 * type 29 the enemy counts attacks and takes its bounds from the collision shape instead of the
 * default bounds.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.SwordFish;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsCounterExceeded;
import com.taltavik.newgameproject.enemies.conditions.IsCrashed;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.gorilla.IsInCamRect;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleInAir;
import com.taltavik.newgameproject.enemies.states.commonWater.DashWater;
import com.taltavik.newgameproject.enemies.states.commonWater.PatrolWater;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.platform.Bitmap;

public class EnemySwordFish extends Enemy {

    /**
     * Shared by every swordfish and loaded lazily by loadConstantsFromConfig; readAttributes reads
     * it as the fallback for each attribute, so it must be loaded first.
     */
    public static ConfigurationAttributes configAttributes;
    /**
     * Read from the map attributes (default false) and chooses the alternate animation set in
     * setCommonStates.
     */
    public boolean isSpawnedByEnemy;
    /**
     * Scale applied to the shared light bitmap, computed once in initializeEnemy.
     */
    public float lightScale;


    public EnemySwordFish(EntityMapInfo entityMapInfo) {
        // The base constructor runs before initializeEnemy, so the base-class fields exist when
        // initializeEnemy fills them.
        super(301, entityMapInfo);
        initializeEnemy();
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    /**
     * Loads the CSV only on the first call, so later swordfish reuse the same attributes until
     * _deallocateStatic disposes them and sets the field back to null.
     */
    public static void loadConstantsFromConfig() {
        if (configAttributes == null)
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/waterEnemies/swordFish/EnemySwordfish.csv");
    }

    public static void _deallocateStatic() {
        if (configAttributes != null)
            configAttributes.dispose();
        configAttributes = null;
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.swordFishSkeletonResource);
        // The collision shape follows the skeleton's own bones, so hit areas move with each
        // animation frame.
        collision = new CollisionSpine(animation.skeleton.skeleton);
        collision.setLayerName("enemyLayer");
    }


    /**
     * Assigns the default animation IDs first, then replaces all of them except freeze and hurt
     * when the fish was spawned by another enemy; it reads isSpawnedByEnemy, so readAttributes
     * must run first.
     */
    private void setCommonStates() {
        this.patrol_anim =  Constants.SWORD_FISH.swim;
        this.dash_anim_start = Constants.SWORD_FISH.attack1;
        this.dash_anim_middle = Constants.SWORD_FISH.attack2;
        this.dash_anim_end = Constants.SWORD_FISH.attack3;
        this.freeze_anim =Constants.SWORD_FISH.hurt;
        this.hurt_anim = Constants.SWORD_FISH.hurt;
        this.die_anim = Constants.SWORD_FISH.die;

        if(isSpawnedByEnemy){
            this.patrol_anim =  Constants.SWORD_FISH.swimUnderscore;
            this.dash_anim_start = Constants.SWORD_FISH.attackStart;

            this.dash_anim_middle = Constants.SWORD_FISH.attackLoop;
            this.dash_anim_end = Constants.SWORD_FISH.attackEnd;
            this.die_anim = Constants.SWORD_FISH.dieUnderscore;
        }
    }


    @Override
    public TransitionCondition getConditionEnemy(String key) {
        switch (key) {
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "IsDead":
                return new IsDead();
            case "IsCounterExceeded":
                return new IsCounterExceeded();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsHurt":
                return new IsHurt();
            case "IsFreeze":
                return new IsFreeze();
            case "IsCrashed":
                return new IsCrashed();
            case "IsInCamRect":
                return new IsInCamRect();
            default:
                return null;
        }
    }

    @Override
    public State getState(String key) {
        switch (key) {
            case "Idle":
                return new IdleInAir(this);
            case "Patrol":
                return new PatrolWater(this);
            case "Dash":
                return new DashWater(this);
            case "FollowPath":
                return new FollowPath(this);
            case "Hurt":
                return new Hurt(this,false);
            case "Die":
                return new Die(this);
            case "Stuck":
                return new Stuck(this);
            case "Freeze":
                return new Freeze(this);

            default:
                GameError.showError("State Missing " + key + " For Entity = " + getClass().getSimpleName());
                return null;
        }
    }


    /**
     * Re-entry guard so that a teardown path which calls back into _deallocateClass returns at
     * once instead of deallocating twice.
     */
    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;

        super._deallocateClass();

        isDeallocating = false;
    }


    /**
     * The order matters: assets and config must exist before the animation and the attribute
     * defaults are built. The default state is entered by calling changeState(null) directly,
     * which presumes statesDirectory already holds defaultState after the common initialization.
     */
    public void initializeEnemy() {
        BitmapCacher.loadSwordFishAssets();
        loadConstantsFromConfig();
        setAnimationAndCollision();
        readAttributes();
        setCommonStates();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        isWaterEnemy = true;
        // Sizes the light from the animation's frame count relative to the light bitmap's width;
        // for example, 64 frames and a 256-pixel-wide bitmap give 64 * 2 / 256 = 0.5.
        lightScale = (animation.getTotalFrames() * 2f) / Lights.bitmap.getWidth();

    }

    @Override
    public void onStateEnter(State currentState) {
        // Each time state type 29 is entered, attackCounter goes up by one; resetEnemy sets it
        // back to 0.
        switch (currentState.stateType) {
            case 29:
                attackCounter++;
                break;
        }
    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        EnemyUtils.paint(this, polygonSpriteBatch, cameraPosition);

    }

    @Override
    public void paintLights(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // Draws the light centered on the enemy in camera space, turned about its own center and
        // squashed to half height.
        Bitmap lightBitmap = Lights.bitmap;

        float x = position.posX - lightBitmap.getWidth() / 2 - cameraPosition.posX;
        float y = position.posY - lightBitmap.getHeight() / 2 - cameraPosition.posY;
        float originX = lightBitmap.getWidth() / 2;
        float originY = lightBitmap.getHeight() / 2;
        // The rotation is mirrored when facingDirection is 1 so the light tilts the same way as
        // the flipped skeleton.
        float angle = enemy.facingDirection == 1 ? -rotation : rotation;
        float scaleX = lightScale;
        float scaleY = lightScale / 2f;
        float alpha = 255;
        Bitmap.drawBitmapRotated(polygonSpriteBatch, lightBitmap, x, y, originX, originY, angle, scaleX, scaleY, alpha);
    }

    @Override
    public void readAttributes() {
        this.currentHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp));
        maxHP = currentHP;
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage));
        // The starting horizontal velocity and movementSpeed get the same value.
        velocity.posX = movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + configAttributes.speed));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + configAttributes.range));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", "" + configAttributes.attackLoop));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + configAttributes.checkBothSide));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", "" + configAttributes.rangeAngle));
        dashSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("dashSpeed", "" + configAttributes.dashSpeed));
        isSpawnedByEnemy = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isSpawnedByEnemy", "false"));
        maxAttackCount = Integer.parseInt(entityMapInfo.attributes.getOrDefault("maxAttackCount", "0"));
    }

    @Override
    public void resetEnemy() {
        attackCounter = 0;
    }


    @Override
    public void updateEnemy() {
        // The animation advances before the collision update so the collision reads this frame's
        // bone positions; the flip is applied after the state machine so it uses any
        // facingDirection the states changed this frame.
        animation.update();
        collision.update();
        stateManager.update();
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    @Override
    public void updateObjectBounds() {

        // Outside state type 29 the base-class bounds apply; inside it the bounds are the extent
        // of the skeleton collision shape.
        if(stateManager.currentState.stateType != 29) {
            super.updateObjectBounds();
        }
        else  {
            left = collision.getMinX();
            right = collision.getMaxX();
            top = collision.getMinY();
            bottom = collision.getMaxY();
        }
    }



}
