/*
 * Moves one coaster entity along its PathWay each frame, turns it smoothly toward its direction of
 * travel, and carries any child entities by the same step. The constructor records the starting
 * pose, and resetToStart restores it together with the path indices. update advances the position
 * by the PathWay result scaled by the shared SnakeCollision speed and dt. release nulls the entity
 * and start point, so the other methods that dereference them are for use before it only.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.SnakeCollision;

/**
 * A single coaster car.
 */
public class CoasterCar {

    /**
     * Re-entry guard for release. It is true only while release runs, so a nested call made during
     * entity teardown returns early.
     */
    public boolean isDeallocating = false;

    public Entity entity;
    public Point startPosition;
    public float startRotation;
    public boolean isActive = false;


    //Entity's position values during the previous frame
    public float previousX, previousY;
    public float previousRotation;

    //Change in values during the current frame
    public float deltaX, deltaY;
    public float deltaRotation;

    public SnakeCollision snakeCollision;


    public boolean facingForward = true;

    public CoasterCar(Entity entity, boolean facingForward, SnakeCollision snakeCollision)
    {
        this.entity = entity;
        this.facingForward = facingForward;
        // Kept as its own Point so that later movement of entity.position leaves the start pose
        // intact for resetToStart.
        startPosition = new Point(entity.position);
        startRotation = entity.rotation;
        this.snakeCollision = snakeCollision;
    }

    public void release()
    {
        if(isDeallocating) return;

        isDeallocating = true;

        if(entity != null)entity._deallocateClass();
        entity = null;
        if(startPosition != null)startPosition.unlock();
        startPosition = null;

        isDeallocating = false;
    }

    public float calculateSmoothedRotation(Point velocity, float previousRotation)
    {
        // The angle comes from the absolute velocity components and is then placed in its quadrant
        // by the signs below. The remaining case, non-negative x with non-positive y, keeps it
        // unchanged.
        float angle = Utility.atan2Deg(Math.abs(velocity.posX), Math.abs(velocity.posY));

        if (velocity.posX < 0 && velocity.posY < 0) {
            angle = 180 - angle;
        } else if (velocity.posX < 0 && velocity.posY >= 0) {
            angle = 180 + angle;
        } else if (velocity.posX > 0 && velocity.posY > 0) {
            if (previousRotation < 90) {
                previousRotation += 360;
            }
            angle = 360 - angle;
        }

        if (!facingForward) angle -= 180;

        // previousRotation is shifted by a full turn so that it lies within 180 of the target and
        // the blend takes the short way. For example, previous 350 and target 10 give 350 - 10 =
        // 340, which is over 180, so previous becomes -10 and the blend runs from -10 toward 10.
        if (previousRotation - angle > 180) {
            previousRotation -= 360;
        } else if (angle - previousRotation > 180) {
            previousRotation += 360;
        }

        DebugScreenDisplay.addValue("Car angle", angle);
        DebugScreenDisplay.addValue("Car prev angle", previousRotation);

        return Utility.lerp(previousRotation, angle, 0.1f);
    }

    public Entity getEntity() {return entity;}

    public PathWay getPathWay() {return entity.pathWay;}

    public void paint(PolygonSpriteBatch batch, Point shake){
        entity.paint(batch, shake);
    }

    public void resetToStart() {

        entity.reset();
        entity.pathWay.restoreIndices();
        entity.position.set(startPosition);
        entity.rotation = startRotation;

    }

    public void setPathWay(PathWay pathWay) {
        entity.pathWay = pathWay;
    }

    /// Updates car position and rotation along the path.
    public void update(float dt) {

        //Update entity.position
        previousX = entity.position.posX;
        previousY = entity.position.posY;
        previousRotation = entity.rotation;

        entity.velocity = entity.pathWay.moveAlongPath(entity.position, entity.velocity, snakeCollision.speed * dt, 0);
        entity.position.posX += entity.velocity.posX * snakeCollision.speed * dt;
        entity.position.posY += entity.velocity.posY * snakeCollision.speed * dt;

        //Update entity.rotation
        entity.rotation = calculateSmoothedRotation(entity.velocity, entity.rotation);

        // Update children if any
        if (entity.childrenList == null) return;

        // These deltas are refreshed only when the entity has a children list. Sine and cosine are
        // computed once here and shared by every child.
        deltaX = entity.position.posX - previousX;
        deltaY = entity.position.posY - previousY;
        deltaRotation = entity.rotation - previousRotation;

        float sinma = Utility.sinDeg(deltaRotation);
        float cosma = Utility.cosDeg(deltaRotation);

        for (int i = 0; i < entity.childrenList.size(); i++) {
            Entity child = entity.childrenList.get(i);
            child.updateFromParent(deltaX, deltaY, entity.rotation - previousRotation, sinma, cosma);
        }
    }
}
