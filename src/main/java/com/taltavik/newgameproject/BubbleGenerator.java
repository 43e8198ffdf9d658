package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * A fixed pool of bubbles that rise from a map position or from a bone of a host object. Free
 * bubble indices queue in pendingBubbles and are re-spawned one per delayedUpdate. After the host
 * is removed, bubbles pop at the screen top and the generator removes itself once all have popped.
 */
public class BubbleGenerator extends GameObject implements EntityLifecycleListener {
    public float lastBubbleY;
    public boolean[] activeFlags;
    public float[] scales;
    public Point[] points;
    public boolean[] poppedFlags;
    public boolean entityGone;

    public float bubbleWidth = 0;
    public float bubbleHeight = 0;
    public int poppedCount;

    public boolean deallocating = false;
    public float driftSpeed = 0f;
    public int bubbleCount = 10;    // Number of bubbles
    public float riseSpeed = -1.1f; // Speed at which bubbles rise
    public int minDelay = 5;        // Lower bound for the random bubble scale (in tenths)
    public int maxDelay = 10;       // Upper bound for the random bubble scale (in tenths)
    public ArrayList pendingBubbles; // List to store deactivated bubbles pending reset
    public float scale = 1;
    public Bone attachBone;         //bubble generator can be attached to entity
    public GameObject hostEntity;
    public GameObject attachedObject;

    // Generates a random bubble scale based on min and max properties
    public final float randomInterval() {
        // Example: a random 7 gives a scale of 0.7.
        return (float) PlatformService.randomIntRange(minDelay, maxDelay) / 10f;
    }

