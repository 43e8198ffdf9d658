/*
 * Places a decorative Spine ship object, built with type ID 439 from level map data, that stays
 * still until it is activated. After that it eases forward toward a point ahead of the player. It
 * is activated by touching an object with ID 11, or set by an "activate" switch event. The
 * constructor loads the cached ship skeleton, and initialize() sets up the idle animation, the
 * AABB collision and the "offset" map attribute.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DecorationShip extends GameObject {


    public boolean activated;
    public float offsetX;
    public boolean deallocating = false;

    public DecorationShip(EntityMapInfo mapInfo) {
        super(439, mapInfo);
        BitmapCacher.loadDecorationShip();

        initialize();
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry: a nested call while the superclass deallocates returns at once,
        // and the flag is cleared afterwards.
        if(deallocating) return;
        deallocating = true;

        super._deallocateClass();

        deallocating = false;
    }

    public void initialize() {

        animation = new SkeletonAnimation(this, BitmapCacher.decorationShipSkeleton);
        animation.play(PlatformService.computeStringHash("idle"), false, -1);

        // The box offsets are -10 times the object's scale, truncated to int, so a scale of 1.5
        // gives -15.
        collision = new CollisionAABB(this, (int) (getScaleX() * -10), (int) (getScaleY() * -10));
        collision.aabb.setScale(getScaleX(), getScaleY());
        collision.setLayerName("enemyLayer");

        // A missing attribute gives 0, while a non-numeric value throws NumberFormatException.
        offsetX = Float.parseFloat(entityMapInfo.attributes.getOrDefault("offset", "0"));
    }

    @Override
    public boolean onCollision(GameObject other) {
        if(other.ID == 11){
            activated = true;
        }
        return false;
    }

    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String event, float extraValue) {
        super.onSwitchEvent(aSwitch, event, extraValue);
        if(event.equalsIgnoreCase("activate")){
            // An extraValue of 1 activates the ship, and any other value deactivates it.
            activated = extraValue == 1.0f;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraOffset);
        collision.paint(polygonSpriteBatch, cameraOffset);
    }

    @Override
    public void setPosXonSwitchEvent(float posX) {
        // The old parameters are saved before the move, and the children are updated after it so
        // attached objects follow the new position.
        saveOldParameters();
        super.setPosXonSwitchEvent(posX);
        updateChildren();
    }

    @Override
    public void setPosYonSwitchEvent(float posY) {
        saveOldParameters();
        super.setPosYonSwitchEvent(posY);
        updateChildren();
    }

    @Override
    public void animationEvent(int eventId, float trackTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationType) {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // Reports true for any rect, whatever the ship's position.
        return true;
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void update() {
        // once activated, move forward towards the player's position plus the offset, never back
        if (activated && ViewGamePlay.player.position.posX + collision.getShapeWidth() / 2 + offsetX >= position.posX) {
            // Each update covers 5% of the gap. For example, with the ship at 100 and the target
            // at 300, it moves to 110. A ship already past the target stays where it is.
            position.posX = Utility.lerp(position.posX, ViewGamePlay.player.position.posX + collision.getShapeWidth() / 2 + offsetX, 0.05f);
        }
        animation.update();
        collision.update();
    }
}
