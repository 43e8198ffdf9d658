/*
 * A leader enemy that draws nothing and moves at the front of a list of child objects, turning
 * back when a look-ahead probe finds a blocking patch. Each updateEnemy call marks it for removal
 * once no children remain. It then widens childOffset to the farthest child ahead, probes the
 * collision map beyond that offset, and flips the moving and facing direction when blocked. Last,
 * it runs the state manager and the collision update. The static config is shared by every
 * instance: the first constructor loads it, and _initStatic and _deallocateStatic reset it. After
 * all objects exist, type is copied from the first child's behaviour type, which
 * IsTypeFollowPlayer tests.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.ParentFish;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.HasCrossedPlayer;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInLos;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInWater;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class ParentFish extends Enemy {
    //Configuration attributes
    public static ConfigurationAttributes config;
    //Local variables
    public float childOffset;
    /**
     * Set while _deallocateClass runs, so a nested call during the superclass teardown returns at
     * once; it is cleared again afterwards.
     */
    public boolean isDeallocating = false;

    public ParentFish(EntityMapInfo e) {
        super(308, e);
        initializeEnemy();
    }

    /**
     * Disposes and drops the shared config, so the next loadConstantsFromConfig rereads the CSV.
     */
    public static void _deallocateStatic() {
        if (config != null) {
            config.dispose();
        }
        config = null;
    }

    /**
     * Only clears the shared reference, so the next constructor loads the config afresh; unlike
     * _deallocateStatic it does not dispose an existing instance.
     */
    public static void _initStatic() {
        config = null;
    }

    // Looks ahead past the farthest child for a blocking patch and stops or snaps to its edge
    private void checkIfCanMoveForward() {
        // The probe sits ahead of the body by speed, half width and childOffset, in the moving
        // direction; e.g. posX 100, velocity 2, width 20, childOffset 30 and direction -1 give x1
        // = 100 - 42 = 58.
        float x1 = position.posX + (velocity.posX + collision.getWidth() / 2 + childOffset) * movingDirection;
        float y1 = position.posY;
        CollisionPoly poly = PolygonMap.getInstance().getCollisionPolyAtMask(x1, y1, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH);
        // With no polygon the path is free; a polygon without collideFish leaves canMoveForward as
        // it was on the previous frame.
        if (poly == null) canMoveForward = true;
        else if (poly.collideFish) {
            float[] slopes = poly.getSlopeAnglesAtY(position.posY);
            int coordinatePivot = 0;
            // Values are read in pairs, the even index as an x and the odd one as an angle; this
            // keeps the pair whose x is nearest the leading edge one step ahead, without
            // childOffset, and on a tie it keeps the earlier pair.
            for (int i = 2; i < slopes.length; i += 2) {
                if (Math.abs(position.posX + movingDirection * collision.getWidth() / 2 + movingDirection * velocity.posX - slopes[coordinatePivot]) >
                        Math.abs(position.posX + movingDirection * collision.getWidth() / 2 + movingDirection * velocity.posX - slopes[i])) {
                    coordinatePivot = i;
                }
            }
            // Both parts hold only when MAX_CLIMBABLE_ANGLE is negative, that is, when the
            // direction-signed angle falls between it and zero; the fish then stops and its
            // horizontal speed is zeroed.
            if ((movingDirection * slopes[coordinatePivot + 1]) < 0 && (movingDirection * slopes[coordinatePivot + 1]) > MAX_CLIMBABLE_ANGLE) {
                canMoveForward = false;
                velocity.posX = 0;
            } else {
                // Snaps back so that half the width plus childOffset ends at the chosen x; e.g. x
                // 200, direction 1, width 20 and offset 30 give posX 160. childOffset is reset for
                // the next frame, and the call still reports blocked so updateEnemy turns around.
                position.posX = slopes[coordinatePivot] + (-movingDirection * (collision.getWidth() / 2 + childOffset));
                childOffset = 0;
                canMoveForward = false;
            }
        }
    }

    /**
     * The first instance loads the config, and later instances reuse it because the field is
     * static.
     */
    private void loadConstantsFromConfig() {
        if (config == null) {
            config = new ConfigurationAttributes("Configs/GameObjects/enemies/waterEnemies/ParentFish.csv");
        }
    }

    private void setAnimationAndCollision() {
        // Only a collision body is created and no skeleton animation, which is why the bone hooks
        // below are empty.
        collision = new CollisionBlender(this);
        collision.setLayerName("enemyLayer");
    }

    @Override
    public void _deallocateClass() {

        if (isDeallocating)
            return;
        isDeallocating = true;

        super._deallocateClass();

        isDeallocating = false;
    }

    @Override
    public void setRootBone() {

    }

    @Override
    public void setImageBone() {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void setAimRotateBone() {

    }

    @Override
    public void setRootBoneScale() {

    }

    // Keeps the distance to the farthest child ahead in the moving direction
    public final void updateChildOffset() {
        // Only children level with or ahead of the parent count, and childOffset can only grow
        // here; the snap in checkIfCanMoveForward is what resets it. E.g. parent at 100 moving +1
        // with children at 90, 130 and 150 gives 50, unless childOffset was already larger.
        if (movingDirection == 1) {
            for (int i = 0; i < childrenList.size(); i++) {
                if (childrenList.get(i).position.posX < position.posX) continue;
                childOffset = Math.abs(childrenList.get(i).position.posX - position.posX) > childOffset ? Math.abs(childrenList.get(i).position.posX - position.posX) : childOffset;
            }
        } else {
            for (int i = 0; i < childrenList.size(); i++) {
                if (childrenList.get(i).position.posX > position.posX) continue;
                childOffset = Math.abs(childrenList.get(i).position.posX - position.posX) > childOffset ? Math.abs(childrenList.get(i).position.posX - position.posX) : childOffset;
            }
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraOffset) {

    }

    @Override
    public void paintDebug(PolygonSpriteBatch polyBatch, Point cameraOffset) {

        super.paintDebug(polyBatch, cameraOffset);
    }

    @Override
    public void onCollisionEnemy(GameObject object) {

    }

    @Override
    public void readAttributes() {
        // Each map attribute falls back to the config value turned into a string; a non-numeric
        // entry makes Float.parseFloat throw. The starting horizontal velocity equals
        // movementSpeed.
        String speed = entityMapInfo.attributes.getOrDefault("speed", config.speed + "");
        movementSpeed = Float.parseFloat(speed);
        velocity.posX = movementSpeed;
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", config.range + ""));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", config.rangeAngle + ""));
    }

    @Override
    public void resetEnemy() {
        readAttributes();
        resetFlags();
    }

    @Override
    public void updateEnemy() {
        // Removal is only flagged here; the rest of this frame's update still runs.
        if (childrenList.size() == 0) {
            setRemove(true);
        }
        // The offset must be refreshed before the probe, because the probe position depends on it.
        updateChildOffset();
        checkIfCanMoveForward();
        if (!canMoveForward) {
            movingDirection = -movingDirection;
            facingDirection = -facingDirection;
        }
        stateManager.update();
        collision.update();
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionType) {
        // An unknown name returns null without any error report, unlike getState.
        switch (conditionType) {
            case "IsPlayerInWater":
                return new IsPlayerInWater();
            case "IsPlayerInLOS":
                return new IsPlayerInLos();
            case "HasCrossedPlayer":
                return new HasCrossedPlayer();
            case "IsTypeFollowPlayer":
                return new IsTypeFollowPlayer();
            default:
                return null;
        }
    }

    @Override
    public State getState(String stateType) {
        switch (stateType) {
            case "Patrol":
                return new ParentPatrol(this);
            case "FollowPlayer":
                return new ParentFollow(this);
        }
        // Reached only for names not matched above; the error is shown and null is returned.
        GameError.showError("State Missing " + stateType + " For Entity = " + this.getClass().getSimpleName());
        return null;
    }

    public final void resetFlags() {
        isAcidBody = false;
        canBePicked = false;
        ignoreJumpOver = true;
    }

    /**
     * The config must load before readAttributes, which takes its defaults from it. The collision
     * body must exist before the common initialisation, and the default state is entered last with
     * no previous state.
     */
    public void initializeEnemy() {
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        initialiseCommonVariablesAfterCreationOFEnemy(config);
        resetFlags();

        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // Reads the first child, so childrenList must not be empty here; a child whose behaviour
        // type differs only triggers an error report, and type keeps the first child's value.
        type = childrenList.get(0).enemy.behaviourType;
        for (int i = 0; i < childrenList.size(); i++) {
            if (type != childrenList.get(i).enemy.behaviourType)
                GameError.showError("" + name + " has children with different type.");
        }

    }

    /**
     * Rotation is eased toward the player first, and velocity then comes from speed and rotation;
     * e.g. speed 2 at rotation 90 gives about (0, 2). Only the horizontal step is multiplied by
     * movingDirection.
     */
    public void moveForward() {
        turnTowardPlayer();
        velocity.posX = movementSpeed * Utility.cosDeg(rotation);
        velocity.posY = movementSpeed * Utility.sinDeg(rotation);
        position.posX += movingDirection * velocity.posX;
        position.posY += velocity.posY;
    }

    /**
     * The angle to the player is mirrored according to facingDirection so it is relative to the
     * way the body faces; each call closes only 5% of the gap, which gives a gradual turn.
     */
    public final void turnTowardPlayer() {
        float toAngle = (float) Utility.angleDegreesPoints(position, ViewGamePlay.player.position);
        toAngle = Utility.normalizeAngle(toAngle);
        toAngle = -1 * facingDirection * Utility.normalizeAngle(toAngle + 180 * facingDirection);
        toAngle = (facingDirection == 1) ? toAngle + 180 : toAngle;
        rotation = Utility.lerpAngle(rotation, Utility.normalizeAngle(toAngle), 0.05f);
    }
}
