/*
 * Builds a fire-ball enemy that either follows a path or flies straight, and uses the
 * enemyExplosion collision layer. Construction reads attributes into class-wide CSV defaults,
 * builds the skeleton animation and AABB, and selects the default state. On awake, a fire ball
 * without a path gets a fixed velocity from targetAngle. The throw sound plays once each time the
 * fire ball comes on screen.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.Moving;
import com.taltavik.newgameproject.enemies.states.commonAir.FrozenInAir;

public class EnemyFireBall extends Enemy{

    /**
     * Shared by every fire ball: the first readAttributes call loads it from CSV, and
     * _deallocateStatic disposes and clears it.
     */
    public static ConfigurationAttributes configAttributes = null;
    /**
     * Heading used by onAwakeEnemy. The value -999 comes from a missing targetAngle attribute and
     * means aim at the player.
     */
    public float targetAngle;
    /**
     * paintEnemy sets painted, and soundPlayed limits the throw sound to one play per screen
     * visit. onEntityScreenExit clears both.
     */
    public boolean deallocating = false, painted, soundPlayed;

    //Constructors
    public EnemyFireBall(EntityMapInfo entityMapInfo) {
        super(400, entityMapInfo);
        initializeEnemy();
        SoundManager.loadSound(Constants.SOUND.fireballThrowSound);
    }
    
    //Required For GameObject
    public static void _deallocateStatic() {
        if(configAttributes!=null)configAttributes.dispose();
        configAttributes = null;
    }
    public static void _initStatic() {
        configAttributes = null;
    }
    /**
     * The deallocating flag turns any re-entrant call made before the superclass returns into a
     * no-op. It is cleared afterwards so that a later deallocation runs again.
     */
    public void _deallocateClass() {
        if(deallocating)
            return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    //Checks for 1st frame and plays sound
    public final void checkForSound(){
        // This runs from updateEnemy, so the sound starts on the first update after the first
        // paint, not inside paint.
        if(painted && !soundPlayed){
            SoundManager.playSoundWithLoop(Constants.SOUND.fireballThrowSound,false);
            soundPlayed = true;
        }
    }

    //Helper Methods
    /**
     * Applies Animations related to Fire Ball
     */
    public final void applyFireBallAnimations() {
        // Idle, freeze and patrol share one animation id.
        idle_anim = freeze_anim = patrol_anim = AdditiveVFX.FIRE_BALL;
    }
    private void setAnimationAndCollision() {
        BitmapCacher.loadFireBall();
        animation = new SkeletonAnimation(this, BitmapCacher.fireBallSkeleton);
        collision = new CollisionAABB(this);
        collision.setLayerName("enemyExplosion");
    }

    //Enemy Methods
    public TransitionCondition getConditionEnemy(String stateName) {
        switch (stateName) {
            case "IsFreeze"   : return new IsFreeze();
        }
        return null;
    }
    public State getState(String state) {
        switch (state) {
            case "Moving"     : return new Moving(this);
            case "FollowPath" : return new FollowPath(this);
            case "Freeze"     : return new FrozenInAir(this);
            default           : GameError.showError("State Missing "+state+" For Entity = "+getClass().getSimpleName()); return null;
        }
    }
    public void initializeEnemy() {
        // readAttributes must run first because it creates the shared configAttributes that the
        // common-variables call below receives.
        readAttributes();
        setAnimationAndCollision();
        applyFireBallAnimations();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        this.stateManager.currentState = statesDirectory.get(defaultState);
        isAcidBody = true;
        canBePicked = false;
        ignoreJumpOver = true;
    }
    public void onAwakeEnemy() {
        // A fire ball that has a pathway skips the straight-line velocity.
        if(pathWay==null){
            if(targetAngle==-999){
                // The angle is taken from the current position and stored, so later awakes reuse
                // it instead of re-aiming.
                targetAngle = Utility.normalizeAngle(EnemyUtils.angleToPlayer(position.posX,position.posY));
            }
            // X uses the cosine and Y the negated sine of the angle, both times movementSpeed. For
            // example, speed 10 at angle 0 gives a velocity of (10, 0), and any angle with a
            // positive sine gives a negative posY.
            velocity.posX = movementSpeed* Utility.cosDeg(targetAngle);
            velocity.posY = -movementSpeed*Utility.sinDeg(targetAngle);
        }
        stateManager.currentState.changeState(null);
    }
    public void onCollisionEnemy(GameObject gameObject) {}
    public void onDestroy() {
        super.onDestroy();
    }
    public void onEntityScreenExit() {
        // Clearing both flags lets the throw sound play again the next time the fire ball is
        // drawn. resetEnemy reuses this.
        painted = false;
        soundPlayed = false;
    }
    public void onExternalEvent(int eventType, Entity data) {
        // events 615 and 617 are ignored
        if(eventType == 615){
        }else if(eventType == 617){
        }else super.onExternalEvent(eventType, data);
    }
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        painted = true;
        EnemyUtils.paintEnemy(this,polygonSpriteBatch,point,true);
        collision.paint(polygonSpriteBatch,point);
    }
    public void readAttributes() {
        if(configAttributes==null){
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/EnemyFireBall.csv");
        }

        // Map attributes override the CSV defaults key by key. The defaults go through a string so
        // Float.parseFloat handles both cases, and a non-numeric map value throws
        // NumberFormatException.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP",configAttributes.hp+""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage",configAttributes.damage+""));
        damageTakenMultiplier = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damageMultiplier",configAttributes.damageMultiplier+""));

        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed",configAttributes.speed+""));
        // targetAngle has no CSV default, so a missing value yields the -999 sentinel.
        targetAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("targetAngle","-999"));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity",configAttributes.gravity+""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity",configAttributes.maxDownwardVelocity+""));
    }
    public void resetEnemy() {
        onEntityScreenExit();
        lastFrameUpdated = false;
    }
    public void updateEnemy() {
        checkForSound();
        animation.update();
        collision.update();
        stateManager.update();
    }
}
