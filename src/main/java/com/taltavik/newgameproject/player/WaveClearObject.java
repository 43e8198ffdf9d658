/*
 * Places a Spine-animated trigger during level waves that fires once when the player touches it
 * while its idle animation is playing. On that touch it applies LevelWaves' health increase, stops
 * its confetti and plays the exit animation, and it removes itself when that animation completes.
 * Live instances sit in a static list that initInstances must create before any construction.
 * updateAll places each one 0.8 camera widths ahead of or behind the player, shifted away from
 * tutorial decorations. update eases the vertical position and stretches the collision box over
 * the camera's full height.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.FallingConfettiGenerator;
import com.taltavik.newgameproject.LevelWaves;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class WaveClearObject extends GameObject {
    /**
     * Only instances that have not triggered are in this list, because playExitAnimation takes
     * them out.
     */
    public static ArrayList instances;
    public static int blankAnim = PlatformService.computeStringHash("blank");
    public static int idleAnim = PlatformService.computeStringHash("idle");
    public static int exitAnim = PlatformService.computeStringHash("exit");
    public static int entryAnim = PlatformService.computeStringHash("entry");
    public FallingConfettiGenerator confettiGenerator;
    /**
     * Used as the collision box width in update.
     */
    public float width = 400;
    /**
     * Starts at the screen's vertical middle, converted to world coordinates.
     */
    public float targetY;
    public boolean triggered;
    /**
     * A value of 1 places the object to the player's right and -1 to the left; any other value
     * leaves it where moveWithCamera found it.
     */
    public final int direction;

    public WaveClearObject(float x, float y, int direction) {
        super(-1);
        this.direction = direction;
        this.position.setXY(x, y);
        BitmapCacher.loadWaveClearObject();
        this.animation = new SkeletonAnimation(this, BitmapCacher.waveClearObjectSkeleton);
        (animation).play(idleAnim, false, -1);

        collision = new CollisionAABB(this, 0, 0);
        collision.setLayerName("switch");

        // Fails if initInstances has not run yet.
        instances.add(this);

        // Drawn 15 draw-order steps above the player.
        this.drawOrder = ViewGamePlay.player.drawOrder + 15;

        targetY = Utility.toWorldY(GameManager.screenHeight / 2);
    }

    public static void initInstances() {
        instances = new ArrayList();
    }

    public static void updateAll() {
        for (int i = 0; instances != null && i < instances.size(); i++) {
            ((WaveClearObject) instances.get(i)).moveWithCamera();
        }
    }

    @Override
    public void updateObjectBounds() {
        // Until a collision exists the base bounds apply; after that the bounds are the collision
        // box.
        if (collision == null) {
            super.updateObjectBounds();
            return;
        }
        left = collision.aabb.minX;
        right = collision.aabb.maxX;
        top = collision.aabb.minY;
        bottom = collision.aabb.maxY;
    }

    @Override
    public void delayedUpdate() {

    }

    public final boolean isPlayerGrounded() {
        //Is player grounded?
        return ViewGamePlay.player.isOnGround || ViewGamePlay.player.isInWater || ViewGamePlay.player.isInStateFall();
    }

    public void playExitAnimation() {
        if (confettiGenerator != null)
            confettiGenerator.deactivate();
        animation.play(exitAnim, false, 1);
        // Leaving the list stops updateAll from moving the object, while the exit animation keeps
        // playing until animationStateComplete removes it.
        instances.remove(this);
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void update() {

        //Is player grounded?
        if (isPlayerGrounded()) {
            // While the player is grounded, the target stays 200 units toward the top of the
            // screen from the player (smaller Y is up, as minY is the top).
            targetY = ViewGamePlay.player.position.posY - 200;
        }

        // Each update closes 5% of the remaining gap. For example, with the object at 0 and the
        // target at 1000, the first step reaches 50.
        position.posY = Utility.lerp(position.posY, targetY, 0.05f);
        animation.update();

        collision.aabb.setSize(width, 100);
        // The Y bounds from setSize are replaced by the camera's top and bottom, so only the width
        // of 400 still applies.
        collision.aabb.minY = (int) CameraController.getTop();
        collision.aabb.maxY = (int) CameraController.getBottom();
    }

    @Override
    public boolean shouldUpdateObject(Rect playerRect) {
        return true;
    }

    public void moveWithCamera() {
        if (direction == 1) {

            float availableEndX = ViewGamePlay.player.position.posX + CameraController.getWidth() * .8f;
            float endY = ViewGamePlay.player.position.posY;
            availableEndX = LevelWaves.avoidDecorations(availableEndX, direction, DecorationAnimation.tutorialDecorations);
            position.setXY(availableEndX, endY);
            // confettiGenerator is used here without a null check, so it must be set before
            // updateAll runs.
            confettiGenerator.setPositionAndBounds(availableEndX, endY);
        } else if (direction == -1) {

            float availableEndX = ViewGamePlay.player.position.posX - CameraController.getWidth() * .8f;
            float endY = ViewGamePlay.player.position.posY;
            availableEndX = LevelWaves.avoidDecorations(availableEndX, direction, DecorationAnimation.tutorialDecorations);
            position.setXY(availableEndX, endY);
            confettiGenerator.setPositionAndBounds(availableEndX, endY);
        }
    }

    @Override
    public void animationStateComplete(int currentAnim) {
        if (currentAnim == exitAnim) {
            setRemove(true);
        }
    }

    @Override
    public void animationEvent(int eventID, float spineFrameNumber, String eventName) {

    }

    @Override
    public boolean onCollision(GameObject other) {
        // The trigger needs the idle animation, no earlier trigger and a collision with the player
        // itself.
        if (animation.currentIndex == idleAnim && !triggered && other.ID == ViewGamePlay.player.ID) {
            triggered = true;
            LevelWaves.applyHealthIncrease();
            playExitAnimation();
        }
        return false;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect playerRect) {
        return true;
    }

    @Override
    public boolean stopUpdateDuringWaveAnimation() {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);
        collision.paint(polygonSpriteBatch, point);
        if (Debug.topLevelDebug) {
            // With top-level debug on, the name of the current animation is drawn at the object's
            // position.
            Bitmap.drawTextCentered(polygonSpriteBatch, PlatformService.getStringForHash(animation.currentIndex), position.posX, position.posY, point);
        }

        drawBounds(polygonSpriteBatch, point);
    }
}