    // Initializes the arrays and list for managing bubbles
    public final void initBubbles() {
        points = new Point[bubbleCount];
        scales = new float[bubbleCount];
        poppedFlags = new boolean[bubbleCount];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
            pendingBubbles.add(i); // Add bubble to the pending reset list
        }
    }

    // Constructor for standalone bubble generator
    public BubbleGenerator(EntityMapInfo entityMapInfo) {
        super(347, entityMapInfo);
        scale = (getScaleX());
        updateObjectBounds();

        // moveWithPlayer overrides the z depth.
        if (entityMapInfo.attributes.containsKey("moveWithPlayer")) {
            entityMapInfo.position[2] = Float.parseFloat(entityMapInfo.attributes.get("moveWithPlayer"));
            position.posZ = entityMapInfo.position[2];
        }
        // Depth within ±20 gets no parallax. Beyond that, drift = -z/1000, e.g. z = 200 gives
        // -0.2.
        if (Math.abs(entityMapInfo.position[2]) > 20) {
            driftSpeed = -entityMapInfo.position[2] / 1000.0f;
        } else {
            driftSpeed = 0.0f;
        }
        callDelayedUpdateEvery(120);
        bubbleWidth = BitmapCacher.bubbleBitmap.getWidth();
        bubbleHeight = BitmapCacher.bubbleBitmap.getHeight();
        // Must be created before initBubbles, which fills it.
        pendingBubbles = new ArrayList();
        initBubbles();
    }

    // Constructor for generator attached to another object
    public BubbleGenerator(GameObject gameObject, Bone bone) {
        super(347);
        attachBone = bone;
        attachedObject = gameObject;
        callDelayedUpdateEvery(90);
        bubbleWidth = BitmapCacher.bubbleBitmap.getWidth();
        bubbleHeight = BitmapCacher.bubbleBitmap.getHeight();
        attachedObject.registerForlifecycleListener(this);
        pendingBubbles = new ArrayList();
        initBubbles();
        this.hostEntity = gameObject;
        this.drawOrder = gameObject.drawOrder + 1;
    }

    // Checks if a bubble is above the screen boundary
    public final boolean isAboveScreen(int index) {
        return points[(index)].posY < PolygonMap.cameraRect.getTop();
    }

    // Checks if a bubble is out of horizontal or vertical bounds
    public final boolean isOutOfBounds(int index) {
        return points[index].posX < PolygonMap.cameraRect.getLeft()
                || points[index].posX > PolygonMap.cameraRect.getRight()
                || points[index].posY > PolygonMap.cameraRect.getBottom();
    }

    // Draws bubbles with parallax effect based on the camera position
    public final void drawBubbles(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        float offsetX = 0;
        float offsetY = 0;
        // Parallax: the offset grows with the camera's distance from the generator, scaled by
        // driftSpeed.
        offsetX = ((CameraController.getCenterX() - position.posX) * driftSpeed);
        offsetY = ((CameraController.getCenterY() - position.posY) * driftSpeed);
        for (int i = 0; i < points.length; i++) {
            // Draws only bubbles that have not popped and, with a host, are at or below the
            // host's water surface, centred on their point at scales[i] * scale.
            if ((hostEntity == null || (hostEntity.currentWater != null && (points[i].posY >= hostEntity.currentWater.top))) && !poppedFlags[i]) {
                Bitmap.drawBitmapScaled(polygonSpriteBatch, BitmapCacher.bubbleBitmap,
                                    (int) (points[i].posX - (bubbleWidth * scales[i] * scale / 2f) - point.posX + offsetX),
                                    (int) (points[i].posY - (bubbleHeight *  scales[i] * scale / 2f) - point.posY + offsetY),0,0,0,
                                    (scales[i] * scale),(scales[i] * scale));
                drawBounds(polygonSpriteBatch,point);
            }
        }

        // The marker dot is drawn only for map-placed generators.
        if (entityMapInfo!=null){
            Bitmap.drawDot(polygonSpriteBatch, position.posX - point.posX + offsetX, position.posY - point.posY + offsetY);
        }

    }

    // Attached generators render only for water enemies or the player in water
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (entityMapInfo == null) {
            if (hostEntity != null && ((hostEntity.enemy != null && hostEntity.enemy.isWaterEnemy) || (hostEntity.ID == 11 && hostEntity.isInWater))) {
                drawBubbles(polygonSpriteBatch, point);
            }
        } else {
            drawBubbles(polygonSpriteBatch, point);
        }

    }

    // Resets a bubble's position and scale
    public final void resetBubble(int i) {
        scales[i] = randomInterval();// Set a new random scale
        positionBubble(i);
        if (pendingBubbles != null && pendingBubbles.contains(i)) {
            pendingBubbles.remove(i); // Remove from pending resets
        }
    }

    // Sets the initial position of a bubble
    public final void positionBubble(int i) {
        // lastBubbleY records the spawn height used by update's 100-unit gap rule.
        if (attachBone != null) { // Place bubble at bone position if attached
            points[i].posX = attachBone.getWorldX();
            points[i].posY = attachBone.getWorldY();
            lastBubbleY = points[i].posY;
        } else { // Place bubble at entity position if not attached
            points[i].posX = position.posX;
            lastBubbleY = points[i].posY = position.posY;

        }
    }
    // Resets the first pending bubble
    @Override
    public void delayedUpdate() {
        // Re-spawns only the oldest queued bubble per call, so bubbles stay spaced out.
        if (pendingBubbles.size() > 0) {
            int index = (Integer) pendingBubbles.get(0);
            resetBubble(index);
        }
    }

    @Override
    public void _deallocateClass() {
        // Guards re-entry, since deallocating the attached object may call back into this
        // listener.
        if (deallocating) return;
        deallocating = true;
        points = null;
        scales = null;
        activeFlags = null;
        poppedFlags = null;
        if (attachedObject != null) attachedObject._deallocateClass();
        attachedObject = null;
        attachBone = null;
        if (hostEntity != null) hostEntity._deallocateClass();
        hostEntity = null;
        if (pendingBubbles != null) pendingBubbles.clear();
        pendingBubbles = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int stateId) {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    // Updates bubble positions and popping logic
    @Override
    public void update() {
        for (int i = 0; i < points.length; i++) {
            // Larger bubbles rise faster: a scale of 0.5 moves -0.55 per update.
            points[i].posY += (riseSpeed * scales[i]);
            // Check if bubble is above screen or out of bounds
            if (isAboveScreen(i)) {
                // Once the host is gone, each bubble leaving the top pops exactly once. The
                // generator is removed when the count reaches bubbleCount.
                if (entityGone) {
                    if (!poppedFlags[i]) {
                        poppedFlags[i] = true;
                        poppedCount++;
                        if (poppedCount == bubbleCount) super.setRemove(true);
                    }
                } else if (!poppedFlags[i] && lastBubbleY - points[i].posY >= 100) {
                    if (!pendingBubbles.contains(i)) {
                        pendingBubbles.add(i);
                    }
                }
            } else if (isOutOfBounds(i)) {
                // The contains checks keep an index from being queued twice.
                if (!pendingBubbles.contains(i)) {
                    pendingBubbles.add(i);
                }
            }
        }
    }

    // Checks if the bubble generator's bounds are within the specified rectangle
    @Override
    public boolean areObjectBoundsInsideRect(Rect staticRect) {
        // Once the host is gone, this reports inside any rect regardless of position.
        if (entityGone) {
            return true;
        } else {
            // Bubble generator attached to another entity, use entity's bounds
            if (attachedObject != null) {
                return attachedObject.areObjectBoundsInsideRect(staticRect);
            }
            // Standalone bubble generator
            return super.areObjectBoundsInsideRect(staticRect);
        }
    }

    @Override
    public void onEntityEvent(int eventId, Entity entity, Object[] params) {

    }

    @Override
    public void onEntityDestroyed(Entity entity) {
        // Only sets the flag; popping happens in update.
        entityGone = true;
    }

    @Override
    public void onEntityCreated(Entity entity) {

    }

    // Updates the bounds of the bubble generator based on bubble width and height
    @Override
    public void updateObjectBounds() {
        if (this.entityMapInfo != null) {
            // Map-placed bounds are the bubble size times the absolute scale. Depth then widens
            // them by |z| / (1000 - |z|).
            left = position.posX - bubbleWidth / 2 * Math.abs(getScaleX());
            right = position.posX + bubbleWidth / 2 * Math.abs(getScaleX());
            top = position.posY - bubbleHeight / 2 * Math.abs(getScaleY());
            bottom = position.posY + bubbleHeight / 2 * Math.abs(getScaleY());

            if (Math.abs(entityMapInfo.position[2]) <= 1000) {
                // Example: z = 500 gives a factor of 1, so with width 40 and a zero counter, left
                // moves out by 20. At |z| = 1000 the float factor is infinite.
                left -= Math.abs(entityMapInfo.position[2]) / (1000.0F - Math.abs(entityMapInfo.position[2])) * (bubbleWidth + GameManager.screenWidth * 1.8F) / 2;
                right += Math.abs(entityMapInfo.position[2]) / (1000.0F - Math.abs(entityMapInfo.position[2])) * (bubbleWidth + GameManager.screenWidth * 1.8F) / 2;
                top -= Math.abs(entityMapInfo.position[2]) / (1000.0F - Math.abs(entityMapInfo.position[2])) * (bubbleHeight + GameManager.screenHeight * 1.8F) / 2;
                bottom += Math.abs(entityMapInfo.position[2]) / (1000.0F - Math.abs(entityMapInfo.position[2])) * (bubbleHeight + GameManager.screenHeight * 1.8F) / 2;
            }
        } else {
            super.updateObjectBounds();
        }
    }

    // Deallocates resources when no longer needed
    @Override
    public void deallocate() {
        // Clean up arrays and references
        points = null;
        scales = null;
        // Clears the shared bitmap that every generator's constructor reads its size from.
        BitmapCacher.bubbleBitmap = null;
    }
}
