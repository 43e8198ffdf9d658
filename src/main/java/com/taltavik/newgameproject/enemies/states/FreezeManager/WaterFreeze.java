/*
 * Floats an enemy in water. start binds the owner, restarts its revive timer and sets the float
 * constants. Each execute runs updateWaterMotion, which adds a fixed sink step and a depth-based
 * lift to vertical velocity, then sways the enemy sideways on a turning angle. onTrigger and
 * execute share hitTriggered, so a contact with an ID 11 object pushes the enemy only once until
 * that flag is cleared.
 */
package com.taltavik.newgameproject.enemies.states.FreezeManager;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.views.ViewGamePlay;

class WaterFreeze implements Behavior {

    public Enemy enemy;

    public float waterTop;
    public float collisionHeight;
    public float gravityStep;
    public float buoyancyFactor;
    public float floatSpeed;
    public float buoyancy;
    public boolean hitTriggered;
    public final float dragCoefficient = 0.2f;
    public float speedScale;
    public float rotationSpeed;

    @Override
    public void onTrigger(GameObject other) {
        // The push fires once per contact; hitTriggered is cleared again by start, reset, or
        // execute when logHomePressed is true.
        if (other.ID == 11 && !hitTriggered) {
            if (ViewGamePlay.player.velocity.posY > 0) {
                enemy.velocity.posY = 6f;
            }
            hitTriggered = true;
        }
    }

    @Override
    public void start(Enemy owner) {
        enemy = owner;

        hitTriggered = false;
        enemy.reviveTimer.restart();

        initialize();
    }

    public final void updateWaterMotion() {
        // Vertical motion is halved while position.posY is at or before waterTop and restored once
        // top reaches it; between the two cases the previous scale is kept.
        if (enemy.position.posY <= waterTop) {
            speedScale = 0.5f;
        } else if (enemy.top >= waterTop) {
            speedScale = 1f;
        }

        // Buoyancy here still holds last frame's value, because it is recomputed below. With
        // gravityStep 0.3 and full submersion giving buoyancy -0.56, velocity changes by -0.26 per
        // frame; fully out of the water it changes by +0.3.
        enemy.velocity.posY += gravityStep + buoyancy;

        // The lower bound of -3 keeps the lift from building up speed without limit.
        if (enemy.velocity.posY < -3) {
            enemy.velocity.posY = -3;
        }

        float submergedDepth = getSubmergedDepth();
        float buoyancyRatio = submergedDepth / collisionHeight * buoyancyFactor;

        buoyancy = buoyancyRatio * -dragCoefficient;

        enemy.position.posY += enemy.velocity.posY * speedScale;

        // The angle turns 1.8 degrees a frame, so the sideways cosine sway repeats every 200
        // frames.
        moveAlongAngle(enemy.position, 1f, rotationSpeed);
    }

    public final void moveAlongAngle(Point position, float speed, float angularVelocity) {
        enemy.velocity.posX = Utility.cosDeg(enemy.movementAngle);
        enemy.position.posX = position.posX + enemy.velocity.posX * speed;
        enemy.movementAngle += angularVelocity;
    }

    @Override
    public void execute() {
        updateWaterMotion();

        if (ViewGamePlay.player.logHomePressed()) {
            hitTriggered = false;
        }
    }

    @Override
    public void reset() {
        hitTriggered = false;
        if (!enemy.isWaterEnemy) {
            enemy.takeDamage(null, 999);
            enemy.maxVelocityY = 10;
        }
    }

    // ===== Helper methods =====
    // Depth of the body below the water surface
    public final float getSubmergedDepth() {
        float breachLimit = waterTop;
        // A top at or past the surface counts as full height and a bottom before it counts as
        // zero. In between, the depth is how far bottom lies past waterTop.
        if (enemy.top >= breachLimit) return collisionHeight;
        if (enemy.bottom < breachLimit) return 0;
        return enemy.bottom - breachLimit;
    }

    /**
     * Needs currentWater and collision to be set on the enemy. They are read once, so water
     * changes are only seen when start runs again.
     */
    public final void initialize() {
        waterTop = enemy.currentWater.top;
        collisionHeight = enemy.collision.getHeight();

        enemy.velocity.posY = 4;
        float motionMagnitude = 1.5f;
        floatSpeed = motionMagnitude;
        buoyancyFactor = 2.8f;
        gravityStep = motionMagnitude * dragCoefficient;
        buoyancy = buoyancyFactor * -dragCoefficient * (getSubmergedDepth() / collisionHeight);

        speedScale = 1.0f;
        rotationSpeed = 1.8f;
    }
}
