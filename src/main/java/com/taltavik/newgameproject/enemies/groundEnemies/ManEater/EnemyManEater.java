/*
 * Builds and drives the Man Eater, enemy type 103, from a map entity. The constructor loads a CSV
 * config shared by all instances and reads per-entity overrides on top of it. It then loads
 * assets, builds the skeleton animation and spine collision, names the animations, and enters the
 * default state. getState and getConditionEnemy turn string ids into state objects and transition
 * conditions. Each frame updateEnemy advances the animation, then the collision, then the state
 * manager.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.ManEater;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.commonGround.FreezeOnGround;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemyManEater extends Enemy{

    /**
     * InOutAttack's constructor reads this as its maximum travel distance.
     */
    public float attackDistance;
    /**
     * Set while _deallocateClass runs, so a nested call returns at once.
     */
    public boolean isDeallocating=false;

    public EnemyManEater(EntityMapInfo entityMapInfo) {
        super(103, entityMapInfo);
        initializeEnemy();
    }

    /**
     * Shared by all instances and loaded by the first constructor that finds it null.
     * _deallocateStatic disposes it, while _initStatic only drops the reference.
     */
    public static ConfigurationAttributes attributes;
    public static void _deallocateStatic(){
        if(attributes!=null) attributes.dispose();
        attributes =null;
    }

    public static  void _initStatic(){
        attributes=null;
    }

    @Override
    public void _deallocateClass() {
        if(isDeallocating) return;

        isDeallocating=true;
        super._deallocateClass();
        isDeallocating=false;

    }

    /**
     * An unknown id reports a GameError and returns null.
     */
    @Override
    public State getState(String stateID) {
        switch (stateID) {
            case "Idle": return new Idle(this);
            case "Attack": return new Attack(this);
            case "Die": return new Die(this);
            case "Freeze":return new FreezeOnGround(this);
            case "Hurt":return new Hurt(this,false);
            default:
                GameError.showError("State Missing " + stateID + " For Entity = " + this.getClass().getSimpleName());
                return null;
        }
    }

    @Override
    public TransitionCondition getConditionEnemy(String condition) {
        TransitionCondition toReturn = null;

        switch (condition) {
            case "IsPlayerInRange":toReturn = new IsPlayerInRange(); break;
            case "IsHurt": toReturn = new IsHurt(); break;
            case "IsDead": toReturn = new IsDead(); break;
            case "IsIdleLoopComplete": toReturn = new IsIdleLoopComplete(); break;
            case "IsAttackLoopComplete": toReturn = new IsAttackLoopComplete(); break;
            case "IsFreeze": toReturn = new IsFreeze(); break;

        }

        return toReturn;
    }

    /**
     * The order matters. The config must load before readAttributes, whose defaults come from it.
     * Assets must load before the skeleton is built from them. The animation and collision must
     * exist before the default state's changeState, which Attack uses to play and measure.
     */
    public void initializeEnemy() {
        loadConstantsFromConfig();
        readAttributes();
        BitmapCacher.loadManEaterAssets();
        setAnimationAndCollision();
        loadAnimationNames();
        updateVelocityFromRotation();
        initialiseCommonVariablesAfterCreationOFEnemy(attributes);
        stateManager.currentState = statesDirectory.get(defaultState);
        // A null previous state marks the first entry.
        stateManager.currentState.changeState(null);
        canBePicked=false;
        isGroundEnemy=true;
    }

    private void loadAnimationNames() {
        idle_anim= Constants.MAN_EATER.idle;
        in_anim= Constants.MAN_EATER.inState;
        out_anim= Constants.MAN_EATER.out;
        melee_attack_anim= Constants.MAN_EATER.attack;
        melee_attack_anim_2= Constants.MAN_EATER.upperAttack;
        hurt_anim= Constants.MAN_EATER.stoneHurt;
        jumpOverHurt_anim= Constants.MAN_EATER.jumpOver;
        stun_anim= Constants.MAN_EATER.bolasTrap;
        stun_release_anim= Constants.MAN_EATER.bolasTrapRelease;
        // Freeze reuses the idle animation.
        freeze_anim= idle_anim;
        die_anim = Constants.MAN_EATER.die;
    }
    @Override
    public void readAttributes() {
        // Each value comes from the map entity's attributes, with the config value as a string
        // fallback. For example, a missing "HP" with a config hp of 50 yields "50.0" and then 50.
        // A malformed number throws NumberFormatException.
        maxHP = currentHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + attributes.hp));
        // The speed is also written into velocity.posX here, but updateVelocityFromRotation
        // replaces that value later in initializeEnemy.
        movementSpeed = velocity.posX =Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + attributes.speed));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + attributes.damage));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + attributes.gravity));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", "" + attributes.idleLoop));
        range=Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + attributes.range));
        rangeAngle=Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", "" + attributes.rangeAngle));
        // Any text other than a case-insensitive "true" gives false.
        checkBothSide=Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + attributes.checkBothSide));
        maxVelocityY=Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + attributes.maxDownwardVelocity));
    }
    private void updateVelocityFromRotation() {
        // Builds a unit vector 90 degrees from the rotation. For example, rotation 0 gives (cos
        // 90, -sin 90) = (0, -1).
        velocity.posX = Utility.cosDeg(rotation + 90);
        velocity.posY = -Utility.sinDeg(rotation + 90);
    }

    /**
     * Only the first instance to run this reads the CSV file.
     */
    private void loadConstantsFromConfig() {
        if(attributes==null) {
            attributes = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemyManEater.csv");
        }
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.manEaterSkeletonResources);
        animation.skeleton.skeleton.setFlipX(facingDirection == -1);
        collision = new CollisionSpine(animation.skeleton.skeleton);
        collision.setLayerName("enemyLayer");
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        EnemyUtils.paint(this,spriteBatch,cameraPosition);
    }

    @Override
    public void updateEnemy() {
        animation.update();

        // The collision updates after the animation, so it follows the skeleton's current pose
        // before the state logic reads it.
        collision.update();

        stateManager.update();
    }


    @Override
    public void onCollisionEnemy(GameObject g) {

    }

    @Override
    public void resetEnemy() {
        // A reset only turns the enemy toward the player.
        facePlayer();
    }
    @Override
    public void updateObjectBounds() {
        // the attack state uses the bounds of the spine collision
        if(stateManager.currentState.stateType==23){
            left = collision.getMinX();
            right = collision.getMaxX();
            top = collision.getMinY();
            bottom = collision.getMaxY();
        }else{
            super.updateObjectBounds();
        }
    }
    @Override
    public void applyRotationOnPath() {

    }
    @Override
    public void setShadowAttachment() {

    }
}
