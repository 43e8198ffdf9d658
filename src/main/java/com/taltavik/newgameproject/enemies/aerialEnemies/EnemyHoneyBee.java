/*
 * Defines an aerial enemy that flies, hovers and fires needle bullets at the player. Construction
 * runs in a fixed order: per-instance CSV config load, per-map attribute overrides, skeleton
 * animation and collision box, shoot bone lookup, shared enemy setup, then entry into the default
 * state. Each frame, updateEnemy advances the animation, the collision and the state machine,
 * whose states and transition conditions are built by name through getState and getConditionEnemy.
 * When a shooting state calls shoot, a needle leaves the shoot bone along the aim angle or, if the
 * player is outside the cone, along one edge of the cone.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.enemyBullets.BeeNeedle;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.aerialEnemies.beetle.BeetleFollowPath;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonAir.BackToPosition;
import com.taltavik.newgameproject.enemies.states.commonAir.Hover;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleInAir;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;

public class EnemyHoneyBee extends Enemy {
    //aerial enemy movement and other properties.
    public ConfigurationAttributes attributes;

    public EnemyHoneyBee(EntityMapInfo entityMapInfo) {
        // initializeEnemy reads entityMapInfo, which is passed to the base constructor first; the
        // needle pool is prepared once the bee itself is fully set up.
        super(201, entityMapInfo);
        initializeEnemy();
        Bullet.initBeeNeedlePool();
    }

    private void loadConstantsFromConfig (){
        // Returns early if attributes is already set. Because the field belongs to each instance
        // and is cleared on deallocation, every new bee reads the CSV once.
        if(attributes!=null) return;

        attributes = new ConfigurationAttributes("Configs/GameObjects/enemies/aerialEnemies/EnemyHoneybee.csv");
    }

    private void setAnimationAndCollision() {
        // Assets are loaded first so that honeyBeeResources is filled before it goes to the
        // skeleton animation.
        BitmapCacher.loadHoneyBeeAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.honeyBeeResources);
        collision = new CollisionAABB(this);
        collision.setLayerName("enemyLayer");
    }

    private void setCommonStates() {
        // Maps the generic animation slots used by the shared states onto honey bee animations.
        // Idle and stand share the fly animation, and the patrol and freeze slots reuse alternate
        // fly cycles.
        idle_anim = stand_anim = Constants.HONEYBEE.fly;
        hurt_anim = Constants.HONEYBEE.hurt;
        die_anim = Constants.HONEYBEE.die;
        throw_attack_anim = Constants.HONEYBEE.shoot;
        patrol_anim = Constants.HONEYBEE.flyAlt2;
        freeze_anim = Constants.HONEYBEE.flyAlt;
        jumpOverHurt_anim = Constants.HONEYBEE.jumpOver;
    }

    //============================================================================================================
    /**
     * Initializable Overrides
     */

    public boolean deallocating = false;
    @Override
    public void _deallocateClass(){
        // Re-entry guard: if cleanup calls back into this method while it runs, the inner call
        // returns at once.
        if(deallocating)
            return;

        deallocating = true;
        //Dispose config attributes
        if(attributes!=null)
            attributes.dispose(); attributes = null;

        super._deallocateClass();
        // Clearing the flag after the base cleanup lets a reused object be deallocated again
        // later.
        deallocating = false;
    }

    /**
     * Updatable Overrides
     */
    @Override
    public void updateEnemy() {
        // Animation and collision update first, then the state machine decides. The flip is
        // applied last, so a facing change made by a state this frame is drawn at once; facing
        // direction 1 draws the skeleton mirrored.
        animation.update();
        collision.update();
        stateManager.update();
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    //============================================================================================================
    /**
     * Enemy overrides
     */
    @Override
    public void readAttributes() {
        // Each value comes from the map entity's attributes when present, and otherwise from the
        // CSV value turned into a string, so map data overrides config for each bee. A present but
        // non-numeric string makes parseFloat or parseInt throw NumberFormatException, while
        // parseBoolean gives false for anything but "true", ignoring case.
        this.currentHP = this.maxHP =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP",""+ attributes.hp));
        this.damage =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage",""+ attributes.damage));
        this.movementSpeed =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed",""+ attributes.speed));
        this.gravity =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity",""+ attributes.gravity));
        this.maxVelocityY =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity",""+ attributes.maxDownwardVelocity));
        this.range =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("range",""+ attributes.range));
        this.attackLoop =
                Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop",""+ attributes.attackLoop));
        // Seeds the horizontal velocity with the speed read just above, so this line must come
        // after movementSpeed is set.
        velocity.posX = movementSpeed;
        this.idleLoop =
                Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop",""+ attributes.idleLoop));
        this.isOneSidedRange =
                Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("isOneSidedRange",""+ attributes.isOneSidedRange));
        this.rangeStartAngle =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeStartAngle",""+ attributes.rangeStartAngle));
        this.rangeEndAngle =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeEndAngle",""+ attributes.rangeEndAngle));
        this.bulletData.speed =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("bulletSpeed",""+ attributes.bulletSpeed));
        this.rangeAngle =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle",""+ attributes.rangeAngle));
        this.canFacePlayer =
                Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("facePlayer",""+ attributes.facePlayer));
        this.checkBothSide =
                Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide",""+ attributes.checkBothSide));
    }

    /**
     * Left empty, so the bee never tilts to follow its path.
     */
    @Override
    public void applyRotationOnPath() {}

    public void initializeEnemy() {
        // The order matters. Config loads before readAttributes because the defaults come from
        // attributes. The animation exists before setShootBone because the bone is looked up in
        // the skeleton. The default state is entered only after the shared setup call.
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        setShootBone();
        initialiseCommonVariablesAfterCreationOFEnemy(attributes);
        setCommonStates();
        // Enters the default state; changeState receives null as its argument.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        this.isAerialEnemy = true;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch p, Point cameraPoint) {
        EnemyUtils.paint(this, p, cameraPoint);
    }

    @Override
    public void shoot(Point p1) {
        // Shots start at the shoot bone's world position, not at the bee's origin.
        float p3X = shootBone.getWorldX();
        float p3Y = shootBone.getWorldY();

        float angle = EnemyUtils.getAngleToPoint(p3X, p3Y, p1);
        // When the player is outside the cone, the needle is not aimed at the player. It flies
        // along the cone edge on the facing side: rangeEndAngle when facing 1, rangeStartAngle
        // otherwise, each shifted by -360.
        if (!isPlayerInRange(coneRange))
            angle = facingDirection == 1 ? rangeEndAngle - 360 : rangeStartAngle - 360;
        // The Y velocity is negated. With speed 10, angle 0 gives (10, 0) and angle 90 gives (0,
        // -10); the bullet's drawn angle is likewise the negated aim angle.
        float velocityX = Utility.cosDeg(angle) * bulletData.speed;
        float velocityY = -Utility.sinDeg(angle) * bulletData.speed;
        float sign3 = 0;
        float scaleX = 1;
        float scaleY = 1;
        float angle3 = -angle;
        float damage3 = damage;
        float drawingPriority = drawOrder;
        // The bee's own bulletData is refilled on every shot, with sign 0, unit scale, the bee's
        // damage and its draw order, and is then passed to the needle generator.
        this.bulletData.setBulletValues(p3X, p3Y, velocityX, velocityY, sign3, scaleX, scaleY, angle3, damage3, drawingPriority);
        BeeNeedle.generateBullet(bulletData);
    }

    /**
     * No Collision Effect for Bee
     */
    @Override
    public void onCollisionEnemy(GameObject otherGameObject) {}

    /**
     * state machine overrides
     */
    @Override
    public TransitionCondition getConditionEnemy(String name){

        // An unknown name falls through and returns null without any error report, unlike
        // getState.
        TransitionCondition condition = null;
        switch (name) {
            case "IsDead":
                condition = new IsDead();
                break;
            case "IsHurt":
                condition = new IsHurt();
                break;
            case "IsIdleLoopComplete":
                condition = new IsIdleLoopComplete();
                break;
            case "IsAttackLoopComplete":
                condition = new IsAttackLoopComplete();
                break;
            case "IsFreeze":
                condition = new IsFreeze();
                break;
            case "IsPlayerInRange":
                condition = new IsPlayerInRange();
                break;
        }
        return condition;
    }

    @Override
    public State getState(String name){
        // A new state object is built for each requested name; FollowPathSpecial reuses the
        // beetle's path follower.
        State state = null;
        switch (name){
            case "FollowPath":
                state = new FollowPath(this);
                break;
            case "Die":
                state = new Die(this);
                break;
            case "Hurt":
                state = new Hurt(this,false);
                break;
            case "Idle":
                state = new IdleInAir(this);
                break;
            case "Hover":
                state = new Hover(this);
                break;
            case "Shoot":
                state = new Shoot(this,false);
                break;
            case "BackToPosition":
                state = new BackToPosition(this);
                break;
            case "FollowPathSpecial":
                state=new BeetleFollowPath(this);
                break;
            case "Freeze":
                state = new Freeze(this);
                break;
            default:
                // An unknown state name is reported through GameError, and null is returned.
                GameError.showError("State Missing " +name+" For Entity = "+getClass().getSimpleName());
                break;
        }
        return state;
    }

    /**
     * Empty: the bee keeps no extra per-enemy flags to clear on reset.
     */
    @Override
    public void resetEnemy(){
    }

    public final void setShootBone() {
        // The needle origin is the skeleton bone named bone15; shoot reads its world position each
        // time it fires.
        shootBone = animation.skeleton.skeleton.findBone("bone15");
    }
}
