/*
 * Collectible ring for a ring challenge, drawn with the energy ball effect from the additive VFX
 * set and placed on the power-up collision layer. The active flag gates every behaviour: while it
 * is false the ring is neither updated nor painted, and contact is ignored. initialize never sets
 * the flag, so a ring stays dormant until RingMaster.onActivate calls activate. While active,
 * contact with an object whose ID is 11 reports the ring through LevelChallengeManager.
 */
package com.taltavik.newgameproject.levelchallenges;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.SpineSkeleton;

public class Ring extends GameObject {

    public boolean active;
    public boolean isDeallocating = false;

    public Ring(EntityMapInfo em) {
        super(432, em);
        initialize();
    }

    public void deactivate() {
        active = false;
    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a nested call made while the superclass teardown runs returns at once
        // instead of deallocating the ring twice.
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }

    public void activate() {
        active = true;
    }

    public void initialize() {
        BitmapCacher.loadAdditiveVFX();
        animation = new SkeletonAnimation(this, BitmapCacher.additiveVFXResources);

        collision = new CollisionAABB(this);
        collision.setLayerName("layerPowerUp");

        animation.play(AdditiveVFX.ENERGY_BALL_3, false, -1);
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
    }

    @Override
    public boolean onCollision(GameObject otherGameObject) {
        // The active check keeps a collected ring from reporting again, because RingMaster
        // deactivates the ring when it handles the first report.
        if (otherGameObject.ID == 11 && active) {
            LevelChallengeManager.notifyRingCollected(this);
        }

        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        if (!active) return;

        SpineSkeleton.drawInternal(polygonSpriteBatch, animation.skeleton.skeleton, cameraOffset, true);
        collision.paint(polygonSpriteBatch, cameraOffset);
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void update() {
        if (!active) return;

        animation.update();
        collision.update();
    }

    @Override
    public void animationEvent(int arg0, float arg1, String arg2) {
    }

    @Override
    public void animationStateComplete(int arg0) {
    }

    @Override
    public void delayedUpdate() {
    }
}
