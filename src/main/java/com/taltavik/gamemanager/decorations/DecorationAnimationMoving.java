/*
 * Extends the decoration into an entity that moves, driven by a path or by velocity, and follows
 * its parent's translation and rotation. Each update refreshes the animation and collision,
 * follows the path if there is one, optionally turns toward the velocity, and then moves the
 * skeleton to the new position. Every position change rebuilds the bounds, without parallax.
 * Painting drops the parent's parallax, frame throttling and tutorial text.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.SpineSkeleton;

public class DecorationAnimationMoving extends DecorationAnimation {
    public float moveDeltaY;
    public float moveDeltaX;
    public boolean isReleasing = false;
    public boolean dontRotateWithParent;
    // 1 = pingPong, 2 = once, 3 = loop, 4 = path
    public int rotationMode;


    public DecorationAnimationMoving(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        super(skeletonResources, entityMapInfo);
        this.ID = 358;
        // This replaces the doubled time scale that the parent sets when frameRate is absent.
        this.skeletonAnimation.skeleton.setTimeScale(1f);
        dontRotateWithParent = entityMapInfo.attributes.containsKey("dontRotateWithParent");
        // This replaces the depth-expanded bounds from the parent constructor with plain scaled
        // bounds.
        updateObjectBounds();

        String rotationAttr = (String) entityMapInfo.attributes.getOrDefault("rotationType", "");
        switch (rotationAttr) {
            case "once":
                rotationMode = 2;
                break;
            case "loop":
                rotationMode = 3;
                break;
            case "pingPong":
                rotationMode = 1;
                break;
            case "path":
                rotationMode = 4;
                break;
        }
    }


    private void applyVelocity() {
        // The per-update step is speed × velocity. Example: speed 2 and velocity (3, -1) move the
        // entity by (6, -2).
        moveDeltaX = this.movementSpeed * this.velocity.posX;
        moveDeltaY = this.movementSpeed * this.velocity.posY;
        translatePosition(moveDeltaX, moveDeltaY);
    }

    private void followPath() {
        //move along the way
        this.velocity = this.pathWay.moveAlongPath(this.position, velocity, movementSpeed, this.pathType);
        applyVelocity();
    }


    private boolean isPathInMap(Rect updateRect) {
        // This is a box-overlap test between the path's extent and the rect, with left plus the
        // draw width as the rect's right edge.
        return this.pathWay.minX < updateRect.getLeft() + updateRect.getDrawWidth() && this.pathWay.maxX > updateRect.getLeft() && this.pathWay.minY < updateRect.getBottom() && this.pathWay.maxY > updateRect.getTop();
    }

    public final void translatePosition(float deltaX, float deltaY) {
        this.position.posX += deltaX;
        this.position.posY += deltaY;
        this.updateObjectBounds();
    }

    public final void rotateTowardVelocity() {
        float targetDegree;
        if (velocity.posX == 0) {
            // A purely vertical velocity is handled without atan2: posY of 0 or less gives 90,
            // otherwise -90.
            targetDegree = velocity.posY <= 0 ? 90 : -90;
        } else {
            targetDegree = -Utility.atan2Deg(velocity.posX, velocity.posY);
        }
        // Each call closes 10% of the angular gap, so the rotation eases toward the target over
        // several updates.
        this.rotation = Utility.lerpAngle(this.rotation, targetDegree, 0.1f);
    }

    public void updateAnimationAndCollision() {
        this.skeletonAnimation.update();
        this.collisionSpine.update();
    }

    @Override
    public void _deallocateClass() {
        // A separate guard, because the parent clears its own flag before this call returns.
        if (isReleasing) {
            return;
        }
        isReleasing = true;
        super._deallocateClass();
        isReleasing = false;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect sr) {
        // No parallax shift and no GUI exemption apply here, unlike the parent check.
        return left < sr.right && right > sr.left && top < sr.bottom && bottom > sr.top;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        if (!isVisible || hide) {
            return;
        }
        SpineSkeleton.drawInternal(polygonSpriteBatch, skeletonAnimation.skeleton.skeleton, cameraOffset, isAdditiveAnim);
        skeletonAnimation.skeleton.skeleton.setColor(tintColor);
        drawBounds(polygonSpriteBatch, cameraOffset);
    }

    @Override
    public void resetEntity() {
        super.resetEntity();
        // The subclass re-reads visibility explicitly after the parent reset.
        this.isVisible = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("visible", "true"));
        if (pathWay != null && pathWayBeforeChange == null) {
            pathWay.initialize(this);
        }
        // A saved pre-change path is restored and reinitialised. Otherwise the current path, if
        // any, is reinitialised.
        if (pathWayBeforeChange != null) {
            pathWay = pathWayBeforeChange;
            pathWay.initialize(this);
            pathWayBeforeChange = null;
        }
    }

    @Override
    public void setKeepAlive() {
        // keepAlive defaults to true here, and kept-alive instances are removed from the named
        // lookup.
        this.keepAlive = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
        if (keepAlive) {
            PolygonMap.getInstance().removeNamed(this);
        }
    }

    @Override
    public boolean shouldUpdateObject(Rect sr) {
        if (this.isInsideUpdateRect) {
            return true;
        }
        // A parent counts as loaded when its ID is not -1 and it is inside the rect or was updated
        // last frame. The path test is only used when the parent is not loaded.
        boolean parentLoaded = this.parent.ID != -1 && (this.parent.isInsideUpdateRect || this.parent.wasUpdatedLastFrame());
        boolean isPathInRect = !parentLoaded && this.pathWay != null && isPathInMap(sr);
        boolean isCinematicInRect = this.currentEntityTimeLineManager != null && this.currentEntityTimeLineManager.cinematic.shouldUpdateObject(sr);
        return parentLoaded || isPathInRect || isCinematicInRect || this.isInsideUpdateRect;
    }


    @Override
    public void update() {
        // Eye tracking runs first, then the animation and collision, then the movement. The
        // skeleton is moved to the final position last, so it draws where the path left the
        // entity.
        super.update();
        this.updateAnimationAndCollision();
        if (this.pathWay != null) {
            this.followPath();
            if (this.rotationMode == 4 && this.pathWay != null) {
                rotateTowardVelocity();
            }
        }
        skeletonAnimation.skeleton.skeleton.setX(position.posX);
        skeletonAnimation.skeleton.skeleton.setY(position.posY);
    }


    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        this.updateAnimationAndCollision();
        updateObjectBounds();
    }


    @Override
    public void updateFromParent(float deltaX, float deltaY, float deltaRotation, float deltaScaleX, float deltaScaleY) {
        saveOldParameters();
        float oldX, oldY;
        // The parent's translation is applied first, and the result is then rotated about the
        // parent's position by deltaRotation.
        oldX = this.position.posX += deltaX;
        oldY = this.position.posY += deltaY;
        float rotatedX = Utility.rotateX(parent.position.posX, parent.position.posY, oldX, oldY, deltaRotation);
        float rotatedY = Utility.rotateY(parent.position.posX, parent.position.posY, this.position.posX, this.position.posY, deltaRotation);

        oldX = this.position.posX;
        oldY = this.position.posY;
        // These two lines assign the rotated point directly, since oldX + (rotatedX - oldX) equals
        // rotatedX.
        this.position.posX = oldX + (rotatedX - oldX);
        this.position.posY = oldY + (rotatedY - oldY);
        deltaRotation = dontRotateWithParent ? 0f : deltaRotation;

        this.rotation += deltaRotation;
        // The grid and the children are refreshed after both the position and the rotation change.
        PolygonMap.getInstance().updateGridFor(this);
        updateChildren();
    }
}
