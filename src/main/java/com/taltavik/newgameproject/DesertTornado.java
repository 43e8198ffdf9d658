/*
 * Moves a damaging tornado effect whose Spine-shaped collision sits on the environmentalDamage
 * layer, with an acid body flag set. A non-zero speed selects the moving animation and a zero
 * speed selects the standing one. When a path is attached, the tornado follows it and flips its
 * skeleton at the end of each path edge to match its last horizontal direction.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.platform.SpineSkeleton;

public class DesertTornado extends GameObject {

    public double elapsedTime = 0;

    public DesertTornado(EntityMapInfo eInfo) {
        super(506, eInfo);
        readAttributes();
        setAnimationAndCollision();
        // Set after setAnimationAndCollision, which does not read it.
        isAcidBody = true;
    }


    private void readAttributes() {
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "3"));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "1"));
    }

    private void setAnimationAndCollision() {
        BitmapCacher.loadVFX();
        animation = new SkeletonAnimation(this, BitmapCacher.vfxResources);


        // A speed of 0 selects the standing animation; any other value, negative included, selects
        // the moving one.
        if (movementSpeed != 0) {
            animation.play(VFX.TORNADO_RIGHT_MOVE, false, -1);
        } else {
            animation.play(VFX.TORNADO_STAND, false, -1);
        }
        // The object's scale is applied to the root bone before the first update, so the collision
        // is built from the scaled pose.
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
        collision = new CollisionSpine(animation.skeleton.skeleton);
        collision.setLayerName("environmentalDamage");
        collision.update();
    }

    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationStateComplete(int trackID) {

    }

    @Override
    public void animationEvent(int trackID, float trackTime, String event) {

    }

    public final void followPath() {
        velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);
        position.posX += velocity.posX * movementSpeed;
        position.posY += velocity.posY * movementSpeed;
        // A horizontal velocity of exactly 0 counts as −1.
        movingDirection = velocity.posX > 0 ? 1 : -1;
    }

    @Override
    public boolean onCollision(GameObject other) {

        switch (other.ID) {
            case 11:


                break;
        }
        // Always returns false.
        return false;
    }

    @Override
    public void onEdgeComplete(float startTime, float endTime) {
        // Flips the skeleton when the last step moved right.
        animation.skeleton.skeleton.setFlipX(movingDirection == 1);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {

        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPosition);
        collision.paint(polygonSpriteBatch, cameraPosition);

    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void update() {
        if (pathWay != null) {
            followPath();
        }
        animation.update();
        collision.update();
    }

    @Override
    public void delayedUpdate() {

    }
}
