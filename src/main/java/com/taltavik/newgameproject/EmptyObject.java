/*
 * Acts as an invisible container on the map: its rectangle bounds are offsets from its position,
 * taken from the map entry. It moves along an optional path, rotates by angularVelocity each
 * update and removes itself once its children list exists but is empty. A do-nothing Animation
 * stands in for a real one, and its loop-count and frame-count queries report the bound height and
 * width. resetGameObject re-registers the object with the map and grid, then carries fruit
 * children to its current position.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;

public class EmptyObject extends GameObject {

    public EmptyObject(EntityMapInfo mapEntityInfo) {
        super(8999, mapEntityInfo);
        initialize();
    }


    public boolean deallocating = false;
    /**
     * Set on the pivot objects DecorationPolygon creates to move polygons that share a position.
     */
    public boolean isPivot;

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    // Moves only the fruit children that are not kept alive along with this object
    public final void moveFruitChildren() {
        if (childrenList == null) return;
        // Deltas are taken from the values last stored by saveOldParameters. For example, a move
        // from x 100 to x 130 gives dx = 30.
        float dx = position.posX - oldX;
        float dy = position.posY - oldY;
        float dr = rotation - oldRotation;
        // The rotation change is in degrees. Its sin and cos are stored in the inherited fields
        // before being passed on to each child.
        sinOfRotationChange = Utility.sinDeg(dr);
        cosOfRotationChange = Utility.cosDeg(dr);

        for (int j = 0; j < childrenList.size(); j++) {
            Entity parentedChild = childrenList.get(j);
            // Only children whose name contains "Fruit" and that are not kept alive are moved, and
            // each is marked inside the update rect first.
            if (parentedChild.name.contains("Fruit") && !parentedChild.keepAlive) {
                parentedChild.isInsideUpdateRect = true;
                parentedChild.updateFromParent(dx, dy, dr, sinOfRotationChange, cosOfRotationChange);
            }
        }
    }

    @Override
    public void animationEvent(int trackID, float trackTime, String event) {

    }

    @Override
    public void animationStateComplete(int trackID) {

    }

    @Override
    public boolean onCollision(GameObject other) {


        return false;
    }


    public void followPath() {
        velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);
        position.posX += velocity.posX * movementSpeed;
        position.posY += velocity.posY * movementSpeed;
    }

    public void initialize() {
        // Defaults to 2 here, while resetGameObject falls back to 0.
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "2"));
        angularVelocity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("angularVelocity", "0"));
        // Bounds depend only on position and entityMapInfo, so they can be computed before the
        // animation exists.
        updateObjectBounds();
        animation = new Animation() {
            @Override
            public void update() {

            }

            @Override
            public void play(int animationID, boolean loop, int loopCount) {

            }

            @Override
            public void setFrame(int frameID) {

            }

            @Override
            public int getLoopCount() {
                // Reports the bound height, truncated; for example, top 10 and bottom 60.5 give
                // 50.
                return (int) (bottom - top);
            }

            @Override
            public int getTotalFrames() {
                return (int) (right - left);
            }

            @Override
            public void deallocate() {

            }
        };
        // Stores the starting state so the first parent delta is measured from the initial
        // placement.
        saveOldParameters();
    }


    @Override
    public void onExternalEvent(int eventID, Entity parent) {
        super.onExternalEvent(eventID, parent);
        // Events 606 and 607 are forwarded to parentWave with parentWave as the parent, so
        // parentWave must be set when they arrive.
        if (eventID == 606) {
            parentWave.onExternalEvent(606, parentWave);
        } else if (eventID == 607) {
            parentWave.onExternalEvent(607, parentWave);
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String event, float riseTo) {
        if (event.equalsIgnoreCase("speed")) {
            // "speed" is matched case-insensitively and sets only the target speed.
            // "angularVelocity" is matched exactly and applies at once.
            targetMovementSpeed = riseTo;
        }

        if (event.equals("angularVelocity")) {
            angularVelocity = riseTo;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {

    }


    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (pathWay != null) pathWay.drawDebug(polygonSpriteBatch, cameraPosition);

        // Outlines the bounds rectangle in screen space with four 3-wide lines.
        Bitmap.drawLine(polygonSpriteBatch, left - cameraPosition.posX, top - cameraPosition.posY, left - cameraPosition.posX, bottom - cameraPosition.posY, 3, 255, 0, 255, 255);
        Bitmap.drawLine(polygonSpriteBatch, left - cameraPosition.posX, top - cameraPosition.posY, right - cameraPosition.posX, top - cameraPosition.posY, 3, 255, 0, 255, 255);
        Bitmap.drawLine(polygonSpriteBatch, left - cameraPosition.posX, bottom - cameraPosition.posY, right - cameraPosition.posX, bottom - cameraPosition.posY, 3, 255, 0, 255, 255);
        Bitmap.drawLine(polygonSpriteBatch, right - cameraPosition.posX, bottom - cameraPosition.posY, right - cameraPosition.posX, top - cameraPosition.posY, 3, 255, 0, 255, 255);
    }

    @Override
    public void removeFromCinematicTimeLines() {
        // A kept-alive object stays on its cinematic timelines.
        if (!keepAlive) super.removeFromCinematicTimeLines();
    }


    @Override
    public void resetGameObject() {
        // Re-adds the object to the map and its grid cell, resets both speeds, re-initialises the
        // path, then moves fruit children by the difference from their saved state.
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), this, name);
        PolygonMap.getInstance().updateGridFor(this);
        movementSpeed = targetMovementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "0"));
        if (pathWay != null) pathWay.initialize(this);
        moveFruitChildren();

    }

    @Override
    public void setCinematicUpdateType(EntityMapInfo entityMapInfo) {
        super.setCinematicUpdateType(entityMapInfo);
    }

    @Override
    public void setKeepAlive() {
        keepAlive = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
        if (keepAlive) PolygonMap.getInstance().removeNamed(this);
    }

    @Override
    public boolean shouldUpdateGridCell() {
        // The grid cell needs updating only when the object can move: a moving path, moving with
        // the player, or a playing cinematic.
        return ((movementSpeed != 0 && pathWay != null) || moveWithPlayer || isCinematicPlaying);
    }

    @Override
    public void update() {
        if (pathWay != null) followPath();
        rotation += angularVelocity;
        // A null children list never triggers removal; only a list that exists but is empty does.
        if (childrenList != null && childrenList.size() == 0) setRemove(true);

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void updateAnimAndCollOnReset() {
    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        super.updateAfterCinematicTimeLineUpdate();
        if (childrenList != null && childrenList.size() == 0) setRemove(true);
    }

    public boolean updateChildrenManually = false;

    @Override
    public void updateChildren() {
        if (!updateChildrenManually) {
            super.updateChildren();
        } else {
            // The manual mode calls updateFromParentEmpty on every child. It assumes childrenList
            // is not null.
            for (int j = 0; j < childrenList.size(); j++) {
                Entity entity = childrenList.get(j);
                entity.isInsideUpdateRect = true;
                entity.updateFromParentEmpty();

            }
        }
    }

    @Override
    public void updateObjectBounds() {
        // Offsets are read as [left, top, right, bottom]. For example, posX 100 with bounds[0] =
        // −20 gives left = 80.
        left = position.posX + entityMapInfo.bounds[0];
        right = position.posX + entityMapInfo.bounds[2];
        top = position.posY + entityMapInfo.bounds[1];
        bottom = position.posY + entityMapInfo.bounds[3];
    }

    @Override
    public void deallocate() {
    }
}
