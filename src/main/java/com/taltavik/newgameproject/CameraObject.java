/*
 * A scripted camera entity. When manual control is switched on by a cinematic or switch event, it
 * saves the CameraController's current rectangle, freezes the controller and locks player
 * controls. Each frame it then blends the controller's rectangle toward a box built from its own
 * position and scale, or from a parent bone, and eases black letterbox bars in over the GUI.
 * update runs this only outside cinematics, and updateAfterCinematicTimeLineUpdate runs it during
 * them. When control is off, the bars ease out, and once they have nearly vanished the object
 * releases ViewGamePlay.cameraObject.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;

public class CameraObject extends GameObject {
    /**
     * Current bar sizes, eased each frame toward the letterBox targets or toward 0. Left and right
     * are fractions of screen width, top and bottom fractions of screen height.
     */
    public float leftBarAmount;
    public float rightBarAmount;
    public float topBarAmount;
    public float bottomBarAmount;
    /**
     * Eased toward 255 or 0 by applyLetterBox and resetLetterBox.
     */
    public float overlayAlpha = 0f;
    /**
     * The x, y, width, height rectangle handed to CameraController.setCameraBounds on every manual
     * frame and drawn by paintDebug.
     */
    public Rect cameraBounds;

    /**
     * Set for the duration of _deallocateClass so that a nested call returns at once.
     */
    public boolean isDeallocating = false;

    public boolean manualControlActive;
    /**
     * targetRect receives the controller's rectangle each manual frame. savedRect keeps the
     * rectangle from before manual control so disableManualControl can restore it. smoothedRect
     * mirrors the final blended bounds.
     */
    public Rect targetRect = new Rect();
    public Rect savedRect = new Rect();
    public Rect smoothedRect = new Rect();
    /**
     * Blend factor used toward the object's own box. Events set it to a parsed number or back to
     * defaultLerpSpeed.
     */
    public float lerpSpeed;
    public float defaultLerpSpeed;

    public float letterBoxLeft, letterBoxRight, letterBoxTop, letterBoxBottom, letterBoxLerpSpeed;

    public CameraObject(EntityMapInfo entityMapInfo) {
        super(9000, entityMapInfo);
        breakFromParentOnParentDie = true;
        lerpSpeed = 0.1f;
        defaultLerpSpeed = 0.1f;
        // Scale is reset to 1 before the first bounds computation; onCreatedAllObjects repeats
        // both steps once every object exists.
        setScale(1, 1);
        updateBounds(this.entityMapInfo);
        // Converts the edge values into x, y, width, height form.
        cameraBounds = new Rect(left, top, right - left, bottom - top);

        // Bar amounts are fractions of GameManager.screenWidth (sides) and
        // GameManager.screenHeight (top and bottom). The defaults are 7% top and bottom and nothing
        // on the sides. A non-numeric attribute makes parseFloat throw here.
        letterBoxLeft = Float.parseFloat(entityMapInfo.attributes.getOrDefault("letterBoxLeft", "0.00"));
        letterBoxRight = Float.parseFloat(entityMapInfo.attributes.getOrDefault("letterBoxRight", "0.00"));
        letterBoxTop = Float.parseFloat(entityMapInfo.attributes.getOrDefault("letterBoxTop", "0.07"));
        letterBoxBottom = Float.parseFloat(entityMapInfo.attributes.getOrDefault("letterBoxBottom", "0.07"));
        letterBoxLerpSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("letterBoxLerpSpeed", "0.05"));
    }

    /**
     * With a parent bone, the box is centred on position and spans GameManager.screenWidth by
     * GameManager.screenHeight times scale. For example, posX 100, screenWidth 800 and scale 1
     * give left -300 and right 500. Without a bone, the map bounds are offsets from position in
     * the order left, top, right, bottom.
     */
    private void updateBounds(EntityMapInfo entityMapInfo) {
        float scaleX = getScaleX();
        float scaleY = getScaleY();

        if (parentBone != null) {
            left = position.posX - (GameManager.screenWidth / 2) * scaleX;
            right = position.posX + (GameManager.screenWidth / 2) * scaleX;
            top = position.posY - (GameManager.screenHeight / 2) * scaleY;
            bottom = position.posY + (GameManager.screenHeight / 2) * scaleY;
        }
        //not attached to a bone
        else {
            // The map bounds need at least four entries. Example: posX 100, bounds[0] -400,
            // bounds[2] 400 and scaleX 2 give left -700 and right 900.
            float[] bounds = entityMapInfo.bounds;
            left = (position.posX + bounds[0] * scaleX);
            right = (position.posX + bounds[2] * scaleX);
            top = (position.posY + bounds[1] * scaleY);
            bottom = (position.posY + bounds[3] * scaleY);
        }
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        // clearDirty runs before the reference is dropped; from here on cameraBounds is null.
        if (cameraBounds != null) {
            cameraBounds.clearDirty();
        }
        cameraBounds = null;

        super._deallocateClass();
        // Cleared after super finishes so a later deallocation is not skipped.
        isDeallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int index) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void breakFromParent() {
        super.breakFromParent();
        // With no bone, update stops copying bone transforms and updateBounds switches to
        // map-bound offsets.
        this.parentBone = null;
    }

    @Override
    public void onCinematicEvent(String eventType, String[] params, Cinematic cinematic) {
        // Matching uses contains, and the lerp branch needs params[1] to be "default" or a number;
        // any other value makes parseFloat throw.
        if (eventType.contains("manualControlOn")) enableManualControl();
        else if (eventType.contains("manualControlOff")) disableManualControl();
        else if (eventType.contains("lerp")) {
            if (params[1].equalsIgnoreCase("default")) lerpSpeed = defaultLerpSpeed;
            else lerpSpeed = Float.parseFloat(params[1]);
        }
    }

    @Override
    public void onCinematicStartEvent(Cinematic cinematic) {

    }

    @Override
    public void onCreatedAllObjects() {
        // Recomputes the box after all objects exist, using whatever parentBone and position hold
        // by then.
        setScale(1, 1);
        updateBounds(this.entityMapInfo);
    }


    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {

    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // Draw camera bounds
        Bitmap.drawLine(polygonSpriteBatch, left - cameraPoint.posX, top - cameraPoint.posY, left - cameraPoint.posX, bottom - cameraPoint.posY, 3, 255, 255, 0, 255);
        // Yellow outline, shifted by the camera point into screen coordinates; the red labelled
        // rectangle below is the blended cameraBounds.
        Bitmap.drawLine(polygonSpriteBatch, left - cameraPoint.posX, top - cameraPoint.posY, right - cameraPoint.posX, top - cameraPoint.posY, 3, 255, 255, 0, 255);
        Bitmap.drawLine(polygonSpriteBatch, left - cameraPoint.posX, bottom - cameraPoint.posY, right - cameraPoint.posX, bottom - cameraPoint.posY, 3, 255, 255, 0, 255);
        Bitmap.drawLine(polygonSpriteBatch, right - cameraPoint.posX, bottom - cameraPoint.posY, right - cameraPoint.posX, top - cameraPoint.posY, 3, 255, 255, 0, 255);

        cameraBounds.drawLabeled(polygonSpriteBatch, "CameraObject ", cameraPoint, 255, 0, 0, 255, 6);
    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch polygonSpriteBatch) {
        // overlayAlpha is overwritten with 255 on each paint, so the bars are always opaque and
        // their size alone controls how much they cover.
        overlayAlpha = 255;
        // Bars are drawn in screen space and start 100 past each edge, so the screen border never
        // shows. Example: screenWidth 800 and leftBarAmount 0.07 give a bar from x -100 to x 56.
        Bitmap.drawPixelRect(polygonSpriteBatch, -100, -100, 100 + (GameManager.screenWidth * leftBarAmount), 100 + GameManager.screenHeight, 0, 0, 0, (int) overlayAlpha);
        // The right bar starts its width short of the right edge and runs 100 past it. Example:
        // screenWidth 800 and rightBarAmount 0.07 give x from 744 to 900.
        Bitmap.drawPixelRect(polygonSpriteBatch, GameManager.screenWidth - (GameManager.screenWidth * rightBarAmount), -100, 100 + (GameManager.screenWidth * rightBarAmount), 200 + GameManager.screenHeight, 0, 0, 0, (int) overlayAlpha);
        // The top bar runs from y -100 down to screenHeight times topBarAmount. With height 600
        // and 0.07, it ends at 42.
        Bitmap.drawPixelRect(polygonSpriteBatch, -100, -100, 200 + GameManager.screenWidth, 100 + GameManager.screenHeight * topBarAmount, 0, 0, 0, (int) overlayAlpha);
        // The bottom bar mirrors the top one. With height 600 and 0.07, it starts at 558.
        Bitmap.drawPixelRect(polygonSpriteBatch, -100, GameManager.screenHeight - (GameManager.screenHeight * bottomBarAmount), 200 + GameManager.screenWidth, 100 + GameManager.screenHeight * bottomBarAmount, 0, 0, 0, (int) overlayAlpha);
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String param, String targetID) {
        if (param.contains("manualControlOn")) enableManualControl();
        else if (param.contains("manualControlOff")) disableManualControl();
        else if (param.contains("lerp")) {
            // targetID carries the lerp value or "default". "setParentBone" must match exactly,
            // and it looks up a bone named targetID on the parent's skeleton, so the parent needs
            // a skeleton animation.
            if (targetID.equalsIgnoreCase("default")) lerpSpeed = defaultLerpSpeed;
            else lerpSpeed = Float.parseFloat(targetID);
        } else if (param.equals("setParentBone")) parentBone = parent.animation.skeleton.skeleton.findBone(targetID);
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String param, float targetMovementSpeed) {
        if (param.contains("manualControlOn")) enableManualControl();
        else if (param.contains("manualControlOff")) disableManualControl();
        else if (param.contains("lerp")) lerpSpeed = targetMovementSpeed;

    }

    @Override
    public void setRemove(boolean remove) {
        super.setRemove(remove);
    }

    @Override
    public boolean shouldUpdateObject(Rect cameraRect) {
        // The camera that currently holds manual control always updates, even when outside the
        // camera rectangle.
        if (ViewGamePlay.cameraObject != null) if (ViewGamePlay.cameraObject.UID == this.UID) return true;
        return super.shouldUpdateObject(cameraRect);
    }

    @Override
    public void update() {
        // During a cinematic this method does nothing; updateAfterCinematicTimeLineUpdate does the
        // work instead.
        if (!isCinematicPlaying) {
            if (parentBone != null) {
                position.posX = parentBone.getWorldX();
                position.posY = parentBone.getWorldY();
                setScale(parentBone.getScaleX(), parentBone.getScaleY());
                rotation = parentBone.getRotation();
            }

            // The box is recomputed every frame because position and scale may have just changed.
            updateBounds(this.entityMapInfo);
            if (CameraController.isFrozen() && manualControlActive) {
                // The view is rotated by the negated object rotation.
                GameManager.camera.setRotation(-rotation);
                CameraController.copyCameraRectTo(targetRect);
                // Each edge is blended from the controller's current rectangle toward the object's
                // own box by lerpSpeed. The next frame starts from whatever the controller then
                // reports.
                float finalLeft = Utility.lerp(targetRect.left, left, lerpSpeed);
                float finalRight = Utility.lerp(targetRect.right, right, lerpSpeed);
                float finalTop = Utility.lerp(targetRect.top, top, lerpSpeed);
                float finalBottom = Utility.lerp(targetRect.bottom, bottom, lerpSpeed);

                cameraBounds.setX(finalLeft);
                cameraBounds.setY(finalTop);
                cameraBounds.setWidth(finalRight - finalLeft);
                cameraBounds.setHeight(finalBottom - finalTop);
                CameraController.setCameraBounds(cameraBounds);
                smoothedRect.copyFrom(cameraBounds);

                applyLetterBox();
            } else {
                // Without manual control the bars fade, which eventually releases
                // ViewGamePlay.cameraObject.
                resetLetterBox();
            }
        }
    }

    public final void resetLetterBox() {
        leftBarAmount = Utility.lerp(leftBarAmount, 0, letterBoxLerpSpeed);
        rightBarAmount = Utility.lerp(rightBarAmount, 0, letterBoxLerpSpeed);
        topBarAmount = Utility.lerp(topBarAmount, 0, letterBoxLerpSpeed);
        bottomBarAmount = Utility.lerp(bottomBarAmount, 0, letterBoxLerpSpeed);
        overlayAlpha = Utility.lerp(overlayAlpha, 0, letterBoxLerpSpeed * 1.5f);

        // All four bars must be at or below 0.01 before the shared slot is released; after that,
        // shouldUpdateObject stops forcing updates for this camera.
        boolean hasCameraBarCompletlyFaded = leftBarAmount <= 0.01f && rightBarAmount <= 0.01f && topBarAmount <= 0.01f && bottomBarAmount <= 0.01f;
        if (hasCameraBarCompletlyFaded) {
            if (ViewGamePlay.cameraObject != null) if (ViewGamePlay.cameraObject.getUID() == this.UID) {
                ViewGamePlay.cameraObject = null;
            }
        }
    }

    public final void applyLetterBox() {
        leftBarAmount = Utility.lerp(leftBarAmount, letterBoxLeft, letterBoxLerpSpeed);
        rightBarAmount = Utility.lerp(rightBarAmount, letterBoxRight, letterBoxLerpSpeed);
        bottomBarAmount = Utility.lerp(bottomBarAmount, letterBoxBottom, letterBoxLerpSpeed);
        topBarAmount = Utility.lerp(topBarAmount, letterBoxTop, letterBoxLerpSpeed);
        // Alpha moves 1.5 times as fast as the bars.
        overlayAlpha = Utility.lerp(overlayAlpha, 255, letterBoxLerpSpeed * 1.5f);
    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        // This repeats update's manual branch without copying parent bone transforms, so both
        // copies must be changed together.
        updateBounds(this.entityMapInfo);
        if (CameraController.isFrozen() && manualControlActive) {
            GameManager.camera.setRotation(-rotation);
            CameraController.copyCameraRectTo(targetRect);
            float finalLeft = Utility.lerp(targetRect.left, left, lerpSpeed);
            float finalRight = Utility.lerp(targetRect.right, right, lerpSpeed);
            float finalTop = Utility.lerp(targetRect.top, top, lerpSpeed);
            float finalBottom = Utility.lerp(targetRect.bottom, bottom, lerpSpeed);

            cameraBounds.setX(finalLeft);
            cameraBounds.setY(finalTop);
            cameraBounds.setWidth(finalRight - finalLeft);
            cameraBounds.setHeight(finalBottom - finalTop);
            CameraController.setCameraBounds(cameraBounds);
            smoothedRect.copyFrom(cameraBounds);

            applyLetterBox();
        } else {
            resetLetterBox();
        }
    }

    @Override
    public void updateBeforeCinematicTimeLineUpdate() {

    }

    @Override
    public void updateFromParent(float lastParentXPos, float lastParentYPos, float lastParentAngle, float lastParentScaleX, float lastParentScaleY) {
        // With a bone, the parent's position offsets are zeroed so the bone alone places the
        // camera; angle and scale still pass through.
        if (parentBone != null) {
            lastParentXPos = 0;
            lastParentYPos = 0;
        }
        super.updateFromParent(lastParentXPos, lastParentYPos, lastParentAngle, lastParentScaleX, lastParentScaleY);
    }

    @Override
    public void updateObjectBounds() {
        updateBounds(entityMapInfo);
    }

    public final void lockPlayerInput() {
        ViewGamePlay.player.releaseControls();
    }

    public final void disableManualControl() {
        // ViewGamePlay.cameraObject is not cleared here; resetLetterBox clears it once the bars
        // have faded.
        manualControlActive = false;
        CameraController.setCameraBounds(savedRect);
        CameraController.setFrozen(false);
        ViewGamePlay.player.unlockControls();
    }

    public final void enableManualControl() {
        lockPlayerInput();
        // The rectangle is saved before freezing. A second call while control is already active
        // overwrites savedRect with the rectangle as it then stands.
        CameraController.copyCameraRectTo(savedRect);
        CameraController.setFrozen(true);

        // Claims the shared slot that shouldUpdateObject and resetLetterBox check.
        ViewGamePlay.cameraObject = this;
        manualControlActive = true;
    }
}
