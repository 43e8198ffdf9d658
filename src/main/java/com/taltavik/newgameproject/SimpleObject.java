/*
 * Moves a single object by its velocity on every update and lets switch events set that velocity.
 * The constructor stores the newest instance in a static field, which _deallocateStatic later
 * tears down. savedVelocity keeps the first nonzero speed for each axis alongside the live
 * velocity. The bounds checks report the object as inside any rect and due for update, so it is
 * never culled.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * Object driven by switch events that moves by its velocity every frame.
 */
public class SimpleObject extends GameObject{
    /**
     * Each constructor call overwrites this, so it points to the most recently built object.
     */
    public static SimpleObject instance = null;
    public boolean deallocating = false;

    /**
     * Holds the first nonzero speed for each axis set by a switch. Only removeSpeed clears X back
     * to zero, and nothing clears Y.
     */
    public Point savedVelocity = new Point(0, 0);

    public static SimpleObject getInstance() {
        return instance;
    }

    public static void _deallocateStatic() {
        if (instance != null)
            instance._deallocateClass();
        instance = null;
    }

    public SimpleObject(EntityMapInfo entityMapInfo) {
        super(9999, entityMapInfo);
        instance = this;
        collision = new CollisionBlender(this);
    }

    /**
     * Left empty because the two overrides below answer true for any rect, so no bounds are needed
     * for culling.
     */
    @Override
    public void updateObjectBounds() {
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return true;
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        return true;
    }

    @Override
    public void update() {
        // Velocity is added once per update call with no frame-time scaling, so a speed of 3 moves
        // the object 3 units per update.
        position.posX += velocity.posX;
        position.posY += velocity.posY;
        collision.update();
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        collision.paint(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        drawPosition(polygonSpriteBatch, cameraPoint);
        // Only a positive X speed prints moving; zero or negative X prints stopped.
        if (velocity.posX > 0) {
            drawString(polygonSpriteBatch, "moving", 0, cameraPoint);
        } else {
            drawString(polygonSpriteBatch, "stopped", 0, cameraPoint);
        }
    }

    @Override
    public void animationEvent(int i, float v, String s) {
    }

    @Override
    public void animationStateComplete(int i) {
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean onCollision(GameObject collidedObject) {
        return false;
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while the superclass teardown runs.
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (savedVelocity != null) {
            savedVelocity.unlock();
        }
        savedVelocity = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void onSwitchEvent(Switch_v2 enable, String name, float value) {
        // Example: speedX 5 sets velocity X and saved X to 5. A later speedX 8 changes only the
        // velocity, and saved X stays 5. removeSpeed zeroes both, so the next speedX is saved
        // again. Unknown names are ignored.
        switch (name) {
            case "speedX":
                velocity.posX = value;
                if (savedVelocity.posX == 0)
                    savedVelocity.posX = value;
                // Only X is forwarded to the player; speedY changes this object alone.
                ViewGamePlay.player.setSpeedX(velocity.posX);
                break;
            case "speedY":
                velocity.posY = value;
                if (savedVelocity.posY == 0)
                    savedVelocity.posY = value;
                break;
            case "removeSpeed": {
                velocity.posX = 0;
                savedVelocity.posX = 0;
            }
        }
    }
}
