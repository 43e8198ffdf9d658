/*
 * Builds a puffer fish enemy whose CSV config is shared by all instances through a static field.
 * It uses a plain AABB collision on "layerShell" and a small state set. The fish rotates to follow
 * its velocity while on a path. A map attribute "belongsTo" can name a giant crab (entity ID 809)
 * that the fish registers with once all objects exist. On contact with that crab, the fish either
 * loses all its HP, when the crab is stunned, or sends the crab event 600.
 */
package com.taltavik.newgameproject.enemies.waterEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.bosses.giantCrab.EnemyGiantCrab;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.anglerFish.AnglerIdle;
import com.taltavik.newgameproject.enemies.semiBosses.gorilla.IsInCamRect;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemyPufferFish extends Enemy {
    /**
     * Static, so the first puffer fish loads the config and later ones reuse it until
     * _deallocateStatic disposes it.
     */
    public static ConfigurationAttributes attributes;
    public boolean deallocating = false;


    public EnemyPufferFish(EntityMapInfo entityMapInfo) {
        super(309, entityMapInfo);
        initializeEnemy();
    }

    public static void _deallocateStatic() {
        if (attributes != null) {
            attributes.dispose();
        }
        attributes = null;
    }


    public static void _initStatic() {
        // Drops the reference without disposing it.
        attributes = null;
    }

    private void loadConstantsFromConfig() {
        if (attributes != null) return;
        attributes = new ConfigurationAttributes("Configs/GameObjects/enemies/waterEnemies/EnemyPufferFish.csv");
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.pufferFishAssets);
        // A plain AABB is used here, unlike the skeleton-based box the crab and piranha use.
        collision = new CollisionAABB(this);
        collision.setLayerName("layerShell");
    }

    private void setCommonStates() {
        idle_anim = Constants.PUFFER_FISH.swim;
        patrol_anim = Constants.PUFFER_FISH.swimFast;
        hurt_anim = Constants.PUFFER_FISH.hurt;
        die_anim = Constants.PUFFER_FISH.die;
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
        // The target angle comes from atan2Deg with velocity x and y in that order.
        float targetRotation = Utility.atan2Deg(velocity.posX, velocity.posY);

        // Facing -1 mirrors the angle, so a target of 30 becomes 150.
        if (facingDirection == -1)
            targetRotation = -targetRotation + 180;

        // Blends 15% toward the target each call, then normalises the result.
        rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, targetRotation, (float) 0.15));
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
            case "IsInCamRect": {
                condition = new IsInCamRect();
                break;
            }
        }
        return condition;
    }

    @Override
    public State getState(String stateName) {
        switch (stateName) {
            case "Idle": {
                // The idle state reuses AnglerIdle.
                return new AnglerIdle(this);
            }
            case "FollowPath": {
                return new FollowPath(this);
            }
            case "Die": {
                return new Die(this);
            }
            case "Hurt": {
                return new Hurt(this, false);
            }

            default: {
                GameError.showError("State Missing " + stateName + " For Entity = " + this.getClass().getSimpleName());
                return null;
            }
        }
    }

    public void initializeEnemy() {
        // Assets come before the skeleton, and the config before readAttributes and the common
        // setup that reads it.
        BitmapCacher.loadPufferFishAssets();

        loadConstantsFromConfig();
        setAnimationAndCollision();
        setCommonStates();
        readAttributes();

        initialiseCommonVariablesAfterCreationOFEnemy(attributes);
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);

        isWaterEnemy = true;

    }

    @Override
    public void onCollisionEnemy(GameObject obj) {
        // 809 is the giant crab boss
        if (obj.ID == 809) {
            // Against a stunned crab, the fish's own HP drops to 0; otherwise the crab receives
            // event 600 with this fish as the source.
            if (obj.enemy.isStunned == true) {
                currentHP = 0;
            } else {
                obj.enemy.onExternalEvent(600, this);
            }
        }
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();

        // "---" is the fallback that means the fish has no parent.
        String parentName = entityMapInfo.attributes.getOrDefault("belongsTo", "---");

        switch (parentName) {
            case "---":
                return;

            default:
                // The parent is looked up by name in PolygonMap.namedEntities, so it must be
                // registered there by the time this runs.
                Entity parent = PolygonMap.namedEntities.get(parentName);

                // Only a parent with ID 809 is cast to EnemyGiantCrab and given this fish; other
                // parents are ignored.
                if (parent.ID == 809) {
                    ((EnemyGiantCrab) parent).addPufferFish(this);
                }


        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(this, polygonSpriteBatch, point);
    }

    @Override
    public void readAttributes() {
        // Only HP, damage and speed are read; each takes the map entry's value or the CSV default.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + attributes.hp));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + attributes.damage));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + attributes.speed));
    }

    @Override
    public void resetEnemy() {
        // Restarts the attack timer and puts the collision back on "layerShell", the layer set in
        // setAnimationAndCollision.
        attackTimer.restart();
        collision.setLayerName("layerShell");
    }

    @Override
    public void updateEnemy() {
        // Animation and collision advance before the state machine; the skeleton is flipped
        // exactly when facingDirection is 1.
        animation.update();
        collision.update();

        stateManager.update();

        animation.skeleton.skeleton.setFlipX(facingDirection == 1);


    }
}
