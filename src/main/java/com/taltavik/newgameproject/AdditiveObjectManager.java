/*
 * Batches entities queued during a frame and draws their Spine skeletons in one pass, then empties
 * the queue. Each manager registers itself in the static instances list, which is kept ascending
 * by drawOrder at construction time. AdditiveVFX.paint calls addEntity with an index into that
 * list, so a queued effect is drawn when the chosen manager paints. Switch and cinematic events
 * can change drawOrder later, but the list is not re-sorted then.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

public class AdditiveObjectManager extends GameObject {

    /**
     * Per-frame queue: addEntity fills it and paint drains it.
     */
    public ArrayList objects;
    public static ArrayList instances = null;

    /**
     * Does no range or type check, so index must be a valid position in instances, which is
     * ordered by drawOrder rather than by creation.
     */
    public static void addEntity(int index, Entity entity) {
        ((AdditiveObjectManager) instances.get(index)).objects.add(entity);
    }

    public static void _deallocateStatic() {
        if (instances != null) {
            for (int i = 0; i < instances.size(); i++) {
                if (instances.get(i) != null) {
                    ((AdditiveObjectManager) instances.get(i))._deallocateClass();
                }
            }
            instances.clear();
        }
        instances = null;
    }

    public static void _initStatic() {
        instances = new ArrayList();
        instances = new ArrayList();
    }

    public AdditiveObjectManager(EntityMapInfo mapInfoObject) {
        super(426, mapInfoObject);
        initialize();
        // Covers construction before _initStatic has run.
        if (instances == null) {
            instances = new ArrayList();
        }
        {
            // Inserts before the first manager with a strictly larger drawOrder. With orders [1,
            // 5], a new 3 lands at index 1, giving [1, 3, 5]. A new 5 finds nothing larger and is
            // appended, giving [1, 5, 5], so equal orders keep creation order.
            for (int i = 0; i < instances.size(); i++) {
                if (this.drawOrder < ((AdditiveObjectManager) instances.get(i)).drawOrder) {
                    instances.insert(i, this);
                    break;
                }
            }
            // Reached when no larger drawOrder exists, including when the list is empty.
            if (!instances.contains(this)) {
                instances.add(this);
            }
        }
        updateObjectBounds();
    }

    @Override
    public void onSwitchEvent(Switch_v2 triggeredSwitch, String event, float val) {
        // Only drawOrder changes; the position in instances stays fixed, so indexes passed to
        // addEntity keep pointing at the same manager.
        if (event.equalsIgnoreCase("drawOrder")) {
            drawOrder = val;
        }
    }

    @Override
    public void onCinematicEvent(String eventName, String[] args, Cinematic cinematic) {
        super.onCinematicEvent(eventName, args, cinematic);
        if (eventName.equalsIgnoreCase("drawOrder")) {
            // args[0] must be present and parse as a float, or this throws.
            drawOrder = Float.parseFloat(args[0]);
        }
    }

    public void initialize() {
        objects = new ArrayList();
        name = getClass().getSimpleName() + "." + getUID();
    }


    @Override
    public void animationEvent(int animationChannel, float time, String event) {

    }

    /**
     * Always reports itself as visible, so the manager is never culled and its paint runs each
     * frame.
     */
    @Override
    public boolean areObjectBoundsInsideRect(Rect rectangle) {
        return true;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public boolean onCollision(GameObject object) {
        return false;
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public boolean shouldUpdateObject(Rect cameraRect) {
        return true;
    }

    @Override
    public boolean shouldUpdateGridCell() {
        return false;
    }

    @Override
    public void setVolume() {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void update() {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // The blend functions are saved and restored after the loop, so the skeleton draws leave
        // the batch in the blend state it had on entry.
        int srcBlend = polygonSpriteBatch.getBlendSrcFunc();
        int destBlend = polygonSpriteBatch.getBlendDstFunc();

        for (int i = 0; i < objects.size(); i++) {
            // Each queued entity must have a gameObject with a loaded animation skeleton. Entities
            // are drawn in the order they were queued.
            SpineSkeleton.drawInternal(polygonSpriteBatch, ((Entity) objects.get(i)).gameObject.animation.skeleton.skeleton, cameraPoint, true);
        }
        polygonSpriteBatch.setBlendFunction(srcBlend, destBlend);
        // Clearing means an entity is drawn only in frames where it queues itself again.
        objects.clear();
    }

    @Override
    public void updateObjectBounds() {
        // Bounds are a fixed 20 by 20 box centred on position.
        left = position.posX - 10;
        right = position.posX + 10;
        top = position.posY - 10;
        bottom = position.posY + 10;
    }

}
