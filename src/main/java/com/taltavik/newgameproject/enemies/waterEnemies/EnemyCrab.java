/*
 * Builds a ground-walking crab enemy from a map entry and a per-instance CSV config, then runs it
 * each frame through a state machine. Its states and transition conditions are created by name
 * through getState and getConditionEnemy. The constructor runs initializeEnemy, which must load
 * the config before readAttributes and build the skeleton before the shoot bone is looked up.
 * Attacks go through shoot, which draws a range and a height from two pools and launches a
 * CrabBullet from the shoot bone, either along a fixed arc or aimed at the player's x position.
 */
package com.taltavik.newgameproject.enemies.waterEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.enemyBullets.CrabBullet;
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
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class EnemyCrab extends Enemy {

    /**
     * Per-instance CSV defaults; readAttributes falls back to these for any key the map entry does
     * not set.
     */
    public ConfigurationAttributes attributes;
    public AdditiveVFX additiveVFX;
    /**
     * Filled by parseFloatPool from "weaponRange"; shoot draws one value per shot, and -999
     * selects an aimed shot.
     */
    public NumberPool rangePool;
    public NumberPool heightPool;

    /**
     * Guards _deallocateClass against running again while it is still in progress.
     */
    public boolean deallocating = false;

    /**
     * Base id 303 is passed with the map entry; the crab bullet pool is initialised only after the
     * enemy itself is fully set up.
     */
    public EnemyCrab(EntityMapInfo entityMapInfo) {
        super(303, entityMapInfo);
        initializeEnemy();
        Bullet.initCrabBulletPool();

    }

    /**
     * Needs the skeleton from setAnimationAndCollision; shoot reads this bone's world position as
     * the bullet origin.
     */
    private void findShootBone() {
        shootBone = animation.skeleton.skeleton.findBone("bone14");
    }

    /**
     * Turns a comma-separated attribute such as "100,250,-999" into the pool [100f, 250f, -999f],
     * using defaultValStr when the map entry lacks the key. Float.parseFloat trims spaces around
     * each entry, but an entry that is not a number throws NumberFormatException.
     */
    private NumberPool parseFloatPool(String key, String defaultValStr) {
        String value = entityMapInfo.attributes.getOrDefault(key, ""+defaultValStr);

        String[] strPool = value.split(",");
        Float[] floatPool = new Float[strPool.length];

        for (int j = 0; j < strPool.length; j++) {
            floatPool[j] = Float.parseFloat(strPool[j]);
        }

        return new NumberPool<>(floatPool);
    }

    private void loadConstantsFromConfig() {
        // Because attributes is an instance field, this only skips loading when the same crab has
        // already loaded its config.
        if (attributes != null) return;
        attributes = new ConfigurationAttributes("Configs/GameObjects/enemies/waterEnemies/EnemyCrab.csv");
    }

    private void setAnimationAndCollision() {
        // The crab assets are loaded before SkeletonAnimation reads BitmapCacher.crabAssets.
        BitmapCacher.loadCrabAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.crabAssets);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    private void setCommonStates() {
        idle_anim = Constants.CRAB.stand;
        throw_attack_anim = Constants.CRAB.attack;
        // The freeze state reuses the hurt animation.
        hurt_anim = freeze_anim = Constants.CRAB.hurt;
        die_anim = Constants.CRAB.die;
        patrol_anim = Constants.CRAB.walk;
        jumpOverHurt_anim = Constants.CRAB.jumpOver;
    }

    @Override
    public void onStateEnter(State state) {

    }

    @Override
    public void applyRotationOnPath() {
    }

    @Override
    public void _deallocateClass() {
        // Returning early on a nested call stops the config and VFX from being disposed twice.
        if (deallocating)
            return;

        deallocating = true;


        // The config belongs to this instance alone, so it is disposed here rather than shared as
        // with the static configs.
        if (attributes != null) {
            attributes.dispose();
        }
        attributes = null;

        heightPool = null;
        rangePool = null;

        if(additiveVFX != null)
            additiveVFX._deallocateClass();
        additiveVFX = null;

        super._deallocateClass();

        // Cleared at the end so a later deallocation of this instance is not skipped.
        deallocating = false;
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
            case "IsIdleLoopComplete": {
                condition = new IsIdleLoopComplete();
                break;
            }
            case "IsAttackLoopComplete": {
                condition = new IsAttackLoopComplete();
                break;
            }
            case "IsFreeze": {
                condition = new IsFreeze();
                break;
            }
            case "IsPlayerInRange": {
                condition = new IsPlayerInRange();
                break;
            }
        }
        return condition;
    }

    @Override
    public State getState(String stateName) {
        switch (stateName) {
            case "Idle": {
                return new Idle(this);
            }
            case "Patrol": {
                return new Patrol(this);
            }
            case "Die": {
                return new Die(this);
            }
            case "Hurt": {
                return new Hurt(this, true);
            }
            case "Freeze": {
                return new Freeze(this);
            }
            case "Throw": {
                return new Shoot(this, true);
            }
            default: {
                GameError.showError("State Missing " + stateName + " For Entity = " + this.getClass().getSimpleName());
                return null;
            }
        }
    }

    public void initializeEnemy() {
        // Order matters: readAttributes reads attributes.*, and findShootBone needs the skeleton
        // created by setAnimationAndCollision.
        loadConstantsFromConfig();
        readAttributes();

        setAnimationAndCollision();
        findShootBone();

        initialiseCommonVariablesAfterCreationOFEnemy(attributes);

        setCommonStates();

        // statesDirectory and defaultState are read only after
        // initialiseCommonVariablesAfterCreationOFEnemy(attributes) has run; changeState is given
        // null as its argument.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);

        isGroundEnemy = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this, polygonSpriteBatch, point);
    }

    @Override
    public void readAttributes() {
        // Each value comes from the map entry when present, otherwise from the CSV default, which
        // is turned into text and parsed. For example, a map "HP" of "40" wins over the config's
        // hp.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + attributes.hp));

        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + attributes.speed));
        // The horizontal velocity starts at the movement speed.
        velocity.posX = movementSpeed;
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + attributes.damage));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + attributes.gravity));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + attributes.maxDownwardVelocity));

        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + attributes.range));

        // The loop counts go through Integer.parseInt, so a value such as "2.5" throws
        // NumberFormatException.
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", "" + attributes.attackLoop));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", "" + attributes.idleLoop));

        // Boolean.parseBoolean gives true only for "true" in any letter case; every other value
        // gives false.
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + attributes.checkBothSide));

        rangePool = parseFloatPool("weaponRange", attributes.weaponRange);
        heightPool = parseFloatPool("weaponHeight", attributes.weaponHeight);

        bulletData.speed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("bulletSpeed", "" + attributes.bulletSpeed));

    }

    @Override
    public void resetEnemy() {

    }

    @Override
    public void shoot() {
        // Each shot takes one range and one height; the pools are parallel but are drawn from
        // independently.
        float maxR = (Float) rangePool.acquire();

        float maxH = (Float) heightPool.acquire();
        Point velocity = null;

        // A copy, so the aimed branch can add 0.1 to the bullet's gravity without changing the
        // crab's own gravity.
        float tempGravity = gravity;
        // a range of -999 aims the bullet at the player
        if (maxR == -999.0F) {
            // Aimed shot: for example, a player posX of 500 and shootBone.getWorldX() of 300 give a range
            // of 200. The sign of the range sets the direction, so neither facingDirection nor
            // bulletSpeed is applied.
            float range = ViewGamePlay.player.position.posX - shootBone.getWorldX();
            velocity = Utility.launchVelocity(maxH, range, gravity);
            tempGravity += 0.1f;
        } else {
            // Fixed arc: launchVelocity is scaled by facing and bullet speed. For example, a
            // result of (3, -5) with facingDirection -1 and speed 2 gives (-6, -10).
            velocity = Utility.launchVelocity(maxH, maxR, gravity);
            velocity.posX *= facingDirection * bulletData.speed;
            velocity.posY *= bulletData.speed;
        }

        // The bullet starts at the shoot bone and is drawn one draw-order step after the crab.
        bulletData.setBulletValues(shootBone.getWorldX(), shootBone.getWorldY(), velocity.posX, velocity.posY, tempGravity, 1, 1, 0, 1, drawOrder + 1);
        CrabBullet.generateBullet(bulletData);
    }

    @Override
    public void updateEnemy() {
        // Animation and collision advance before the state machine, so states see this frame's
        // bounds.
        animation.update();
        collision.update();

        stateManager.update();

        // The skeleton is flipped exactly when facingDirection is 1, after the states may have
        // changed the facing this frame.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);

    }

    @Override
    public void onCollisionEnemy(GameObject obj) {

    }
}
